/*
 * Drives the doctor screens against the test server: the home search, card and department listings
 * narrowed by city, a doctor's profile with its tabs, read-aloud resume, videos and photos,
 * following and unfollowing, reviews, and the booking and extra-slot dialogs. Each test builds an
 * activity with open, waits for server replies with waitFor, then clicks views and checks the
 * shown text, the next started intent, or the server's own state read back through
 * TestState.answer. rows unwraps a pull-to-refresh adapter so counts leave out its header, and
 * names joins the search list's doctor names into one space-separated string that tests compare
 * whole. Tests that follow or book call BookingTest.login first.
 */
package com.branobex.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branobex.patient.activity.DoctorCommentActivity;
import com.branobex.patient.activity.DoctorInfoActivity;
import com.branobex.patient.activity.LookImageActivity;
import com.branobex.patient.activity.MainActivity;
import com.branobex.patient.activity.MyDoctorActivity;
import com.branobex.patient.activity.ReservationActivity;
import com.branobex.patient.activity.SearchActivity;
import com.branobex.patient.activity.ShareActivity;
import com.branobex.patient.activity.VideoPlayActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import androidx.test.core.app.ApplicationProvider;

import clinicserver.TestState;

@RunWith(RobolectricTestRunner.class)
public class DoctorsTest extends TestSupport {
	/**
	 * The Robolectric application, used as the context of every intent built in this class.
	 */
	private final Application app = ApplicationProvider.getApplicationContext();

	/**
	 * setup() runs create, start and resume, so the activity's views exist and can be clicked as
	 * soon as this returns.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The rows of a pull-to-refresh list (without its header). */
	static ListAdapter rows(Activity activity, int id) {
		// getRefreshableView is the inner ListView; once a header or footer is added its adapter
		// is a HeaderViewListAdapter, so the wrapped adapter is returned and index 0 is the first
		// data row, not the header.
		ListAdapter adapter = ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView().getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/**
	 * Joins the name of every row with single spaces and trims the trailing one, so two rows give
	 * "王建国 陈思敏" and no rows give nothing at all.
	 */
	private static String names(Activity activity) {
		ListAdapter rows = rows(activity, R.id.search_lv_list);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			// A null convertView makes the adapter inflate a new row each time, so no earlier row
			// is reused and overwritten; the throwaway ListView only serves as parent for
			// inflation.
			View row = rows.getView(i, null, new ListView(activity));
			names.append(((TextView) row.findViewById(R.id.search_tv_name)).getText()).append(' ');
		}
		return names.toString().trim();
	}

	/**
	 * Results come back asynchronously, so callers wait on names or on the empty-state view after
	 * calling this.
	 */
	private static void search(SearchActivity activity, String keyword) {
		((EditText) activity.findViewById(R.id.search_et_search)).setText(keyword);
		activity.findViewById(R.id.search_tv_search).performClick();
	}

	/**
	 * The tests pass false as isSubscribeStatus for doctor 102 when they want the extra-slot
	 * request dialog, and true when a tap on the booking row should lead on toward the slots.
	 */
	private Intent profile(String doctorId, boolean bookable) {
		return new Intent(app, DoctorInfoActivity.class).putExtra("doctorid", doctorId).putExtra("isSubscribeStatus", bookable);
	}

	@Test
	public void theHomeSearchFindsDoctorsByKeywordAndAWordThatMatchesNothingShowsTheEmptyState() {
		// The search screen is built from the very intent home started, so it receives whatever
		// action and extras home put there.
		MainActivity home = open(MainActivity.class, new Intent(app, MainActivity.class));
		home.findViewById(R.id.main_tv_search).performClick();
		SearchActivity activity = open(SearchActivity.class, shadowOf(home).getNextStartedActivity());
		// With no keyword yet, the list fills with the 5 doctors of the test data.
		waitFor(() -> rows(activity, R.id.search_lv_list).getCount() == 5);

		search(activity, "高血压");
		// Exactly one doctor matches this keyword, so the joined names equal a single name.
		waitFor(() -> names(activity).equals("王建国"));

		// A keyword without matches must show the empty-state text and also clear the previous
		// result down to 0 rows, not keep it.
		search(activity, "骨折");
		TextView empty = activity.findViewById(R.id.search_tv_nodate);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("亲~\n没有查到，换个词再试试!", empty.getText().toString());
		assertEquals(0, rows(activity, R.id.search_lv_list).getCount());
	}

