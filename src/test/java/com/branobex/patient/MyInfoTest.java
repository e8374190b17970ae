/*
 * Drives the profile edit screen end to end under Robolectric and checks what reaches the server.
 * Before each test, logIn makes a new server user with a set sex, birthday and address and signs
 * the app in through shared preferences. open() then reaches the edit screen from home. The avatar
 * steps go in a fixed order: choose() passes the permission prompt and picks camera or gallery,
 * the test writes the source picture where that app would, and crop() writes the cropped picture.
 * assertUploaded then compares the bytes the server holds with the crop's output. Gallery serves
 * the file path behind the gallery's content URI.
 */
package com.branobex.patient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSONObject;
import com.branobex.patient.activity.MainActivity;
import com.branobex.patient.activity.MyInfoUpdateActivity;
import com.branobex.patient.utils.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import clinicserver.TestState;

@RunWith(RobolectricTestRunner.class)
public class MyInfoTest extends TestSupport {
	/**
	 * Robolectric's application context, used for preferences, the cache directory, permission
	 * grants and the content resolver.
	 */
	private final Application app = ApplicationProvider.getApplicationContext();
	/**
	 * The server record of the signed-in user. Later assertions read it to see what the app's save
	 * requests changed.
	 */
	private JSONObject user;

	@Before
	public void logIn() {
		// The woman radio button and the stored address the first test expects come from the sex
		// and address set here.
		user = TestState.newUser(server()).fluentPut("sex", "2").fluentPut("birthday", "1990-05-06").fluentPut("address", "北京市-北京市");
		// The app takes the signed-in user from these two preference keys, so they must be written
		// before any activity is built.
		new SharePreferenceUtil(app, "users").getEditor().putString("userid", user.getString("id"))
				.putString("phone", user.getString("phone")).commit();
	}

