// Stand-in for Tencent TRTC's TRTCCloudListener (the RTC service can't be had here): the room events this app handles.
package com.tencent.trtc;

import android.os.Bundle;

public abstract class TRTCCloudListener {
    /** A custom command from another user in the room. */
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
    }

    /** Another user's video came (true) or went (false). */
    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }
}
