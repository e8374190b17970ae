// Stand-in for Tencent TUICore's TUILogin (the IM service can't be had here): only what this app uses. Signing in
// needs a user and their signature; there is no IM server, so the listeners hear the connection go straight to
// connected.
package com.tencent.qcloud.tuicore;

import android.content.Context;

import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuicore.interfaces.TUILoginListener;

import java.util.ArrayList;
import java.util.List;

public class TUILogin {
    private static final List<TUILoginListener> listeners = new ArrayList<>();

    public static void addLoginListener(TUILoginListener listener) {
        listeners.add(listener);
    }

    public static void removeLoginListener(TUILoginListener listener) {
        listeners.remove(listener);
    }

    public static void login(Context context, int sdkAppId, String userId, String userSig, TUICallback callback) {
        if (userId == null || userId.isEmpty() || userSig == null || userSig.isEmpty()) {
            callback.onError(6017, "invalid userId or userSig");
            return;
        }
        for (TUILoginListener l : new ArrayList<>(listeners)) {
            l.onConnecting();
            l.onConnectSuccess();
        }
        callback.onSuccess();
    }
}
