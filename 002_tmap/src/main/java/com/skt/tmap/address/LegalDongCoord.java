package com.skt.tmap.address;

/*
 * 법정동 대표 좌표
 */
public class LegalDongCoord {

    /**
     * 위도 [WGS84, 도분초 형식, 예. 37.10289]
     */
    public String strLat;

    /**
     * 경도 [WGS84, 도분초 형식, 예. 126.75603]
     */
    public String strLon;

    /**
     * 위도 [WGS84, 도분초 형식, 예. 37.10289]
     */
    public String strLatEntr;

    /**
     * 경도 [WGS84, 도분초 형식, 예. 126.75603]
     */
    public String strLonEntr;
}
