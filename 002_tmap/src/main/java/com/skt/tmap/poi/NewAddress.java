package com.skt.tmap.poi;

/**
 * One road-name address of a POI, kept in TMapPOIItem.newAddressList; a building can give several.
 */
public class NewAddress {
    /**
     * 도로명 주소
     */
    public String fullAddressRoad;
    /**
     * 대표 도로명
     */
    public String roadName;
    /**
     * 건물본번1
     */
    public String bldNo1;
    /**
     * 건물본번2
     */
    public String bldNo2;
    /**
     * 중심점_lat 위도 NEW주소에 입구 없는 경우, 건물 폴리곤의 무게중심값
     */
    public String centerLat;
    /**
     * 중심점_lon 경도 NEW주소에 입구 없는 경우, 건물 폴리곤의 무게중심값
     */
    public String centerLon;
    /**
     * 대표 입구 위도
     */
    public String frontLat;
    /**
     * 대표 입구 경도
     */
    public String frontLon;
    /**
     * 도로ID
     */
    public String roadId;
}
