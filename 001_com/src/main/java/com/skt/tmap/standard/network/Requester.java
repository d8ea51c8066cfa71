/*
 * Sends one BaseRequest as an HTTP POST on an AsyncTask worker thread and turns the reply into
 * RequestCallback events. doInBackground serializes the request to XML with XStream and may
 * SEED-encrypt it. It posts the result to the selected server plus the request's service name. It
 * then either parses the XML reply into a BaseResponse or, when setFilePath was called before
 * execute, streams the body into that file. Errors met on the worker thread are stored in
 * connectionErrorCode and connectionErrorMessage, which onPostExecute reports when no response was
 * built. A static flag shared by all instances selects the development server and enables logging.
 */
package com.skt.tmap.standard.network;

import android.os.AsyncTask;
import android.util.Log;

import com.skt.tmap.standard.network.request.CertificationRequest;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.reflection.PureJavaReflectionProvider;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Date;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * HTTP 요청 처리를 담당하는 클래스<br>
 * 
 * 요청을 하고 받은 결과를 해석해서 응답 인스턴스를 생성하고 응답 콜백으로 전달하는 역할을 한다.
 * 
 * <pre>
 * Android에서 제공하는 AsyncTask 클래스를 상속받아 비동기로 통신한다.<br>
 * 
 * 요청의 시작, 성공, 실패, 취소, 진행 상황은 RequestCallback 인터페이스를 통해 전달된다.
 * </pre>
 * 
 */
public final class Requester extends AsyncTask<BaseRequest, Integer, BaseResponse> {

    // 네트워크 통신시 위임할 RequestCallback 객체
    private RequestCallback requestCallback = null;
    // Binary 데이터 수신시 데이터가 저장될 파일 위치
    private String filePath = null;

    // SEED 알고리즘에 대한 Round Key 값.
    private static final int[] SEED_KEY = SeedUtil.getSeedRoundKey("YOUR_SEED_KEY_16");
    // HTTP 접속 처리
    private HttpURLConnection urlConnection = null;

    // HTTP 접속 에러 코드
    private int connectionErrorCode = -1;
    // HTTP 접속 에러 메시지
    private String connectionErrorMessage = "서비스 지연";

    // Debug 용 접근 경로 지정
    private static boolean isDevelopConnection = false;

    /**
     * 생성자
     * 
     * @param callback Requester로부터 위임받을 콜백 인스턴스
     */
    public Requester(RequestCallback callback) {
        // The callback may be null, because every hook checks it before use; the request then runs
        // with no one notified.
        this.requestCallback = callback;
    }

