/*
 * Names the three content types a request can carry; each constant keeps its header string in a
 * final field that its constructor sets once.
 */
package com.skt.tmap.standard.network;

/**
 * 요청/응답 컨텐츠 타입. getValue() 는 HTTP Content-Type / Accept 헤더 값이다.
 */
public enum MimeType {
    XML("application/xml"),
    JSON("application/json"),
    Binary("application/octet-stream");

    private final String value;

    MimeType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
