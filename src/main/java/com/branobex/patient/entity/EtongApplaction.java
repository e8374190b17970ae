/*
 * Android Application subclass that keeps one BaseResp value in a field, with matching accessors.
 */
package com.branobex.patient.entity;

import android.app.Application;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class EtongApplaction extends Application {
	/**
	 * Public as well as reachable through the accessors; null until it is set.
	 */
	public BaseResp resp;
	@Override
	public void onCreate() {
	    super.onCreate();

	}
	public void setResp(BaseResp resp){
		this.resp =resp;
	}
	
	public BaseResp getResp(){
		return this.resp;
	}
}
