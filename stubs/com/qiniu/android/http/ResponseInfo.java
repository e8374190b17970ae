// Stand-in for the Qiniu upload SDK (not served here): only the members this app calls.
package com.qiniu.android.http;

/** Outcome of one upload. */
public class ResponseInfo {
    private final int statusCode;

    public ResponseInfo(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isOK() {
        return statusCode == 200;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + "}";
    }
}
