/*
 * Holds only the expiry text, read through a getter; the class has no setter, so callers cannot
 * change the value.
 */
package com.skt.tmap.standard.network.response;

import com.skt.tmap.standard.network.BaseResponse;

/**
 * Answer to CertificationRequest: the date the certification expires, as "yyyy-MM-dd..." text
 * (TmapEDCApi keeps its first ten characters).
 */
public final class CertificationResponse extends BaseResponse.ResponseResult {
    private String expiredDate;

    public String getExpiredDate() {
        return expiredDate;
    }
}
