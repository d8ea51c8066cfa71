/*
 * Client for a remote map data service covering POI and address search, reverse geocoding, car,
 * pedestrian, multi-stop and time-based routing, autocomplete, POI details and map labels. Most
 * request methods first check MapUtils.isVerifyApiKey, then build a URL on the shared static
 * dataUrl, fetch JSON through getDownloadFromUrlJson or XML through getDownloadFromUrl or
 * getDownloadFromPostUrl, and map the reply into TMapPOIItem lists, a TMapPolyLine, a
 * TMapAddressInfo or a raw Document, mostly giving null on failure. Optional settings such as
 * count, radius, via points and search options travel through instance fields that a richer
 * overload sets and the base overload reads and resets, so each pair must run in that order on one
 * instance. Listener overloads run the blocking call on a new thread and call the listener on that
 * same thread. checkApiKey may replace dataUrl on success, so requests made afterwards go to the
 * new base.
 */
package com.skt.tmap;

import android.util.Base64;
import android.util.Log;

import com.skt.tmap.address.AdminDongCoord;
import com.skt.tmap.address.LegalDongCoord;
import com.skt.tmap.address.RoadCoord;
import com.skt.tmap.address.TMapAddressInfo;
import com.skt.tmap.overlay.TMapPolyLine;
import com.skt.tmap.poi.EvCharger;
import com.skt.tmap.poi.GroupSub;
import com.skt.tmap.poi.NewAddress;
import com.skt.tmap.poi.TMapPOIItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TMapData {
    private static final String TAG = "SKT TMapData";
    /**
     * Host used by checkApiKey when MapUtils.appName is null or empty; the auth path, format and
     * appKey query are appended to it.
     */
    private static final String AUTHENTICATION_URL = "https://apis.openapi.sk.com";
    /**
     * Base64 text that checkApiKey decodes at run time. The decoded string is the auth host when
     * an app name is set, and after a successful check it also becomes the base of dataUrl.
     */
    private static final String TOP_AUTHENTICATION_URL = "aHR0cHM6Ly9vcGVuYXBpLnRtYXAuY28ua3IvdG1hcHYyMA==";

    /**
     * Base for every request URL built here; it is static, so all instances share it. Request
     * paths such as "pois?..." are appended with no separator, so the value must end in a slash,
     * which both setBaseUrl and checkApiKey provide.
     */
    private static String dataUrl;
    /**
     * One-shot result count for the next POI search, with -1 meaning none. The count overloads
     * store it, and findAllPOI, findTitlePOI, findAddressPOI and findAroundNamePOI read it and put
     * it back to -1 once their URL is built, so it does not carry over to the following search.
     */
    private int searchCount = -1;
    /**
     * One-shot radius for findAroundNamePOI, where 0 means the parameter is left out. The
     * four-argument overload sets it and the base overload resets it to 0 after building the URL.
     */
    private int radius = 0;
    /**
     * One-shot searchOption for findTimeMachineCarPath. When it is null the JSON body carries no
     * searchOption key.
     */
    private String searchOptionTimeMachine = null;
    /**
     * One-shot searchOption for findPathDataWithType. The value -1 leaves the parameter out of the
     * POST body.
     */
    private int searchOptionPathData = -1;
    /**
     * Via points for the next findPathDataWithType call. They are encoded into passList and the
     * field is then cleared to null.
     */
    private ArrayList<TMapPoint> passList;
    /**
     * Result slot that the statistics worker thread writes and invokeStatistics reads after
     * join(). It is static because invokeStatistics is static.
     */
    private static boolean blCheck;
    /**
     * Static, so a listener set through any instance receives the response codes reported by
     * getDownloadFromPostUrl and getDownloadFromUrl for every instance.
     */
    private static OnResponseCodeInfoListener responseCodeListener;

    /**
     * Receives the API name, HTTP status and request URL of XML requests. JSON requests made
     * through getDownloadFromUrlJson are not reported here.
     */
    public interface OnResponseCodeInfoListener {
        void onResponseCodeInfo(String apiName, int responseCode, String url);
    }

    /**
     * 요청에 따른 ResponseCode 를 통보 받기위해 설정한다.
     */
    public void setOnResponseCodeInfoListener(OnResponseCodeInfoListener responseCodeListener) {
        // The assignment targets the static field, so it replaces any listener installed through
        // another instance.
        this.responseCodeListener = responseCodeListener;
    }

    /**
     * 통합검색
     * searchKeyword에 따른 통합검색된 결과를 돌려준다.
     *
     * @param searchKeyword
     * @return ArrayList<TMapPOIItem>
     */
    public ArrayList<TMapPOIItem> findAllPOI(String searchKeyword) {
        // Turns the request away until the key has been marked verified. The caller gets null, the
        // same value a network or parse failure produces, so null alone does not tell the causes
        // apart.
        if (false == MapUtils.isVerifyApiKey) {
            Log.e(TAG, "AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            return null;
        }
        try {
            // The keyword is percent-encoded as UTF-8 so spaces and Hangul survive in the query
            // string. A null keyword throws here, and the catch below returns null.
            String url = URLEncoder.encode(searchKeyword, "UTF-8");

            StringBuilder builder = new StringBuilder();
            // dataUrl already ends with a slash, so the relative path is appended directly.
            // Coordinates are requested and returned as WGS84GEO, and parseTmapPOIItem reads any
            // groupSubLists in the reply into each item's groupSubList.
            builder.append(dataUrl)
                    .append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json")
                    .append("&searchKeyword=").append(url)
                    .append("&poiGroupYn=Y");
            // Clamps the one-shot count: 1 to 200 passes through, anything above 200 becomes 200
            // (for example 350 sends count=200), and 0 or the -1 default adds no count parameter
            // at all.
            if (searchCount > 0 && searchCount <= 200) {
                builder.append("&count=").append(searchCount);
            } else if (searchCount > 200) {
                searchCount = 200;
                builder.append("&count=").append(searchCount);
            }
            // Reset before the request is sent, so the next search starts without a count even if
            // this one fails.
            searchCount = -1;
            // Reads the whole response into a JSONObject. Null means the connection, the read or
            // the JSON parse failed.
            JSONObject json = getDownloadFromUrlJson(builder.toString());

            // parseTmapPOIItemList walks searchPoiInfo.pois.poi into the list. An empty poi array
            // gives an empty list, not null.
            if (json != null)
                return parseTmapPOIItemList(json);
            Log.e(TAG, "JSON Data is null*****check the parameters");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 통합검색
     * nCount 수만큼 통합검색된 결과를 돌려준다.
     *
     * @param searchKeyword
     * @param nCount
     * @return ArrayList<TMapPOIItem>
     */
    public ArrayList<TMapPOIItem> findAllPOI(String searchKeyword, int nCount) {
        // Stores the count in the one-shot field that the one-argument overload reads and resets.
        // The two statements must stay in this order on the same instance.
        searchCount = nCount;
        return findAllPOI(searchKeyword);
    }

    /**
     * 통합검색
     * async
     * searchKeyword에 따른 통합검색된 결과를 돌려준다.
     *
     * @param searchKeyword
     */
    public void findAllPOI(final String searchKeyword, final OnFindAllPOIListener listener) {

        // Runs the blocking search on a new thread and passes the result, null included, to the
        // listener on that worker thread, so listener code that touches views has to switch
        // threads itself.
        new Thread(() -> {
            ArrayList<TMapPOIItem> findPOIList = findAllPOI(searchKeyword);

            listener.onFindAllPOI(findPOIList);
        }).start();
    }

    /**
     * 통합검색
     * async
     * nCount 수만큼 통합검색된 결과를 돌려준다.
     *
     * @param searchKeyword
     * @param nCount
     */
    public void findAllPOI(final String searchKeyword, final int nCount, final OnFindAllPOIListener listener) {

        // Delegates to the counted overload on the worker thread, so the count field is set there
        // just before the search reads it.
        new Thread(() -> {
            ArrayList<TMapPOIItem> findPOIList = findAllPOI(searchKeyword, nCount);

            listener.onFindAllPOI(findPOIList);
        }).start();
    }

    /**
     * 지역지명/POI 통합검색
     * strData에 따른 지역지명/POI 통합검색된 결과를 돌려준다.
     *
     * @param strData
     * @param nCount
     * @param nPage
     */
    public ArrayList<TMapPOIItem> findPoiAreaDataByName(String strData, int nCount, int nPage) {
        // Same verified-key guard as findAllPOI. The count and page here come from the arguments,
        // not from the one-shot fields.
        if (false == MapUtils.isVerifyApiKey) {
            Log.e(TAG, "AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            return null;
        }
        try {
            String url = URLEncoder.encode(strData, "UTF-8");

            StringBuilder sBuilder = new StringBuilder();
            sBuilder.append(dataUrl)
                    .append("poi/findPoiAreaDataByName?version=1&addressType=all&resCoordType=WGS84GEO&format=json");
            // Count is clamped to 1 to 200 from the argument itself: 0 or a negative value sends
            // count=1, and 500 sends count=200.
            if (nCount < 1) {
                sBuilder.append("&count=").append(1);
            } else {
                sBuilder.append("&count=").append(Math.min(nCount, 200));
            }
            // Page is clamped the same way to 1 to 200. For example, -3 becomes page=1 and 250
            // becomes page=200.
            if (nPage < 1) {
                sBuilder.append("&page=").append(1);
            } else if (nPage > 200) {
                sBuilder.append("&page=").append(200);
            } else {
                sBuilder.append("&page=").append(nPage);
            }
            // The encoded place name is sent as area_dong, after count and page.
            sBuilder.append("&area_dong=").append(url);

            ArrayList<TMapPOIItem> items = new ArrayList<TMapPOIItem>();


            JSONObject json = getDownloadFromUrlJson(sBuilder.toString());
            if (json != null) {
                // Reads findPoiAreaDataByNameInfo.dongInfo. Each entry becomes a TMapPOIItem
                // holding only name (from address) and noorLat and noorLon (from resLat and
                // resLon); every other field keeps its default.
                JSONObject jsonFindPoiAreaDataByNameInfo = getJsonObject(json, "findPoiAreaDataByNameInfo");
                JSONArray poisJSONArray = getJsonArray(jsonFindPoiAreaDataByNameInfo, "dongInfo");
                // When dongInfo is absent, getJsonArray gives null, the length() call throws, and
                // the empty catch below ends the method with null.
                for (int t = 0; t < poisJSONArray.length(); t++) {

                    JSONObject dongInfoJSONObject = getJsonObject(poisJSONArray, t);

                    TMapPOIItem item = new TMapPOIItem();
                    item.name = getJsonString(dongInfoJSONObject, "address");
                    item.noorLat = getJsonString(dongInfoJSONObject, "resLat");
                    item.noorLon = getJsonString(dongInfoJSONObject, "resLon");

                    items.add(item);
                }

                // An empty list is reported as null here, unlike the pois searches, which return
                // an empty list.
                if (items.size() > 0)
                    return items;

                Log.w(TAG, "JSON Data is null*****check the parameters");
            } else {
                Log.w(TAG, "JSON Data is null*****check the parameters");
            }
        } catch (Exception e) {
        }
        // Reached on an unverified key being past, a null JSON reply, zero entries, or any
        // swallowed exception; none of these is logged separately in the catch.
        return null;

    }

    /**
     * 지역지명/POI 통합검색
     * strData에 따른 지역지명/POI 통합검색된 결과를 돌려준다.
     * async
     *
     * @param strData
     * @param nCount
     * @param nPage
     */
    public void findPoiAreaDataByName(final String strData, final int nCount,
                                      final int nPage,
                                      final OnFindPoiAreaDataByNameListener listener) {

        // Runs findPoiAreaDataByName on a worker thread, and the listener is called on that thread
        // with the list or null.
        new Thread(() -> {
            ArrayList<TMapPOIItem> findPOIList = findPoiAreaDataByName(strData, nCount, nPage);

            listener.onFindPoiAreaDataByName(findPOIList);
        }).start();
    }

    /**
     * 명칭검색 - 업체명이나 빌딩명으로 검색
     * strPOIName에 따른 명칭검색 결과를 돌려준다.
     *
     * @param strPOIName
     * @return ArrayList<TMapPOIItem>
     */
    public ArrayList<TMapPOIItem> findTitlePOI(String strPOIName) {
        if (false == MapUtils.isVerifyApiKey) {
            Log.e(TAG, "AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            return null;
        }
        try {
            // A null name throws inside the try and gives null. The one-shot count handling that
            // follows matches findAllPOI.
            String url = URLEncoder.encode(strPOIName, "UTF-8");

            StringBuilder builder = new StringBuilder();
            builder.append(dataUrl)
                    .append("pois?version=1&searchType=name&resCoordType=WGS84GEO&format=json")
                    .append("&searchKeyword=").append(url)
                    .append("&poiGroupYn=Y");
            // The same URL as findAllPOI except searchType=name, so only names are matched.
            if (searchCount > 0 && searchCount <= 200) {
                builder.append("&count=").append(searchCount);
            } else if (searchCount > 200) {
                searchCount = 200;
                builder.append("&count=").append(searchCount);
            }
            // Same one-shot reset as in findAllPOI, done before the network call.
            searchCount = -1;
            JSONObject json = getDownloadFromUrlJson(builder.toString());

            // The name search reply has the same searchPoiInfo shape, so the shared list parser is
            // used.
            if (json != null)
                return parseTmapPOIItemList(json);
            Log.e(TAG, "JSON Data is null*****check the parameters");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * 명칭검색 - 업체명이나 빌딩명으로 검색
     * strPOIName에 따른 명칭검색 결과를 nCount 수만큼 돌려준다.
     *
     * @param strPOIName
     * @param nCount
     * @return ArrayList<TMapPOIItem>
     */
    public ArrayList<TMapPOIItem> findTitlePOI(String strPOIName, int nCount) {
        this.searchCount = nCount;
        return findTitlePOI(strPOIName);
    }

    /**
     * 명칭검색 - 업체명이나 빌딩명으로 검색
     * async
     * strPOIName에 따른 명칭검색 결과를 돌려준다.
     *
     * @param strPOIName
     */
    public void findTitlePOI(final String strPOIName, final OnFindTitlePOIListener listener) {

        new Thread(() -> {
            ArrayList<TMapPOIItem> findPOIList = findTitlePOI(strPOIName);

            listener.onFindTitlePOI(findPOIList);
        }).start();
    }

    /**
     * 명칭검색 - 업체명이나 빌딩명으로 검색
     * async
     * strPOIName에 따른 명칭검색 결과를 nCount 수만큼 돌려준다.
     *
     * @param strPOIName
     * @param nCount
     */
    public void findTitlePOI(final String strPOIName, final int nCount, final OnFindTitlePOIListener listener) {

        new Thread(() -> {
            ArrayList<TMapPOIItem> findPOIList = findTitlePOI(strPOIName, nCount);

            listener.onFindTitlePOI(findPOIList);
        }).start();
    }

    /**
     * 주소검색
     * strAddress에 따른 주소검색 결과를 돌려준다.
     *
     * @param strAddress
     * @return ArrayList<TMapPOIItem>
     */
    public ArrayList<TMapPOIItem> findAddressPOI(String strAddress) {
        if (false == MapUtils.isVerifyApiKey) {
            Log.e(TAG, "AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            return null;
        }
        try {
            String url = URLEncoder.encode(strAddress, "UTF-8");

            StringBuilder builder = new StringBuilder();
            // The request differs from findAllPOI only in the keyword passed. It uses
            // searchType=all and the same count clamping and reset.
            builder.append(dataUrl)
                    .append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json")
                    .append("&searchKeyword=").append(url)
                    .append("&poiGroupYn=Y");
            if (searchCount > 0 && searchCount <= 200) {
                builder.append("&count=").append(searchCount);
            } else if (searchCount > 200) {
                searchCount = 200;
                builder.append("&count=").append(searchCount);
            }
            searchCount = -1;
            JSONObject json = getDownloadFromUrlJson(builder.toString());

            if (json != null)
                return parseTmapPOIItemList(json);
            Log.e(TAG, "JSON Data is null*****check the parameters");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * 주소검색
     * strAddress에 따른 주소검색 결과를 nCount 수만큼 돌려준다.
     *
     * @param strAddress
     * @param nCount
     * @return ArrayList<TMapPOIItem>
     */
    public ArrayList<TMapPOIItem> findAddressPOI(String strAddress, int nCount) {
        this.searchCount = nCount;
        return findAddressPOI(strAddress);
    }

    /**
     * 주소검색
     * async
     * strAddress에 따른 주소검색 결과를 돌려준다.
     *
     * @param strAddress
     */
    public void findAddressPOI(final String strAddress, final OnFindAddressPOILinstener linstener) {
        // The listener method is onFindAddress, called on the worker thread with the list or null.
        new Thread(() -> {
            ArrayList<TMapPOIItem> findPOIList = findAddressPOI(strAddress);

            linstener.onFindAddress(findPOIList);
        }).start();
    }

    /**
     * 주소검색
     * async
     * strAddress에 따른 주소검색 결과를 nCount 수만큼 돌려준다.
     *
     * @param strAddress
     * @param nCount
     */
    public void findAddressPOI(final String strAddress, final int nCount, final OnFindAddressPOILinstener linstener) {
        new Thread(() -> {
            ArrayList<TMapPOIItem> findPOIList = findAddressPOI(strAddress, nCount);

            linstener.onFindAddress(findPOIList);
        }).start();
    }

    /**
     * 주변검색
     * tMapPoint에 따른 주변검색 결과를 돌려준다.
     *
     * @param tMapPoint
     * @param strPOIName
     * @return ArrayList<TMapPOIItem>
     */
    public ArrayList<TMapPOIItem> findAroundNamePOI(TMapPoint tMapPoint, String strPOIName) {
        if (false == MapUtils.isVerifyApiKey) {
            Log.e(TAG, "AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            return null;
        }
        try {
            StringBuilder sBuilder = new StringBuilder();

            // Searches around a centre point with searchType=name. The caller's string is sent as
            // categories, not as searchKeyword.
            sBuilder.append(dataUrl)
                    .append("pois/search/around?version=1&format=json&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&searchType=name");

            // Encoded as UTF-8; a null name throws and the method returns null.
            String url = URLEncoder.encode(strPOIName, "UTF-8");
            sBuilder.append("&categories=").append(url);
            // Latitude and longitude are appended with Java's default double formatting, for
            // example 37.5665 and 126.978.
            sBuilder.append("&centerLat=").append(tMapPoint.getLatitude());
            sBuilder.append("&centerLon=").append(tMapPoint.getLongitude());

            // Same count clamp as the other POI searches: 1 to 200 as given, above 200 capped to
            // 200, and otherwise omitted.
            if (searchCount > 0 && searchCount <= 200) {
                sBuilder.append("&count=").append(searchCount);
            } else if (searchCount > 200) {
                searchCount = 200;
                sBuilder.append("&count=").append(searchCount);
            }
            searchCount = -1;

            // Radius 1 to 33 passes through and anything above 33 becomes 33 (for example 50 sends
            // radius=33); 0 or below adds nothing.
            if (radius > 0 && radius <= 33) {
                sBuilder.append("&radius=").append(radius);
            } else if (radius > 33) {
                sBuilder.append("&radius=").append(33);
            }
            // The radius resets after use, just like searchCount above, so the next base call
            // sends neither.
            radius = 0;

            JSONObject json = getDownloadFromUrlJson(sBuilder.toString());

            if (json != null)
                return parseTmapPOIItemList(json);
            Log.e(TAG, "JSON Data is null*****check the parameters");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * 주변검색
     * tMapPoint에 따른 주변검색 결과를 돌려준다.
     *
     * @param tMapPoint
     * @param strPOIName
     * @param nRadius
     * @param nCount
     * @return ArrayList<TMapPOIItem>
     */
    public ArrayList<TMapPOIItem> findAroundNamePOI(final TMapPoint tMapPoint, final String strPOIName, final int nRadius, final int nCount) {
        // Both one-shot fields are filled before the base overload reads and clears them; the
        // order of these statements and the call matters.
        this.radius = nRadius;
        this.searchCount = nCount;
        return findAroundNamePOI(tMapPoint, strPOIName);
    }

    /**
     * 주변검색
     * async
     * tMapPoint에 따른 주변검색 결과를 돌려준다.
     *
     * @param tMapPoint
     * @param strPOIName
     */
    public void findAroundNamePOI(final TMapPoint tMapPoint, final String strPOIName, final OnFindAroundNamePOIListener listener) {

        // Background form without radius or count. Any values left in the one-shot fields by an
        // earlier overload call are picked up here.
        new Thread(() -> {
            ArrayList<TMapPOIItem> findPOIList = findAroundNamePOI(tMapPoint, strPOIName);

            listener.onFindAroundNamePOI(findPOIList);
        }).start();
    }

    /**
     * 주변검색
     * async
     * tMapPoint에 따른 주변검색 결과를 돌려준다.
     *
     * @param tMapPoint
     * @param strPOIName
     * @param nRadius
     * @param nCount
     */
    public void findAroundNamePOI(final TMapPoint tMapPoint, final String strPOIName, final int nRadius, final int nCount, final OnFindAroundNamePOIListener listener) {

        new Thread(() -> {
            ArrayList<TMapPOIItem> findPOIList = findAroundNamePOI(tMapPoint, strPOIName, nRadius, nCount);

            listener.onFindAroundNamePOI(findPOIList);
        }).start();
    }

    /**
     * 전역경로 API
     *
     * @param startPoint
     * @param endPoint
     * @return TMapPolyLine
     */
    public TMapPolyLine findPathData(TMapPoint startPoint, TMapPoint endPoint) {
        if (false == MapUtils.isVerifyApiKey) {
            Log.e(TAG, "AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            return null;
        }
        // Created before the request so points can be appended as they parse. If the document has
        // no usable LineString, this empty line is returned rather than null.
        TMapPolyLine tMapPolyLine = new TMapPolyLine("findPathData", null);
        try {
            StringBuilder sBuilder = new StringBuilder();

            sBuilder.append(dataUrl)
                    .append("routes?version=1");

            // Route parameters travel in the POST body, not the URL. Y is latitude and X is
            // longitude, in WGS84GEO for both request and response.
            StringBuilder strParam = new StringBuilder();
            strParam.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
            strParam.append("&startY=").append(startPoint.getLatitude());
            strParam.append("&startX=").append(startPoint.getLongitude());
            strParam.append("&endY=").append(endPoint.getLatitude());
            strParam.append("&endX=").append(endPoint.getLongitude());

            // The last argument is false, so the body is not sent as JSON but as the plain
            // key=value string built above.
            Document doc = getDownloadFromPostUrl("findPathData", sBuilder.toString(), strParam.toString(), false);
            sBuilder.delete(0, sBuilder.length());
            if (doc != null) {
                // Takes every LineString in document order, so the route segments are joined into
                // one continuous polyline.
                NodeList linelist = doc.getElementsByTagName("LineString");
                for (int i = 0; i < linelist.getLength(); i++) {
                    Element e = (Element) linelist.item(i);
                    // Elements whose coordinates content comes back null are skipped, and the loop
                    // moves on to the next segment.
                    String linestring = HttpConnect.getContentFromNode(e, "coordinates");
                    if (linestring == null) {
                        continue;
                    }

                    // The coordinates text holds space-separated lon,lat pairs. "126.97,37.56
                    // 126.98,37.57" yields two points, each taking latitude from index 1 and
                    // longitude from index 0.
                    String[] linestrings = linestring.split(" ");
                    for (int j = 0; j < linestrings.length; j++) {
                        String pos = linestrings[j];
                        // A malformed pair is printed and skipped, and the remaining pairs of the
                        // same segment are still added.
                        try {
                            String[] posLatLng = pos.split(",");
                            TMapPoint startPos = new TMapPoint(Double.parseDouble(posLatLng[1]), Double.parseDouble(posLatLng[0]));
                            tMapPolyLine.addLinePoint(startPos);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            } else {
                // A null document means the POST, the status read or the XML parse failed, and
                // null is returned instead of the empty line.
                Log.e(TAG, "DOC Data is null*****check the parameters");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Returns the line built from all segments, which has no points when the route document
        // holds none.
        return tMapPolyLine;
    }


    /**
     * 전역경로 API
     * async
     *
     * @param startPoint
     * @param endPoint
     */
    public void findPathData(final TMapPoint startPoint, final TMapPoint endPoint, final OnFindPathDataListener listener) {

        // Runs findPathData on a new thread and calls onFindPathData on that thread with the line
        // or null.
        new Thread(() -> {
            TMapPolyLine tMapPolyLine = findPathData(startPoint, endPoint);
            listener.onFindPathData(tMapPolyLine);
        }).start();
    }

    /**
     * 역 지오코딩 API
     *
     * @param lat : 위도 WGS84GEO
     * @param lon : 경도 WGS84GEO
     * @return String
     */
    public String convertGpsToAddress(double lat, double lon) {
        if (false == MapUtils.isVerifyApiKey) {
            Log.e(TAG, "AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            return null;
        }

        // checkBoundary accepts only the open rectangle 32<lat<39 and 124<lon<133. Outside it no
        // request is made and null is returned.
        if (checkBoundary(lat, lon) == false) {
            Log.e(TAG, "convertGpsToAddress 의 요청 좌표가 허용범위를 벗어났습니다.");
            return null;
        }

        try {
            // Double.toString gives forms such as 37.5665, and encoding leaves digits, dots and
            // minus signs as they are.
            String nParamLat = URLEncoder.encode(Double.toString(lat), "UTF-8");
            String nParamLon = URLEncoder.encode(Double.toString(lon), "UTF-8");
            StringBuilder sBuilder = new StringBuilder();

            // Requests addressType=A02 as XML, so the reply is read from the DOM tree rather than
            // from JSON, unlike reverseGeocoding.
            sBuilder.append(dataUrl)
                    .append("geo/reversegeocoding?version=1&coordType=WGS84GEO&addressType=A02&format=xml");
            sBuilder.append("&lat=").append(nParamLat);
            sBuilder.append("&lon=").append(nParamLon);

            // getDownloadFromUrl reports the status to the response-code listener and logs the
            // serialized document before returning it.
            Document doc = getDownloadFromUrl(sBuilder.toString(), "convertGpsToAddress");
            String fullAddress = null;
            if (doc != null) {

                // If several addressInfo elements appear, the loop keeps the fullAddress of the
                // last one; with none, null is returned.
                NodeList addresslist = doc.getElementsByTagName("addressInfo");
                for (int i = 0; i < addresslist.getLength(); i++) {
                    Element e = (Element) addresslist.item(i);
                    fullAddress = HttpConnect.getContentFromNode(e, "fullAddress");
                }
            } else {
                Log.e(TAG, "JSON Data is null*****check the parameters");
                return null;
            }
            return fullAddress;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }


    /**
     * 역 지오코딩 API
     * async
     *
     * @param lat : 위도 WGS84GEO
     * @param lon : 경도 WGS84GEO
     */
    public void convertGpsToAddress(final double lat, final double lon, final OnConvertGPSToAddressListener listener) {

        // The listener method name is onConverGPSToAddress; it runs on the worker thread and
        // receives the address or null.
        new Thread(() -> {
            String fullAddress = convertGpsToAddress(lat, lon);
            listener.onConverGPSToAddress(fullAddress);
        }).start();
    }

    /**
     * 전역경로 API
     * 전역경로API의 모든값을 돌려준다.
     *
     * @param startPoint
     * @param endPoint
     * @return Document
     */
    public Document findPathDataAll(TMapPoint startPoint, TMapPoint endPoint) {
        if (false == MapUtils.isVerifyApiKey) {
            Log.e(TAG, "AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            return null;
        }

        try {
            StringBuilder sBuilder = new StringBuilder();

            sBuilder.append(dataUrl)
                    .append("routes?version=1");

            // Same body as findPathData plus trafficInfo=Y. The raw Document is returned, so the
            // caller reads whatever the route reply carries.
            StringBuilder strParam = new StringBuilder();
            strParam.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
            strParam.append("&startY=").append(startPoint.getLatitude());
            strParam.append("&startX=").append(startPoint.getLongitude());
            strParam.append("&endY=").append(endPoint.getLatitude());
            strParam.append("&endX=").append(endPoint.getLongitude());
            strParam.append("&trafficInfo=Y");

            // POSTed as a plain parameter string, reported to the response-code listener under the
            // name findPathDataAll.
            Document doc = getDownloadFromPostUrl("findPathDataAll", sBuilder.toString(), strParam.toString(), false);

            // Only a non-null document is returned. Otherwise the failure is logged and the method
            // falls through to null.
            if (doc != null) {
                return doc;
            }

            Log.e(TAG, "DOC Data is null*****check the parameters");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * 전역경로 API
     * 전역경로 API에 대한 모든값을 돌려준다.
     * async
     *
     * @param startPoint
     * @param endPoint
     */
    public void findPathDataAll(final TMapPoint startPoint, final TMapPoint endPoint, final OnFindPathDataAllListener listener) {

        new Thread(() -> {
            Document doc = findPathDataAll(startPoint, endPoint);

            listener.onFindPathDataAll(doc);
        }).start();
    }

    /**
     * 경로 API
     * <p/>
     * 차량 또는 도보경로 데이터를 받는다.
     *
     * @param type
     * @param startPoint
     * @param endPoint
     * @return TMapPolyLine
     */
    public TMapPolyLine findPathDataWithType(TMapPathType type, TMapPoint startPoint, TMapPoint endPoint) {
        if (false == MapUtils.isVerifyApiKey) {
            Log.e(TAG, "AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            return null;
        }

        // This placeholder is replaced by the line from getPathPolyLine once a document arrives.
        TMapPolyLine tMapPolyLine = new TMapPolyLine("findPathDataWithType", null);
        try {
            StringBuilder sBuilder = new StringBuilder();

            sBuilder.append(dataUrl);
            // The type picks the endpoint: car routes or the pedestrian path. A null type matches
            // neither branch, so no path is appended to dataUrl.
            if (TMapPathType.CAR_PATH == type) {
                sBuilder.append("routes?version=1");
            } else if (TMapPathType.PEDESTRIAN_PATH == type) {
                sBuilder.append("routes/pedestrian?version=1");        // 도보
            }

            StringBuilder strParam = new StringBuilder();
            strParam.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
            strParam.append("&startY=").append(startPoint.getLatitude());
            strParam.append("&startX=").append(startPoint.getLongitude());
            strParam.append("&endY=").append(endPoint.getLatitude());
            strParam.append("&endX=").append(endPoint.getLongitude());
            // Start and end names are fixed Korean labels, percent-encoded as UTF-8 before they
            // join the body.
            strParam.append("&startName=").append(URLEncoder.encode("출발지", "UTF-8"));
            strParam.append("&endName=").append(URLEncoder.encode("도착지", "UTF-8"));
            // Via points are joined as lon,lat with "_" between points. For example two points
            // give "127.01,37.5_127.02,37.51", and the whole string is then encoded, so the commas
            // go out as %2C.
            if (passList != null && passList.size() > 0) {
                String pass = "";
                for (int i = 0; i < passList.size(); i++) {
                    String strPass = passList.get(i).getLongitude() + "," + passList.get(i).getLatitude();
                    if (i != passList.size() - 1) {
                        strPass = strPass + "_";
                    }

                    pass = pass + strPass;
                }
                strParam.append("&passList=").append(URLEncoder.encode(pass, "UTF-8"));
            }
            // Cleared even when it was unused, so a list applies to one request only.
            passList = null;

            // searchOption is sent only when the overload set it; the default -1 leaves it out.
            // The field is reset right after.
            if (searchOptionPathData != -1) {
                strParam.append("&searchOption=").append(searchOptionPathData);
            }

            searchOptionPathData = -1;

            // Sent as form parameters, not as JSON, and reported under the name
            // findPathDataWithType.
            Document doc = getDownloadFromPostUrl("findPathDataWithType", sBuilder.toString(), strParam.toString(), false);

            if (doc != null) {
                // Placemarks hold both POINT and LINE nodes. getPathPolyLine turns them into pass
                // points and line points of one TMapPolyLine.
                NodeList nodelist = doc.getElementsByTagName("Placemark");
                tMapPolyLine = getPathPolyLine(type, nodelist);
                if (tMapPolyLine == null) {
                    return null;
                }
            } else {
                Log.e(TAG, "DOC Data is null*****check the parameters");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return tMapPolyLine;
    }

    /**
     * 경로 API
     * <p/>
     * 차량 또는 도보경로 데이터를 받는다.
     * async
     *
     * @param type
     * @param startPoint
     * @param endPoint
     */
    public void findPathDataWithType(final TMapPathType type, final TMapPoint startPoint, final TMapPoint endPoint, final OnFindPathDataWithTypeListener listener) {

        new Thread(() -> {
            TMapPolyLine polyLine = findPathDataWithType(type, startPoint, endPoint);
            listener.onFindPathDataWithType(polyLine);
        }).start();
    }

    /**
     * 경로 API
     * <p/>
     * 여러개의 경유지를 입력하여 차량 또는 도보경로 데이터를 받는다.
     *
     * @param type
     * @param startPoint
     * @param endPoint
     * @param passList
     * @param searchOption
     * @return TMapPolyLine
     */
    public TMapPolyLine findPathDataWithType(TMapPathType type, TMapPoint startPoint, TMapPoint endPoint, ArrayList<TMapPoint> passList,
                                             int searchOption) {
        // Fills the one-shot fields that the three-argument form consumes and clears; the call
        // must follow these two assignments.
        this.searchOptionPathData = searchOption;
        this.passList = passList;
        return findPathDataWithType(type, startPoint, endPoint);
    }

    /**
     * 경로 API
     * <p/>
     * 여러개의 경유지를 입력하여 차량 또는 도보경로 데이터를 받는다.
     * async
     *
     * @param type
     * @param startPoint
     * @param endPoint
     * @param passList
     * @param searchOption
     */
    public void findPathDataWithType(final TMapPathType type, final TMapPoint startPoint, final TMapPoint endPoint, final ArrayList<TMapPoint> passList,
                                     final int searchOption, final OnFindPathDataWithTypeListener listener) {

        new Thread(() -> {
            // The worker thread writes both fields itself and then calls the base form, which
            // reads and clears them.
            TMapData.this.searchOptionPathData = searchOption;
            TMapData.this.passList = passList;
            TMapPolyLine polyLine = findPathDataWithType(type, startPoint, endPoint);
            listener.onFindPathDataWithType(polyLine);
        }).start();
    }

    /**
     * 경로 API
     * <p/>
     * 검색된 차량 또는 도보경로의 document를 리턴한다.
     *
     * @param type
     * @param startPoint
     * @param endPoint
     */
    public Document findPathDataAllType(TMapPathType type, TMapPoint startPoint, TMapPoint endPoint) {
        if (false == MapUtils.isVerifyApiKey) {
            Log.e(TAG, "AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            return null;
        }

        try {
            StringBuilder sBuilder = new StringBuilder();

            sBuilder.append(dataUrl);
            // Endpoint choice matches findPathDataWithType, and a null type again leaves only
            // dataUrl.
            if (TMapPathType.CAR_PATH == type) {
                sBuilder.append("routes?version=1");
            } else if (TMapPathType.PEDESTRIAN_PATH == type) {
                sBuilder.append("routes/pedestrian?version=1");        // 도보
            }

            // Unlike findPathDataWithType this form ignores passList and searchOptionPathData. It
            // sends trafficInfo=Y and searchOption=10 on every call.
            StringBuilder strParam = new StringBuilder();
            strParam.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
            strParam.append("&startY=").append(startPoint.getLatitude());
            strParam.append("&startX=").append(startPoint.getLongitude());
            strParam.append("&endY=").append(endPoint.getLatitude());
            strParam.append("&endX=").append(endPoint.getLongitude());
            strParam.append("&startName=").append(URLEncoder.encode("출발지", "UTF-8"));
            strParam.append("&endName=").append(URLEncoder.encode("도착지", "UTF-8"));
            strParam.append("&trafficInfo=Y");
            strParam.append("&searchOption=10");

            Document doc = getDownloadFromPostUrl("findPathDataAllType", sBuilder.toString(), strParam.toString(), false);

            if (doc != null) {
                return doc;
            } else {
                Log.e(TAG, "DOC Data is null*****check the parameters");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 경로 API
     * <p/>
     * 검색된 차량 또는 도보경로의 document를 리턴한다.
     * async
     *
     * @param type
     * @param startPoint
     * @param endPoint
     */
    public void findPathDataAllType(final TMapPathType type, final TMapPoint startPoint, final TMapPoint endPoint,
                                    final OnFindPathDataAllTypeListener listener) {
        new Thread(() -> {
            Document doc = findPathDataAllType(type, startPoint, endPoint);
            listener.onFindPathDataAllType(doc);
        }).start();
    }

    /**
     * 경로 탐색 API
     * <p/>
     * 출발지 및 도착지, 경유지 정보에 시간이 주어진 조건(날짜+시간)이 반영된 예상 경로 정보를 반환한다.
     *
     * @param nodeinfo      : 노드 정보
     * @param predictTime   : 경로에 대한 날짜 및 시간
     * @param wayPointArray : 경유지 정보
     * @return 성공시 : Document, 실패시 : null
     */
    public Document findTimeMachineCarPath(HashMap<String, String> nodeinfo, Date predictTime, ArrayList<TMapPoint> wayPointArray) {
        if (false == MapUtils.isVerifyApiKey) {
            Log.e(TAG, "AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            return null;
        }

        try {
            // The field is read once into a local and reset before anything can throw, so the
            // option serves this single call; that copy is what goes into the body.
            String searchOptionTimeMachineCopy = searchOptionTimeMachine;
            searchOptionTimeMachine = null;
            StringBuilder sBuilder = new StringBuilder();

            // The path and query go in the URL, while the route description goes in a JSON body
            // sent with the JSON flag set.
            sBuilder.append(dataUrl)
                    .append("routes/prediction?version=1");

            sBuilder.append("&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
            // Sent together with format=xml, and the reply is parsed as an XML Document.
            sBuilder.append("&callback=application/xml");

            String startName = null;
            String startLat = null;
            String startLon = null;
            String endLat = null;
            String endLon = null;
            String endName = null;
            String type = null;
            // Keys are matched with contains, not equals, in this else-if order, so a key such as
            // "rStlat" fills startLat. A key that holds several markers fills only the first one
            // matched, unmatched keys are ignored, and missing markers leave null values in the
            // body.
            for (Map.Entry<String, String> entry : nodeinfo.entrySet()) {
                if (entry.getKey().contains("rStName")) {
                    startName = entry.getValue();
                } else if (entry.getKey().contains("rStlat")) {
                    startLat = entry.getValue();
                } else if (entry.getKey().contains("rStlon")) {
                    startLon = entry.getValue();
                } else if (entry.getKey().contains("rGoName")) {
                    endName = entry.getValue();
                } else if (entry.getKey().contains("rGolat")) {
                    endLat = entry.getValue();
                } else if (entry.getKey().contains("rGolon")) {
                    endLon = entry.getValue();
                } else if (entry.getKey().contains("type")) {
                    type = entry.getValue();
                }
            }

            // HashMap keeps no order, so the top-level keys may be written in any order. The inner
            // maps are LinkedHashMaps, so name, lat and lon keep this order.
            HashMap<String, Object> body = new HashMap<String, Object>();

            LinkedHashMap<String, String> departure = new LinkedHashMap<String, String>();
            departure.put("name", startName);
            departure.put("lat", startLat);
            departure.put("lon", startLon);

            LinkedHashMap<String, String> destination = new LinkedHashMap<String, String>();
            destination.put("name", endName);
            destination.put("lat", endLat);
            destination.put("lon", endLon);

            body.put("departure", departure);
            body.put("destination", destination);
            body.put("predictionType", type);
            // Formats with a numeric zone offset such as +0900, and the US locale keeps the digits
            // ASCII. A null predictTime throws and the method returns null.
            String predictionTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(predictTime);
            body.put("predictionTime", predictionTime);

            // Way points become {"wayPoints":{"wayPoint":[{"lon":..,"lat":..},...]}}. A null or
            // empty list leaves the key out entirely.
            if (wayPointArray != null && wayPointArray.size() > 0) {
                JSONObject wayPoints = new JSONObject();
                JSONArray wayPointJSONArray = new JSONArray();
                for (int i = 0; i < wayPointArray.size(); i++) {
                    JSONObject wayPointJSONObject = new JSONObject();

                    // Way point coordinates are stored as JSON numbers, while departure and
                    // destination carry the strings taken from nodeinfo.
                    wayPointJSONObject.put("lon", wayPointArray.get(i).getLongitude());
                    wayPointJSONObject.put("lat", wayPointArray.get(i).getLatitude());

                    wayPointJSONArray.put(wayPointJSONObject);
                }
                wayPoints.put("wayPoint", wayPointJSONArray);
                body.put("wayPoints", wayPoints);
            }

            // The local copy decides whether searchOption is added, so later changes to the field
            // do not affect this body.
            if (searchOptionTimeMachineCopy != null) {
                body.put("searchOption", searchOptionTimeMachineCopy);
            }

            // The body is wrapped as {"routesInfo":{...}}. toJSON recurses into the maps, and the
            // wayPoints JSONObject, which is not a Map, goes through stringer.value and is written
            // as nested JSON.
            JSONStringer root = new JSONStringer();
            root.object();

            root.key("routesInfo");

            // Writes the body map as the value of routesInfo; a JSONException from the stringer is
            // caught below and gives null.
            toJSON(body, root);

            root.endObject();

            // true marks the body as JSON for getDownloadFromPostUrl.
            Document doc = getDownloadFromPostUrl("findTimeMachineCarPath", sBuilder.toString(), root.toString(), true);
            if (doc != null) {
                return doc;
            }

            Log.e(TAG, "DOC Data is null*****check the parameters");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * 경로 탐색 API
     * <p/>
     * 출발지 및 도착지, 경유지 정보에 시간이 주어진 조건(날짜+시간)이 반영된 예상 경로 정보를 반환한다.
     * async
     *
     * @param nodeinfo      : 노드 정보
     * @param predictTime   : 경로에 대한 날짜 및 시간
     * @param wayPointArray : 경유지 정보
     */
    public void findTimeMachineCarPath(final HashMap<String, String> nodeinfo, final Date predictTime, final ArrayList<TMapPoint> wayPointArray,
                                       final OnFindTimeMachineCarPathListener listener) {

        new Thread(() -> {
            Document doc = findTimeMachineCarPath(nodeinfo, predictTime, wayPointArray);

            listener.onFindTimeMachineCarPath(doc);
        }).start();
    }

    /**
     * 경로 탐색 API
     * <p/>
     * 출발지 및 도착지, 경유지 정보에 시간이 주어진 조건(날짜+시간)이 반영된 예상 경로 정보를 반환한다.
     *
     * @param nodeinfo         : 노드 정보
     * @param predictTime      : 경로에 대한 날짜 및 시간
     * @param wayPointArray    : 경유지 정보
     * @param searchOptionTime : 타임머신 기능 길찾기 탐색
     * @return 성공시 : Document, 실패시 : null
     */
    public Document findTimeMachineCarPath(HashMap<String, String> nodeinfo, Date predictTime, ArrayList<TMapPoint> wayPointArray, String searchOptionTime) {
        // Sets the one-shot option that the three-argument form copies and clears before building
        // its body.
        this.searchOptionTimeMachine = searchOptionTime;
        return findTimeMachineCarPath(nodeinfo, predictTime, wayPointArray);
    }

    /**
     * 경로 탐색 API
     * <p/>
     * 출발지 및 도착지, 경유지 정보에 시간이 주어진 조건(날짜+시간)이 반영된 예상 경로 정보를 반환한다.
     * async
     *
     * @param nodeinfo         : 노드 정보
     * @param predictTime      : 경로에 대한 날짜 및 시간
     * @param wayPointArray    : 경유지 정보
     * @param searchOptionTime : 타임머신 기능 길찾기 탐색
     */
    public void findTimeMachineCarPath(final HashMap<String, String> nodeinfo, final Date predictTime, final ArrayList<TMapPoint> wayPointArray,
                                       final String searchOptionTime, final OnFindTimeMachineCarPathListener listener) {

        new Thread(() -> {
            Document doc = findTimeMachineCarPath(nodeinfo, predictTime, wayPointArray, searchOptionTime);

            listener.onFindTimeMachineCarPath(doc);
        }).start();
    }

    /**
     * 역 지오코딩 API
     *
     * @param lat         : 위도 WGS84GEO
     * @param lon         : 경도 WGS84GEO
     * @param addressType : 주소 타입
     * @return 성공시 : TMapAddressInfo, 실패시 : null
     */
    public TMapAddressInfo reverseGeocoding(double lat, double lon, String addressType) {
        if (false == MapUtils.isVerifyApiKey) {
            Log.e(TAG, "AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            return null;
        }

        // Same strict rectangle check as convertGpsToAddress, done before any network work.
        if (checkBoundary(lat, lon) == false) {
            Log.e(TAG, "reverseGeocoding 의 요청 좌표가 허용범위를 벗어났습니다.");
            return null;
        }

        try {
            String nParamLat = URLEncoder.encode(Double.toString(lat), "UTF-8");
            String nParamLon = URLEncoder.encode(Double.toString(lon), "UTF-8");
            // A null addressType throws here and gives null. The value is sent as given, so it
            // must be one the service accepts.
            String addrType = URLEncoder.encode(addressType, "UTF-8");
            StringBuilder sBuilder = new StringBuilder();

            // JSON variant with coordYn=Y and keyInfo=Y. parseTmapAddressInfo reads addressKey,
            // roadAddressKey and three coordinate blocks, each left null when absent.
            sBuilder.append(dataUrl)
                    .append("geo/reversegeocoding?version=1&coordType=WGS84GEO&format=json");
            sBuilder.append("&lat=").append(nParamLat);
            sBuilder.append("&lon=").append(nParamLon);
            sBuilder.append("&addressType=").append(addrType);
            sBuilder.append("&coordYn=Y");
            sBuilder.append("&keyInfo=Y");

            // Fetched through the JSON helper, so the response-code listener is not told about
            // this request.
            JSONObject json = getDownloadFromUrlJson(sBuilder.toString());

            if (json != null)
                return parseTmapAddressInfo(json);
            Log.e(TAG, "JSON Data is null*****check the parameters");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 역 지오코딩 API
     * async
     *
     * @param lat         : 위도 WGS84GEO
     * @param lon         : 경도 WGS84GEO
     * @param addressType : 주소 타입
     */
    public void reverseGeocoding(final double lat, final double lon, final String addressType,
                                 final OnReverseGeocodingListener listener) {

        new Thread(() -> {
            TMapAddressInfo addressInfo = reverseGeocoding(lat, lon, addressType);
            listener.onReverseGeocoding(addressInfo);
        }).start();
    }

    /**
     * 주변 검색 (POI 좌표 기반) API
     *
     * @param tMapPoint
     * @param strPOIName
     * @param nRadius
     * @param nCount
     * @return ArrayList<TMapPOIItem>
     */
    public ArrayList<TMapPOIItem> findAroundKeywordPOI(TMapPoint tMapPoint, String strPOIName, int nRadius, int nCount) {
        if (false == MapUtils.isVerifyApiKey) {
            Log.e(TAG, "AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            return null;
        }

        try {
            StringBuilder sBuilder = new StringBuilder();

            // Keyword search around a point through the pois endpoint with searchtypCd=R. Unlike
            // findAroundNamePOI, the radius and count come from the arguments, not from the
            // one-shot fields.
            sBuilder.append(dataUrl)
                    .append("pois?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=json");
            sBuilder.append("&centerLat=").append(tMapPoint.getLatitude());
            sBuilder.append("&centerLon=").append(tMapPoint.getLongitude());
            sBuilder.append("&searchtypCd=R");
            // A negative radius becomes 1, 0 stays 0, and anything above 33 is capped, so 40 sends
            // radius=33.
            if (nRadius < 0) {
                sBuilder.append("&radius=").append(1);
            } else {
                sBuilder.append("&radius=").append(Math.min(nRadius, 33));
            }

            // A count above 0 is capped at 200, while 0 or a negative value sends 20. For example
            // 0 gives count=20 and 500 gives count=200.
            if (nCount > 0) {
                sBuilder.append("&count=").append(Math.min(nCount, 200));
            } else {
                sBuilder.append("&count=").append(20);
            }

            // The keyword goes last, after the numeric parameters, and a null value throws inside
            // the try.
            String url = URLEncoder.encode(strPOIName, "UTF-8");
            sBuilder.append("&searchKeyword=").append(url);
            sBuilder.append("&poiGroupYn=Y");

            JSONObject json = getDownloadFromUrlJson(sBuilder.toString());

            if (json != null)
                return parseTmapPOIItemList(json);

            Log.e(TAG, "JSON Data is null*****check the parameters");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * 주변 검색 (POI 좌표 기반) API
     * async
     *
     * @param tMapPoint
     * @param strPOIName
     * @param nRadius
     * @param nCount
     */
    public void findAroundKeywordPOI(final TMapPoint tMapPoint, final String strPOIName, final int nRadius, final int nCount,
                                     final OnFindAroundKeywordPOIListener listener) {
        new Thread(() -> {
            ArrayList<TMapPOIItem> findPOIList = findAroundKeywordPOI(tMapPoint, strPOIName, nRadius, nCount);
            listener.onFindAroundKeywordPOI(findPOIList);
        }).start();
    }

    public static void setBaseUrl(String baseUrl) {
        // Request paths are concatenated straight onto this value. For example "base" becomes
        // "base/tmap/", so "pois?..." gives "base/tmap/pois?...". The field is static, so the
        // change affects every instance.
        dataUrl = baseUrl + "/tmap/";
    }

    /**
     * AutoComplete API
     * <p/>
     * keyword를 입력하여 검색 자동완성 키워드를 받는다
     */
    public ArrayList<String> autoComplete(String keyword) {

        if (false == MapUtils.isVerifyApiKey) {
            Log.e(TAG, "AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            return null;
        }

        try {
            StringBuilder sb = new StringBuilder();
            // Asks for XML, so the reply goes through getDownloadFromUrl with its response-code
            // report and document logging.
            sb.append(dataUrl).append("poi/autoComplete?version=1&format=xml");
            String url = URLEncoder.encode(keyword, "UTF-8");
            sb.append("&searchKeyword=").append(url);
            Document doc = getDownloadFromUrl(sb.toString(), "autoComplete");

            ArrayList<String> resultList = new ArrayList<String>();
            if (doc != null) {
                // One string per suggestions element, from its keyword child. A document without
                // suggestions gives an empty list rather than null.
                NodeList items = doc.getElementsByTagName("suggestions");
                for (int i = 0; i < items.getLength(); i++) {
                    Element item = (Element) items.item(i);
                    String word = HttpConnect.getContentFromNode(item, "keyword");
                    resultList.add(word);
                }
                // A non-null document always yields a list here, possibly empty; null only comes
                // from a missing document or an exception.
                return resultList;
            } else {
                Log.e(TAG, "JSON Data is null*****check the parameters");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * AutoComplete API
     * <p/>
     * keyword를 입력하여 검색 자동완성 키워드를 받는다
     * async
     */
    public void autoComplete(final String keyword, final OnAutoCompleteListener listener) {

        new Thread(() -> {
            ArrayList<String> resultList = autoComplete(keyword);
            listener.onAutoComplete(resultList);
        }).start();
    }

    /**
     * 다중경유지 API (MultiPoint Route Search API)
     * <p/>
     * 여러개의 경유지를 입력하여 경로 데이터를 받는다
     *
     * @param startPoint
     * @param endPoint
     * @param inputPoint
     * @param searchOption
     * @return TMapPolyLine
     */
    public TMapPolyLine findMultiPointPathData(TMapPoint startPoint, TMapPoint endPoint, ArrayList<TMapPoint> inputPoint, int searchOption) {
        if (false == MapUtils.isVerifyApiKey) {
            Log.e(TAG, "AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            return null;
        }

        TMapPolyLine tMapPolyLine = new TMapPolyLine("findMultiPointPathData", null);
        try {
            StringBuilder url = new StringBuilder();
            // Sequential route endpoint with format=xml; the route itself is described in a
            // hand-built JSON body.
            url.append(dataUrl)
                    .append("routes/routeSequential30?version=1&format=xml");

            // startTime is the current local time as 12 digits from year to minute, formatted with
            // the US locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
            Date currentDate = new Date(System.currentTimeMillis());
            String searchDate = sdf.format(currentDate);
            StringBuilder strBuild = new StringBuilder();
            // The JSON is built by hand, and the tabs and spaces are only layout. Numbers are sent
            // as quoted strings, and the start and end names are fixed Korean labels.
            strBuild.append("{");
            strBuild.append("\t\"searchOption\" : \"" + searchOption + "\",");
            strBuild.append("\t\"reqCoordType\" : \"WGS84GEO\",");
            strBuild.append("\t\"resCoordType\" : \"WGS84GEO\",");
            strBuild.append("\t\"startName\" : \"출발\",");
            strBuild.append("\t\"startX\" : \"" + startPoint.getLongitude() + "\",");
            strBuild.append("\t\"startY\" : \"" + startPoint.getLatitude() + "\",");
            strBuild.append("\t\"startTime\" : \"" + searchDate + "\",");
            strBuild.append("\t\"endName\" : \"도착\",");
            strBuild.append("\t\"endX\" : \"" + endPoint.getLongitude() + "\",");
            strBuild.append("\t\"endY\" : \"" + endPoint.getLatitude() + "\",");
            strBuild.append("\t\"viaPoints\" : ");
            strBuild.append("\t[");
            // Each via point gets the id and name "via" plus its index, such as via0 and via1. A
            // null inputPoint throws and the method returns null; an empty list gives "viaPoints":
            // [].
            for (int i = 0; i < inputPoint.size(); i++) {
                strBuild.append("\t    { ");
                strBuild.append("\t\t\"viaPointId\" : \"via" + i + "\",");
                strBuild.append("\t\t\"viaPointName\" : \"via" + i + "\",");
                strBuild.append("\t\t\"viaX\" : \"" + inputPoint.get(i).getLongitude() + "\",");
                strBuild.append("\t\t\"viaY\" : \"" + inputPoint.get(i).getLatitude() + "\"");
                strBuild.append("\t    }");
                // A comma follows every entry but the last, so the array stays valid JSON; with
                // three points, commas follow via0 and via1 only.
                if (i < inputPoint.size() - 1) {
                    strBuild.append(",");
                }
            }
            strBuild.append("\t] \t");
            strBuild.append("}");

            // true sends the body as JSON, reported under the name findMultiPointPathData.
            Document doc = getDownloadFromPostUrl("findMultiPointPathData", url.toString(), strBuild.toString(), true);
            if (doc != null) {
                // Only Placemarks whose nodeType is LINE are used, and the first LineString inside
                // each one supplies the coordinates; POINT nodes add nothing here.
                NodeList linelist = doc.getElementsByTagName("Placemark");
                for (int i = 0; i < linelist.getLength(); i++) {
                    Element e = (Element) linelist.item(i);
                    String nodeType = HttpConnect.getContentFromNode(e, "tmap:nodeType");
                    if (nodeType.equals("LINE")) {
                        NodeList pathlist = e.getElementsByTagName("LineString");
                        Element epath = (Element) pathlist.item(0);
                        String linestring = HttpConnect.getContentFromNode(epath, "coordinates");
                        if (linestring == null) {
                            continue;
                        }

                        String[] linestrings = linestring.split(" ");
                        // 좌표 하나라도 잘못되면 해당 라인의 나머지 좌표는 건너뛴다.
                        try {
                            for (int j = 0; j < linestrings.length; j++) {
                                String pos = linestrings[j];
                                String[] posLatLng = pos.split(",");
                                TMapPoint startPos = new TMapPoint(Double.parseDouble(posLatLng[1]), Double.parseDouble(posLatLng[0]));
                                tMapPolyLine.addLinePoint(startPos);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            } else {
                Log.e(TAG, "JSON Data is null*****check the parameters");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return tMapPolyLine;
    }

    /**
     * 다중경유지 API (MultiPoint Route Search API)
     * <p/>
     * 여러개의 경유지를 입력하여 경로 데이터를 받는다
     * async
     *
     * @param startPoint
     * @param endPoint
     * @param inputPoint
     * @param searchOption
     */
    public void findMultiPointPathData(final TMapPoint startPoint, final TMapPoint endPoint, final ArrayList<TMapPoint> inputPoint, final int searchOption, final OnFindMultiPointPathDataListener listener) {
        new Thread(() -> {
            TMapPolyLine tMapPolyLine = findMultiPointPathData(startPoint, endPoint, inputPoint, searchOption);
            listener.onFindMultiPointPathData(tMapPolyLine);
        }).start();
    }

    /**
     * autoCompleteV2 API
     * : keyword 를 입력하여 검색 자동완성 키워드를 받는다
     *
     * @param keyword
     * @param centerLat
     * @param centerLon
     * @param radius
     * @param count
     * @return ArrayList<TMapAutoCompleteV2>
     */
    public ArrayList<TMapAutoCompleteV2> autoCompleteV2(String keyword, double centerLat, double centerLon, int radius, int count) {
        // Unlike the other searches, failures after this guard give an empty list instead of null,
        // although the guard itself still returns null.
        if (false == MapUtils.isVerifyApiKey) {
            Log.e(TAG, "AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            return null;
        }

        try {
            StringBuilder sb = new StringBuilder();
            sb.append(dataUrl).append("poi/autoCompleteV2?version=1&format=json");
            String url = URLEncoder.encode(keyword, "UTF-8");
            sb.append("&searchKeyword=").append(url);
            // The centre is sent only when both values are positive, so a 0,0 centre means no
            // centre.
            if (centerLat > 0 && centerLon > 0) {
                sb.append("&centerLat=").append(centerLat);
                sb.append("&centerLon=").append(centerLon);
            }

            // A radius of 0 to 33 is sent as given. Outside that range it is dropped rather than
            // capped, so 40 sends no radius.
            if (radius >= 0 && radius <= 33) {
                sb.append("&radius=").append(radius);
            }

            // numResults above 100 is capped at 100, 1 to 100 passes as given, and 0 or below is
            // left out.
            if (count > 100) {
                sb.append("&numResults=").append(100);
            } else if (1 <= count) {
                sb.append("&numResults=").append(count);
            }

            JSONObject json = getDownloadFromUrlJson(sb.toString());

            if (json != null)
                return parseAutoCompleteV2List(json);
            // A null JSON reply gives an empty list, the same as an exception below.
            return new ArrayList<TMapAutoCompleteV2>();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<TMapAutoCompleteV2>();
        }
    }

    /**
     * autoCompleteV2 API
     * : keyword 를 입력하여 검색 자동완성 키워드를 받는다
     * async
     *
     * @param keyword
     * @param centerLat
     * @param centerLon
     * @param radius
     * @param count
     */
    public void autoCompleteV2(final String keyword
            , final double centerLat
            , final double centerLon
            , final int radius
            , final int count
            , final OnAutoCompleteV2Listener listener) {

        new Thread(() -> {
            ArrayList<TMapAutoCompleteV2> resultList = autoCompleteV2(keyword, centerLat, centerLon, radius, count);
            listener.onAutoCompleteV2(resultList);
        }).start();
    }

    /**
     * findPOIDetailInfo API
     * : POI ID로 POI 상세 정보를 검색한다.
     *
     * @param poiId
     * @param listener
     */
    public void findPOIDetailInfo(final String poiId, final OnFindAllPOIListener listener) {
        // The key check runs on the caller's thread. When it fails, the listener gets null there.
        if (!MapUtils.isVerifyApiKey) {
            Log.e(TAG, "AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            listener.onFindAllPOI(null);
            return;
        }

        // The request runs on a worker thread, and the listener is called there with the result or
        // null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder sBuilder = new StringBuilder();

                    sBuilder.append(dataUrl);
                    sBuilder.append("pois/");
                    // poiId becomes a path segment, giving for example
                    // "pois/12345?version=1&resCoordType=WGS84GEO&format=json" after dataUrl.
                    sBuilder.append(poiId);
                    sBuilder.append("?version=1&resCoordType=WGS84GEO&format=json");
                    JSONObject json = getDownloadFromUrlJson(sBuilder.toString());
                    sBuilder.delete(0, sBuilder.length());
                    if (json != null) {
                        // parseTmapPoiDetail returns the single detail record as a one-element
                        // list, which reaches the listener.
                        ArrayList<TMapPOIItem> findPOIList = parseTmapPoiDetail(json);
                        listener.onFindAllPOI(findPOIList);
                    } else {
                        Log.e(TAG, "JSON Data is null*****check  the parameters");
                        listener.onFindAllPOI(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFindAllPOI(null);
                }
            }
        }).start();
    }

    /**
     * 경로 종류
     *
     * <p>차량 또는 도보 경로</p>
     */
    public enum TMapPathType {
        /**
         * Selects the route endpoint in findPathDataWithType and findPathDataAllType, and which
         * point types getPathPolyLine keeps.
         */
        CAR_PATH, PEDESTRIAN_PATH
    }

    /**
     * Also used by findPOIDetailInfo, whose single detail record arrives as a one-element list.
     */
    public interface OnFindAllPOIListener {
        void onFindAllPOI(ArrayList<TMapPOIItem> poiItem);
    }

    public interface OnFindTitlePOIListener {
        void onFindTitlePOI(ArrayList<TMapPOIItem> poiItem);
    }

    public interface OnFindPoiAreaDataByNameListener {
        void onFindPoiAreaDataByName(ArrayList<TMapPOIItem> poiItem);
    }

    public interface OnFindAddressPOILinstener {
        void onFindAddress(ArrayList<TMapPOIItem> poiItem);
    }

    /**
     * Callback for checkApiKey, called from its worker thread. A failure carries the server's
     * error message, an exception message, or the default Korean text.
     */
    public interface OnCheckApiKeyListener {
        void SKTMapApikeySucceed();

        void SKTMapApikeyFailed(String failMessage);
    }

    public interface OnFindAroundNamePOIListener {
        void onFindAroundNamePOI(ArrayList<TMapPOIItem> poiItem);
    }

    public interface OnFindPathDataListener {
        void onFindPathData(TMapPolyLine polyLine);
    }

    public interface OnConvertGPSToAddressListener {
        void onConverGPSToAddress(String strAddress);
    }


    public interface OnFindPathDataAllListener {
        void onFindPathDataAll(Document doc);
    }


    public interface OnFindPathDataWithTypeListener {
        void onFindPathDataWithType(TMapPolyLine polyLine);
    }

    public interface OnFindPathDataAllTypeListener {
        void onFindPathDataAllType(Document doc);
    }

    public interface OnFindTimeMachineCarPathListener {
        void onFindTimeMachineCarPath(Document doc);
    }

    public interface OnReverseGeocodingListener {
        void onReverseGeocoding(TMapAddressInfo addressInfo);
    }

    public interface OnFindAroundKeywordPOIListener {
        void onFindAroundKeywordPOI(ArrayList<TMapPOIItem> poiItem);
    }

    public interface OnAutoCompleteListener {
        void onAutoComplete(ArrayList<String> strings);
    }

    public interface OnFindMultiPointPathDataListener {
        void onFindMultiPointPathData(TMapPolyLine multiPolyLine);
    }

    public interface OnAutoCompleteV2Listener {
        void onAutoCompleteV2(ArrayList<TMapAutoCompleteV2> mapAutoCompleteV2List);
    }

    /**
     * Receives findReverseLabel results: null on an unverified key or a failed request, otherwise
     * a label whose fields come from the last poiInfo.
     */
    public interface OnFindReverseLabelListener {
        void onFindReverseLabel(TMapLabelInfo mapLabelInfo);
    }


    public static void checkApiKey(final OnCheckApiKeyListener listener) {

        // The check runs on a new thread, and the listener is called on that thread.
        new Thread(() -> {
            String failMessage = "ApiKey 인증에 실패 했습니다.";
            HttpURLConnection conn = null;
            StringBuilder stringBuilder = new StringBuilder();

            // With no app name the plain host is used and only appKey is sent. With a name, the
            // decoded host is used and appName is added to the query.
            if (MapUtils.appName == null || MapUtils.appName.isEmpty()) {
                stringBuilder.append(AUTHENTICATION_URL)
                        .append("/tmap/auth/vector/android?format=json&appKey=")
                        .append(MapUtils.apiKey);
            } else {
                stringBuilder.append(new String(Base64.decode(TOP_AUTHENTICATION_URL, Base64.DEFAULT)))
                        .append(String.format("/auth/vector/android?format=json&appKey=%s&appName=%s",
                                MapUtils.apiKey,
                                MapUtils.appName));

            }
            try {
                URL obj = new URL(stringBuilder.toString());

                conn = (HttpURLConnection) obj.openConnection();
                conn.setRequestMethod("GET");

                // getResponseCode performs the GET, and only 200 counts as success.
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // MapUtils.setAppKey runs before the base URL is switched and before the
                    // success callback.
                    MapUtils.setAppKey();

                    // dataUrl is replaced before SKTMapApikeySucceed is called, so a request
                    // started from inside that callback uses the new base URL.
                    if (MapUtils.appName != null && !MapUtils.appName.isEmpty()) {
                        // The new base is the decoded host plus "/", without the "/tmap/" segment
                        // that setBaseUrl adds.
                        dataUrl = new String(Base64.decode(TOP_AUTHENTICATION_URL, Base64.DEFAULT)) + "/";

                    }
                    listener.SKTMapApikeySucceed();
                } else {
                    // For any non-200 status the error stream is read fully into one string, and
                    // its error.message becomes the failure text.
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                    StringBuffer sb = new StringBuffer();
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        sb.append(inputLine);
                    }
                    in.close();

                    String message = null;
                    try {
                        JSONObject obj1 = new JSONObject(sb.toString());

                        JSONObject error = obj1.getJSONObject("error");
                        message = error.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A missing, unparsable or empty message falls back to the default failure
                    // text, so the callback gets non-empty text on this path.
                    if (message != null) {
                        if (message.equals("")) {
                            message = failMessage;
                        }
                    } else {
                        message = failMessage;
                    }

                    listener.SKTMapApikeyFailed(message);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Network and URL errors pass the exception's message, which may be null.
                listener.SKTMapApikeyFailed(e.getMessage());
            } finally {
                // The connection is released on success, failure and exception alike.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }).start();
    }


    /**
     * Invoke statistics api
     * : api의 메타를 수집하는 API
     * <p/>
     *
     * @param invokeCate
     * @param success
     * @return 통계 전송 성공 여부
     */
    synchronized public static boolean invokeStatistics(final String invokeCate, final boolean success) {
        // synchronized on the class, so concurrent callers run one at a time and each reads the
        // blCheck its own thread wrote. The reset keeps a previous true from leaking into this
        // call.
        blCheck = false;
        Thread statisticsThread = new Thread(() -> {

            String invokeResult = "fa";
            if (success) {
                invokeResult = "su";
            }
            // Success is sent as "su" and failure as "fa", with invokeCate appended as given.
            String url = dataUrl +
                    "invokeStatistics?version=1&format=xml&invokeCate=" + invokeCate + "&invokeResult=" + invokeResult;

            HttpURLConnection conn = null;
            try {
                URL obj = new URL(url);
                conn = (HttpURLConnection) obj.openConnection();
                conn.setRequestMethod("GET");
                // The key travels as an appKey header here rather than in the query.
                conn.setRequestProperty("appKey", MapUtils.apiKey);
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
                    // True only when the first result element's text is exactly "success". A
                    // missing element or empty text throws, and the catch keeps false.
                    NodeList linelist = doc.getElementsByTagName("result");
                    Node result = linelist.item(0);
                    String value = result.getFirstChild().getNodeValue();
                    if (value.equals("success")) {
                        blCheck = true;
                    }
                    is.close();
                } else {
                    blCheck = false;
                }
            } catch (Exception e) {
                blCheck = false;
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
        statisticsThread.start();
        try {
            // join makes the caller block until the request ends, so the returned value is the one
            // the thread wrote. An interrupted join returns whatever blCheck holds at that moment.
            statisticsThread.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blCheck;
    }


    public static void findReverseLabel(final TMapPoint tMapPoint, final int level, final OnFindReverseLabelListener listener) {
        if (false == MapUtils.isVerifyApiKey) {
            Log.e(TAG, "AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            // Here the listener is called at once on the caller's thread; the request path below
            // calls it from the worker thread.
            listener.onFindReverseLabel(null);
            return;
        }

        new Thread(() -> {

            int reqLevel = level;
            TMapLabelInfo mapLabelInfo = new TMapLabelInfo();
            StringBuilder strBuild = new StringBuilder();
            // reqLevel is clamped to 15 to 19, so 12 becomes 15 and 21 becomes 19.
            if (reqLevel < 15) {
                reqLevel = 15;
            } else if (reqLevel > 19) {
                reqLevel = 19;
            }
            try {
                strBuild.append(dataUrl)
                        .append("geo/reverseLabel?version=1&format=xml&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&bizAppId=1");
                strBuild.append("&centerLat=").append(tMapPoint.getLatitude());
                strBuild.append("&centerLon=").append(tMapPoint.getLongitude());
                strBuild.append("&reqLevel=").append(reqLevel);

                // Uses the static XML helper because this method is static and has no instance.
                Document doc = getDownloadFromUrl(strBuild.toString(), "findReverseLabel");
                strBuild.delete(0, strBuild.length());

                if (doc != null) {
                    // Every poiInfo overwrites the same TMapLabelInfo, so the last element wins.
                    // With none, an empty TMapLabelInfo is still delivered rather than null.
                    NodeList nodeList = doc.getElementsByTagName("poiInfo");
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Element e = (Element) nodeList.item(i);
                        mapLabelInfo.setId(HttpConnect.getContentFromNode(e, "id"));
                        // A missing or non-numeric poiLat or poiLon makes parseDouble throw, and
                        // the catch leads to the null callback below.
                        mapLabelInfo.setLat(Double.parseDouble((HttpConnect.getContentFromNode(e, "poiLat"))));
                        mapLabelInfo.setLon(Double.parseDouble(HttpConnect.getContentFromNode(e, "poiLon")));
                        mapLabelInfo.setName((HttpConnect.getContentFromNode(e, "name")));
                    }
                    // The return skips the null callback, so the listener is called once per
                    // request.
                    listener.onFindReverseLabel(mapLabelInfo);
                    return;
                }
                Log.e(TAG, "DOC Data is null*****check the parameters");
            } catch (Exception e) {
                e.printStackTrace();
            }
            listener.onFindReverseLabel(null);
        }).start();
    }

    /**
     * URL에 param을 붙여 Data를 JSONObject로 리턴한다.
     *
     * @param strUrl
     * @return JSONObject Data
     */
    private JSONObject getDownloadFromUrlJson(String strUrl) {

        StringBuilder builder = new StringBuilder();
        BufferedReader rd = null;
        try {
            // HttpConnect opens the connection. No status is checked or reported here, and any
            // failure while reading or parsing yields null.
            URLConnection con = HttpConnect.getDownloadFromUrl(strUrl);
            // Reads with the platform default charset, which is UTF-8 on Android.
            rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String line;
            while ((line = rd.readLine()) != null) {
                // Lines are joined without their line breaks, which does not change the JSON
                // value.
                builder.append(line);
            }
            return new JSONObject(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the reader is released on the success path and on every
            // exception path.
            MapUtils.closeStream(rd);
        }

        return null;

    }

    /**
     * Search API 로 검색된 결과를 ArrayList<TMapPOIItem>로 리턴한다.
     *
     * @param json
     * @return ArrayList<TMapPOIItem>
     */
    private ArrayList<TMapPOIItem> parseTmapPOIItemList(JSONObject json) {
        ArrayList<TMapPOIItem> items = new ArrayList<TMapPOIItem>();

        // getJsonObject and getJsonArray give null for absent keys, and calls on a null parent
        // give null too. A missing level therefore reaches poisJSONArray.length(), which throws to
        // the caller's catch and becomes null there.
        JSONObject jsonSearchPoiInfo = getJsonObject(json, "searchPoiInfo");
        JSONObject jsonPois = getJsonObject(jsonSearchPoiInfo, "pois");
        JSONArray poisJSONArray = getJsonArray(jsonPois, "poi");
        for (int t = 0; t < poisJSONArray.length(); t++)

        {
            JSONObject poiJSONObject = getJsonObject(poisJSONArray, t);

            // Each array element is mapped by parseTmapPOIItem and added in reply order.
            TMapPOIItem poiItem = parseTmapPOIItem(poiJSONObject);
            items.add(poiItem);
        }
        return items;
    }

    /**
     * JSONObject POI 데이터를 TMapPOIItem로 변환하여 리턴한다.
     *
     * @param poiJSONObject
     * @return TMapPOIItem
     */
    private TMapPOIItem parseTmapPOIItem(JSONObject poiJSONObject) {
        TMapPOIItem item = new TMapPOIItem();

        // Every scalar field is copied as a string, and a missing key gives null through
        // getJsonString, so absent values do not stop the item from being built.
        item.id = getJsonString(poiJSONObject, "id");
        item.pkey = getJsonString(poiJSONObject, "pkey");
        item.navSeq = getJsonString(poiJSONObject, "navSeq");
        item.collectionType = getJsonString(poiJSONObject, "collectionType");
        item.name = getJsonString(poiJSONObject, "name");
        item.telNo = getJsonString(poiJSONObject, "telNo");
        item.frontLat = getJsonString(poiJSONObject, "frontLat");
        item.frontLon = getJsonString(poiJSONObject, "frontLon");
        item.noorLat = getJsonString(poiJSONObject, "noorLat");
        item.noorLon = getJsonString(poiJSONObject, "noorLon");
        item.upperAddrName = getJsonString(poiJSONObject, "upperAddrName");
        item.middleAddrName = getJsonString(poiJSONObject, "middleAddrName");
        item.lowerAddrName = getJsonString(poiJSONObject, "lowerAddrName");
        item.detailAddrName = getJsonString(poiJSONObject, "detailAddrName");
        item.mlClass = getJsonString(poiJSONObject, "mlClass");
        item.firstNo = getJsonString(poiJSONObject, "firstNo");
        item.secondNo = getJsonString(poiJSONObject, "secondNo");
        item.roadName = getJsonString(poiJSONObject, "roadName");
        item.buildingNo1 = getJsonString(poiJSONObject, "buildingNo1");
        item.buildingNo2 = getJsonString(poiJSONObject, "buildingNo2");
        item.firstBuildNo = getJsonString(poiJSONObject, "firstBuildNo");
        item.secondBuildNo = getJsonString(poiJSONObject, "secondBuildNo");
        item.radius = getJsonString(poiJSONObject, "radius");
        item.bizName = getJsonString(poiJSONObject, "bizName");
        item.upperBizName = getJsonString(poiJSONObject, "upperBizName");
        item.middleBizName = getJsonString(poiJSONObject, "middleBizName");
        item.lowerBizName = getJsonString(poiJSONObject, "lowerBizName");
        item.detailBizName = getJsonString(poiJSONObject, "detailBizName");
        item.rpFlag = getJsonString(poiJSONObject, "rpFlag");
        item.parkFlag = getJsonString(poiJSONObject, "parkFlag");
        item.detailInfoFlag = getJsonString(poiJSONObject, "detailInfoFlag");
        item.desc = getJsonString(poiJSONObject, "desc");
        // The merchanFlag field is filled from the merchantFlag key.
        item.merchanFlag = getJsonString(poiJSONObject, "merchantFlag");
        item.dataKind = getJsonString(poiJSONObject, "dataKind");
        item.stId = getJsonString(poiJSONObject, "stId");
        item.highHhSale = getJsonString(poiJSONObject, "highHhSale");
        item.minOilYn = getJsonString(poiJSONObject, "minOilYn");
        item.oilBaseSdt = getJsonString(poiJSONObject, "oilBaseSdt");
        item.hhPrice = getJsonString(poiJSONObject, "hhPrice");
        item.ggPrice = getJsonString(poiJSONObject, "ggPrice");
        item.llPrice = getJsonString(poiJSONObject, "llPrice");
        item.highHhPrice = getJsonString(poiJSONObject, "highHhPrice");
        item.highGgPrice = getJsonString(poiJSONObject, "highGgPrice");

        // Lists start empty, so callers can iterate them even when the reply has no groupSubLists.
        item.groupSubList = new ArrayList<GroupSub>();
        JSONObject groupSubListJSONObject = getJsonObject(poiJSONObject, "groupSubLists");
        if (groupSubListJSONObject != null) {
            // If groupSubLists exists but lacks groupSub, length() throws out of the parser and
            // the whole search returns null.
            JSONArray subJSONArray = getJsonArray(groupSubListJSONObject, "groupSub");
            for (int i = 0; i < subJSONArray.length(); i++) {

                JSONObject subJSONObject = getJsonObject(subJSONArray, i);

                GroupSub groupSub = new GroupSub();
                groupSub.subPkey = getJsonString(subJSONObject, "subPkey");
                groupSub.subSeq = getJsonString(subJSONObject, "subSeq");
                groupSub.subName = getJsonString(subJSONObject, "subName");
                groupSub.subCenterY = getJsonString(subJSONObject, "subCenterY");
                groupSub.subCenterX = getJsonString(subJSONObject, "subCenterX");
                groupSub.subNavY = getJsonString(subJSONObject, "subNavY");
                groupSub.subNavX = getJsonString(subJSONObject, "subNavX");
                groupSub.subRpFlag = getJsonString(subJSONObject, "subRpFlag");
                groupSub.subPoiId = getJsonString(subJSONObject, "subPoiId");
                groupSub.subNavSeq = getJsonString(subJSONObject, "subNavSeq");
                groupSub.subParkYn = getJsonString(subJSONObject, "subParkYn");
                groupSub.subClassCd = getJsonString(subJSONObject, "subClassCd");
                groupSub.subClassNmA = getJsonString(subJSONObject, "subClassNmA");
                groupSub.subClassNmB = getJsonString(subJSONObject, "subClassNmB");
                groupSub.subClassNmC = getJsonString(subJSONObject, "subClassNmC");
                groupSub.subClassNmD = getJsonString(subJSONObject, "subClassNmD");

                item.groupSubList.add(groupSub);
            }
        }

        // Same pattern as groupSubList: empty by default, filled from newAddressList.newAddress
        // when present.
        item.newAddressList = new ArrayList<NewAddress>();
        JSONObject newAddressListJSONObject = getJsonObject(poiJSONObject, "newAddressList");
        if (newAddressListJSONObject != null) {
            JSONArray newAddressJSONArray = getJsonArray(newAddressListJSONObject, "newAddress");

            for (int i = 0; i < newAddressJSONArray.length(); i++) {

                JSONObject newAddressJSONObject = getJsonObject(newAddressJSONArray, i);

                NewAddress newAddress = new NewAddress();
                newAddress.centerLat = getJsonString(newAddressJSONObject, "centerLat");
                newAddress.centerLon = getJsonString(newAddressJSONObject, "centerLon");
                newAddress.frontLat = getJsonString(newAddressJSONObject, "frontLat");
                newAddress.frontLon = getJsonString(newAddressJSONObject, "frontLon");
                newAddress.roadName = getJsonString(newAddressJSONObject, "roadName");
                newAddress.bldNo1 = getJsonString(newAddressJSONObject, "bldNo1");
                newAddress.bldNo2 = getJsonString(newAddressJSONObject, "bldNo2");
                newAddress.roadId = getJsonString(newAddressJSONObject, "roadId");
                newAddress.fullAddressRoad = getJsonString(newAddressJSONObject, "fullAddressRoad");

                item.newAddressList.add(newAddress);
            }
        }
        return item;
    }

    /**
     * 주소 데이터를 TMapAddressInfo 타입으로 변환한다.
     *
     * @param json
     * @return TMapAddressInfo
     */
    private TMapAddressInfo parseTmapAddressInfo(JSONObject json) {
        TMapAddressInfo addressInfo = new TMapAddressInfo();
        // If addressInfo is absent, every string field becomes null rather than failing, because
        // each helper tolerates a null object.
        JSONObject jsonAddressInfo = getJsonObject(json, "addressInfo");
        addressInfo.strFullAddress = getJsonString(jsonAddressInfo, "fullAddress");

        addressInfo.strAddressKey = getJsonString(jsonAddressInfo, "addressKey");

        addressInfo.strRoadAddressKey = getJsonString(jsonAddressInfo, "roadAddressKey");

        addressInfo.strAddressType = getJsonString(jsonAddressInfo, "addressType");

        addressInfo.strCity_do = getJsonString(jsonAddressInfo, "city_do");

        addressInfo.strGu_gun = getJsonString(jsonAddressInfo, "gu_gun");

        addressInfo.strEup_myun = getJsonString(jsonAddressInfo, "eup_myun");

        addressInfo.strAdminDong = getJsonString(jsonAddressInfo, "adminDong");

        addressInfo.strAdminDongCode = getJsonString(jsonAddressInfo, "adminDongCode");

        addressInfo.strLegalDong = getJsonString(jsonAddressInfo, "legalDong");

        addressInfo.strLegalDongCode = getJsonString(jsonAddressInfo, "legalDongCode");

        addressInfo.strRi = getJsonString(jsonAddressInfo, "ri");

        addressInfo.strBunji = getJsonString(jsonAddressInfo, "bunji");

        addressInfo.strRoadName = getJsonString(jsonAddressInfo, "roadName");

        addressInfo.strBuildingIndex = getJsonString(jsonAddressInfo, "buildingIndex");

        addressInfo.strBuildingName = getJsonString(jsonAddressInfo, "buildingName");

        addressInfo.strMappingDistance = getJsonString(jsonAddressInfo, "mappingDistance");

        addressInfo.strRoadCode = getJsonString(jsonAddressInfo, "roadCode");

        // Each coordinate block becomes its own object only when present; otherwise the field is
        // set to null explicitly.
        JSONObject adminDongCoordJSONObject = getJsonObject(jsonAddressInfo, "adminDongCoord");
        if (adminDongCoordJSONObject != null) {
            AdminDongCoord item = new AdminDongCoord();
            addressInfo.adminDongCoord = item;
            item.strLat = getJsonString(adminDongCoordJSONObject, "lat");
            item.strLon = getJsonString(adminDongCoordJSONObject, "lon");
            item.strLatEntr = getJsonString(adminDongCoordJSONObject, "latEntr");
            item.strLonEntr = getJsonString(adminDongCoordJSONObject, "lonEntr");
        } else {
            addressInfo.adminDongCoord = null;
        }

        JSONObject legalDongCoordJSONObject = getJsonObject(jsonAddressInfo, "legalDongCoord");
        if (legalDongCoordJSONObject != null) {
            LegalDongCoord item = new LegalDongCoord();
            addressInfo.legalDongCoord = item;
            item.strLat = getJsonString(legalDongCoordJSONObject, "lat");
            item.strLon = getJsonString(legalDongCoordJSONObject, "lon");
            item.strLatEntr = getJsonString(legalDongCoordJSONObject, "latEntr");
            item.strLonEntr = getJsonString(legalDongCoordJSONObject, "lonEntr");
        } else {
            addressInfo.legalDongCoord = null;
        }

        JSONObject roadCoordJSONObject = getJsonObject(jsonAddressInfo, "roadCoord");
        if (roadCoordJSONObject != null) {
            RoadCoord item = new RoadCoord();
            addressInfo.roadCoord = item;
            item.strLat = getJsonString(roadCoordJSONObject, "lat");
            item.strLon = getJsonString(roadCoordJSONObject, "lon");
            item.strLatEntr = getJsonString(roadCoordJSONObject, "latEntr");
            item.strLonEntr = getJsonString(roadCoordJSONObject, "lonEntr");
        } else {
            addressInfo.roadCoord = null;
        }
        return addressInfo;
    }

    /**
     * Each helper returns null instead of throwing for a missing key, a wrong type or a null
     * receiver, so a null result can flow into the next helper, which also returns null.
     */
    private JSONObject getJsonObject(JSONObject jsonObject, String name) {
        try {
            return jsonObject.getJSONObject(name);
        } catch (Exception e) {
            return null;
        }
    }

    private JSONObject getJsonObject(JSONArray jsonArray, int index) {
        try {
            return jsonArray.getJSONObject(index);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The same null-for-any-failure rule as the object helpers. Callers that loop on length() must
     * expect null.
     */
    private JSONArray getJsonArray(JSONObject jsonObject, String name) {
        try {
            return jsonObject.getJSONArray(name);
        } catch (Exception e) {
            return null;
        }
    }


    private String getJsonString(JSONObject jsonObject, String name) {
        try {
            return jsonObject.getString(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Request parameters를 Post방식으로 보내 xml document를 돌려받는다.
     *
     * @param apiName : ResponseCode 통보에 쓰이는 API 이름
     * @param strUrl  : 요청 URL
     * @param body    : 요청 데이터
     * @param bJson   : true - json 포멧의 데이터를 보낸다.
     * @return Document
     */
    private Document getDownloadFromPostUrl(String apiName, String strUrl, String body, boolean bJson) {
        // getResponseCode() performs the request, so the listener sees the status before the body
        // is parsed. The URL passed to the listener is strUrl + "/" + body.
        Document doc = null;

        // HttpConnect builds and sends the POST. A null connection ends with a null result, either
        // through the catch or the null check below.
        URLConnection connection = HttpConnect.getDownloadFromPostUrl(strUrl, body, bJson);
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) connection;
            if (responseCodeListener != null) {
                responseCodeListener.onResponseCodeInfo(apiName, urlConnection.getResponseCode(), strUrl + "/" + body);
            }
            if (connection != null) {
                doc = HttpConnect.getDocument(connection);

                // Status text is logged only when no document was parsed and the code is not 200.
                // Unauthorized and Bad Request get their own Korean messages.
                if (doc == null && urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    if (urlConnection.getResponseMessage().equals("Unauthorized")) {
                        Log.e(TAG, "유효하지 않은 API Key 입니다.");

                    } else if (urlConnection.getResponseMessage().equals("Bad Request")) {
                        Log.e(TAG, "요청 데이터 오류입니다.");

                    } else {
                        Log.e(TAG, urlConnection.getResponseMessage());

                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a failed status read, gives null, and the listener may
            // already have been called by then.
            e.printStackTrace();
            return null;
        }
        return doc;
    }

    /**
     * 좌표체계가 WGS 84(EPSG:4326)일때 국내 좌표 범위
     *
     * @param lat 위도 WGS84GEO
     * @param lon 경도 WGS84GEO
     * @return 국내>true 국외>false
     */
    private boolean checkBoundary(double lat, double lon) {
        // Strict bounds: 32<lat<39 and 124<lon<133. For example 37.57, 126.98 passes, while a
        // latitude of 39.0 or a swapped pair 126.98, 37.57 fails.
        if (lat > 32 && lat < 39 && lon > 124 && lon < 133) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Static, so the static findReverseLabel can use it. Unlike getDownloadFromPostUrl it catches
     * only IOException, and other exceptions propagate to the caller's catch.
     */
    private static Document getDownloadFromUrl(String strUrl, String apiName) {
        Document doc = null;
        URLConnection connection = HttpConnect.getDownloadFromUrl(strUrl);
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) connection;
            // The reported URL is the full GET URL, including its query.
            if (responseCodeListener != null) {
                responseCodeListener.onResponseCodeInfo(apiName, urlConnection.getResponseCode(), strUrl);
            }
            if (connection != null) {
                doc = HttpConnect.getDocument(connection);

                if (doc == null && urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    if (urlConnection.getResponseMessage().equals("Unauthorized")) {
                        Log.e(TAG, "유효하지 않은 API Key 입니다.");

                    } else if (urlConnection.getResponseMessage().equals("Bad Request")) {
                        Log.e(TAG, "요청 데이터 오류입니다.");

                    } else {
                        Log.e(TAG, urlConnection.getResponseMessage());

                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return doc;
        }
        // After the request the document is serialized without an XML declaration and logged at
        // error level together with the URL. A failure here is printed and does not change the
        // returned document.
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter sw = new StringWriter();
            transformer.transform(new DOMSource(doc), new StreamResult(sw));
            Log.e("getDownloadFromUrl", sw.getBuffer().toString());
            Log.e("getDownloadFromUrl", strUrl);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return doc;
    }

    /**
     * The three toJSON overloads and toJSONValue recurse together: maps become objects keyed by
     * String.valueOf(key), collections and object arrays become arrays, and primitive arrays are
     * unpacked element by element.
     */
    private void toJSON(Map<?, ?> source, JSONStringer stringer) throws JSONException {
        stringer.object();
        for (Map.Entry<?, ?> e : source.entrySet()) {
            stringer.key(String.valueOf(e.getKey()));
            toJSONValue(e.getValue(), stringer);
        }
        stringer.endObject();
    }

    private void toJSON(Object[] source, JSONStringer stringer) throws JSONException {
        stringer.array();
        for (Object o : source) {
            toJSONValue(o, stringer);
        }
        stringer.endArray();
    }

    private void toJSON(Collection<?> source, JSONStringer stringer) throws JSONException {
        stringer.array();
        for (Object o : source) {
            toJSONValue(o, stringer);
        }
        stringer.endArray();
    }

    /**
     * null is written as JSON null, and nested maps or collections recurse until leaf values reach
     * stringer.value.
     */
    private void toJSONValue(Object value, JSONStringer stringer) throws JSONException {
        if (value == null) {
            stringer.value(null);
        } else if (value instanceof Collection) {
            toJSON((Collection<?>) value, stringer);
        } else if (value instanceof Map) {
            toJSON((Map<?, ?>) value, stringer);
        } else if (value.getClass().isArray()) {
            // Primitive arrays cannot be cast to Object[], so each element type is unpacked in its
            // own branch. byte, short and int elements go through value(long), and float elements
            // go through value(double).
            if (value.getClass().getComponentType().isPrimitive()) {
                stringer.array();
                if (value instanceof byte[]) {
                    for (byte e : (byte[]) value) {
                        stringer.value(e);
                    }
                } else if (value instanceof short[]) {
                    for (short e : (short[]) value) {
                        stringer.value(e);
                    }
                } else if (value instanceof int[]) {
                    for (int e : (int[]) value) {
                        stringer.value(e);
                    }
                } else if (value instanceof float[]) {
                    for (float e : (float[]) value) {
                        stringer.value(e);
                    }
                } else if (value instanceof double[]) {
                    for (double e : (double[]) value) {
                        stringer.value(e);
                    }
                } else if (value instanceof char[]) {
                    // A char widens to the long overload, so it is written as its code number; for
                    // example 'A' becomes 65.
                    for (char e : (char[]) value) {
                        stringer.value(e);
                    }
                } else if (value instanceof boolean[]) {
                    for (boolean e : (boolean[]) value) {
                        stringer.value(e);
                    }
                }
                stringer.endArray();
            } else {
                // Object arrays, such as String[] or nested arrays, go through the Object[]
                // overload.
                toJSON((Object[]) value, stringer);
            }
        } else {
            // Strings, boxed numbers, booleans and org.json values are written by
            // JSONStringer.value as they are.
            stringer.value(value);
        }
    }

    private ArrayList<TMapAutoCompleteV2> parseAutoCompleteV2List(JSONObject json) {
        ArrayList<TMapAutoCompleteV2> resultList = new ArrayList<TMapAutoCompleteV2>();

        // Reads response.suggestions. A missing array makes length() throw, and autoCompleteV2
        // turns that into an empty list.
        JSONObject jsonResponseInfo = getJsonObject(json, "response");
        JSONArray jsonSuggestions = getJsonArray(jsonResponseInfo, "suggestions");
        for (int i = 0; i < jsonSuggestions.length(); i++) {
            JSONObject jsonpoi = getJsonObject(jsonSuggestions, i);
            TMapAutoCompleteV2 autoCompleteV2 = new TMapAutoCompleteV2();

            autoCompleteV2.poiId = getJsonString(jsonpoi, "poi_id");
            autoCompleteV2.pKey = getJsonString(jsonpoi, "pkey");
            autoCompleteV2.keyword = getJsonString(jsonpoi, "keyword");
            autoCompleteV2.fullAddress = getJsonString(jsonpoi, "full_address");
            autoCompleteV2.fullAddressJibun = getJsonString(jsonpoi, "full_address_jibun");
            autoCompleteV2.cateName = getJsonString(jsonpoi, "cate_name");
            // A suggestion without a coordinates object gets null lat and lon through the
            // null-tolerant helpers.
            JSONObject jsonCoords = getJsonObject(jsonpoi, "coordinates");
            autoCompleteV2.lat = getJsonString(jsonCoords, "lat");
            autoCompleteV2.lon = getJsonString(jsonCoords, "lon");
            resultList.add(autoCompleteV2);
        }
        return resultList;
    }


    /**
     * poiDetailInfo Data를 ArrayList<TMapPOIItem>로 리턴한다.
     *
     * @param json
     * @return ArrayList<TMapPOIItem>
     */
    private ArrayList<TMapPOIItem> parseTmapPoiDetail(JSONObject json) {
        TMapPOIItem item = new TMapPOIItem();
        // Maps poiDetailInfo onto TMapPOIItem. Some keys differ from the field names: tel goes to
        // telNo, and lat and lon go to noorLat and noorLon.
        JSONObject poiJSONObject = getJsonObject(json, "poiDetailInfo");
        item.id = getJsonString(poiJSONObject, "id");
        item.viewId = getJsonString(poiJSONObject, "viewId");
        item.dbKind = getJsonString(poiJSONObject, "dbKind");
        item.pkey = getJsonString(poiJSONObject, "pkey");
        item.navSeq = getJsonString(poiJSONObject, "navSeq");
        item.name = getJsonString(poiJSONObject, "name");
        item.bizCatName = getJsonString(poiJSONObject, "bizCatName");
        item.address = getJsonString(poiJSONObject, "address");
        item.firstNo = getJsonString(poiJSONObject, "firstNo");
        item.secondNo = getJsonString(poiJSONObject, "secondNo");
        item.zipCode = getJsonString(poiJSONObject, "zipCode");
        item.telNo = getJsonString(poiJSONObject, "tel");
        item.mlClass = getJsonString(poiJSONObject, "mlClass");
        item.lcdName = getJsonString(poiJSONObject, "lcdName");
        item.mcdName = getJsonString(poiJSONObject, "mcdName");
        item.scdName = getJsonString(poiJSONObject, "scdName");
        item.dcdName = getJsonString(poiJSONObject, "dcdName");
        item.bldAddr = getJsonString(poiJSONObject, "bldAddr");
        item.roadScdName = getJsonString(poiJSONObject, "roadScdName");
        item.roadName = getJsonString(poiJSONObject, "roadName");
        item.bldNo1 = getJsonString(poiJSONObject, "bldNo1");
        item.bldNo2 = getJsonString(poiJSONObject, "bldNo2");
        item.noorLat = getJsonString(poiJSONObject, "lat");
        item.noorLon = getJsonString(poiJSONObject, "lon");
        item.frontLat = getJsonString(poiJSONObject, "frontLat");
        item.frontLon = getJsonString(poiJSONObject, "frontLon");
        item.menu1 = getJsonString(poiJSONObject, "menu1");
        item.menu2 = getJsonString(poiJSONObject, "menu2");
        item.menu3 = getJsonString(poiJSONObject, "menu3");
        item.menu4 = getJsonString(poiJSONObject, "menu4");
        item.menu5 = getJsonString(poiJSONObject, "menu5");
        item.parkFlag = getJsonString(poiJSONObject, "parkFlag");
        item.twFlag = getJsonString(poiJSONObject, "twFlag");
        item.yaFlag = getJsonString(poiJSONObject, "yaFlag");
        item.homepageURL = getJsonString(poiJSONObject, "homepageURL");
        item.routeInfo = getJsonString(poiJSONObject, "routeInfo");
        item.facility = getJsonString(poiJSONObject, "facility");
        item.upperLegalCode = getJsonString(poiJSONObject, "upperLegalCode");
        item.middleLegalCode = getJsonString(poiJSONObject, "middleLegalCode");
        item.lowerLegalCode = getJsonString(poiJSONObject, "lowerLegalCode");
        item.detailLegalCode = getJsonString(poiJSONObject, "detailLegalCode");
        item.upperAdminCode = getJsonString(poiJSONObject, "upperAdminCode");
        item.middleAdminCode = getJsonString(poiJSONObject, "middleAdminCode");
        item.lowerAdminCode = getJsonString(poiJSONObject, "lowerAdminCode");
        item.upperCode = getJsonString(poiJSONObject, "upperCode");
        item.middleCode = getJsonString(poiJSONObject, "middleCode");
        item.lowerCode = getJsonString(poiJSONObject, "lowerCode");
        item.participant = getJsonString(poiJSONObject, "participant");
        item.point = getJsonString(poiJSONObject, "point");
        item.merchantFlag = getJsonString(poiJSONObject, "merchantFlag");
        item.merchantDispType = getJsonString(poiJSONObject, "merchantDispType");
        item.additionalInfo = getJsonString(poiJSONObject, "additionalInfo");
        item.desc = getJsonString(poiJSONObject, "desc");

        item.mngName = getJsonString(poiJSONObject, "mngName");
        item.mngId = getJsonString(poiJSONObject, "mngId");
        item.freeYn = getJsonString(poiJSONObject, "freeYn");
        item.reservYn = getJsonString(poiJSONObject, "reservYn");
        item.useTime = getJsonString(poiJSONObject, "useTime");
        item.payYn = getJsonString(poiJSONObject, "payYn");
        item.fee = getJsonString(poiJSONObject, "fee");
        item.updateDt = getJsonString(poiJSONObject, "updateDt");
        item.totalCnt = getJsonString(poiJSONObject, "totalCnt");

        // evChargers must be present: a missing array makes length() throw, and findPOIDetailInfo
        // then delivers null.
        item.evChargerList = new ArrayList<EvCharger>();
        JSONArray jsonEvChargers = getJsonArray(poiJSONObject, "evChargers");
        for (int i = 0; i < jsonEvChargers.length(); i++) {
            JSONObject jsonEvCharger = getJsonObject(jsonEvChargers, i);
            EvCharger evCharger = new EvCharger();
            evCharger.bid = getJsonString(jsonEvCharger, "bid");
            evCharger.sid = getJsonString(jsonEvCharger, "sid");
            evCharger.cid = getJsonString(jsonEvCharger, "cid");
            evCharger.type = getJsonString(jsonEvCharger, "type");
            evCharger.status = getJsonString(jsonEvCharger, "status");
            item.evChargerList.add(evCharger);
        }
        // The single record is wrapped in a list so it matches the listener type used by
        // findPOIDetailInfo.
        ArrayList<TMapPOIItem> resultItems = new ArrayList<TMapPOIItem>();
        resultItems.add(item);
        return resultItems;
    }

    /**
     * Turns Placemarks into one line in document order: POINT nodes of selected types become pass
     * points, and LINE nodes become line points.
     */
    private TMapPolyLine getPathPolyLine(TMapPathType type, NodeList nodelist) {
        // 차량 경로에서 도착점(E)을 지난 뒤의 데이터는 무시한다.
        boolean bPass = false;
        TMapPolyLine tMapPolyLine = new TMapPolyLine("TmapPath", null);
        for (int i = 0; i < nodelist.getLength(); i++) {
            Element e = (Element) nodelist.item(i);
            String nodeType = HttpConnect.getContentFromNode(e, "tmap:nodeType");
            // Only POINT and LINE node types are handled, and other values are passed over.
            if (nodeType.equals("POINT")) {
                String pointType = HttpConnect.getContentFromNode(e, "tmap:pointType");
                if (pointType == null) {
                    continue;
                }

                // For car routes, point types that start with B, such as "B1", are kept as pass
                // points, and an "E" point sets bPass. Other types add nothing.
                if (type.equals(TMapPathType.CAR_PATH)) {
                    if (bPass == false) {
                        if (pointType.matches("B.*")) {
                            String pos = HttpConnect.getContentFromNode(e, "coordinates");
                            if (pos == null) {
                                continue;
                            }

                            try {
                                String[] posLatLng = pos.split(",");
                                TMapPoint startPos = new TMapPoint(Double.parseDouble(posLatLng[1]), Double.parseDouble(posLatLng[0]));

                                tMapPolyLine.addPassPoint(startPos);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            continue;
                        }

                        else if (pointType.matches("E")) {
                            bPass = true;
                            continue;
                        }
                    }
                } else if (type.equals(TMapPathType.PEDESTRIAN_PATH)) {
                    // Pedestrian routes keep points whose type starts with PP and never set bPass,
                    // so every LINE node is kept.
                    if (pointType.matches("PP.*")) {
                        String pos = HttpConnect.getContentFromNode(e, "coordinates");
                        if (pos == null) {
                            continue;
                        }

                        try {
                            // The pair is trimmed before splitting, unlike the car branch, and is
                            // read as lon,lat just the same.
                            String posLatLng[] = pos.trim().split(",");

                            TMapPoint startPos = new TMapPoint(Double.parseDouble(posLatLng[1]), Double.parseDouble(posLatLng[0]));
                            tMapPolyLine.addPassPoint(startPos);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        continue;
                    }
                }
            }

            else if (nodeType.equals("LINE")) {
                if (bPass == true) continue;

                String linestring = HttpConnect.getContentFromNode(e, "coordinates");
                if (linestring == null) {
                    continue;
                }

                // Same space-separated lon,lat parsing as findPathData. A bad pair is printed and
                // skipped while the rest are kept.
                String[] linestrings = linestring.split(" ");
                for (String pos : linestrings) {
                    try {
                        String[] posLatLng = pos.split(",");
                        TMapPoint startPos = new TMapPoint(Double.parseDouble(posLatLng[1]), Double.parseDouble(posLatLng[0]));
                        tMapPolyLine.addLinePoint(startPos);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return tMapPolyLine;
    }
}
