/*
 * Holds one POI search result as public, mostly String fields, filled in directly by outside code.
 * The accessor methods derive values from these raw strings. getPOIPoint and getDistance parse
 * noorLat and noorLon into numbers, and getPOIAddress joins four address parts. getDistance also
 * writes its result back into the distance field. toString prints a long list of fields, so it
 * reflects whatever getDistance last stored.
 */
package com.skt.tmap.poi;

import android.graphics.Bitmap;

import com.skt.tmap.MapUtils;
import com.skt.tmap.TMapPoint;

import java.util.ArrayList;

/**
 * POI 검색 결과를 정보를 관리하는 객체입니다.<br>
 */
public class TMapPOIItem {

    /**
     * POI ID
     */
    public String id;

    /**
     * POI 아이콘 이미지 포인터
     */
    public Bitmap Icon;

    /**
     * POI 주소
     */
    public String address = null;

    /**
     * 시도명
     */
    public String upperAddrName;

    /**
     * 시군구명
     */
    public String middleAddrName;

    /**
     * 읍면동명
     */
    public String lowerAddrName;

    /**
     * 지번법정리명
     */
    public String lowerLegalName;

    /**
     * 지번행정리명
     */
    public String lowerAdminName;

    /**
     * 지번상세명(호번지등)
     */
    public String detailAddrName;

    /**
     * 지번정보공통구분
     */
    public String mlClass;

    /**
     * 지번본번지
     */
    public String firstNo;

    /**
     * 지번부번지
     */
    public String secondNo;

    /**
     * Kept as raw text; within this class it is read only by toString.
     */
    public String rpFlag;

    public String parkFlag;

    public String detailInfoFlag;

    /**
     * 우편번호
     */
    public String zipCode = null;

    /**
     * Raw text, printed by toString; nothing here parses it.
     */
    public String dataKind;

    /**
     * poi 대분류명
     */
    public String upperBizName;

    /**
     * poi 중분류명
     */
    public String middleBizName;

    /**
     * poi 소분류명
     */
    public String lowerBizName;

    /**
     * poi 세분류명
     */
    public String detailBizName;

    /**
     * POI 명칭
     */
    public String name;

    public String bizName;

    /**
     * 업종명칭
     */
    public String desc;

    /**
     * 단말사용용 전화번호
     */
    public String telNo;

    /**
     * poi 전방 위도
     */
    public String frontLat;

    /**
     * poi 전방 경도
     */
    public String frontLon;

    /**
     * poi 주로 사용되는 입구(navi, 중심점) 좌표 위도
     */
    public String noorLat;

    /**
     * poi 주로 사용되는 입구(navi, 중심점) 좌표 경도
     */
    public String noorLon;

    /**
     * 거리
     */
    public String distance;

    public String collectionType;
    /**
     * Road name as raw text; separate from the entries in newAddressList, which carry their own
     * roadName.
     */
    public String roadName;

    /**
     * 도로명주소 건물본번
     */
    public String buildingNo1;

    /**
     * 도로명주소 건물부번
     */
    public String buildingNo2;

    /**
     * poi 본번
     */
    public String firstBuildNo;

    /**
     * poi 부번
     */
    public String secondBuildNo;

    /**
     * Separate from merchantFlag further down; both are stored and printed independently.
     */
    public String merchanFlag;

    public String radius;
    public String bizCatName = null;
    public String pkey;
    public String navSeq;

    /**
     * 홈페이지 URL
     */
    public String homepageURL = null;

    /**
     * poi 루트 정보
     */
    public String routeInfo = null;

    /**
     * poi 추가 정보
     */
    public String additionalInfo = null;
    /**
     * Raw text, unrelated to getPOIPoint, which builds its point from noorLat and noorLon instead.
     */
    public String point;

    /**
     * 특정 POI 아이디
     */
    public String viewId;

    public String dbKind;

    public String lcdName;

    public String mcdName;

    public String scdName;

    public String dcdName;

    public String roadScdName;

    /**
     * 도로명주소 건물 실본번
     */
    public String bldNo1;

    /**
     * 도로명주소 건물 실부번
     */
    public String bldNo2;

    /**
     * Five separate text fields, each printed by toString; nothing here combines them.
     */
    public String menu1;
    public String menu2;
    public String menu3;
    public String menu4;
    public String menu5;

    public String twFlag;
    public String yaFlag;

    /**
     * poi 시설물 정보
     */
    public String facility;
    /**
     * Code fields kept as text and only printed by toString; none is checked or converted here.
     */
    public String upperLegalCode;
    public String middleLegalCode;
    public String lowerLegalCode;
    public String detailLegalCode;
    public String upperAdminCode;
    public String middleAdminCode;
    public String lowerAdminCode;
    public String upperCode;
    public String middleCode;
    public String lowerCode;
    public String participant;

    /**
     * Independent of merchanFlag; setting one does not affect the other.
     */
    public String merchantFlag;

    public String merchantDispType;
    public String mngName;
    public String mngId;

    /**
     * 무료여부 (Y/N)
     */
    public String freeYn;

