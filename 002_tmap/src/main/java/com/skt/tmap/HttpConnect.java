/*
 * Builds URL connections to the map REST service, optionally posts a request body, and parses XML
 * responses into DOM documents. The usual path runs through getDownloadFromUrl or
 * getDownloadFromPostUrl, which add the MapUtils appKey and appName values to the query string.
 * getDocument then reads the response and parses it, and getContentFromNode pulls text out of the
 * resulting elements. The MapUtils static fields are read at call time, so a key set later only
 * applies to later requests. The connection builders and getDocument return null rather than throw
 * when a checked exception occurs.
 */
package com.skt.tmap;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Http.
 *
 */
public class HttpConnect {

    /**
     * Not referenced; the methods that log use a literal tag instead.
     */
    private final static String TAG = HttpConnect.class.getSimpleName();

    /**
     * 데이터 다운로드
     *
     * @param url
     * @return
     */
    public static URLConnection getDownloadFromUrl(String url) {
        URL Url;
        URLConnection tc =null;
        try {

            StringBuilder sb = new StringBuilder();
            sb.append(url);
            sb.append("&appKey=").append(MapUtils.apiKey);
            if(MapUtils.appName != null && !MapUtils.appName.isEmpty()) {
                sb.append("&appName=").append(MapUtils.appName);
            }

            Url = new URL(sb.toString());
            // openConnection only creates the connection object; nothing is sent until a stream is
            // requested, as getDocument does.
            tc = Url.openConnection();
            // These 35-second timeouts are longer than the 5 seconds used by the other connection
            // builders.
            tc.setConnectTimeout(35000);
            tc.setReadTimeout(35000);
            // The key travels both as a query parameter and as a request header.
            tc.setRequestProperty("appKey", MapUtils.apiKey);

        } catch(RuntimeException e) {
            throw e;
        } catch (Exception e) {
            // Only checked exceptions reach here, such as MalformedURLException for a URL without
            // a scheme, so callers must null-check the result.
            return null;
        }
        return tc;
    }

    /**
     * Reading the stream is what sends the request. Returns null on any checked failure, whether
     * network or XML parse, and rethrows runtime exceptions. The stream and reader are closed
     * either way.
     */
    public static Document getDocument(URLConnection target) {
        DocumentBuilder builder;
        DocumentBuilderFactory factory;
        Document doc =null;
        InputStream content = null;
        InputStreamReader reader = null;

        try{

            factory = DocumentBuilderFactory.newInstance();
            // If the parser rejects either feature, the exception is swallowed and parsing goes on
            // with the parser's defaults.
            try {
                // 외부 엔티티 로딩 차단
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // 해당 기능을 지원하지 않는 파서
            }
            builder = factory.newDocumentBuilder();
            // This is where the request is actually made. An HTTP error status surfaces here as an
            // IOException and ends as a null document.
            content = target.getInputStream();

            // No charset is given, so the bytes are decoded with the platform default charset
            // rather than any encoding declared in the XML.
            reader = new InputStreamReader(content);

            doc = builder.parse(new InputSource(reader));

        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            doc = null;
        } finally {
            if(content != null){
                MapUtils.closeStream(content);
            }
            if(reader != null){
                MapUtils.closeStream(reader);
            }
        }
        return doc;
    }

