package com.skt.tmap.poi;

/**
 * One sub-POI of a grouped POI, held in TMapPOIItem.groupSubList. All values are strings. The X
 * fields hold longitude and the Y fields latitude, so parse them before building a point.
 */
public class GroupSub {

    /**
     * SSO pkey
     */
    public String subPkey;
    /**
     * POI 순번
     */
    public String subSeq;
    /**
     * POI ID
     */
    public String subPoiId;
    /**
     * 명칭
     */
    public String subName;
    /**
     * 대분류명
     */
    public String subClassNmA;
    /**
     * 중분류명
     */
    public String subClassNmB;
    /**
     * 소분류명
     */
    public String subClassNmC;
    /**
     * 세분류명
     */
    public String subClassNmD;
    /**
     * 분류코드
     */
    public String subClassCd;
    /**
     * 센터_lon POI 의 정중앙 위치<br>
     * subCenterY 관련
     */
    public String subCenterX;
    /**
     * 센터_lat POI 의 정중앙 위치<br>
     * subCenterX 관련
     */
    public String subCenterY;
    /**
     * 입구_lon POI 입구 경도<br>
     * subNavY 관련
     */
    public String subNavX;
    /**
     * 입구_lat POI 입구 위도<br>
     * subNavX 관련
     */
    public String subNavY;
    /**
     * 입구 순번
     */
    public String subNavSeq;
    /**
     * SSO 정보파일 존재유무
     */
    public String subRpFlag;
    /**
     * 주차가능여부
     */
    public String subParkYn;
}