    /**
     * 예약가능여부
     */
    public String reservYn;

    /**
     * 개방시간
     */
    public String useTime;

    /**
     * Stored separately from freeYn; no code here keeps the two consistent.
     */
    public String payYn;

    /**
     * 요금
     */
    public String fee;

    /**
     * 데이터 최근 업데이트 일자
     */
    public String updateDt;

    /**
     * 총 개수
     */
    public String totalCnt;

    /**
     * 그룹 POI 정보
     */
    public ArrayList<GroupSub> groupSubList;

    /**
     * NEW주소 담는 객체 (건물에 따라 여러개가 나옴)
     */
    public ArrayList<NewAddress> newAddressList;

    /**
     * 건물 주소
     */
    public String bldAddr;

    /**
     * 충전소 구분자 값
     */
    public String stId;

    /**
     * 동일상표 최고가여부 Y/N
     */
    public String highHhSale;

    /**
     * 최저가여부 Y/N
     */
    public String minOilYn;

    /**
     * 주유소 가격 데이터 기준 일자
     */
    public String oilBaseSdt;

    /**
     * 휘발유 가격
     */
    public String hhPrice;

    /**
     * 경유 가격
     */
    public String ggPrice;

    /**
     * LPG 가격
     */
    public String llPrice;

    /**
     * 고급휘발유 가격
     */
    public String highHhPrice;

    /**
     * 고급경유 가격
     */
    public String highGgPrice;

    /**
     * 충전소 충전기 정보
     */
    public ArrayList<EvCharger> evChargerList;

    /**
     * Every field is a reference type, so each starts as null; the explicit null initializers on
     * some fields give the same result.
     */
    public TMapPOIItem() { }

    /**
     * Does the same as assigning the public id field; getPOIID reads it back.
     */
    public void setID(String id) {
        this.id = id;
    }

    /**
     * POI 아이콘 정보를 반환합니다.
     *
     * @return Icon 이미지 Data
     */
    public Bitmap getIcon() {
        // Returns the stored Bitmap itself, which is null until Icon is assigned.
        return Icon;
    }

    /**
     * POI 아이디를 반환합니다.
     *
     * @return POI ID
     */
    public String getPOIID() {
        // Returns id as set directly or through setID; null if neither happened.
        return id;
    }

    /**
     * POI 명칭를 반환합니다.
     *
     * @return POI 명칭
     */
    public String getPOIName() {
        // Returns name unchanged; null if the search result did not fill it.
        return name;
    }

    /**
     * POI 위도, 경도 정보를 반환합니다.
     *
     * @return POI 중심포인트 좌표
     */
    public TMapPoint getPOIPoint() {
        // Builds a new point on each call from noorLat and noorLon, latitude first; frontLat and
        // frontLon are not used. For example, "37.5" and "127.0" give TMapPoint(37.5, 127.0). A
        // null field throws NullPointerException, and non-numeric text throws
        // NumberFormatException.
        return new TMapPoint(Double.parseDouble(noorLat), Double.parseDouble(noorLon));
    }

    /**
     * POI 주소 정보를 반환합니다.
     *
     * @return POI 주소(upperAddrName + middleAddrName + lowerAddrName + detailAddrName)
     */
    public String getPOIAddress() {
        // Joins the four parts with single spaces, and a null part shows up as the text "null".
        // For example, parts "A", "B", null and "7" give "A B null 7".
        return upperAddrName + " " + middleAddrName + " " + lowerAddrName + " " + detailAddrName;
    }

    /**
     * POI 추가설명 정보를 반환합니다.
     *
     * @return POI 추가설명
     */
    public String getPOIContent() {
        // Returns desc as stored, without fallback to additionalInfo or routeInfo.
        return desc;
    }

    /**
     * POI 거리 정보를 반환합니다.
     *
     * @param middlePoint 시작 포인트
     * @return 거리
     */
    public double getDistance(TMapPoint middlePoint) {
        if (distance == null || distance.equals("")) {
            distance = radius;
        }
        // Recomputes the distance from middlePoint to the noorLat/noorLon point on every call,
        // using MapUtils.getDistance. It stores the result as text in distance, which replaces any
        // earlier value. Null or non-numeric coordinates throw just as in getPOIPoint.
        distance = Double.toString(MapUtils.getDistance(middlePoint, new TMapPoint(Double.parseDouble(noorLat), Double.parseDouble(noorLon))));
        // Parsing back the text just written returns the same double, because Double.toString
        // output always parses to the identical value.
        return Double.parseDouble(distance);
    }

