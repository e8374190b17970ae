// Stand-in for Tencent TUICore's TUICallback (the IM service can't be had here): only what this app uses.
package com.tencent.qcloud.tuicore.interfaces;

public abstract class TUICallback {
    public abstract void onSuccess();

    public abstract void onError(int errorCode, String errorMessage);
}
