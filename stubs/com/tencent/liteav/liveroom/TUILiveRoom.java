// Stand-in for Tencent's TUILiveRoom (the live service and its player can't be had here): only what this app uses.
// Entering a room would open the SDK's own audience screen; here it records the room entered and plays nothing.
package com.tencent.liteav.liveroom;

import android.content.Context;

public class TUILiveRoom {
    private static TUILiveRoom instance;
    private String roomKey;

    public static synchronized TUILiveRoom sharedInstance(Context context) {
        if (instance == null) {
            instance = new TUILiveRoom();
        }
        return instance;
    }

    public void enterRoom(String roomKey) {
        this.roomKey = roomKey;
    }

    /** The live room last entered, or null. */
    public String roomKey() {
        return roomKey;
    }
}
