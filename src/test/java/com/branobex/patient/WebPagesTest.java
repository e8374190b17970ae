/*
 * Robolectric tests of the web-page screens and what they hand off to: home's help, media and
 * agreement entries, a page's "app" share bridge with its login detour, link routing between the
 * page's site and the browser, the release offer and download, the privacy page, and a WeChat
 * share whose picture server never answers. Each test builds an activity, acts on its views and
 * reads what it started through shadowOf, then builds the next screen from that intent.
 * AppUtil.basicParams is static state shared by these tests: most read it, one clears it so home
 * loads it again, and one adds a picture entry that it removes afterwards.
 */
package com.branobex.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSONObject;
import com.branobex.patient.activity.AboutActivity;
import com.branobex.patient.activity.CollaborateActivity;
import com.branobex.patient.activity.MainActivity;
import com.branobex.patient.activity.PrivacyWebViewActivity;
import com.branobex.patient.activity.WelcomeActivity;
import com.branobex.patient.activity.ShareActivity;
import com.branobex.patient.activity.login.LoginActivity;
import com.branobex.patient.entity.BasicParam;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.wxapi.WXCallbackListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import clinicserver.Releases;
import clinicserver.TestState;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends TestSupport {
	private final Application app = ApplicationProvider.getApplicationContext();

	/**
	 * Waits for the static basicParams list to be filled before building MainActivity, so callers
	 * can rely on that list existing; one test adds an entry to it.
	 */
	private MainActivity home() {
		waitFor(() -> com.branobex.patient.utils.AppUtil.basicParams != null);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Returns the last URL passed to the WebView with id about_webView_content, which
	 * AboutActivity and CollaborateActivity both use; it shows what loadUrl was called with, not
	 * that a page rendered.
	 */
	private static String loaded(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.about_webView_content)).getLastLoadedUrl();
	}

	@Test
	public void homeOpensTheHelpMediaAndAgreementPagesOfTheOperationParameters() {
		MainActivity home = home();
		home.findViewById(R.id.main_tv_help).performClick();
		// getNextStartedActivity consumes the intent, so each click below is matched with its own
		// intent; Robolectric does not launch the next activity, so the test builds it from that
		// intent.
		CollaborateActivity help = Robolectric.buildActivity(CollaborateActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("使用帮助", ((TextView) help.findViewById(R.id.about_textView_title)).getText().toString());
		assertEquals(server().baseUrl() + "/warmdoc/pages/help.html", loaded(help));

		home.findViewById(R.id.main_tv_media).performClick();
		CollaborateActivity media = Robolectric.buildActivity(CollaborateActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("媒体与合作", ((TextView) media.findViewById(R.id.about_textView_title)).getText().toString());
		assertEquals(server().baseUrl() + "/warmdoc/pages/media.html", loaded(media));

		home.findViewById(R.id.main_tv_agreement).performClick();
		// The agreement entry opens AboutActivity, while help and media open CollaborateActivity;
		// all three share the title and WebView ids.
		AboutActivity agreement = Robolectric.buildActivity(AboutActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.about_textView_title)).getText().toString());
		assertEquals(server().baseUrl() + "/warmdoc/pages/agreement.html", loaded(agreement));
	}

	/** The page's "app" bridge, as the page's script calls it. */
	private static void pageCallsToShare(AboutActivity page) throws Exception {
		// The bridge is registered on the WebView under the name "app" and is typed here only as
		// Object, so toShare() is looked up and invoked through reflection, as the page's script
		// would call it.
		Object bridge = shadowOf((WebView) page.findViewById(R.id.about_webView_content)).getJavascriptInterface("app");
		Method toShare = bridge.getClass().getMethod("toShare");
		toShare.invoke(bridge);
	}

	@Test
	public void aPageSharesAfterTheUserLogsIn() throws Exception {
		// The intent carries a title and the invite page's URL, the extras the page is opened
		// with.
		Intent intent = new Intent(app, AboutActivity.class).putExtra("title", "活动").putExtra("url", server().baseUrl() + "/warmdoc/pages/invite.html");
		AboutActivity page = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		pageCallsToShare(page);
		// Runs the tasks already posted so the login prompt exists before it is read.
		advance(0);
		Dialog login = ShadowDialog.getLatestDialog();
		assertEquals("请登录", ((TextView) login.findViewById(R.id.promptS_textView_title)).getText().toString());
		login.findViewById(R.id.promptS_textView_ok).performClick();
		// The prompt's OK starts LoginActivity for a result, and the page continues only from the
		// result it gets back.
		ShadowActivity.IntentForResult toLogin = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		// Stores a user id, as a login would, before the result arrives, so the page sees a
		// logged-in user when it handles RESULT_OK.
		new SharePreferenceUtil(app, "users").getEditor().putString("userid", "10001").commit();
		shadowOf(page).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
		Intent share = shadowOf(page).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(intent.getStringExtra("url"), share.getStringExtra("link"));

		// Drains every queued intent, so the checks below see only what the second toShare call
		// starts.
		while (shadowOf(page).getNextStartedActivity() != null) {
		}
		// With a user now stored, the same call takes another route: after asynchronous work, it
		// starts an intent with the action "MasterShareActivity" whose link ends with the user's
		// id, here "?userId=10001".
		pageCallsToShare(page);
		// peek leaves the intent queued, so getNextStartedActivity below still finds it.
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent invite = shadowOf(page).getNextStartedActivity();
		assertEquals("MasterShareActivity", invite.getAction());
		assertTrue(invite.getStringExtra("link"), invite.getStringExtra("link").endsWith("?userId=10001"));
	}

	@Test
	public void aPageSharesNothingWhenTheUserLeavesTheLoginWithoutLoggingIn() throws Exception {
		Intent intent = new Intent(app, AboutActivity.class).putExtra("title", "活动").putExtra("url", server().baseUrl() + "/warmdoc/pages/invite.html");
		AboutActivity page = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		pageCallsToShare(page);
		advance(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.promptS_textView_ok).performClick();
		ShadowActivity.IntentForResult toLogin = shadowOf(page).getNextStartedActivityForResult();
		while (shadowOf(page).getNextStartedActivity() != null) {
		}
		// A cancelled login, with no user stored, must start nothing; the queue was drained first,
		// so a null here means the page itself started nothing.
		shadowOf(page).receiveResult(toLogin.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void aLinkToAnotherSiteOpensInTheBrowserAndOneOnThePagesSiteStaysInThePage() {
		String url = server().baseUrl() + "/warmdoc/pages/invite.html";
		AboutActivity page = Robolectric.buildActivity(AboutActivity.class, new Intent(app, AboutActivity.class).putExtra("url", url)).setup().get();
		WebView view = page.findViewById(R.id.about_webView_content);
		// Calls the WebView client directly, as a tapped link would; a URL on another host starts
		// an ACTION_VIEW intent and leaves the page's loaded URL unchanged.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://elsewhere.example/page.html");
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://elsewhere.example/page.html", browser.getDataString());
		assertEquals(url, loaded(page));
		// A URL on the page's own server is loaded into the same WebView instead.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server().baseUrl() + "/warmdoc/pages/help.html");
		assertEquals(server().baseUrl() + "/warmdoc/pages/help.html", loaded(page));
	}

	@Test
	public void aNewerReleaseIsOfferedAndDownloadedOnceStorageIsAllowed() {
		// the parameters that the app's start loads predate the release: once they are in, home loads them again
		AppUtil.basicParams = null;
		// Waits for the start's own load to finish, so it cannot refill the list after the release
		// is published.
		waitFor(() -> AppUtil.basicParams != null);
		// Publishes version 2 with notes separated by ';', and the list is cleared again so home
		// loads parameters that include it.
		Releases.publish(server(), 2, "视频更清晰;修复已知问题", false);
		AppUtil.basicParams = null;
		try {
			MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
			waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			Dialog offer = ShadowDialog.getLatestDialog();
			// The dialog puts a line break after each ';' in the notes, so "视频更清晰;修复已知问题" shows as
			// two lines.
			assertEquals("视频更清晰;\n修复已知问题", ((TextView) offer.findViewById(R.id.update_tv_content)).getText().toString());
			offer.findViewById(R.id.update_bt_ok).performClick();
			// Without storage permission, accepting shows a toast and requests the permission with
			// request code 9029.
			assertEquals("自动下载并更新APP需要您给予访问手机存储空间权限，请设置", ShadowToast.getTextOfLatestToast());
			assertEquals(9029, shadowOf(home).getLastRequestedPermission().requestCode);

			shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			// Robolectric does not deliver permission results itself, so the grant is passed to
			// the activity by hand with the same code.
			home.onRequestPermissionsResult(9029, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					new int[]{PackageManager.PERMISSION_GRANTED});
			Dialog again = ShadowDialog.getLatestDialog();
			// The grant brings up a new offer dialog, not the first one shown again.
			assertTrue(again != offer && again.isShowing());
			again.findViewById(R.id.update_bt_ok).performClick();
			// The second OK swaps in the dialog that holds the pro_update progress view.
			assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.pro_update) != null);
			// downloaded: installing needs the unknown-sources permission first
			waitFor(() -> {
				Intent next = shadowOf(home).getNextStartedActivity();
				return next != null && Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(next.getAction());
			});
		} finally {
			// Republishes release 1, so later tests on the same server find no newer release.
			Releases.publish(server(), 1, "首个版本", false);
		}
	}

	@Test
	public void theInstalledVersionIsNotOfferedAgain() {
		MainActivity home = home();
		// One second later, either no dialog exists or the latest one is not the update offer,
		// which is identified by its update_tv_content view.
		advance(1000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog == null || dialog.findViewById(R.id.update_tv_content) == null);
	}

	@Test
	public void thePrivacyPageStoresTheAnswerAndGoesOnOnlyWhenAgreed() {
		PrivacyWebViewActivity refused = Robolectric.buildActivity(PrivacyWebViewActivity.class).setup().get();
		// Refusing stores "no", finishes the page and starts nothing.
		refused.findViewById(R.id.btn_exit).performClick();
		assertTrue(refused.isFinishing());
		assertEquals("no", SharePreferenceUtil.getValue(app, "privacy", null));
		assertEquals(null, shadowOf(refused).getNextStartedActivity());

		PrivacyWebViewActivity agreed = Robolectric.buildActivity(PrivacyWebViewActivity.class).setup().get();
		// Agreeing stores "yes" and starts WelcomeActivity.
		agreed.findViewById(R.id.btn_enter).performClick();
		assertEquals("yes", SharePreferenceUtil.getValue(app, "privacy", null));
		assertEquals(WelcomeActivity.class.getName(), shadowOf(agreed).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWeChatShareGoesOutOnceWithTheOperationsPictureWhichHoldsTheSheetOnlyBrieflyWhenItsServerStalls() throws Exception {
		home();
		// Port 0 binds a free local port, which the picture URL below points at.
		try (ServerSocket pictures = new ServerSocket(0)) {
			// the operations parameters' share picture, on a server that takes the request and never answers
			BasicParam picture = new BasicParam();
			picture.setOkey("share_intro_img");
			picture.setOvalue("http://127.0.0.1:" + pictures.getLocalPort() + "/share.png");
			AppUtil.basicParams.add(picture);
			CountDownLatch asked = new CountDownLatch(1);
			// Accepts one connection, signals it, then holds it open for 20 seconds without
			// answering, so the picture request stalls.
			Thread stalled = new Thread(() -> {
				// The try-with-resources closes both the accepted request and the listening socket
				// when the thread ends or is interrupted.
				try (ServerSocket server = pictures; Socket request = server.accept()) {
					asked.countDown();
					Thread.sleep(20000);
				} catch (Exception e) {
					// the test is over
				}
			});
			stalled.start();
			try {
				JSONObject user = TestState.newUser(server());
				// A real user on the server is stored as the logged-in user, so the share's reward
				// can be checked on it.
				new SharePreferenceUtil(app, "users").getEditor().putString("userid", user.getString("id")).commit();
				// as AboutActivity opens the sheet: a link and a title
				Intent intent = new Intent(app, ShareActivity.class).putExtra("link", server().baseUrl() + "/warmdoc/pages/invite.html")
						.putExtra("title", "活动").putExtra("okey", "");
				ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
				share.findViewById(R.id.share_textView_qqChat).performClick();
				waitFor(() -> "QQ 分享失败啦".equals(ShadowToast.getTextOfLatestToast()));
				// Clears the QQ failure toast, so the toast count below covers only what the
				// WeChat share shows.
				ShadowToast.reset();
				share.findViewById(R.id.share_textView_wxCircle).performClick();
				// The WeChat share has asked the stalled server for the picture within one second,
				// and that server is still holding the connection.
				assertTrue(asked.await(1, TimeUnit.SECONDS));
				assertTrue(stalled.isAlive());
				advance(0);
				// No toast yet: the share is still waiting on the picture.
				assertEquals(0, ShadowToast.shownToastCount());
				BaseResp shared = new SendMessageToWX.Resp();
				shared.errCode = BaseResp.ErrCode.ERR_OK;
				// Sends a successful WeChat response to the share callback, as WeChat would after
				// sharing.
				WXCallbackListener.getInstance().getOnWXShareCallbackListener().onCallback(shared);
				assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
				// Waits for the user on the server to gain coupons, the reward for the share.
				waitFor(() -> user.getJSONArray("coupons") != null);
			} finally {
				// Removes the added picture from the shared static list and interrupts the thread,
				// which ends its sleep and closes its sockets.
				AppUtil.basicParams.remove(picture);
				stalled.interrupt();
			}
		}
	}
}
