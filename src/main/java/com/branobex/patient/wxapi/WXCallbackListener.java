package com.branobex.patient.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Holds the screen currently waiting for a WeChat pay, share or share-auth result, so the
 * WeChat entry activities can hand the result to it.
 */
public class WXCallbackListener {
    private static final WXCallbackListener INSTANCE = new WXCallbackListener();

    private OnWXPayCallbackListener onWXPayCallbackListener;
    private OnWXShareCallbackListener onWXShareCallbackListener;
    private OnWXShareAuthResultListener mShareAuthResultListener;

    private WXCallbackListener() {
    }

    public static WXCallbackListener getInstance() {
        return INSTANCE;
    }

    public OnWXPayCallbackListener getOnWXPayCallbackListener() {
        return onWXPayCallbackListener;
    }

    public void setOnWXPayCallbackListener(OnWXPayCallbackListener listener) {
        this.onWXPayCallbackListener = listener;
    }

    public OnWXShareCallbackListener getOnWXShareCallbackListener() {
        return onWXShareCallbackListener;
    }

    public void setOnWXShareCallbackListener(OnWXShareCallbackListener listener) {
        this.onWXShareCallbackListener = listener;
    }

    public OnWXShareAuthResultListener getmShareAuthResultListener() {
        return mShareAuthResultListener;
    }

    public void setmShareAuthResultListener(OnWXShareAuthResultListener listener) {
        this.mShareAuthResultListener = listener;
    }

    /** Result of a WeChat payment. */
    public interface OnWXPayCallbackListener {
        void onResp(BaseResp resp);
    }

    /** Result of a share to WeChat. */
    public interface OnWXShareCallbackListener {
        void onCallback(BaseResp resp);
    }

    /** Result of the WeChat sign-in that precedes a share. */
    public interface OnWXShareAuthResultListener {
        void onSuccess(String code, String openId, String wx_nickname, String wx_head_url);

        void onFailed(boolean friendList, String message);
    }
}
