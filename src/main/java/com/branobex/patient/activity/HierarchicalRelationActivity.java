/*
 * Hosts a single level fragment for the user id stored under "userid" in the "users" preferences,
 * with a back button that only finishes the screen.
 */
package com.branobex.patient.activity;

import android.os.Bundle;
import android.view.View;

import com.branobex.patient.R;
import com.branobex.patient.fragment.levelFragment;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.SharePreferenceUtil;

/**
 * 代理层级: the agent's team level by level (levelFragment), for the logged-in user; opened from the agency account.
 */
public class HierarchicalRelationActivity extends Base2Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSystemBar(R.color.bg_blue, false);
		setContentView(R.layout.activity_hierarchical_relation);
		findViewById(R.id.mBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// On recreation the fragment manager restores the earlier fragment itself, so adding one
		// again would stack a second copy. The user id travels as the "userId" argument.
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			arguments.putString("userId", new SharePreferenceUtil(this, "users").getString("userid"));
			levelFragment fragment = new levelFragment();
			fragment.setArguments(arguments);
			getFragmentManager().beginTransaction().replace(R.id.hierarchical_fl_content, fragment).commit();
		}
	}
}
