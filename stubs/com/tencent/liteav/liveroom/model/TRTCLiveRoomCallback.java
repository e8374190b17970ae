// Stand-in for Tencent TUILiveRoom's TRTCLiveRoomCallback (the live service can't be had here): only what this app uses.
package com.tencent.liteav.liveroom.model;

public class TRTCLiveRoomCallback {
    public interface ActionCallback {
        void onCallback(int code, String msg);
    }
}
