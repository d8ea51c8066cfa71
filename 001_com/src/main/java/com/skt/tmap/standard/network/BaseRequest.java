/*
 * Base for service requests: subclasses name the service and the response class and may set the
 * protected mime type and encryption flag, which Requester reads when it sends the request.
 */
package com.skt.tmap.standard.network;

/**
 * 요청 기본 공용 클래스<br>
 * 
 * 요청할 각 서비스에 대한 클래스들이 공통적으로 상속받아야 하는 최상위 클래스
 * 
 */
public abstract class BaseRequest {
    // 요청 타입(XML/JSON/Binary)에 대한 정의 
    protected transient MimeType mimeType = MimeType.XML;
    // 요청 암호화 필요 여부
    protected transient boolean needEncryption = false;

    /**
     * 생성자 
     */
    public BaseRequest() {
        // This runs during construction, before subclass field initializers, so an override must
        // not depend on subclass fields.
        onInitialize();
    }

    //서비스 이름을 반환하는 추상 메소드
    public abstract String getServiceName();

    /**
     * 응답 클래스를 반환하는 추상 메소드
     * 
     * @return 응답 클래스
     */
    public abstract Class<?> getResponseResultClass();

    //기타 추가적인 초기화를 하기 위한 메소드
    protected void onInitialize() {
    }

    
    /**
     * mimeType 타입 getter
     * @return MimeType 
     */ 
    public MimeType getMimeType() {
        return this.mimeType;
    }

    
    /**
     * 암호화 필요 여부 getter
     * @return boolean
     */
    public boolean isEncryptionNeeded() {
        return this.needEncryption;
    }
}
