/*
 * Checks the home screen: the banners built from the local cache, the department grid, the
 * private-doctor card dialog, and the intents started by the search box, a department and the
 * bind-card button.
 */
package com.branobex.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branobex.patient.activity.BingActivity;
import com.branobex.patient.activity.MainActivity;
import com.branobex.patient.activity.SearchActivity;
import com.branobex.patient.activity.SjPayActivity;
import com.branobex.patient.db.BaseJSONDataDao;
import com.branobex.patient.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends TestSupport {
	@Test
	public void homeShowsTheCachedBannersAndTheDepartmentsAndOffersThePrivateDoctorCard() {
		BaseJSONDataDao dao = new BaseJSONDataDao(RuntimeEnvironment.getApplication());
		// Home builds its banners from the locally cached JSON, so the test waits until the banner
		// entry is in the database; 2 banners result.
		waitFor(() -> !dao.queryBaseJSONData("db_banner_json").isEmpty());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// stateHight is static and positive once home has been set up.
		assertTrue(MainActivity.stateHight > 0);
		assertEquals(2, ((LinearLayout) activity.findViewById(R.id.main_ll_banner)).getChildCount());
		GridView departments = activity.findViewById(R.id.main_gv_department);
		waitFor(() -> departments.getAdapter() != null && departments.getAdapter().getCount() == 4);
		TextView first = departments.getAdapter().getView(0, null, departments).findViewById(R.id.main_tv_category);
		assertEquals("内科", first.getText().toString());

		activity.findViewById(R.id.mButton_sj).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's go button starts the card payment screen.
		dialog.findViewById(R.id.aldog_button_go_yu_yue_prompt).performClick();
		assertEquals(SjPayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeOpensTheSearchTheDepartmentsDoctorsAndCardBinding() {
		// The test waits until AppUtil.basicParams is set before building home.
		waitFor(() -> AppUtil.basicParams != null);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView search = activity.findViewById(R.id.main_tv_search);
		assertEquals("搜索医生、疾病、科室", search.getHint().toString());
		search.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchActivity.ACTION_SEARCH_PARAM, next.getAction());

		GridView departments = activity.findViewById(R.id.main_gv_department);
		waitFor(() -> departments.getAdapter() != null && departments.getAdapter().getCount() == 4);
		// Position 1 is the second department, whose id 2 and name are passed on as param and
		// title.
		departments.performItemClick(null, 1, 1);
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchActivity.ACTION_SEARCH_DEP, next.getAction());
		assertEquals("2", next.getStringExtra("param"));
		assertEquals("儿科", next.getStringExtra("title"));

		activity.findViewById(R.id.main_tv_bind_card).performClick();
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BingActivity.class.getName(), next.getComponent().getClassName());
		// The action "MainActivity" tells the bind screen it was opened from home.
		assertEquals("MainActivity", next.getAction());
	}
}
