/*
 * Describes a getFileVersion call: it returns its service name, names FileVersionResponse as the
 * result class, and holds four bean properties set by the caller. Unlike CertificationRequest and
 * PromotionRequest, it does not override onInitialize, so it never sets needEncryption itself.
 */
package com.skt.tmap.standard.network.request;

import com.skt.tmap.standard.network.BaseRequest;
import com.skt.tmap.standard.network.response.FileVersionResponse;

public final class FileVersionRequest extends BaseRequest {
    private static final String SERVICE_NAME = "getFileVersion?";

    private int serviceCode;
    private String companyCode;
    private String modelCode;
    /**
     * Stored with no check, so a null or empty name passes through unchanged.
     */
    private String fileName;

    @Override
    public Class<?> getResponseResultClass() {
        return FileVersionResponse.class;
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    public int getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(int serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getModelCode() {
        return modelCode;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
