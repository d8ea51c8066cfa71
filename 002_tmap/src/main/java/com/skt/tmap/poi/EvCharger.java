package com.skt.tmap.poi;

/**
 * 전기차 충전소 정보 객체<br>
 */
public class EvCharger {

    /**
     * 충전구분
     */
    public String bid;

    /**
     * 충전기 식별자 (시도코드 + 충전기ID).
     */
    public String cid;

    /**
     * 충전기 유형.<br>
     * 1=AC완속<br>
     * 2=DC콤보<br>
     * 3=DC차데모<br>
     * 4=AC3상<br>
     * 5=DC콤보(완속)<br>
     * 6=DC차데모+DC콤보<br>
     * 7=DC차데모+AC3상<br>
     * 8=DC차데모+DC콤보+AC3상<br>
     * 9=DC콤보+AC3상
     */
    public String type;

    /**
     * 충전기 상태.<br>
     * 1=알수없음<br>
     * 2=충전가능<br>
     * 3=충전중<br>
     * 4=운영중지<br>
     * 5=점검중<br>
     * 9=통신장애
     */
    public String status;

    /**
     * 충전기 ID
     */
    public String sid;
}
