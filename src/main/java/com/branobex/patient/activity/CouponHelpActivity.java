/*
 * Shows the coupon help layout as defined in its resources. The only interaction is the back
 * button, which closes the screen.
 */
package com.branobex.patient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.branobex.patient.R;
import com.branobex.patient.utils.Base2Activity;

public class CouponHelpActivity extends Base2Activity implements View.OnClickListener {

	private ImageButton about_imageButton_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_help);
		getValue();
		initViews();
		setValue();
	}

	private void initViews() {
		// The back button is found by coupon_imageButton_back, the same id the click switch
		// matches.
		about_imageButton_back = (ImageButton) findViewById(R.id.coupon_imageButton_back);
		about_imageButton_back.setOnClickListener(this);
	}

	private void getValue() {
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		// Any other clicked id falls through the switch and does nothing.
		case R.id.coupon_imageButton_back:
			finish();
			break;
		}
	}

	
	private void setValue() {
	}

	
}
