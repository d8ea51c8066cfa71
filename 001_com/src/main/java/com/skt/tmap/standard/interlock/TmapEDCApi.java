/*
 * Static entry points that fill in the request objects for authorization, promotion, file-version
 * lookup and file download, then run each through a new Requester. SetServerType sets Requester's
 * develop-server flag before those calls. Authorization and promotion also send a device
 * identifier: the package name followed by a letter-substituted form of the phone's line number,
 * AES-encrypted with CRYPTO_KEY. RequestAuthorization puts an adapter between Requester and the
 * caller's callback that turns a successful result into a TmapAuthorization built by reflection.
 * The other three requests pass the caller's callback through unchanged.
 */
package com.skt.tmap.standard.interlock;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.skt.tmap.standard.network.AesCrypto;
import com.skt.tmap.standard.network.BaseResponse;
import com.skt.tmap.standard.network.RequestCallback;
import com.skt.tmap.standard.network.Requester;
import com.skt.tmap.standard.network.request.CertificationRequest;
import com.skt.tmap.standard.network.request.FileRequest;
import com.skt.tmap.standard.network.request.FileVersionRequest;
import com.skt.tmap.standard.network.request.PromotionRequest;
import com.skt.tmap.standard.network.response.CertificationResponse;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 표준 연동 API
 */
public final class TmapEDCApi {
    /**
     * Used both to encrypt the device identifier and, in getAuthObject, as the minimum, maximum
     * and current key, so that key always falls inside its own range in checkValidity.
     */
    private static final String CRYPTO_KEY = "YOUR_AES_KEY_16B";
    /**
     * Digit-to-letter table built once in the static block below and read by
     * GetEncryptedPhoneNumber.
     */
    private static final Map<Character, Character> LINE_NUM_CRYPTO_MAP;
    
    
    /**
     * EDC 서버타입을 설정하는 enum
     */
    public static enum ServerType {
        /**
         * Release(실) Server
         */
        Release,
        /**
         * Develop(개발) Server
         */
        Develop
    }
    
    /**
     * 연동 서버타입 설정하는 함수
     * @param type 서버타입
     */
    public static void SetServerType(ServerType type) {
        // A null type matches neither branch and leaves the current setting as it was.
        if (type == ServerType.Develop) {
            Requester.SetEnableDevelopServer(true);
        } else if (type == ServerType.Release) {
            Requester.SetEnableDevelopServer(false);
        }
    }
    
    /**
     * 인증 요청에 필요한 인자값을 설정하기 위한 객체
     */
    public static final class AuthorizationData {
        /**
         * 서비스타입
         */
        public int serviceType;
        /**
         * 제조사타입
         */
        public int manufacturerType;
        /**
         * 모델명
         */
        public String modelName;
        /**
         * 시리얼번호 (FAMILY_APP or THIRD_PARTY_APP인 경우 무시)
         */
        public String serialNo;
        /**
         * 강제로그인 설정여부
         */
        public boolean isForceLogin;
        
    }
    
    /**
     * 프로모션(물리코드) 요청에 필요한 인자값을 설정하기 위한 객체
     */
    public static final class PromotionData {
        /**
         * 서비스타입
         */
        public int serviceType;
        /**
         * 제조사타입
         */
        public int manufacturerType;
        /**
         * 모델명
         */
        public String modelName;
        /**
         * 시리얼번호 (FAMILY_APP or THIRD_PARTY_APP인 경우 무시)
         */
        public String serialNo;        
    }
    
    /**
     * 파일버전조회 요청에 필요한 인자값을 설정하기 위한 객체
     */
    public static final class FileVersionData {
        /**
         * 서비스타입
         */
        public int serviceType;
        /**
         * 제조사타입
         */
        public int manufacturerType;
        /**
         * 모델명
         */
        public String modelName;
        /**
         * 파일명
         */
        public String fileName;
    }
    
    /**
     * 파일다운로드 요청에 필요한 인자값을 설정하기 위한 객체
     */
    public static final class FileDownloadData {
        /**
         * 서비스타입
         */
        public int serviceType;
        /**
         * 제조사타입
         */
        public int manufacturerType;
        /**
         * 모델명
         */
        public String modelName;
        /**
         * 파일명
         */
        public String fileName;
        /**
         * 파일버전
         */
        public String fileVersion;
    }
    
    /**
     * 인증 API Callback 인터페이스
     */
    public interface AuthorizationCallback {
        /**
         * onStart.
         */
        public void onStart(Requester requester);
        /**
         * 인증이 완료되면 호출.
         * @param auth 인증 객체
         */
        public void onComplete(TmapAuthorization auth);
        /**
         * 처리 실패.
         * @param errorCode 오류코드
         * @param errorMsg  오류명
         */
        public void onFail(int errorCode, String errorMsg);
        /**
         * onCancel
         */
        public void onCancel();
        /**
         * Progress
         */
        public void onProgress(float progress);
    }
    