    /**
     * 태스크 시작 전 실행
     * 
     * <pre>
     * 위임 콜백에 시작 이벤트를 전달한다.
     * </pre>
     * 
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        //위임 콜백 시작 이벤트 호출
        if (this.requestCallback != null)
            this.requestCallback.onStart(this);
    }

    /**
     * 태스크 수행
     * 
     * <pre>
     * HTTP 통신에 필요한 가변적인 부분을 처리한다.
     * 암호화 여부, 실제 통신, 결과 파싱을 처리한다.
     * 
     * 또한, 이 때 발생하는 모든 에러에 대하여 클라이언트 에러로 변환하여 처리한다.
     * </pre>
     * 
     * @see android.os.AsyncTask#doInBackground(Object[])
     */
    @Override
    protected BaseResponse doInBackground(BaseRequest... params) {

        // 매개변수에서 요청 인자 추출
        BaseRequest requestValue = params[0];
        // Only the first argument is used. A null request skips all work, and onPostExecute then
        // reports the initial code -1 with the default message.
        if (requestValue == null)
            return null;

        // This stays null on every failure path, which onPostExecute treats as a connection
        // failure using the stored code and message.
        BaseResponse response = null;
        // 요청 인자 Web Serialize
        String requestMsg = GetRequestString(requestValue);
        // Timeouts and socket errors from PostRequest and the response readers land in the catch
        // blocks below, and the finally block disconnects on every path.
        try {
            // A null request string skips sending and leaves urlConnection null, so the branch
            // below only logs the failure.
            if (requestMsg != null) {
                // The plain XML is logged before encryption; printLog writes only while the
                // development server is selected.
                printLog("TmapEDC", requestMsg);
                // 암호화 출력을 필요로할 경우
                if( requestValue.isEncryptionNeeded() ) {
                    // The encrypted string replaces the XML as the body, while Content-Type still
                    // carries the request's mime type.
                    requestMsg = SeedUtil.getSeedEncrypt(requestMsg, SEED_KEY);
                }

                // The static development flag picks the base address, and the request's service
                // name is appended to it.
                String edcServer = isDevelopConnection ? "https://dev.edc-server.example/edc/" : "https://edc-server.example/edc/";
                printLog("TmapEDC", edcServer);
                // 변수 URL, 사용컨텐츠 타입, URL 접속 생성
                urlConnection = PostRequest(edcServer + requestValue.getServiceName(), requestValue.getMimeType(), requestMsg.getBytes());
            } else {
                printLog("TmapEDC", "Fail to create request string.");
            }

            // HTTP 접속 성공시
            if (urlConnection != null) {
                // 파일 경로가 미 설정시 : Serialize 데이터 응답 처리
                if (this.filePath == null) {
                    // Without a file path, the body is read into memory as text and parsed as an
                    // XML response.
                    printLog("TmapEDC", "normal response");
                    // 응답 내용을 얻는다.
                    String responseMsg = GetResponseMessage(urlConnection, requestValue.getMimeType(), this);
                    // A null message means a non-200 status, already stored through setHttpError,
                    // or a Binary mime type, which this path never reads.
                    if (responseMsg != null) {
                        printLog("TmapEDC", "normal response success");
                        printLog("TmapEDC", responseMsg);
                        // The error status parsed from the XML, not the HTTP status, later decides
                        // whether onComplete or onFail fires.
                        response = GetResponse(requestValue.getResponseResultClass(), responseMsg);
                    } else {
                        printLog("TmapEDC", "normal response fail");
                    }
                }
                // 파일 경로가 설정된 경우 : Binary 데이터 수신
                else {
                    // With a file path, the body is streamed to disk. The request's mime type must
                    // be Binary, or GetResponseFile writes nothing and returns false.
                    printLog("TmapEDC", "file response");
                    boolean isSucc = GetResponseFile(urlConnection, requestValue.getMimeType(), this);
                    if (isSucc) {
                        printLog("TmapEDC", "file response success");
                        // A file transfer has no XML to parse, so a synthetic response with status
                        // 200 makes onPostExecute call onComplete.
                        response = GetDummyCompleteResponse();
                    } else {
                        printLog("TmapEDC", "file response fail");
                    }
                }
            } else {
                printLog("TmapEDC", "Fail to create url connection.");
            }
        }
        // Connect Timeout Exception
        catch (ConnectTimeoutException cte) {
            printLog("TmapEDC", "connection time out");
            // Only a CertificationRequest gets code 999 with an empty message; other requests keep
            // the initial -1 and the default message.
            if (requestValue instanceof CertificationRequest)
                setHttpError(999, "");
        }
        // Socket Read Timeout Exception
        catch (SocketTimeoutException ste) {
            printLog("TmapEDC", "socket time out");
            // Read timeouts follow the same rule as connect timeouts: code 999 is set only for
            // CertificationRequest.
            if (requestValue instanceof CertificationRequest)
                setHttpError(999, "");
        }
        // Socket Connection Exception
        catch (SocketException se) {
            printLog("TmapEDC", "socket connect or setting exception");
            // Socket errors are mapped to 999 likewise, and only for CertificationRequest.
            if (requestValue instanceof CertificationRequest)
                setHttpError(999, "");
        }
        // 그외 모든 Exception
        catch (Exception e) {
            // Any other exception, such as an XStream parse error or a bad URL, is only logged,
            // and the stored error code is left as it was.
            printLog("TmapEDC", "other exception occurred : " + e.getMessage());
        } finally {
            // This runs after success and failure alike, so the connection is released before the
            // result reaches onPostExecute.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // A null return sends onPostExecute to the stored connection error; a non-null one is
        // judged by its own error status.
        return response;
    }

    /**
     * 태스크 진행 상태 변경
     * 
     * <pre>
     * HTTP 통신 수신시 진행 상태 관련하여 진행시 호출된다.
     * 실제 통신 수신간 변경되며 위임받은 콜백 개체로 진행상태를 전달한다.
     * </pre>
     * 
     * @see android.os.AsyncTask#onProgressUpdate(Object[])
     */
    @Override
    protected void onProgressUpdate(Integer... progress) {
        // 위임받은 콜백 개체가 진행상태를 위임할 수 있는 상태일 경우
        if (this.requestCallback != null) {
            // 수신 상태에 따른 진행상태 계산
            float progressPercent = 0.0f;
            // The values come from publishProgress(readSize, fileLength) in the body readers. For
            // example, 4096 of 16384 bytes gives (4096 / 16384) * 100 = 25.0.
            if (progress[0] != null && progress[1] != null)
                progressPercent = ((float) progress[0].intValue() / (float) progress[1].intValue()) * 100.0f;
            // AsyncTask delivers this on the main thread after each buffer the readers publish.
            this.requestCallback.onProgress(progressPercent);
        }
    }

    /**
     * 태스크 완료
     * 
     * <pre>
     * 수신된 데이터에 대한 처리 성공 실패에 대한 상태가 저장되어 있으며,<br>
     * 태스크가 완료 되는 시점에서 위임 받은 콜백 객체로 결과를 전달한다.
     * </pre>
     * 
     * @see android.os.AsyncTask#onPostExecute(Object)
     */
    @Override
    protected void onPostExecute(BaseResponse response) {
        // 위임받은 콜백 개체가 있을 경우
        if (this.requestCallback != null) {
            // 응답 결과가 존재 할 경우
            if (response != null) {
                // 응답 결과로부터 에러 코드 확인
                BaseResponse.ErrorStatus errStat = response.getErrorStatus();
                // 성공일 경우 성공 결과 전달
                if (errStat.getErrorCode() == 200) {
                    // Only error code 200 counts as success, and only the result object is passed
                    // on, not its status.
                    this.requestCallback.onComplete(response.getResponseResult());
                }
                // 실패일 경우 실패 결과 전달
                else {
                    // Any other code parsed from the reply is forwarded with its message.
                    this.requestCallback.onFail(errStat.getErrorCode(), errStat.getErrorMessage());
                }
            }
            // 응답 결과가 없이 예외처리된 경우 정보 전달
            else {
                // With no response, this reports the code and message stored by setHttpError, or
                // the initial -1 and default message if none was stored.
                this.requestCallback.onFail(this.connectionErrorCode, this.connectionErrorMessage);
            }
        }
    }

    /**
     * 태스크 취소 처리
     * 
     * <pre>
     * 진행 중인 작업이 취소되었을때 이벤트 처리
     * </pre>
     * 
     * @see android.os.AsyncTask#onCancelled()
     */
    @Override
    protected void onCancelled() {
        // 위임받은 콜백 개체가 있을 경우
        if (this.requestCallback != null) {
            // AsyncTask calls this instead of onPostExecute after a cancel, so neither onComplete
            // nor onFail follows.
            this.requestCallback.onCancel();
        }
        // 네트워크 접속 정보가 있을 경우 종료
        if (this.urlConnection != null) {
            // The disconnect comes from the main thread while the worker may still be reading; the
            // read loops also stop on isCancelled after each buffer.
            this.urlConnection.disconnect();
        }
    }

    /**
     * Binary 데이터를 받을 경우 데이터가 저장될 파일 경로 지정
     */
    public void setFilePath(String filePath) {
        // This must be set before execute, because doInBackground reads it to choose between text
        // parsing and file download.
        this.filePath = filePath;
    }

    /**
     * HTTP 예외 처리시 상태 등록
     */
    private void setHttpError(int errorCode, String errorMessage) {
        // The worker thread sets these values, and onPostExecute reads them; AsyncTask runs it
        // after doInBackground returns.
        this.connectionErrorCode = errorCode;
        this.connectionErrorMessage = errorMessage;
    }

    /**
     * Debug 용 접근 경로 지정
     * 
     * <pre>
     * 개발용과 운영용 서버의 접속 주소를 다르게 한다.
     * </pre>
     */
    public static void SetEnableDevelopServer(boolean develop) {
        // The flag is static, so it affects every Requester: both the server address and whether
        // printLog writes anything.
        isDevelopConnection = develop;
    }

    /**
     * 클라이언트 요청 인자를 Web Serialize
     * 
     * <pre>
     * 클라이언트 요청 인자를 Web에서 사용할 XML 형식의 데이터로 Serialize 한다.
     * </pre>
     * 
     * @param requestValue 요청 데이터 원본
     * @return 직렬화 된 XML 형식 데이터 문자열
     */
    private static String GetRequestString(BaseRequest requestValue) {
        // A new XStream is built on each call. It serializes only non-transient fields, so
        // mimeType and needEncryption never appear in the XML.
        XStream xstream = new XStream(new DomDriver());
        // The root element is named request instead of the subclass's class name.
        xstream.alias("request", requestValue.getClass());
        return xstream.toXML(requestValue);
    }

    
    /**
     * Web Server Response XML 데이터를 Deserialize
     * 
     * <pre>
     * 요청에 대한 응답 클래스와 Web에서 날라온 결과 XML 응답 데이터를 Deserialize하여 응답 객체 인스턴스에 저장한다.
     * </pre>
     * 
     * @param result 출력될 응답 인스턴스 타입
     * @param responseString 응답된 XML 데이터
     * @return 응답 인스턴스
     */
    private static BaseResponse GetResponse(Class<?> result, String responseString) {
        // Deserialization starts with every type denied (NoTypePermission.NONE), and only the
        // types listed below are opened, so any other class named in the XML is rejected.
        XStream xstream = new XStream(new PureJavaReflectionProvider());
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.addPermission(ArrayTypePermission.ARRAYS);
        xstream.allowTypes(new Class[] { String.class, Date.class });
        // Subclasses of BaseResponse and ResponseResult, the target class and everything under the
        // network package may be created.
        xstream.allowTypeHierarchy(BaseResponse.class);
        xstream.allowTypeHierarchy(BaseResponse.ResponseResult.class);
        xstream.allowTypes(new Class[] { BaseResponse.ErrorStatus.class, result });
        xstream.allowTypesByWildcard(new String[] { "com.skt.tmap.standard.network.**" });
        // The reply's root element must be named response; it maps to BaseResponse.
        xstream.alias("response", BaseResponse.class);
        // A field declared as ResponseResult with no class attribute in the XML is built as the
        // request's response class.
        xstream.addDefaultImplementation(result, BaseResponse.ResponseResult.class);
        // Malformed XML or a failed cast throws here, and doInBackground's general catch turns
        // that into a null response.
        return (BaseResponse) xstream.fromXML(responseString);
    }

    /**
     * 파일 수신 완료시 사용할 성공 응답 생성
     * 
     * @return 응답 인스턴스
     */
    private static BaseResponse GetDummyCompleteResponse() {
        // This builds a reply that passes onPostExecute's status-200 check.
        BaseResponse response = new BaseResponse();
        BaseResponse.ErrorStatus errorStatus = new BaseResponse.ErrorStatus();
        // 오류코드에 200 이외엔 클라이언트에서 오류로 확정한다.
        errorStatus.setErrorCode(200);
        errorStatus.setErrorMessage("통신 성공");
        response.setErrorStatus(errorStatus);
        // An empty anonymous ResponseResult stands in, because a file download has no result
        // fields.
        BaseResponse.ResponseResult responseResult = new BaseResponse.ResponseResult() {
        };
        response.setResponseResult(responseResult);
        return response;
    }

    /**
     * 변수 URL으로 접속 생성 후 컨텐츠 타입 설정
     * 
     * @param strUrl 변수 URL 주소
     * @param mimeType 통신 컨텐츠 타입
     * @param requestBody 요청 데이터
     * @return HttpURLConnection 객체 (응답 결과 조회시 사용)
     */
    private static HttpURLConnection PostRequest(String strUrl, MimeType mimeType, byte[] requestBody) throws MalformedURLException, ProtocolException,
        SocketTimeoutException, ConnectTimeoutException, IOException {
        // A MalformedURLException from a bad service name is an IOException and ends in
        // doInBackground's general catch.
        URL url = new URL(strUrl);
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        // Connect and read each time out after 10000 ms with SocketTimeoutException, which
        // doInBackground catches.
        http.setConnectTimeout(10000);
        http.setReadTimeout(10000);
        http.setRequestMethod("POST");
        http.setRequestProperty("User-Agent", "Android");
        http.setRequestProperty("Cache-Control", "no-cache");
        // The same mime value is sent as both Accept and Content-Type.
        http.setRequestProperty("Accept", mimeType.getValue());
        http.setRequestProperty("Connection", "close");
        http.setRequestProperty("Content-Type", mimeType.getValue());
        // This is a byte count, not a character count; a multi-byte character in the XML adds more
        // than one.
        http.setRequestProperty("Content-Length", String.valueOf(requestBody.length));
        http.setDoOutput(true);
        http.setDoInput(true);
        // Fixed-length streaming sends the body without buffering it and expects exactly
        // requestBody.length bytes.
        http.setFixedLengthStreamingMode(requestBody.length);
        // Writing the body opens the connection; the status is read only when a response reader
        // calls getResponseCode.
        http.getOutputStream().write(requestBody);
        return http;
    }

    
    /**
     * HTTP 응답 결과 데이터 전송
     * 
     * <pre>
     * HTTP 응답 코드가 200이고 Binary 타입이 아닌 경우 응답 Body 데이터를 문자열로 반환한다.
     * 그 외의 응답 코드인 경우 리퀘스터 객체에 에러 정보를 등록한다.
     * </pre>
     * 
     * @param http 접속한 네트워크 URL 정보 인스턴스
     * @param mimeType 통신 컨텐츠 타입
     * @param requester 진행상태를 위임할 리퀘스터 객체
     * @return 응답 결과 문자열 (없을 경우 null)
     */
    private static String GetResponseMessage(HttpURLConnection http, MimeType mimeType, Requester requester) throws SocketTimeoutException,
        	ConnectTimeoutException, IOException {
        // The result stays null for a non-200 status, a Binary mime type or a null argument.
        String result = null;
        // URL 접속정보, 컨텐츠 타입, 리퀘스터 객체가 존재할 경우
        if (http != null && mimeType != null && requester != null) {
            printLog("TmapEDC", "http response code : " + http.getResponseCode());
            // HTTP 응답이 200일 경우
            if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
                if (mimeType.equals(MimeType.Binary)) {
                    // 바이너리 데이터 타입은 이 곳에서 처리하지 않는다.
                } else {
                    // File-Length serves only as the progress total. It is 0 when the header is
                    // absent or is not a number.
                    int fileSize = http.getHeaderFieldInt("File-Length", 0);
                    // 수신한 응답 데이터의 바디 수신
                    byte[] resultArray = GetBodyContent(http, fileSize, requester);
                    // The bytes are decoded with the platform default charset; no charset from the
                    // response headers is applied.
                    result = new String(resultArray);
                }
            }
            // HTTP 응답이 200이 아닐 경우
            else {
                // 리퀘스터 개체에 에러정보 전달
                requester.setHttpError(http.getResponseCode(), http.getResponseMessage());
            }
        }
        return result;
    }

