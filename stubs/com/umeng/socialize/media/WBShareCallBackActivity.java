// Stand-in for UMeng share (not served here): only the members this app calls.
package com.umeng.socialize.media;

import android.app.Activity;

import com.sina.weibo.sdk.api.share.BaseResponse;

/** Receives the result of a share to the microblog app and closes. */
public class WBShareCallBackActivity extends Activity {

    public void onResponse(BaseResponse response) {
        finish();
    }
}