    /**
     * 인증 요청 함수
     * @param context 호출하는 App의 context
     * @param data 요청 데이터(AuthorizationData 인자 참조)
     * @param callback 인증 API Callback 인터페이스(AuthorizationCallback 인자 참조)
     */
    public static void RequestAuthorization(Context context, AuthorizationData data, AuthorizationCallback callback) {
        // Null data returns without sending anything or calling any callback method. context is
        // used right away, so it must be non-null, while callback may be null.
        if (data == null)
            return;
        
        // The package name is the certification code for FAMILY_APP and THIRD_PARTY_APP, and it is
        // always the prefix of the device unique code.
        final String deviceCode = context.getPackageName();
        
        CertificationRequest request = new CertificationRequest();
        request.setServiceCode(data.serviceType);
        request.setCompanyCode(Integer.toString(data.manufacturerType));
        request.setModelCode(data.modelName);
        // Only these two service types ignore serialNo. HUD, BLACKBOX and the other types send the
        // caller's serial number instead.
        request.setCertificationCode(data.serviceType == TmapEDCConst.SERVICE.FAMILY_APP || data.serviceType == TmapEDCConst.SERVICE.THIRD_PARTY_APP ? deviceCode : data.serialNo);
        try {
            // If encryption throws, the exception is dropped and the device unique code stays
            // unset, but the request is still sent.
            request.setDeviceUniqueCode(AesCrypto.encrypt(deviceCode + GetEncryptedPhoneNumber(context), CRYPTO_KEY));
        } catch (Exception e) {
        }
        // The force-login flag travels as the string "Y" or "N".
        request.setForceLogin(data.isForceLogin ? "Y" : "N");
        
        // Maps every RequestCallback event onto the caller's AuthorizationCallback, and each
        // method returns quietly when callback is null.
        Requester requester = new Requester(new RequestCallback() {
            @Override
            public void onStart(Requester requester) {
                if (callback != null) {
                    callback.onStart(requester);
                }
            }

            @Override
            public void onComplete(BaseResponse.ResponseResult result) {
                if (callback == null)
                    return;
                
                // Only a CertificationResponse counts as success. Any other result type, or null,
                // is reported as onFail(-1, ...).
                if (result != null && result instanceof CertificationResponse) {
                    CertificationResponse certResult = (CertificationResponse)result;
                    
                    // The response's expiry date becomes the object's only validDates entry.
                    TmapAuthorization authObject = getAuthObject(certResult.getExpiredDate());
                    if (authObject != null) {
                        callback.onComplete(authObject);
                    } else {
                        callback.onFail(-1, "인증 객체 생성 실패");
                    }
                } else {
                    callback.onFail(-1, "응답 객체 생성 실패");
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                if (callback != null) {
                    // Error code 999 is treated as success. The object is built with no expiry
                    // date, so getAuthObject falls back to its fixed maximum date literal. Every
                    // other code is passed through unchanged.
                    if (errorCode == 999) {
                        TmapAuthorization authObject = getAuthObject(null);
                        if (authObject != null) {
                            callback.onComplete(authObject);
                        } else {
                            callback.onFail(-1, "인증 객체 생성 실패");
                        }
                    } else {
                        callback.onFail(errorCode, errorMessage);
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onProgress(float percent) {
                if (callback != null) {
                    callback.onProgress(percent);
                }
            }
            
            // Reflection is needed because TmapAuthorization's constructor and fields are private.
            // Fields are found by name, so renaming one there silently leaves it unset. Any
            // reflection failure is absorbed, and the object is returned as far as it was filled:
            // null if construction failed.
            private TmapAuthorization getAuthObject(String expiredDate) {
                TmapAuthorization authObject = null;
                try {
                    Constructor<TmapAuthorization> constructer = TmapAuthorization.class.getDeclaredConstructor();
                    if (constructer != null) {
                        constructer.setAccessible(true);
                        authObject = constructer.newInstance();
                    }

                    if (authObject != null) {
                        for (Field f : TmapAuthorization.class.getDeclaredFields()) {
                            f.setAccessible(true);
                            if (f.getName().equals("keyLength")) {
                                // With one slot, checkValidity tests exactly index 0.
                                f.setInt(authObject, 1);
                            } else if (f.getName().equals("minKeys")) {
                                f.set(authObject, new String[] { CRYPTO_KEY });
                            } else if (f.getName().equals("maxKeys")) {
                                f.set(authObject, new String[] { CRYPTO_KEY });
                            } else if (f.getName().equals("validDates")) {
                                // Takes the first ten characters of an expected "yyyy-MM-dd"
                                // prefix and drops the dashes, giving the yyyyMMdd form
                                // CheckValidDay parses. A string shorter than ten characters
                                // throws, and the catch below absorbs it.
                                f.set(authObject, new String[] { expiredDate != null ? expiredDate.substring(0, 10).replace("-", "") : "99991231" });
                            } else if (f.getName().equals("currentKey")) {
                                f.set(authObject, CRYPTO_KEY);
                            }
                        }
                    }
                    
                    return authObject;
                } catch (Exception e) {
                }
                return authObject;
            }
        });
        
        // Results come back only through the adapter above, which in turn calls the caller's
        // AuthorizationCallback.
        requester.execute(request);
    }
    
    /**
     * 프로모션 요청 함수
     * @param context 호출하는 App의 context
     * @param data 요청 데이터(PromotionData 인자 참조)
     * @param callback 프로모션 API Callback 인터페이스(RequestCallback 인자 참조)
     */
    public static void RequestPromotion(Context context, PromotionData data, RequestCallback callback) {
        // Builds the same identifying fields as authorization but has no force-login flag, and the
        // caller's RequestCallback receives the raw response.
        if (data == null)
            return;
        
        final String deviceCode = context.getPackageName();
        
        PromotionRequest request = new PromotionRequest();
        request.setServiceCode(data.serviceType);
        request.setCompanyCode(Integer.toString(data.manufacturerType));
        request.setModelCode(data.modelName);
        request.setCertificationCode(data.serviceType == TmapEDCConst.SERVICE.FAMILY_APP || data.serviceType == TmapEDCConst.SERVICE.THIRD_PARTY_APP ? deviceCode : data.serialNo);
        try {
            request.setDeviceUniqueCode(AesCrypto.encrypt(deviceCode + GetEncryptedPhoneNumber(context), CRYPTO_KEY));
        } catch (Exception e) {
        }
        
        Requester requester = new Requester(callback);
        requester.execute(request);
    }
    
    /**
     * 서버 파일버전 조회 요청 함수
     * @param data 요청 데이터(FileVersionData 인자 참조)
     * @param callback API Callback 인터페이스(RequestCallback 인자 참조)
     */
    public static void RequestFileVersion(FileVersionData data, RequestCallback callback) {
        // Identifies only the service, manufacturer, model and file name, so it needs no Context
        // and no device identifier.
        if (data == null)
            return;
        
        FileVersionRequest request = new FileVersionRequest();
        request.setServiceCode(data.serviceType);
        request.setCompanyCode(Integer.toString(data.manufacturerType));
        request.setModelCode(data.modelName);
        request.setFileName(data.fileName);
        
        Requester requester = new Requester(callback);
        requester.execute(request);
    }
    
    /**
     * 서버 파일 다운로드 요청 함수
     * @param data 요청 데이터(FileDownloadData 인자 참조)
     * @param callback API Callback 인터페이스(RequestCallback 인자 참조)
     */
    public static void RequestFileDownload(String filePath, FileDownloadData data, RequestCallback callback) {
        // Like RequestFileVersion but also sends the version to fetch. filePath is set on the
        // Requester before execute, so it is in place when the request runs.
        if (data == null)
            return;
        
        FileRequest request = new FileRequest();
        request.setServiceCode(data.serviceType);
        request.setCompanyCode(Integer.toString(data.manufacturerType));
        request.setModelCode(data.modelName);
        request.setFileName(data.fileName);
        request.setFileVersion(data.fileVersion);
        
        Requester requester = new Requester(callback);
        requester.setFilePath(filePath);
        requester.execute(request);
    }
    
    /**
     * A null or blank line number gives "". Otherwise a leading "+82" becomes "0", the first three
     * characters are dropped, and the rest is rotated. Example: "+821012345678" becomes
     * "01012345678"; it has more than ten characters, so substring(7) "5678" plus substring(3,7)
     * "1234" gives "56781234". A ten-character "0161234567" gives "4567" plus "123", which is
     * "4567123". Each digit is then replaced through LINE_NUM_CRYPTO_MAP.
     */
    private static String GetEncryptedPhoneNumber(Context context) {
        TelephonyManager mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        
        String resultNumber = mTelephonyMgr.getLine1Number();
        if (resultNumber == null || resultNumber.trim().length() <= 0)
            return "";
    
        if (resultNumber.startsWith("+82")) {
            resultNumber = "0" + resultNumber.substring(3);
        }
        if (resultNumber.length() > 10) {
            resultNumber = resultNumber.substring(7) + resultNumber.substring(3, 7);
        } else {
            resultNumber = resultNumber.substring(6) + resultNumber.substring(3, 6);
        }
                
        String cryptoNumber = "";
        int length = resultNumber.length();
        for (int i = 0 ; i < length ; i++) {
            // Characters that are not digits have no entry in the map, so get returns null and the
            // text "null" is appended for each such character.
            cryptoNumber += LINE_NUM_CRYPTO_MAP.get(resultNumber.charAt(i));
        }
        
        return cryptoNumber;
    }
    
    /** 전화번호 숫자 치환 테이블 생성 */
    static {
        // Maps each of the ten digits to a distinct letter, so the substitution is one-to-one.
        Map<Character, Character> tempMap = new HashMap<Character, Character>();
        tempMap.put('0', 'p');
        tempMap.put('1', 'q');
        tempMap.put('2', 'w');
        tempMap.put('3', 'e');
        tempMap.put('4', 'r');
        tempMap.put('5', 't');
        tempMap.put('6', 'y');
        tempMap.put('7', 'u');
        tempMap.put('8', 'i');
        tempMap.put('9', 'o');
        
        // Wrapped as unmodifiable so the shared static table cannot be changed after class
        // initialization.
        LINE_NUM_CRYPTO_MAP = Collections.unmodifiableMap(tempMap);
    }
}
