package com.pellalio.vcs.http;

/**
 * Result of an HttpHelper call. onSucceed or onServerError runs first, onComplete always last.
 */
public class HttpCallBack<T> {

    public void onSucceed(T bean) {
    }

    public void onServerError(String msg) {
    }

    public void onComplete(boolean success) {
    }
}
