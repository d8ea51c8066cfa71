/*
 * Receives a request's lifecycle on the main thread: onStart before sending, onProgress while the
 * body arrives, then one of onComplete, onFail or onCancel to end it.
 */
package com.skt.tmap.standard.network;

public interface RequestCallback {
    /**
     * 요청 시작 이벤트
     * @param requester
     */
    void onStart(Requester requester);

    /**
     * 요청에 대한 응답 처리 성공 이벤트
     * @param responseResult
     */
    void onComplete(BaseResponse.ResponseResult responseResult);

    /**
     * 요청에 대한 응답 처리 실패 이벤트
     * @param errorCode
     * @param errorMessage
     */
    void onFail(int errorCode, String errorMessage);

    /**
     * 요청 취소 이벤트
     */
    void onCancel();

    /**
     * 요청 수신 중간에 데이터 이동에 대한 진행 상태 이벤트
     * @param progress
     */
    void onProgress(float progress);
}
