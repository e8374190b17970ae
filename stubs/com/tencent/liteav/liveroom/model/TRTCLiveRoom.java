// Stand-in for Tencent TUILiveRoom's TRTCLiveRoom (the live service can't be had here): only what this app uses. It
// keeps who is signed in and their profile; the callbacks answer at once (code 0 on success).
package com.tencent.liteav.liveroom.model;

import android.content.Context;

public class TRTCLiveRoom {
    private static TRTCLiveRoom instance;
    private String userId;
    private String userName;
    private String avatar;

    public static synchronized TRTCLiveRoom sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCLiveRoom();
        }
        return instance;
    }

    public void login(int sdkAppId, String userId, String userSig, TRTCLiveRoomDef.TRTCLiveRoomConfig config,
                      TRTCLiveRoomCallback.ActionCallback callback) {
        if (userId == null || userId.isEmpty() || userSig == null || userSig.isEmpty()) {
            callback.onCallback(-1, "invalid userId or userSig");
            return;
        }
        this.userId = userId;
        callback.onCallback(0, "login success");
    }

    public void setSelfProfile(String userName, String avatarURL, TRTCLiveRoomCallback.ActionCallback callback) {
        if (userId == null) {
            callback.onCallback(-1, "not logged in");
            return;
        }
        this.userName = userName;
        this.avatar = avatarURL;
        callback.onCallback(0, "set profile success");
    }
}
