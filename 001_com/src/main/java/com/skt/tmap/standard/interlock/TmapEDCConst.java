package com.skt.tmap.standard.interlock;

/**
 * 표준 연동 API
 */
public final class TmapEDCConst {
    /**
     * 표준 연동서비스 타입
     */
    public static final class SERVICE {
        /** unknown */
        public static final int NONE                = 0;
        /** Hud */
        public static final int HUD                 = 1;
        /** 블랙박스 */
        public static final int BLACKBOX            = 2;
        /** 리모컨 */
        public static final int REMOCON             = 3;
        /** 전용(가족정보 및 지도 연동) */
        public static final int FAMILY_APP          = 4;
        /** 3자앱(내비게이션 기능에 한하여) */
        public static final int THIRD_PARTY_APP     = 5;
        /** 웨어러블 */
        public static final int WATCH               = 6;
    }
    
    /**
     * 연동 App에서 Main App으로 요청가능한 종류
     */
    public static final class REQUEST {
        
        /** 연동 App에서 Main App으로 XML 타입으로 요청하기 위한 인자들 */
        public static final class XML {
            /**
             * Main App에서 주행데이터를 받기 위한 요청.
             */
            public static final int TMAP_RGDATA = 0;
            
            /**
             * Main App에서 위성 정보를 받기 위한 요청.
             */
            public static final int TMAP_SATELLITE_INFO = 1;
        }

        /** 연동 App에서 Main App으로 STRING 타입으로 요청하기 위한 인자들 */
        public static final class STRING {
            /** 연동 App에서 Main App으로 버젼이름 요청하기 위한 인자. */
            public static final int TMAP_VERSION_NAME = 0;
            /** 연동 App에서 Main App으로 버젼이름 (Edc Version) 요청하기 위한 인자. */
            public static final int TMAP_EDC_VERSION_NAME = 1;
        }
        
        /** 연동 App에서 Main App으로 BOOLEAN 타입으로 요청하기 위한 인자들 */
        public static final class BOOLEAN {
            /** 연동 App에서 Main App으로 Tmap 이 실행되고 있는 상태인지 요청하기 위한 인자. */
            public static final int IS_TMAP_RUNNING = 0;
            /** 연동 App에서 Main App으로 내비게이션상 길안내 중인지 요청하기 위한 인자. */
            public static final int IS_TMAP_ROUTE = 1;
            /** 연동 App에서 Main App으로 Tmap 블랙박스가 동작 상태인지 요청하기 위한 인자. */
            public static final int IS_TMAP_USE_BLACKBOX = 2;
            /** 연동 App에서 Main App으로 음성인식 기능을 사용 할 수 있는 상태인지 요청하기 위한 인자. */
            public static final int IS_TMAP_USE_VOICERECOG = 3;
        }
        
        /** 연동 App에서 Main App으로 정수 타입으로 요청하기 위한 인자들 */
        public static final class STATUS {
            /** 연동 App에서 Main App으로 TBT 정보화면 ON 요청 인자 */
            public static final int TMAP_MINI_TBT_ON = 0;
            /** 연동 App에서 Main App으로 TBT 정보화면 OFF 요청 인자 */
            public static final int TMAP_MINI_TBT_OFF = 1;
            /** 연동 App에서 Main App으로 Tmap 화면 Foreground 요청 인자 */
            public static final int TMAP_DISPLAY_FOREGROUND = 2;
            /** 연동 App에서 Main App으로 Tmap 화면 Background 요청 인자 */
            public static final int TMAP_DISPLAY_BACKGROUND = 3;
            /** 연동 App에서 Main App으로 TBT 음성정보 Mute OFF 요청 인자 */
            public static final int TMAP_AUDIO_ON = 4;
            /** 연동 App에서 Main App으로 TBT 음성정보 Mute ON 요청 인자 */
            public static final int TMAP_AUDIO_OFF = 5;
            /** 연동 App에서 Main App으로 TMAP_RG 콜백 enable 요청 인자 */
            public static final int TMAP_RG_CALLBACK_ENABLE = 6;
            /** 연동 App에서 Main App으로 TMAP_RG 콜백 disable 요청 인자 */
            public static final int TMAP_RG_CALLBACK_DISABLE = 7;
            /** 연동 App에서 Main App으로 ReRoute 요청 인자 */
            public static final int TMAP_REROUTE = 8;
            /** 연동 App에서 Main App으로 확대 요청 인자 */
            public static final int TMAP_ZOOM_IN = 9;
            /** 연동 App에서 Main App으로 축소 요청 인자 */
            public static final int TMAP_ZOOM_OUT = 10;
            /** 연동 App에서 Main App으로 집으로 요청 인자 */
            public static final int TMAP_GO_HOME = 11;
            /** 연동 App에서 Main App으로 회사로 요청 인자 */
            public static final int TMAP_GO_OFFICE = 12;
            /** 연동 App에서 Main App으로 최근목적지 요청 인자 */
            public static final int TMAP_GO_RECENT = 13;
            /** 연동 App에서 Main App으로 볼륨업 요청 인자 */
            public static final int TMAP_VOLUME_UP = 14;
            /** 연동 App에서 Main App으로 볼륨다운 요청 인자 */
            public static final int TMAP_VOLUME_DOWN = 15;
            /** 연동 App에서 Main App으로 확인 요청 인자 */
            public static final int TMAP_CONFIRM = 16;
            /** 연동 App에서 Main App으로 취소 요청 인자 */
            public static final int TMAP_CANCEL = 17;
        }
    }
}