	@Test
	public void aCardsDoctorsAreFilteredByTheServersCities() {
		// The private-doctor card action lists the doctors of card 1.
		SearchActivity activity = open(SearchActivity.class, new Intent(app, SearchActivity.class)
				.setAction(SearchActivity.SI_JIA_DOC).putExtra("cardId", "1").putExtra("title", "私家医生"));
		waitFor(() -> rows(activity, R.id.search_lv_list).getCount() == 5);
		TextView city = activity.findViewById(R.id.bt_city);
		// The test waits until a popup exists, clicks once more, and only then reads the latest
		// popup's city list.
		city.performClick();
		waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
		city.performClick();
		ListView cities = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		// The server sends 4 cities; item 3 is the last one, and choosing it becomes the button's
		// text and leaves one doctor in the list.
		assertEquals(4, cities.getAdapter().getCount());
		cities.performItemClick(null, 3, 3);
		assertEquals("广州", city.getText().toString());
		waitFor(() -> names(activity).equals("周雅琴"));
	}

	@Test
	public void aDepartmentListsItsDoctorsAndTheCityFilterNarrowsThem() {
		SearchActivity activity = open(SearchActivity.class, new Intent(app, SearchActivity.class)
				.setAction(SearchActivity.ACTION_SEARCH_DEP).putExtra("param", "1").putExtra("title", "内科"));
		waitFor(() -> names(activity).equals("王建国 陈思敏"));
		// The Shanghai radio button keeps only the second doctor.
		activity.findViewById(R.id.search_rb_shanghai).performClick();
		waitFor(() -> names(activity).equals("陈思敏"));

		// Row 0 after filtering is the doctor that remains, so its click must carry id 102 under
		// the same doctorid key that profile() uses.
		View row = rows(activity, R.id.search_lv_list).getView(0, null, new ListView(activity));
		row.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DoctorInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("102", next.getStringExtra("doctorid"));
	}

