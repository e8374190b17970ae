/*
 * Runs the pre-visit camera and sound check screen under Robolectric for user 10001 and walks its
 * four test steps in order. Each click must reveal the panel for the next step. The last click
 * must show the success toast, finish the screen with RESULT_OK, set isGuide in the "test"
 * preferences and mark the user videoTested on the server.
 */
package com.branobex.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.branobex.patient.activity.VideoLayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoCheckTest extends TestSupport {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void testMyCameraAndSoundBeforeTheVisit() {
		Intent intent = new Intent(app, VideoLayActivity.class).putExtra("userId", "10001");
		VideoLayActivity activity = Robolectric.buildActivity(VideoLayActivity.class, intent).setup().get();
		// The steps must be clicked in this order, because each visibility check ties a click to
		// the panel it reveals and the next button sits in that panel.
		activity.findViewById(R.id.window_imageView_half).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.window_linear_video).getVisibility());
		activity.findViewById(R.id.window_imageView_test_2).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.window_linear_share).getVisibility());
		activity.findViewById(R.id.window_imageView_test_3).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.window_textView_leave).getVisibility());
		activity.findViewById(R.id.window_imageView_test_4).performClick();
		assertEquals("恭喜您！测试通过！", ShadowToast.getTextOfLatestToast());
		// The screen finishes some time after the toast, so the result code and the saved flags
		// are read only once isFinishing is true.
		waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(app.getSharedPreferences("test", 0).getBoolean("isGuide", false));
		assertTrue(server().user("13800000000").getBooleanValue("videoTested"));
	}
}
