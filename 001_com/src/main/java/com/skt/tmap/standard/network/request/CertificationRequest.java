/*
 * Describes a getCertification call for the BaseRequest base class: it returns its service name,
 * names CertificationResponse as the result class, and sets the inherited needEncryption flag in
 * its onInitialize hook. The six fields are plain bean properties that callers fill through the
 * setters, with no checks on the values.
 */
package com.skt.tmap.standard.network.request;

import com.skt.tmap.standard.network.BaseRequest;
import com.skt.tmap.standard.network.response.CertificationResponse;

public final class CertificationRequest extends BaseRequest {
    /**
     * Returned unchanged by getServiceName, so the trailing question mark is part of the name.
     */
    private static final String SERVICE_NAME = "getCertification?";

    private int serviceCode;
    private String companyCode;
    private String modelCode;
    private String certificationCode;
    private String deviceUniqueCode;
    /**
     * Held as a String rather than a boolean, so whatever text the caller sets is kept exactly as
     * given.
     */
    private String forceLogin;
    @Override
    protected void onInitialize() {
        // Sets the inherited flag to true; FileVersionRequest has no such override and leaves the
        // flag as BaseRequest sets it.
        this.needEncryption = true;
    }

    @Override
    public Class<?> getResponseResultClass() {
        // Returns a Class object rather than an instance, so this method is where the result type
        // is chosen.
        return CertificationResponse.class;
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

    public String getForceLogin() {
        return forceLogin;
    }

    public void setForceLogin(String forceLogin) {
        this.forceLogin = forceLogin;
    }
}