    /**
     * HTTP 응답 결과 데이터 파일 전송
     * 
     * <pre>
     * 파일 전송시 HTTP 응답 코드가 200인 경우 수신된 데이터를 파일에 쓴다.
     * </pre>
     * 
     * @see #GetResponseMessage
     */
    private static boolean GetResponseFile(HttpURLConnection http, MimeType mimeType, Requester requester) throws SocketTimeoutException,
        	ConnectTimeoutException, IOException {
        // URL 접속정보, 컨텐츠 타입, 리퀘스터 객체가 존재할 경우
        if (http != null && mimeType != null && requester != null) {
            printLog("TmapEDC", "http response code : " + http.getResponseCode());

            // HTTP 응답이 200일 경우
            if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // A non-Binary mime type falls through to false without reading the body or
                // recording an error.
                if (mimeType.equals(MimeType.Binary)) {
                    // The header value only feeds progress; the write loop reads until end of
                    // stream regardless of it.
                    int fileSize = http.getHeaderFieldInt("File-Length", 0);
                    // The destination is the path stored on the requester by setFilePath.
                    return WriteBodyContent(http, fileSize, requester.filePath, requester);
                }
            }
            // HTTP 응답이 200이 아닐 경우
            else {
                // 리퀘스터 개체에 에러정보 전달
                requester.setHttpError(http.getResponseCode(), http.getResponseMessage());
            }
        }
        return false;
    }

    /**
     * 본문 내용을 바이너리로 수신
     * 
     * <pre>
     * 서버에서 응답한 데이터를 스트림으로 수신하면서 진행 상태를 리퀘스터 개체에 전달한다.
     * 이 때 전달할 진행 상태는 수신된 데이터 크기와 HTTP 응답 헤더 File-Length 값이다.
     * </pre>
     * 
     * @param http HTTP 접속 인스턴스
     * @param fileLength 응답 데이터 크기
     * @param requester 진행상태를 위임할 리퀘스터 객체
     * @return byte[] 형식의 수신된 파일 데이터
     */
    private static byte[] GetBodyContent(HttpURLConnection http, int fileLength, Requester requester) throws SocketTimeoutException, ConnectTimeoutException,
        IOException {
        // HTTP 접속 인스턴스가 컨텐츠 조회가 불가능할 경우 null 반환
        if (http == null)
            return null;
        printLog("TmapEDC", "process to get body content");

        // This running total of bytes read is sent with fileLength in each progress update.
        int readSize = 0;

        // 변수 In, Out Stream 생성
        InputStream in = http.getInputStream();
        // The whole body is collected in memory before it is returned.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // 내부 버퍼 크기에 수신된 데이터
            byte[] buffer = new byte[1024 * 4];
            int bufferReadBytes;
            // read returns -1 at end of stream, and each pass copies up to 4096 bytes.
            while ((bufferReadBytes = in.read(buffer)) != -1) {
                // 내부 버퍼가 일정 수신시 처리를 하고
                out.write(buffer, 0, bufferReadBytes);
                // 진행 상태를 리퀘스터 객체에 전달한다.
                readSize += bufferReadBytes;
                if (requester != null) {
                    // publishProgress queues onProgressUpdate on the main thread with the running
                    // total and the expected length.
                    requester.publishProgress(readSize, fileLength);
                    // A cancel stops reading early, and the bytes collected so far are still
                    // returned.
                    if (requester.isCancelled())
                        break;
                }
            }
            return out.toByteArray();
        } finally {
            // The input is closed on exception as well as on normal return.
            if (in != null)
                in.close();
            if (out != null)
                out.close();
        }
    }

    /**
     * 본문 내용을 파일에 기록
     * 
     * <pre>
     * 서버에서 응답한 데이터를 스트림으로 수신하여 파일에 기록하면서 진행 상태를 리퀘스터 개체에 전달한다.
     * 이 때 전달할 진행 상태는 수신된 데이터 크기와 HTTP 응답 헤더 File-Length 값이다.
     * </pre>
     * 
     * @param http HTTP 접속 인스턴스
     * @param fileLength 응답 데이터 크기
     * @param destFilePath 데이터가 저장될 파일 경로
     * @param requester 진행상태를 위임할 리퀘스터 객체
     */
    @SuppressWarnings("resource")
    private static boolean WriteBodyContent(HttpURLConnection http, int fileLength, String destFilePath, Requester requester)
        	throws SocketTimeoutException, ConnectTimeoutException, IOException {
        // HTTP 접속 인스턴스가 컨텐츠 조회가 불가능할 경우 false 반환
        if (http == null)
            return false;
        printLog("TmapEDC", "process to write body content");

        // 파일 경로가 없을 경우 false 반환
        if (destFilePath == null) {
            return false;
        }
        // 파일이 이미 존재 할 경우 삭제
        File destFile = new File(destFilePath);
        // Any existing file at the path is removed before a new empty one is created.
        if (destFile.exists()) {
            destFile.delete();
        }

        // 변수 In, Out Stream 생성
        InputStream in = http.getInputStream();
        // These are declared outside the try so the finally block can close whatever was opened.
        FileChannel outChannel = null;
        FileOutputStream fos = null;
        int readSize = 0;
        try {
            // 데이터 쓰일 파일 생성
            destFile.createNewFile();
            // 채널 생성
            fos = new FileOutputStream(destFile);
            // Each buffer is written through the channel, wrapping only the bytes actually read.
            outChannel = fos.getChannel();
            byte[] buffer = new byte[1024 * 4];
            // 내부 버퍼 크기에 수신된 데이터
            int bufferReadBytes;
            while ((bufferReadBytes = in.read(buffer)) != -1) {
                // 내부 버퍼가 일정 수신시 처리를 하고
                outChannel.write(ByteBuffer.wrap(buffer, 0, bufferReadBytes));
                // 진행 상태를 리퀘스터 객체에 전달한다.
                readSize += bufferReadBytes;
                if (requester != null) {
                    requester.publishProgress(readSize, fileLength);
                    // On cancel the loop stops, and the partial file stays on disk.
                    if (requester.isCancelled())
                        break;
                }
            }
        } finally {
            // Input, channel and stream are each closed even when a read or write throws.
            if (in != null)
                in.close();
            if (outChannel != null)
                outChannel.close();
            if (fos != null)
                fos.close();
        }
        return true;
    }

    /**
     * Debug 용 콘솔 내부 로그 출력
     * <pre>
     * 개발 서버 접속시에만 로그가 출력된다.
     * </pre>
     */
    private static void printLog(String tag, String message) {
        // Logging depends on the same static flag that selects the development server.
        if( isDevelopConnection ) {
        	// Every message is logged at error level.
        	Log.e(tag, message );
        }
    }
}
