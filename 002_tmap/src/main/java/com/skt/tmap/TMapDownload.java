package com.skt.tmap;

import com.skt.tmap.vsm.map.VSMMap;

/**
 * Tmap Download Manager
 *
 * <br>지도 다운로드를 담당
 * <br>지도 버전 체크, 다운로드, 삭제 API 포함
 */
public class TMapDownload {

    /**
     * 지도 다운로드 관련 이벤트 받을 리스너
     */
    public interface OnMapDownloadListener {
        /**
         * 다운로드 준비 할 때
         */
        void onReady();

        /**
         * 다운로드 관련 실행이 시작되었을 경우
         */
        void onStart();

        /**
         * 다운로드 관련 실행이 종료 되었을 경우
         */
        void onStop();

        /**
         * 지도 다운로드의 실행중에 일정초마다 계속 변화하는 다운로드 된 데이터 byte(전체 데이터 크기가 아닌 현재까지 다운로드된 데이터 양)
         * @param downloadedBytes
         * @param totalBytes
         */
        void onProgress(long downloadedBytes, long totalBytes);

        /**
         * 지도 다운로드 관련 실행이 종료 되었을 경우, 성공 유무를 boolean으로 반환
         * @param success
         */
        void onEnd(boolean success);
    }

    /**
     * 지도 타일 캐시 종류
     *
     * <br>HYBRID: 다운로드 지도를 1순위로 해서 사용하고 다운받지 않는 지도 타일인 경우 스트리밍으로 받아서 사용
     * <br>DOWNLOADED: 다운로드된 지도로만 지도 타일을 보여줌
     * <br>STREAMING: 설정된 맵 엔진 형태로 스트리밍 받게 됨
     */
    public enum TileCache {
        /**
         * 다운로드된 지도와 스트리밍을 함께 사용, 다운로드 지도를 1순위로 사용하고 다운받지 않은 지도의 타일은 스트리밍으로 받아서 사용
         */
        HYBRID,
        /**
         * 스트리밍만 사용
         */
        STREAMING,
        /**
         * 다운로드 지도만 사용
         */
        DOWNLOADED
    }

    private VSMMap vsmMap = null;
    private OnMapDownloadListener onMapDownloadListener;

    /**
     * Every method delegates to the object returned by VSMMap.getInstance().
     */
    public TMapDownload() {
        vsmMap = VSMMap.getInstance();
    }

    /**
     * 지도 버전 체크 (자동 다운로드 중지 및 마무리를 위해서도 사용)
     */
    public void readyDownload() {
        vsmMap.checkNewEmbeddedMap();
    }

    /**
     * 지도 다운로드 관련 이벤트 리스너 설정
     * @param listener
     */
    public void setOnMapDownloadListener(final OnMapDownloadListener listener) {
        // The callbacks read the field when they fire, so a later call replaces the listener. A
        // null listener throws once the engine reports an event.
        this.onMapDownloadListener = listener;
        vsmMap.setEmbeddedMapDownloadListener(new VSMMap.EmbeddedMapDownloadInfoListener() {
            // Every callback returns false after forwarding.
            @Override
            public boolean OnEmbeddedMapDownloadStart() {
                onMapDownloadListener.onStart();
                return false;
            }

            @Override
            public boolean OnEmbeddedMapDownloadStop() {
                onMapDownloadListener.onStop();
                return false;
            }

            @Override
            public boolean OnEmbeddedMapDownloadProgress(int percent, long downloaded, long total) {
                // The first int argument is not passed on. Only the downloaded and total byte
                // counts reach the listener.
                onMapDownloadListener.onProgress(downloaded, total);
                return false;
            }

            @Override
            public boolean OnEmbeddedMapDownloadEnd(boolean success) {
                onMapDownloadListener.onEnd(success);
                return false;
            }

            @Override
            public boolean OnEmbeddedMapDownloadChecked() {
                // The engine's "checked" event is reported to the listener as onReady.
                onMapDownloadListener.onReady();
                return false;
            }
        });
    }

    /**
     * 다운로드된 지도 버전 반환
     * @return
     */
    public String getDownloadedMapVersion() {
        return vsmMap.getEmbeddedMapLocalVersion();
    }

    /**
     * SKT Tmap 서버에 지도 업데이트가 있는지 여부 반환
     * <br>readyDownload 호출 이후에 읽을 수 있다.
     * @return
     */
    public boolean isUpdateMap() {
        // Per the doc above, this is only meaningful after readyDownload.
        return vsmMap.getMapUpdateAvailable();
    }

    /**
     * 활성화된 다운로드 지도가 있는지 활성화 여부 반환
     * @return
     */
    public boolean isEnableDownloadedMap() {
        return vsmMap.getEmbeddedMapAvailable();
    }

    /**
     * 지도 다운로드 시작
     */
    public void startMapDownload() {
        vsmMap.startEmbeddedMapDownload();
    }

    /**
     * 지도 다운로드 정지
     */
    public void stopMapDownload() {
        vsmMap.stopEmbeddedMapDownload();
    }

    /**
     * 다운로드 된 지도 삭제
     * @return
     */
    public boolean deleteDownloadedMap() {
        return vsmMap.deleteEmbeddedMap();
    }

    /**
     * 지도 타일 캐시 설정
     * @param tileCache
     */
    public void setTileCache(TileCache tileCache) {
        // A null argument throws. DOWNLOADED maps to EMBEDDED, and STREAMING maps to
        // STREAMING_ONLY.
        if (tileCache.equals(TileCache.HYBRID)) {
            vsmMap.setTileDiskCachingMode(VSMMap.TileCachingMode.HYBRID);
        } else if (tileCache.equals(TileCache.DOWNLOADED)) {
            vsmMap.setTileDiskCachingMode(VSMMap.TileCachingMode.EMBEDDED);
        } else if (tileCache.equals(TileCache.STREAMING)) {
            vsmMap.setTileDiskCachingMode(VSMMap.TileCachingMode.STREAMING_ONLY);
        }
    }

    /**
     * 지도 타일 캐시 종류 반환
     * @return
     */
    public TileCache getTileCache() {
        VSMMap.TileCachingMode mode = vsmMap.getTileDiskCachingMode();
        if (mode.equals(VSMMap.TileCachingMode.HYBRID)) {
            return TileCache.HYBRID;
        } else if (mode.equals(VSMMap.TileCachingMode.EMBEDDED)) {
            return TileCache.DOWNLOADED;
        } else if (mode.equals(VSMMap.TileCachingMode.STREAMING_ONLY)) {
            return TileCache.STREAMING;
        }
        // Any engine mode other than the three mapped above gives null. A null mode throws on
        // equals.
        return null;
    }

}
