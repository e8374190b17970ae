/*
 * Shows three gift-card record tabs, one at a time, in a single content container. onCreate keeps
 * the three lists from the launching intent and opens the pending tab. Each tab tap builds a fresh
 * fragment, and show() swaps it in while marking only that tab as selected. The getters return the
 * kept raw strings, or null when an extra was absent, to whatever asks the activity for them.
 */
package com.branobex.patient.activity;

import android.os.Bundle;
import android.view.View;

import com.branobex.patient.R;
import com.branobex.patient.fragment.ReceivdGiveFragment;
import com.branobex.patient.fragment.SuccessGiveFragment;
import com.branobex.patient.fragment.WaitGiveFragment;
import com.branobex.patient.utils.Base2FragmentActivity;

import androidx.fragment.app.Fragment;

/**
 * 赠送记录: the cards I am giving (pending, may be cancelled), have given, and have received, one tab each. The three
 * lists come in the extras "res", "successCard" and "getCard" as the server sent them.
 */
public class GiveRecordeActivity extends Base2FragmentActivity implements View.OnClickListener {

	private String waitGiveRes;
	private String successGiveRes;
	private String giveRes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_give_recorde);
		// The extras are read only here, and the getters return these values for the activity's
		// whole life.
		waitGiveRes = getIntent().getStringExtra("res");
		successGiveRes = getIntent().getStringExtra("successCard");
		giveRes = getIntent().getStringExtra("getCard");
		findViewById(R.id.give_record_back).setOnClickListener(this);
		findViewById(R.id.give_record_wait).setOnClickListener(this);
		findViewById(R.id.give_record_success).setOnClickListener(this);
		findViewById(R.id.give_record_received).setOnClickListener(this);
		show(new WaitGiveFragment(), R.id.give_record_wait);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.give_record_back:
				finish();
				break;
			case R.id.give_record_wait:
				show(new WaitGiveFragment(), v.getId());
				break;
			case R.id.give_record_success:
				show(new SuccessGiveFragment(), v.getId());
				break;
			case R.id.give_record_received:
				show(new ReceivdGiveFragment(), v.getId());
				break;
		}
	}

	private void show(Fragment fragment, int tab) {
		// Exactly one of the three tabs ends up selected: the one whose id equals tab.
		for (int id : new int[]{R.id.give_record_wait, R.id.give_record_success, R.id.give_record_received}) {
			findViewById(id).setSelected(id == tab);
		}
		// commitNow runs the replace at once, so the old fragment is gone before this method
		// returns.
		getSupportFragmentManager().beginTransaction().replace(R.id.give_record_content, fragment).commitNow();
	}

	public String getWaitGiveRes() {
		return waitGiveRes;
	}

	public String getSuccessGiveRes() {
		return successGiveRes;
	}

	public String getGiveRes() {
		return giveRes;
	}
}
