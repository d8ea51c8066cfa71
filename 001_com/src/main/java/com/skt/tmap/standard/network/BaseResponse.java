/*
 * Holds the parsed answer to any request: a status with a numeric code and a message, plus a
 * result specific to the request, whose concrete type is a subclass of the abstract
 * ResponseResult. The getters and setters only store and return references. This class never
 * decides whether the result may be read; that depends on the status code.
 */
package com.skt.tmap.standard.network;

/**
 * 응답 기본 공용 클래스<br>
 *
 * 서버의 응답 XML(루트 "response")이 XStream으로 읽혀 들어오는 클래스.
 * errorStatus 의 errorCode 가 200 이면 성공이고 responseResult 에 요청별 응답 클래스가 담긴다.
 */
public class BaseResponse {
    // 처리 결과 상태 (오류코드/오류메시지)
    private ErrorStatus errorStatus;
    // 요청별 응답 결과
    private ResponseResult responseResult;

    public ErrorStatus getErrorStatus() {
        return errorStatus;
    }

    public void setErrorStatus(ErrorStatus errorStatus) {
        this.errorStatus = errorStatus;
    }

    public ResponseResult getResponseResult() {
        return responseResult;
    }

    public void setResponseResult(ResponseResult responseResult) {
        this.responseResult = responseResult;
    }

    /**
     * 처리 결과 상태: 200 이외의 오류코드는 클라이언트에서 실패로 처리한다.
     */
    public static class ErrorStatus {
        /**
         * This is an int, so a code that is never set reads as 0, which is not 200 and so counts
         * as a failure.
         */
        private int errorCode;
        private String errorMessage;

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }

    /**
     * 요청별 응답 클래스들의 최상위 클래스
     */
    public abstract static class ResponseResult {
    }
}
