package com.skt.tmap.address;

/**
 * 역지오코딩 전용 주소 정보 클래스
 */
public class TMapAddressInfo {

    /**
     * [일반 주소] 간결화된 전체 주소, "", null(값을 취득 하지 못한 경우)
     */
    public String strFullAddress;

    /**
     * 주소에 대한 Key 값. 전체 주소가 일치할 경우 동일한 값, "", null(값을 취득 하지 못한 경우)
     */
    public String strAddressKey;

    /**
     * 도로명 주소에 대한 Key 값, "", null(값을 취득 하지 못한 경우)
     */
    public String strRoadAddressKey;

    /**
     * 주소 유형 [일반인 지번 : 0 , 산번지 : 1 , 공공은 지번 : 2]
     */
    public String strAddressType;

    /**
     * 시 도 , "", null(값을 취득 하지 못한 경우)
     */
    public String strCity_do;

    /**
     * 구 군 , "", null(값을 취득 하지 못한 경우)
     */
    public String strGu_gun;

    /**
     * 읍 면 , "", null(값을 취득 하지 못한 경우)
     */
    public String strEup_myun;

    /**
     * 행정동 , "", null(값을 취득 하지 못한 경우)
     */
    public String strAdminDong;

    /**
     * 행정동 코드 , "", null(값을 취득 하지 못한 경우)
     */
    public String strAdminDongCode;

    /**
     * 법정동 , "", null(값을 취득 하지 못한 경우)
     */
    public String strLegalDong;

    /**
     * 법정동 코드 , "", null(값을 취득 하지 못한 경우)
     */
    public String strLegalDongCode;

    /**
     * 리 , "", null(값을 취득 하지 못한 경우)
     */
    public String strRi;

    /**
     * 번지 , "", null(값을 취득 하지 못한 경우)
     */
    public String strBunji;

    /**
     * 도로명 , "", null(값을 취득 하지 못한 경우)
     */
    public String strRoadName;

    /**
     * 건물번호 , "", null(값을 취득 하지 못한 경우)
     */
    public String strBuildingIndex;

    /**
     * 건물이름 , "", null(값을 취득 하지 못한 경우)
     */
    public String strBuildingName;

    /**
     * 입력좌표로부터 매칭된 위치까지의 거리 [미터 단위] 예) "200", "", null(값을 취득 하지 못한 경우)
     */
    public String strMappingDistance;

    /**
     * 도로 코드 [예, 100], "", null(값을 취득 하지 못한 경우)
     */
    public String strRoadCode;

    /**
     * 행정동 대표 좌표
     */
    public AdminDongCoord adminDongCoord;

    /**
     * 법정동 대표 좌표
     */
    public LegalDongCoord legalDongCoord;

    /**
     * 도로명 대표 좌표
     */
    public RoadCoord roadCoord;
}
