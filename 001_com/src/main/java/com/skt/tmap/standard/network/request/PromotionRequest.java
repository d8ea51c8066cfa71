/*
 * Describes a getPromotion call: it names PromotionResponse as the result class, returns its
 * service name, and sets needEncryption to true in onInitialize. Its five properties match the
 * first five of CertificationRequest, and only forceLogin is absent.
 */
package com.skt.tmap.standard.network.request;

import com.skt.tmap.standard.network.BaseRequest;
import com.skt.tmap.standard.network.response.PromotionResponse;

public final class PromotionRequest extends BaseRequest {
    /**
     * Keeps the trailing question mark, as the other request names do.
     */
    private static final String SERVICE_NAME = "getPromotion?";

    private int serviceCode;
    private String companyCode;
    private String modelCode;
    private String certificationCode;
    private String deviceUniqueCode;

    @Override
    protected void onInitialize() {
        // Uses the same encryption flag as CertificationRequest; the setters below do no
        // validation and store values as given.
        this.needEncryption = true;
    }

    @Override
    public Class<?> getResponseResultClass() {
        return PromotionResponse.class;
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

    public String getCertificationCode() {
        return certificationCode;
    }

    public void setCertificationCode(String certificationCode) {
        this.certificationCode = certificationCode;
    }

    public String getDeviceUniqueCode() {
        return deviceUniqueCode;
    }

    public void setDeviceUniqueCode(String deviceUniqueCode) {
        this.deviceUniqueCode = deviceUniqueCode;
    }
}
