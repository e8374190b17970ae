package com.branobex.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSONObject;
import com.branobex.patient.activity.GradeActivity;
import com.branobex.patient.view.MyRatingBarLarge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import clinicserver.VisitOrders;

@RunWith(RobolectricTestRunner.class)
public class AfterVisitTest extends TestSupport {
	private final Application app = ApplicationProvider.getApplicationContext();

	/** GradeActivity as an order row opens it after the video. */
	private GradeActivity grade(JSONObject order, String userId) {
		Intent intent = new Intent(app, GradeActivity.class).putExtra("userId", userId)
				.putExtra("orderId", order.getString("id")).putExtra("supporterId", order.getString("supporterId"));
		GradeActivity activity = Robolectric.buildActivity(GradeActivity.class, intent).setup().get();
		TextView firstChoice = activity.findViewById(R.id.services_ceshi1);
		waitFor(() -> firstChoice.getText().length() > 0);
		return activity;
	}

	@Test
	public void theVisitIsRatedWithStarsAndTextThenTheCustomerServiceIsRated() {
		JSONObject order = VisitOrders.finished(server(), server().user("13800000000").getString("id"));
		GradeActivity activity = grade(order, order.getString("userId"));
		activity.findViewById(R.id.grade_linear_submit).performClick();
		TextView prompt = ShadowDialog.getLatestDialog().findViewById(R.id.prompt_textView_content);
		assertEquals("请给医生打个分吧", prompt.getText().toString());

		((MyRatingBarLarge) activity.findViewById(R.id.grade_ratingBar_grade)).setRating(4);
		activity.findViewById(R.id.grade_linear_submit).performClick();
		assertEquals("亲~写点评价吧！", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.grade_et_content)).setText("医生很耐心");
		activity.findViewById(R.id.grade_linear_submit).performClick();
		assertEquals("亲~评价下客服测试吧！", ShadowToast.getTextOfLatestToast());
		assertNull(order.get("appraise"));

		activity.findViewById(R.id.services_ceshi1).performClick();
		activity.findViewById(R.id.services_taidu2).performClick();
		activity.findViewById(R.id.grade_linear_submit).performClick();
		waitFor(activity::isFinishing);
		JSONObject appraise = order.getJSONObject("appraise");
		assertEquals("4", appraise.getString("starsNumber"));
		assertEquals("医生很耐心", appraise.getString("content"));
		assertEquals("测试很顺利", order.getJSONObject("serviceAppraise").getString("test"));
		assertEquals("态度一般", order.getJSONObject("serviceAppraise").getString("attitude"));
	}

	@Test
	public void onlyTheUsersOwnVisitIsRatedAndOnlyOnce() {
		JSONObject order = VisitOrders.finished(server(), server().user("13800000000").getString("id"));
		order.put("supporterId", "");
		for (String userId : new String[]{"10002", "10001", "10001"}) {
			GradeActivity activity = grade(order.fluentPut("userId", "10001"), userId);
			assertFalse(activity.findViewById(R.id.services_grade).isShown());
			((MyRatingBarLarge) activity.findViewById(R.id.grade_ratingBar_grade)).setRating(userId.equals("10002") ? 1 : 5);
			((EditText) activity.findViewById(R.id.grade_et_content)).setText("很好 " + userId);
			activity.findViewById(R.id.grade_linear_submit).performClick();
			waitFor(activity::isFinishing);
			if (userId.equals("10002")) {
				assertNull(order.get("appraise"));
			}
		}
		assertEquals("5", order.getJSONObject("appraise").getString("starsNumber"));
		assertEquals("很好 10001", order.getJSONObject("appraise").getString("content"));
	}
}