	@Test
	public void aProfileShowsItsFourPagesReadsAloudAndCountsVideoClicks() {
		// The certificate URL is built on the test server's base URL.
		DoctorInfoActivity activity = open(DoctorInfoActivity.class, profile("101", true)
				.putExtra("volunteerCertificateUrl", server().baseUrl() + "/warmdoc/upload/honour/101.png"));
		TextView name = activity.findViewById(R.id.doctorInfo_tv_name);
		waitFor(() -> "王建国".equals(name.getText().toString()));
		assertEquals("示例第一医院", ((TextView) activity.findViewById(R.id.myinfo_tv_hospital)).getText().toString());
		TextView hint = activity.findViewById(R.id.myinfo_tv_message);
		// The hint is filled from a later reply than the name, so it needs its own wait.
		waitFor(() -> hint.getText().toString().startsWith("近7天还有"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_info_tab4).getVisibility());

		TextView resume = activity.findViewById(R.id.doc_tv_resume);
		waitFor(() -> resume.getText().toString().startsWith("医学博士"));
		// The test delivers SUCCESS to the engine's init listener itself before pressing play, and
		// then expects the resume text to be the last one spoken.
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		resume.getRootView().findViewById(R.id.tv_play_pause_resume).performClick();
		assertTrue(shadowOf(tts).getLastSpokenText().startsWith("医学博士"));

		ListView videos = activity.findViewById(R.id.doc_lv_video);
		waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getCount() == 1);
		// A fresh row is rendered for each click: play starts the video player and share starts
		// the share screen, both taken from the same activity's queue of started intents.
		videos.getAdapter().getView(0, null, videos).findViewById(R.id.doc_iv_play).performClick();
		assertEquals(VideoPlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		videos.getAdapter().getView(0, null, videos).findViewById(R.id.doc_tv_share).performClick();
		assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Both clicks are counted on the server: reading the doctor's attachments back must show
		// clickCount 1 and shareCount 1 for the single video.
		waitFor(() -> {
			JSONObject video = TestState.answer(server(), "/warmdoctor/mobile/doctorInfo/findAllPathurlForUser", "doctorId=101")
					.getJSONArray("doctorAttachments").getJSONObject(0);
			return video.getIntValue("clickCount") == 1 && video.getIntValue("shareCount") == 1;
		});

		GridView photos = activity.findViewById(R.id.my_gridView_describe);
		waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 2);
		// Item 1 of the 2 photos opens the image viewer.
		photos.performItemClick(null, 1, 1);
		assertEquals(LookImageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFollowedDoctorIsListedUnderMyDoctorsUntilUnfollowed() {
		BookingTest.login(app);
		DoctorInfoActivity profile = open(DoctorInfoActivity.class, profile("201", true));
		View follow = profile.findViewById(R.id.myinfo_ll_attention_1);
		// the profile has loaded (with whether I follow the doctor)
		waitFor(() -> "刘晓红".equals(((TextView) profile.findViewById(R.id.doctorInfo_tv_name)).getText().toString()));
		// The follow view shows only once the loaded profile says the doctor is not yet followed.
		assertEquals(View.VISIBLE, follow.getVisibility());
		follow.performClick();
		waitFor(() -> "已关注".equals(ShadowToast.getTextOfLatestToast()));

		// My doctors, reached from home, must then list just the followed doctor.
		MainActivity home = open(MainActivity.class, new Intent(app, MainActivity.class));
		home.findViewById(R.id.main_tv_my_doctor).performClick();
		MyDoctorActivity mine = open(MyDoctorActivity.class, shadowOf(home).getNextStartedActivity());
		waitFor(() -> names(mine).equals("刘晓红"));

		// attention_2 is the unfollow view on the profile that is still open.
		profile.findViewById(R.id.myinfo_ll_attention_2).performClick();
		waitFor(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
		// A new MyDoctorActivity is built, because the earlier one would keep its old list.
		MyDoctorActivity again = open(MyDoctorActivity.class, new Intent(app, MyDoctorActivity.class));
		TextView none = again.findViewById(R.id.search_tv_nodate);
		// The empty-state view is looked up before the wait; once the list exists with 0 rows it
		// must be visible.
		advance(100);
		waitFor(() -> again.findViewById(R.id.search_lv_list) != null && rows(again, R.id.search_lv_list).getCount() == 0);
		assertEquals(View.VISIBLE, none.getVisibility());
	}

	@Test
	public void aDoctorsReviewsAreListed() {
		DoctorCommentActivity activity = open(DoctorCommentActivity.class, new Intent(app, DoctorCommentActivity.class).putExtra("docId", "101"));
		// Both rows repeat rows() so the wait passes only when the list exists and holds the 2
		// reviews.
		waitFor(() -> rows(activity, R.id.comment_lv_list) != null && rows(activity, R.id.comment_lv_list).getCount() == 2);
		assertTrue(texts(rows(activity, R.id.comment_lv_list).getView(0, null, new ListView(activity))).contains("医生非常耐心"));
	}

	@Test
	public void aFullyBookedDoctorTakesOneExtraSlotRequestPerUser() {
		BookingTest.login(app);
		DoctorInfoActivity activity = open(DoctorInfoActivity.class, profile("102", false));
		// The same request runs twice for one user and doctor: the first is accepted and the
		// second is refused as a duplicate; either way MainActivity is started afterwards.
		for (String toast : new String[]{"提交申请成功!", "请勿重复加号!"}) {
			activity.findViewById(R.id.myinfo_ll).performClick();
			Dialog dialog = ShadowAlertDialog.getLatestDialog();
			dialog.findViewById(R.id.aldog_button_make_prompt).performClick();
			waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void bookingFromTheProfileChecksTheCardsAndTheDoctorsLimitThenShowsTheSlots() {
		BookingTest.login(app);
		DoctorInfoActivity activity = open(DoctorInfoActivity.class, profile("401", true));
		activity.findViewById(R.id.myinfo_ll).performClick();
		// The reservation screen starts only after replies arrive, so the wait peeks at the queue
		// and leaves the intent for getNextStartedActivity.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReservationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("401", next.getStringExtra("doctorid"));
	}

	@Test
	public void aCardTipAndTheDoctorsLimitAreShownBeforeTheSlots() {
		// login returns the user's server state; replacing its cards with one card holding 2 uses
		// makes the tip mention the remaining count.
		BookingTest.login(app).put("cards", JSON.parseArray("[{\"orderCardBean\": {\"id\": \"1\", \"userSurplusCount\": 2}}]"));
		DoctorInfoActivity activity = open(DoctorInfoActivity.class, profile("102", true));
		activity.findViewById(R.id.myinfo_ll).performClick();
		// The wait also checks the content view, so it passes only on the tip dialog, not on any
		// earlier dialog.
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().findViewById(R.id.promptS_textView_content) != null);
		Dialog tip = ShadowAlertDialog.getLatestDialog();
		assertTrue(((TextView) tip.findViewById(R.id.promptS_textView_content)).getText().toString().contains("剩余2次"));
		tip.findViewById(R.id.promptS_textView_ok).performClick();

		// Confirming the tip opens a second dialog, told apart by the latest dialog no longer
		// being the tip.
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != tip);
		Dialog limit = ShadowAlertDialog.getLatestDialog();
		assertEquals("该医生本周预约已满，您可以查看其他时段或申请加号", ((TextView) limit.findViewById(R.id.aldog_textView_pay_ok)).getText().toString());
		// The limit dialog's go-book button still leads to the reservation screen for other slots.
		limit.findViewById(R.id.aldog_button_go_yu_yue_prompt).performClick();
		assertEquals(ReservationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
