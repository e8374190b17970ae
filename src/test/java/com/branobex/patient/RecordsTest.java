/*
 * Drives the patient-record screen end to end under Robolectric against the clinic server from
 * TestSupport. Each test logs in through BookingTest, books a slot of a doctor and fills or
 * reopens the record form. The helpers run in a fixed order: a picture is written to the Pictures
 * folder, the form is filled, the photo is picked through the picker screen, then the record is
 * saved. Results are checked both on the screens the app starts and in the server's TestState
 * (orders, stored answers, uploaded files).
 */
package com.branobex.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.branobex.patient.activity.AddPatientActivity;
import com.branobex.patient.activity.CasesActivity;
import com.branobex.patient.activity.LookImageActivity;
import com.branobex.patient.activity.MainActivity;
import com.branobex.patient.activity.PatientActivity;
import com.branobex.patient.activity.PatientInfoActivity;
import com.branobex.patient.activity.PayActivity;
import com.branobex.patient.activity.ReservationActivity;
import com.branobex.patient.entity.ImageItem;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import androidx.test.core.app.ApplicationProvider;

import clinicserver.TestState;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends TestSupport {
	/**
	 * Long enough to pass the form's minimum-length check, which the two-character "头痛" fails; the
	 * saved medical record's content is compared with it.
	 */
	static final String DESCRIPTION = "反复头痛三个月，多在下午加重，伴有轻微头晕，休息后可缓解，血压偏高。";
	/**
	 * Robolectric gives each test a fresh application, matching TestSupport's reset of the app's
	 * singletons after every test.
	 */
	private final Application app = ApplicationProvider.getApplicationContext();

	/** A picture in the device's Pictures folder, as a user with photos has. */
	static void aPhotoOnTheDevice() throws IOException {
		// mkdirs creates the folder when the test's external storage does not have it yet; an
		// existing folder is left as is.
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// A 40×30 bitmap filled with one colour is enough for the picker to list one image.
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(new File(pictures, "report.png"))) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Books a slot of the doctor as the app does and returns the record screen the booking opens. */
	static AddPatientActivity bookAndOpenTheRecord(Application app, String doctorId, int slot) {
		// BookingTest opens the doctor's slot screen, and booked(slots, slot) gives the intent the
		// booking starts, from which the record screen is built.
		ReservationActivity slots = BookingTest.slotsOf(app, doctorId, "100.0");
		AddPatientActivity record = Robolectric.buildActivity(AddPatientActivity.class, BookingTest.booked(slots, slot)).setup().get();
		TextView prompt = record.findViewById(R.id.addpatient_textView_prompt);
		// The prompt is only set once the server has answered with the booking, so the form is not
		// used before the screen knows its order.
		waitFor(() -> prompt.getText().toString().startsWith("预约信息："));
		return record;
	}

	/** Fills in the form: name, sex, then the birthday, area and purpose pickers with their first values. */
	static void fillIn(AddPatientActivity record, String description) {
		((EditText) record.findViewById(R.id.addpatient_et_name)).setText("张三");
		((RadioButton) record.findViewById(R.id.addpatient_radiogroup_man)).setChecked(true);
		// Each click opens a picker that takes its first value; savedRecord checks the birthday
		// this gives.
		record.findViewById(R.id.addpatient_et_age).performClick();
		record.findViewById(R.id.addpatient_tv_city).performClick();
		record.findViewById(R.id.addpatient_tv_objective).performClick();
		((EditText) record.findViewById(R.id.addpatient_et_describe)).setText(description);
	}

	/** Picks the device's photos through the picker the screen opens. */
	private void pickPhotos(AddPatientActivity record) {
		// Granted before the click so that the add-image button goes straight to the picker
		// instead of asking for permissions.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA);
		record.findViewById(R.id.addpatient_imageButton_addImg).performClick();
		// The picker is started for a result; its intent builds the picker screen below.
		Intent picker = shadowOf(record).getNextStartedActivityForResult().intent;
		// The same start is also queued among plain started activities; taking it off here keeps
		// savedRecord's later peek from seeing the picker instead of the pay screen.
		shadowOf(record).getNextStartedActivity();
		Activity picked = Robolectric.buildActivity(MatisseActivity.class, picker).setup().get();
		// The picker's result code and intent are handed back to the record screen, which adds the
		// picked photo to its grid.
		shadowOf(record).receiveResult(picker, shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
	}

	/**
	 * Looks the order up in the server's state by the orderId extra the record screen was started
	 * with.
	 */
	private static JSONObject orderOf(AddPatientActivity record) {
		return TestState.orders(server()).get(record.getIntent().getStringExtra("orderId"));
	}

	/** A user's record filled in with a photo for a new order: the pay screen it goes on to. */
	private Intent savedRecord(String doctorId) throws IOException {
		// Written before the picker opens, so the picker has this photo to offer.
		aPhotoOnTheDevice();
		AddPatientActivity record = bookAndOpenTheRecord(app, doctorId, 3);
		fillIn(record, DESCRIPTION);
		pickPhotos(record);
		record.findViewById(R.id.addpatient_linear_save).performClick();
		// Saving uploads the photo and the record before the next screen starts, so the main
		// looper runs until a start is queued.
		waitFor(() -> shadowOf(record).peekNextStartedActivity() != null);
		// 1980年01月01日 is what the birthday picker's first value gives.
		assertEquals("1980年01月01日", ((TextView) record.findViewById(R.id.addpatient_et_age)).getText().toString());
		return shadowOf(record).getNextStartedActivity();
	}

	@Test
	public void theRecordIsSavedWithItsUploadedPhotoAndGoesOnToPay() throws IOException {
		BookingTest.login(app);
		Intent pay = savedRecord("101");
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// The pay screen's orderId must name an order the server really holds.
		JSONObject order = TestState.orders(server()).get(pay.getStringExtra("orderId"));
		assertEquals(order.getString("id"), pay.getStringExtra("orderId"));
		// TestState.answer gives what the server answers on that path for the query, here the
		// patient the saved order now names.
		JSONObject saved = TestState.answer(server(), "/clinic/mobile/patinet/memberFindPatientByPatientId", "patientId=" + order.getString("patientId"));
		assertEquals("张三", saved.getJSONObject("patient").getString("realname"));
		assertEquals(DESCRIPTION, saved.getJSONObject("medicalRecord").getString("content"));
		// The first attachment's URL starts with the server's photo prefix; removing the host part
		// leaves the path under which server().file finds the uploaded bytes.
		String url = saved.getJSONArray("listMedicalAttachments").getJSONObject(0).getString("pathUrl");
		assertTrue(url, url.startsWith("https://images.example/photo/"));
		assertNotNull(server().file(url.substring("https://images.example".length())));
	}

	@Test
	public void aShortDescriptionOrNoPhotoIsRefused() {
		BookingTest.login(app);
		AddPatientActivity record = bookAndOpenTheRecord(app, "201", 3);
		// A short description is refused first; with the full description the missing photo is the
		// next refusal.
		fillIn(record, "头痛");
		record.findViewById(R.id.addpatient_linear_save).performClick();
		assertEquals("病情描叙不能低于30个字", ShadowToast.getTextOfLatestToast());
		fillIn(record, DESCRIPTION);
		record.findViewById(R.id.addpatient_linear_save).performClick();
		assertEquals("至少传一张图片", ShadowToast.getTextOfLatestToast());
		// Neither refused save reached the server, so the order still names no patient.
		assertEquals(null, orderOf(record).getString("patientId"));
	}

	@Test
	public void aDraftIsKeptAndFoundAgainWhenTheUnfinishedOrderIsContinued() {
		BookingTest.login(app);
		AddPatientActivity record = bookAndOpenTheRecord(app, "301", 3);
		advance(2500);
		fillIn(record, "头痛");
		// Back asks whether to keep the draft; confirming saves it and finishes the screen.
		record.findViewById(R.id.addpatient_imgb_back).performClick();
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.promptS_textView_ok).performClick();
		waitFor(record::isFinishing);
		// The patient the order names after the draft save carries flag 1.
		assertEquals(1, TestState.answer(server(), "/clinic/mobile/patinet/memberFindPatientByPatientId",
				"patientId=" + orderOf(record).getString("patientId")).getJSONObject("patient").getIntValue("flag"));

		// Booking the same doctor again finds the unfinished order and prompts about it before
		// anything else.
		ReservationActivity slots = BookingTest.slotsOf(app, "301", "60.0");
		BookingTest.book(slots, 3);
		waitFor(() -> ShadowAlertDialog.getLatestDialog().findViewById(R.id.promptS_textView_content) != null
				&& ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.promptS_textView_content)).getText().toString().startsWith("亲~您还有未完成的预约"));
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.promptS_textView_ok).performClick();
		waitFor(() -> shadowOf(slots).peekNextStartedActivity() != null);
		Intent next = shadowOf(slots).getNextStartedActivity();
		// Confirming continues that order through the record screen with this action instead of a
		// new booking.
		assertEquals("action_updatePatient_pay", next.getAction());
		AddPatientActivity again = Robolectric.buildActivity(AddPatientActivity.class, next).setup().get();
		EditText name = again.findViewById(R.id.addpatient_et_name);
		// The reopened screen loads the draft from the server, so the name arrives asynchronously.
		waitFor(() -> "张三".equals(name.getText().toString()));
		assertEquals("头痛", ((EditText) again.findViewById(R.id.addpatient_et_describe)).getText().toString());
	}

	@Test
	public void anEarlierRecordIsReusedForANewOrder() throws IOException {
		BookingTest.login(app);
		Intent pay = savedRecord("401");
		// the first order paid (payment is the pay screen's job), so that a new one can be placed
		TestState.orders(server()).get(pay.getStringExtra("orderId")).put("state", "paid");
		// With the first order paid, a new booking is allowed and opens a fresh record screen.
		AddPatientActivity record = bookAndOpenTheRecord(app, "401", 3);
		View select = record.findViewById(R.id.addPatient_tv_select);
		// The select link becomes visible once the screen has learned of an earlier record.
		waitFor(() -> select.getVisibility() == View.VISIBLE);
		select.performClick();
		Intent cases = shadowOf(record).getNextStartedActivityForResult().intent;
		CasesActivity list = Robolectric.buildActivity(CasesActivity.class, cases).setup().get();
		ListView rows = list.findViewById(R.id.cases_lv_list);
		// Only one record exists, the one savedRecord saved.
		waitFor(() -> rows.getAdapter().getCount() == 1);
		rows.performItemClick(null, 0, 0);
		// The list's result, from the clicked row, is handed back to the record screen, which
		// fills the form from that record.
		shadowOf(record).receiveResult(cases, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		EditText name = record.findViewById(R.id.addpatient_et_name);
		waitFor(() -> "张三".equals(name.getText().toString()));
		assertEquals(DESCRIPTION, ((EditText) record.findViewById(R.id.addpatient_et_describe)).getText().toString());
		// The reused record brings its one uploaded photo.
		assertEquals(1, ((GridView) record.findViewById(R.id.addpatient_gridView_img)).getAdapter().getCount());
	}

	@Test
	public void myRecordOfAVisitStillToComeOpensFromHomeForEditing() throws IOException {
		BookingTest.login(app);
		// savedRecord leaves a visit still to come in the server's state.
		savedRecord("201");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.main_tv_my_patient).performClick();
		PatientActivity mine = Robolectric.buildActivity(PatientActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView rows = mine.findViewById(R.id.mypatient_lv);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		assertTrue(texts(rows.getAdapter().getView(0, null, rows)).contains("张三"));
		rows.performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
		// A visit still to come opens for editing rather than read-only.
		assertEquals("action_updatePatient", shadowOf(mine).getNextStartedActivity().getAction());
	}

	@Test
	public void theRecordOfTheDemoUsersPastVisitOpensFromHomeReadOnlyWithItsPhotos() throws Exception {
		// Only the user id is written to preferences; the server's data for id 10001 already has
		// one past visit with two photos.
		new SharePreferenceUtil(app, "users").getEditor().putString("userid", "10001").commit();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.main_tv_my_patient).performClick();
		PatientActivity mine = Robolectric.buildActivity(PatientActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView rows = mine.findViewById(R.id.mypatient_lv);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		assertTrue(texts(rows.getAdapter().getView(0, null, rows)).contains("演示用户"));
		rows.performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
		Intent readOnly = shadowOf(mine).getNextStartedActivity();
		assertEquals(PatientInfoActivity.class.getName(), readOnly.getComponent().getClassName());
		PatientInfoActivity info = Robolectric.buildActivity(PatientInfoActivity.class, readOnly).setup().get();
		GridView photos = info.findViewById(R.id.patient_gridView_img);
		waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 2);
		assertTrue(((TextView) info.findViewById(R.id.patient_textView_describe)).getText().toString().startsWith("血压偏高两年"));
		// The second photo is tapped, so the viewer is given the whole photo list.
		photos.performItemClick(null, 1, 1);
		Intent look = shadowOf(info).getNextStartedActivity();
		assertEquals(LookImageActivity.class.getName(), look.getComponent().getClassName());
		// The URL of item 1 must name a file the server holds.
		String photo = look.<ImageItem>getParcelableArrayListExtra("img_data").get(1).getImageUrl();
		assertNotNull(server().file(new java.net.URL(photo).getPath()));
		LookImageActivity viewer = Robolectric.buildActivity(LookImageActivity.class, look).setup().get();
		// The delete button is hidden for a read-only record.
		assertEquals(View.GONE, viewer.findViewById(R.id.pic_imageButton_delect).getVisibility());
		viewer.findViewById(R.id.pic_textView_save).performClick();
		assertEquals("图片保存成功，可在相册查看", ShadowToast.getTextOfLatestToast());
	}
}
