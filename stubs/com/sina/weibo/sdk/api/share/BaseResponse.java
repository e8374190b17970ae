// Stand-in for the Sina Weibo SDK, old share API (not served here): only the members this app calls.
package com.sina.weibo.sdk.api.share;

/** Result of a share: error code and message. */
public class BaseResponse {
    public int errCode;
    public String errMsg;
}
