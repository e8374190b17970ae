/*
 * Robolectric tests of the welcome screen: loading the basic params and caching the advert and
 * banners in BaseJSONDataDao, the privacy consent dialog on first run and its two links, the move
 * to login or home, and removing cached campaign images whose date range has passed. start()
 * builds the activity and advances 300 ms before tests read the dialog or started intents. Consent
 * is kept under SP_PRIVACY and the user under "userid" in the "users" preferences; together they
 * decide whether the dialog shows and which screen follows.
 */
package com.branobex.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.branobex.patient.activity.MainActivity;
import com.branobex.patient.activity.WelcomeActivity;
import com.branobex.patient.activity.login.LoginActivity;
import com.branobex.patient.activity.webview.AgreementWebActivity;
import com.branobex.patient.db.BaseJSONDataDao;
import com.branobex.patient.entity.TableData;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends TestSupport {
	private final Application app = ApplicationProvider.getApplicationContext();

	private WelcomeActivity start() {
		WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		advance(300);
		return activity;
	}

	@Test
	public void openingTheAppLoadsBasicParamsAndCachesTheAdvertAndBanners() {
		waitFor(() -> AppUtil.basicParams != null);
		BaseJSONDataDao dao = new BaseJSONDataDao(app);
		waitFor(() -> !dao.queryBaseJSONData("db_banner_json").isEmpty());
		// queryBaseJSONData(null) is read as the whole table, which must end up with two rows: the
		// banner JSON and one advert.
		waitFor(() -> dao.queryBaseJSONData(null).size() == 2);
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		boolean advert = false;
		for (TableData data : dao.queryBaseJSONData(null)) {
			// An advert is keyed "<start>_<end>" with dates in "yyyy-MM-dd", so a campaign
			// starting today has a key beginning with today's date and "_".
			advert |= data.getKey().startsWith(today + "_");
		}
		assertTrue("the advert is cached under <start>_<end>", advert);
	}

	@Test
	public void firstRunAsksForPrivacyConsentAndDecliningClosesTheApp() {
		WelcomeActivity activity = start();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TextView tips = dialog.findViewById(R.id.tv_privacy_tips);
		assertTrue(tips.getText().toString().contains(app.getString(R.string.privacy_tips_key1)));
		dialog.findViewById(R.id.btn_exit).performClick();
		// The default given is true, so reading false proves the refusal was stored.
		assertFalse(SharePreferenceUtil.getValue(app, "SP_PRIVACY", true));
		assertTrue(activity.isFinishing());
		advance(6000);
		// Six more seconds pass and nothing is started, so the finished screen does not go on to
		// login or home.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void acceptingStoresConsentAndOpensTheLoginScreenWithoutUser() {
		WelcomeActivity activity = start();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();
		// The default given is false, so reading true proves the consent was stored.
		assertTrue(SharePreferenceUtil.getValue(app, "SP_PRIVACY", false));
		advance(1100);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// With no stored user, the next screen is LoginActivity, started with the action "start".
		assertEquals("start", next.getAction());
	}

	@Test
	public void withConsentAndAStoredUserNoDialogShowsAndHomeOpens() {
		SharePreferenceUtil.putValue(app, "SP_PRIVACY", true);
		new SharePreferenceUtil(app, "users").getEditor().putString("userid", "10001").commit();
		WelcomeActivity activity = start();
		assertNull(ShadowDialog.getLatestDialog());
		// Counting start()'s 300 ms, nothing is started by 3300 ms, and home is started by 4300
		// ms.
		advance(3000);
		assertNull(shadowOf(activity).getNextStartedActivity());
		advance(1000);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theTwoLinksOpenTheAgreementAndThePrivacyPolicy() {
		WelcomeActivity activity = start();
		TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_tips);
		Spanned text = (Spanned) tips.getText();
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		// The tips text holds exactly two links, and link i starts AgreementWebActivity with type
		// i.
		assertEquals(2, links.length);
		for (int type = 0; type < 2; type++) {
			links[type].onClick(tips);
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(AgreementWebActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(type, next.getIntExtra("type", -1));
		}
		AgreementWebActivity page = Robolectric.buildActivity(AgreementWebActivity.class,
				new Intent(app, AgreementWebActivity.class).putExtra("type", 1)).setup().get();
		// Type 1 is the privacy policy, shown by its title.
		assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tv_web_title)).getText().toString());
	}

	@Test
	public void theCurrentCampaignImageIsShownAndExpiredOnesAreDeleted() {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		long now = System.currentTimeMillis();
		BaseJSONDataDao dao = new BaseJSONDataDao(app);
		// One day is 86400000 ms, so the expired range runs from five days ago to two days ago,
		// and the current range runs from yesterday to tomorrow.
		String expired = day.format(new Date(now - 5 * 86400000L)) + "_" + day.format(new Date(now - 2 * 86400000L));
		String current = day.format(new Date(now - 86400000L)) + "_" + day.format(new Date(now + 86400000L));
		// Both rows hold the same 8x8 PNG, base64-encoded, so only their date keys differ.
		Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		for (String key : new String[]{expired, current}) {
			TableData data = new TableData();
			data.setKey(key);
			data.setContent(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
			data.setDescribe("test");
			dao.addBaseJSONData(data);
		}
		WelcomeActivity activity = start();
		// After start, the expired row is deleted, the current one remains, and its bitmap is
		// shown as the background.
		assertTrue(dao.queryBaseJSONData(expired).isEmpty());
		assertEquals(1, dao.queryBaseJSONData(current).size());
		assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.wel_image_bg)).getDrawable()).getBitmap());
	}
}