	/**
	 * Each call builds a new home screen and a new edit screen, so a second open() shows what the
	 * server holds after an earlier save.
	 */
	private MyInfoUpdateActivity open() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.main_tv_my_info).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		// Guards the navigation: if the my-info entry starts another screen, the test stops here
		// and not inside the wrong activity.
		assertEquals(MyInfoUpdateActivity.class.getName(), next.getComponent().getClassName());
		// The edit screen is built with the intent home started, so it gets any extras home put on
		// it.
		MyInfoUpdateActivity activity = Robolectric.buildActivity(MyInfoUpdateActivity.class, next).setup().get();
		TextView phone = activity.findViewById(R.id.myE_tv_phonenumber);
		// A filled phone number is taken as the sign that the profile has loaded from the server,
		// so the field checks that follow don't read the layout's empty defaults.
		waitFor(() -> phone.getText().length() > 0);
		return activity;
	}

	/** The picture library the gallery picks from: each picture's file path in the DATA column. */
	public static class Gallery extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// A one-column cursor with the DATA column, as the app reads a picked image's file
			// path from it.
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			// The only row is the URI's own path. A URI made of the authority followed by a file's
			// absolute path therefore resolves to that file.
			cursor.addRow(new Object[]{uri.getPath()});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true lets Robolectric finish setting up the provider.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not kept: insert gives no URI and delete and update report zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Asks for the storage and camera permission first, then opens the photo panel and taps the gallery or camera. */
	private ShadowActivity.IntentForResult choose(MyInfoUpdateActivity activity, int button) {
		// The first tap brings up the permission prompt and not the photo panel.
		activity.findViewById(R.id.myE_tv_upload).performClick();
		// Permissions are granted before the prompt's OK is tapped, so whatever the app checks
		// after the prompt already sees them held.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowDialog.getLatestDialog().findViewById(R.id.promptS_textView_ok).performClick();
		// The second tap, with permissions now held, is the one expected to show the photo panel.
		activity.findViewById(R.id.myE_tv_upload).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.myE_linear_photo).getVisibility());
		activity.findViewById(button).performClick();
		// The camera or gallery request the app started for a result. The caller answers it with
		// receiveResult.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/** A real JPEG of one colour, written to the file as a camera, gallery or crop app writes it; its bytes. */
	private static byte[] picture(File file, int rgb) throws Exception {
		// The 60-pixel size is what crop() later expects as the shown image's intrinsic width.
		BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(new Color(rgb));
		graphics.fillRect(0, 0, 60, 60);
		// Creates missing folders such as the external DCIM folder, which ImageIO.write does not
		// create.
		file.getParentFile().mkdirs();
		ImageIO.write(image, "jpg", file);
		// The bytes are read back from disk, so later comparisons use the exact encoded JPEG and
		// not pixel colours.
		return Files.readAllBytes(file.toPath());
	}

	/** Plays the crop app: it writes the cropped picture where the app asks; the profile then shows it. */
	private byte[] crop(MyInfoUpdateActivity activity) throws Exception {
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		// Taking a camera or gallery result must make the app start this crop request next. Any
		// other started activity fails here.
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The cropped picture has a colour of its own, so the upload can be told apart from the
		// source photo the camera or gallery gave.
		byte[] cropped = picture(new File(crop.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()), 0x3366cc);
		// No result data is sent, since the crop output is only the file at the requested path.
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
		ImageView shown = activity.findViewById(R.id.myE_iv_temp);
		assertEquals(View.VISIBLE, shown.getVisibility());
		// 60 is the width picture() wrote, so this checks the view shows the cropped file.
		assertEquals(60, shown.getDrawable().getIntrinsicWidth());
		return cropped;
	}

	/** The saved headphoto names the avatar's key, and the server holds these bytes under it. */
	private void assertUploaded(byte[] cropped) {
		String photo = user.getString("headphoto");
		// The stored name must end with the avatar key built from the user's phone number.
		assertTrue(photo, photo.endsWith("_userAvatar_" + user.getString("phone") + ".jpg"));
		// The key starts at the last slash and includes it: a headphoto such as
		// a/b/x_userAvatar_p.jpg gives the key /x_userAvatar_p.jpg. A value without any slash
		// makes lastIndexOf return -1, and substring then throws.
		String key = photo.substring(photo.lastIndexOf('/'));
		waitFor(() -> server().file(key) != null);
		// Equal bytes mean the file uploaded is the crop output as written, not the source
		// picture.
		assertArrayEquals(cropped, server().file(key));
	}

	@Test
	public void theAvatarIsAPhotoFromTheCamera() throws Exception {
		MyInfoUpdateActivity activity = open();
		ShadowActivity.IntentForResult camera = choose(activity, R.id.myE_btn_camera);
		// Choosing the camera must start an image-capture request carrying an output URI.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File photo = new File(app.getCacheDir(), "photo.jpg");
		picture(photo, 0x33cc33);
		// The photo is copied into the output URI through the content resolver, as a camera app
		// writes into the URI it was handed.
		try (OutputStream out = app.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			Files.copy(photo.toPath(), out);
		}
		// The camera answers with no data, so the app has to take the photo from its own output
		// URI.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		byte[] cropped = crop(activity);
		activity.findViewById(R.id.myE_btn_save).performClick();
		// A set headphoto shows the save has reached the server. Only then is the upload checked.
		waitFor(() -> user.getString("headphoto") != null);
		assertUploaded(cropped);
	}

	@Test
	public void theProfileIsChangedWithAPhotoFromTheGalleryAndShowsNextTime() throws Exception {
		MyInfoUpdateActivity activity = open();
		assertEquals(user.getString("phone"), ((TextView) activity.findViewById(R.id.myE_tv_phonenumber)).getText().toString());
		// The birthday stored in year-month-day form is shown in the screen's long date format.
		assertEquals("1990年05月06日", ((TextView) activity.findViewById(R.id.myE_tv_birthday)).getText().toString());
		// Sex "2" from logIn shows as the woman choice.
		assertTrue(((RadioButton) activity.findViewById(R.id.myE_rb_woman)).isChecked());

		((EditText) activity.findViewById(R.id.myE_ev_name)).setText("李四");
		activity.findViewById(R.id.myE_rb_man).performClick();
		activity.findViewById(R.id.myE_tv_birthday).performClick();
		// Each confirm is tapped without turning its picker, so the birthday is saved unchanged.
		activity.findViewById(R.id.input_textView_inputOk).performClick();
		activity.findViewById(R.id.myE_tv_income).performClick();
		activity.findViewById(R.id.input_textView_inputOk).performClick();
		activity.findViewById(R.id.myE_tv_address).performClick();
		activity.findViewById(R.id.input_textView_inputOk).performClick();
		String address = ((TextView) activity.findViewById(R.id.myE_tv_address)).getText().toString();
		// The address picker joins its parts with a dash. The shown value is kept to compare with
		// what is saved and shown again.
		assertTrue(address, address.contains("-"));

		// the avatar: a picture from the gallery, then its crop
		ShadowActivity.IntentForResult gallery = choose(activity, R.id.myE_btn_gallery);
		File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg");
		byte[] photo = picture(picked, 0xcc3333);
		// Registers Gallery under the authority of the URI given back below, so the app's query on
		// that URI is answered by Gallery.query.
		Robolectric.setupContentProvider(Gallery.class, "gallery.test");
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery.test/" + picked.getAbsolutePath())));
		byte[] cropped = crop(activity);
		// The crop writes to a separate output file, so the picked photo must keep its original
		// bytes.
		assertArrayEquals("the picked photo stays as it was", photo, Files.readAllBytes(picked.toPath()));

		activity.findViewById(R.id.myE_btn_save).performClick();
		// After this save a prompt dialog with a content view is awaited before the server record
		// is checked.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.promptS_textView_content) != null);
		// Sex "1" is the man choice clicked above.
		assertEquals("1", user.getString("sex"));
		// The birthday is unchanged because its picker was confirmed as it opened.
		assertEquals("1990-05-06", user.getString("birthday"));
		assertEquals(address, user.getString("address"));
		assertEquals("李四", user.getString("userName"));
		assertUploaded(cropped);

		// A new screen loads everything from the server, so these checks show the saved values
		// come back.
		MyInfoUpdateActivity again = open();
		assertEquals("李四", ((EditText) again.findViewById(R.id.myE_ev_name)).getText().toString());
		assertEquals("1990年05月06日", ((TextView) again.findViewById(R.id.myE_tv_birthday)).getText().toString());
		assertEquals(address, ((TextView) again.findViewById(R.id.myE_tv_address)).getText().toString());
		assertTrue(((RadioButton) again.findViewById(R.id.myE_rb_man)).isChecked());
		((EditText) again.findViewById(R.id.myE_ev_name)).setText("李四四");
		again.findViewById(R.id.myE_btn_save).performClick();
		// The second save, without a new avatar, is expected to end with the screen finishing and
		// a toast instead of the prompt dialog.
		waitFor(again::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("李四四", user.getString("userName"));

		// a birthday before 1970 opens the picker on itself, so turning the day keeps its year and month
		user.put("birthday", "1965-03-12");
		MyInfoUpdateActivity elder = open();
		elder.findViewById(R.id.myE_tv_birthday).performClick();
		// The birthday picker is the first child of the input panel. The test reaches it there to
		// turn the day.
		DatePicker picker = (DatePicker) ((ViewGroup) elder.findViewById(R.id.input_relative_view)).getChildAt(0);
		// Only the day is changed; year and month are read back from the picker.
		picker.updateDate(picker.getYear(), picker.getMonth(), 13);
		elder.findViewById(R.id.input_textView_inputOk).performClick();
		assertEquals("1965年03月13日", ((TextView) elder.findViewById(R.id.myE_tv_birthday)).getText().toString());
	}
}
