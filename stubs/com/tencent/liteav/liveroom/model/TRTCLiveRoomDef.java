// Stand-in for Tencent TUILiveRoom's TRTCLiveRoomDef (the live service can't be had here): only what this app uses.
package com.tencent.liteav.liveroom.model;

public class TRTCLiveRoomDef {
    public static class TRTCLiveRoomConfig {
        public boolean useCDNFirst;
        public String cdnPlayDomain;

        public TRTCLiveRoomConfig(boolean useCDNFirst, String cdnPlayDomain) {
            this.useCDNFirst = useCDNFirst;
            this.cdnPlayDomain = cdnPlayDomain;
        }
    }
}