    /**
     * Adds the same appKey and appName query parameters as getDownloadFromUrl, then hands off to
     * postHttps. The returned connection has therefore already had its body written and only
     * awaits reading. json selects the JSON content type, and the result is null when postHttps
     * fails.
     */
    public static URLConnection getDownloadFromPostUrl(String url, String body, boolean json) {
        URLConnection tc =null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            sb.append("&appKey=").append(MapUtils.apiKey);
            if(MapUtils.appName != null && !MapUtils.appName.isEmpty()) {
                sb.append("&appName=").append(MapUtils.appName);
            }

            tc = postHttps(sb.toString(), body, json);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            return null;
        }
        return tc;
    }

    /**
     * http 객체생성
     *
     * @param url
     * @return
     */
    public static HttpURLConnection getHttp(String url) {

        HttpURLConnection http;
        URL url1;
        try {
            url1 = new URL(url);
            http = (HttpURLConnection) url1.openConnection();
            http.setConnectTimeout(5000);
            http.setReadTimeout(5000);
        } catch (MalformedURLException e) {
            return null;
        } catch (IOException e) {
            return null;
        } catch (Exception e) {
            return null;
        }
        return http;
    }

    /**
     * https 객체생성
     *
     * @param url
     * @return
     */
    public static HttpsURLConnection getHttps(String url) {

        HttpsURLConnection https;
        URL url1;

        trustAllHosts();
        try {

            url1 = new URL(url);

            https = (HttpsURLConnection) url1.openConnection();
            https.setConnectTimeout(5000);
            https.setReadTimeout(5000);
            // Unlike getDownloadFromUrl, the key goes only into headers, and the URL is used as
            // given.
            https.setRequestProperty("appKey", MapUtils.apiKey);
            if(MapUtils.appName != null && !MapUtils.appName.isEmpty()) {
                https.setRequestProperty("appName", MapUtils.appName);
            }
        } catch (MalformedURLException e) {
            return null;
        } catch (IOException e) {
            return null;
        } catch (Exception e) {
            Log.e("SKT", e.toString());
            return null;
        }
        return https;
    }

    public static HttpsURLConnection postHttps(String url, String body, boolean isContentType) {

        URL url1;
        HttpsURLConnection https;

        trustAllHosts();
        try {
            url1 = new URL(url);
            https = (HttpsURLConnection) url1.openConnection();
            https.setConnectTimeout(5000);
            https.setReadTimeout(5000);
            // All request properties are set before getOutputStream, since they cannot be changed
            // once the connection is made.
            if(isContentType) {
                https.setRequestProperty("Content-Type", "application/json");
            }
            https.setRequestProperty("appKey", MapUtils.apiKey);
            // Asks for XML so that the response can be fed to getDocument.
            https.setRequestProperty("Accept", "application/xml");
            if(MapUtils.appName != null && !MapUtils.appName.isEmpty()) {
                https.setRequestProperty("appName", MapUtils.appName);
            }

            try {
                https.setRequestMethod("POST");
            } catch (ProtocolException e) {
            }

            // Send data
            try {

                https.setDoInput(true);
                https.setDoOutput(true);
                // Send parameters to the web page

                OutputStream output = https.getOutputStream();

                // The body is sent as UTF-8. A null body throws NullPointerException, which the
                // inner catches do not handle, so it reaches the outer general catch, which logs
                // it and returns null.
                byte[] input = body.getBytes("UTF-8");
                output.write(input);

                // Closing the output stream completes the request body; the caller reads the
                // response later through the returned connection.
                output.flush();
                output.close();
            }
            catch (MalformedURLException e) {
            }
            catch (IOException e) {
                // The body was not sent: the connection is closed, not handed on.
                https.disconnect();
                return null;
            }
        } catch (MalformedURLException e) {
            return null;
        } catch (IOException e) {
            return null;
        } catch (Exception e) {
            Log.e("SKT", e.toString());
            return null;
        }
        return https;
    }

    public static HttpURLConnection postHttp(String url, String body, boolean isContentType) {

        URL url1;
        HttpURLConnection http;


        // Follows the same flow as postHttps, but over plain HTTP, with no appKey or appName
        // header, no TLS setup and no logging.
        try {
            url1 = new URL(url);
            http = (HttpURLConnection) url1.openConnection();
            http.setConnectTimeout(5000);
            http.setReadTimeout(5000);
            if(isContentType) {
                http.setRequestProperty("Content-Type", "application/json");
            }
            http.setRequestProperty("Accept", "application/xml");

            try {
                http.setRequestMethod("POST");
            } catch (ProtocolException e) {
            }

            // Send data
            try {

                http.setDoInput(true);
                http.setDoOutput(true);
                // Send parameters to the web page

                OutputStream outputStream = http.getOutputStream();

                byte[] input = body.getBytes("UTF-8");
                outputStream.write(input);

                outputStream.flush();
                outputStream.close();
            }
            catch (MalformedURLException e) {
            }
            catch (IOException e) {
                // The body was not sent: the connection is closed, not handed on.
                http.disconnect();
                return null;
            }
        } catch (MalformedURLException e) {
            return null;
        } catch (IOException e) {
            return null;
        } catch (Exception e) {
            return null;
        }
        return http;
    }

    private static void trustAllHosts() {
        // 기본 TrustManager 로 TLS 컨텍스트를 초기화
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
        } catch (Exception e) { }
    }


    /**
     * ELEMENT노드에서 지정된 태그의 내용을 얻기
     *
     * @param element
     * @param tagname
     * @return String
     */
    public static String getContentFromNode(Element element, String tagname) {

        // getElementsByTagName searches all descendants in document order, so when matches are
        // nested, the outer one is item 0.
        NodeList nodelist = element.getElementsByTagName(tagname);
        // Only the first child's value is returned. For <name>Seoul</name> this is "Seoul"; an
        // empty <name/> gives null, and a first child that is an element also yields null.
        if(nodelist.getLength()>0 && nodelist.item(0).getFirstChild()!=null){
            return nodelist.item(0).getFirstChild().getNodeValue();
        }
        return null;
    }
}
