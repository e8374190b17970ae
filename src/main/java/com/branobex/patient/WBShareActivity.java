/*
 * Receives Weibo share results through the Umeng callback activity, lets the superclass handle
 * each one, then logs its error code and message.
 */
package com.branobex.patient;

import android.util.Log;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

	@Override
	public void onResponse(BaseResponse baseResponse) {
		super.onResponse(baseResponse);
		Log.i("TAG", "-------------baseResponse.errCode:"+baseResponse.errCode+baseResponse.errMsg);
	}

}
