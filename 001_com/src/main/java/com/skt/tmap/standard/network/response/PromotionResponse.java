package com.skt.tmap.standard.network.response;

import com.skt.tmap.standard.network.BaseResponse;

/**
 * Answer to PromotionRequest. The SDK reads no field of it; the caller gets it in onComplete.
 */
public final class PromotionResponse extends BaseResponse.ResponseResult {
}
