/*
 * Describes a file download by service code, company, model, file name and version, each set
 * through its own setter before the request goes out. It fills three hooks of BaseRequest:
 * onInitialize picks the content type, getServiceName gives the service path, and
 * getResponseResultClass names a result class.
 */
package com.skt.tmap.standard.network.request;

import com.skt.tmap.standard.network.BaseRequest;
import com.skt.tmap.standard.network.MimeType;
import com.skt.tmap.standard.network.response.FileVersionResponse;

/**
 * File download request: FileVersionRequest's fields plus the version wanted. Its mime type is
 * Binary, so Requester writes the response body to the file path it was given. Not encrypted,
 * like FileVersionRequest.
 */
public final class FileRequest extends BaseRequest {
    /**
     * The trailing "?" belongs to the service name.
     */
    private static final String SERVICE_NAME = "getFile?";

    /**
     * serviceCode stays 0 if setServiceCode is never called, and the String fields stay null.
     */
    private int serviceCode;
    private String companyCode;
    private String modelCode;
    private String fileName;
    private String fileVersion;

    @Override
    protected void onInitialize() {
        // mimeType is the inherited field; Binary carries application/octet-stream.
        this.mimeType = MimeType.Binary;
    }

    /**
     * A completed download is reported with Requester's own result; the class is never parsed.
     */
    @Override
    public Class<?> getResponseResultClass() {
        return FileVersionResponse.class;
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    public void setServiceCode(int serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }
}