    @Override
    public String toString() {
        // Quotes the String fields but prints Icon and the three lists without quotes. The lists
        // use ArrayList's own format, and GroupSub, NewAddress and EvCharger define no toString,
        // so their elements appear in Object's default class-and-hash form.
        return "TMapPOIItem{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", telNo='" + telNo + '\'' +
                ", frontLat='" + frontLat + '\'' +
                ", frontLon='" + frontLon + '\'' +
                ", noorLat='" + noorLat + '\'' +
                ", noorLon='" + noorLon + '\'' +
                ", upperAddrName='" + upperAddrName + '\'' +
                ", middleAddrName='" + middleAddrName + '\'' +
                ", lowerAddrName='" + lowerAddrName + '\'' +
                ", lowerLegalName='" + lowerLegalName + '\'' +
                ", lowerAdminName='" + lowerAdminName + '\'' +
                ", detailAddrName='" + detailAddrName + '\'' +
                ", firstNo='" + firstNo + '\'' +
                ", secondNo='" + secondNo + '\'' +
                ", upperBizName='" + upperBizName + '\'' +
                ", middleBizName='" + middleBizName + '\'' +
                ", lowerBizName='" + lowerBizName + '\'' +
                ", detailBizName='" + detailBizName + '\'' +
                ", rpFlag='" + rpFlag + '\'' +
                ", parkFlag='" + parkFlag + '\'' +
                ", detailInfoFlag='" + detailInfoFlag + '\'' +
                ", desc='" + desc + '\'' +
                ", distance='" + distance + '\'' +
                ", roadName='" + roadName + '\'' +
                ", buildingNo1='" + buildingNo1 + '\'' +
                ", buildingNo2='" + buildingNo2 + '\'' +
                ", merchanFlag='" + merchanFlag + '\'' +
                ", radius='" + radius + '\'' +
                ", Icon=" + Icon +
                ", bizCatName='" + bizCatName + '\'' +
                ", address='" + address + '\'' +
                ", zipCode='" + zipCode + '\'' +
                ", homepageURL='" + homepageURL + '\'' +
                ", routeInfo='" + routeInfo + '\'' +
                ", additionalInfo='" + additionalInfo + '\'' +
                ", mlClass='" + mlClass + '\'' +
                ", pkey='" + pkey + '\'' +
                ", navSeq='" + navSeq + '\'' +
                ", collectionType='" + collectionType + '\'' +
                ", firstBuildNo='" + firstBuildNo + '\'' +
                ", secondBuildNo='" + secondBuildNo + '\'' +
                ", bizName='" + bizName + '\'' +
                ", groupSubList=" + groupSubList +
                ", newAddressList=" + newAddressList +
                ", dataKind='" + dataKind + '\'' +
                ", stId='" + stId + '\'' +
                ", highHhSale='" + highHhSale + '\'' +
                ", minOilYn='" + minOilYn + '\'' +
                ", oilBaseSdt='" + oilBaseSdt + '\'' +
                ", hhPrice='" + hhPrice + '\'' +
                ", ggPrice='" + ggPrice + '\'' +
                ", llPrice='" + llPrice + '\'' +
                ", highHhPrice='" + highHhPrice + '\'' +
                ", highGgPrice='" + highGgPrice + '\'' +
                ", evChargerList=" + evChargerList +
                ", viewId='" + viewId + '\'' +
                ", dbKind='" + dbKind + '\'' +
                ", lcdName='" + lcdName + '\'' +
                ", mcdName='" + mcdName + '\'' +
                ", scdName='" + scdName + '\'' +
                ", dcdName='" + dcdName + '\'' +
                ", bldAddr='" + bldAddr + '\'' +
                ", roadScdName='" + roadScdName + '\'' +
                ", bldNo1='" + bldNo1 + '\'' +
                ", bldNo2='" + bldNo2 + '\'' +
                ", menu1='" + menu1 + '\'' +
                ", menu2='" + menu2 + '\'' +
                ", menu3='" + menu3 + '\'' +
                ", menu4='" + menu4 + '\'' +
                ", menu5='" + menu5 + '\'' +
                ", twFlag='" + twFlag + '\'' +
                ", yaFlag='" + yaFlag + '\'' +
                ", facility='" + facility + '\'' +
                ", upperLegalCode='" + upperLegalCode + '\'' +
                ", middleLegalCode='" + middleLegalCode + '\'' +
                ", lowerLegalCode='" + lowerLegalCode + '\'' +
                ", detailLegalCode='" + detailLegalCode + '\'' +
                ", upperAdminCode='" + upperAdminCode + '\'' +
                ", middleAdminCode='" + middleAdminCode + '\'' +
                ", lowerAdminCode='" + lowerAdminCode + '\'' +
                ", upperCode='" + upperCode + '\'' +
                ", middleCode='" + middleCode + '\'' +
                ", lowerCode='" + lowerCode + '\'' +
                ", participant='" + participant + '\'' +
                ", point='" + point + '\'' +
                ", merchantFlag='" + merchantFlag + '\'' +
                ", merchantDispType='" + merchantDispType + '\'' +
                ", mngName='" + mngName + '\'' +
                ", mngId='" + mngId + '\'' +
                ", freeYn='" + freeYn + '\'' +
                ", reservYn='" + reservYn + '\'' +
                ", useTime='" + useTime + '\'' +
                ", payYn='" + payYn + '\'' +
                ", fee='" + fee + '\'' +
                ", updateDt='" + updateDt + '\'' +
                ", totalCnt='" + totalCnt + '\'' +
                '}';
    }
}
