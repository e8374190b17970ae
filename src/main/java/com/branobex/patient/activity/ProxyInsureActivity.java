/*
 * Adds a click handler that ignores every view and no other behaviour beyond Base2Activity.
 */
package com.branobex.patient.activity;

import android.view.View;

import com.branobex.patient.utils.Base2Activity;

public class ProxyInsureActivity extends Base2Activity implements View.OnClickListener{


	@Override
	public void onClick(View v) {
	}

}
