/*
 * Exercises the card, lucky-bag, gift and VIP screens end to end against the test server. follow
 * clicks a view, runs the main looper and builds whatever activity the click started; next waits
 * for that started intent. js plays the web page's side by calling the screen's "_dsbridge"
 * interface by reflection. rowWith and dialogWith poll until a list row or a showing dialog with
 * the wanted content exists. Server results are checked on the user and order JSON objects and
 * through CardFixtures, which the tests expect to see the server's changes.
 */
package com.branobex.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSONObject;
import com.branobex.patient.activity.BingActivity;
import com.branobex.patient.activity.FreeHdActivity;
import com.branobex.patient.activity.GiveRecordeActivity;
import com.branobex.patient.activity.JkCardActivity;
import com.branobex.patient.activity.JkCardUseHistoryActivity;
import com.branobex.patient.activity.MainActivity;
import com.branobex.patient.activity.MyFubaoActivity;
import com.branobex.patient.activity.MyVideoCardActivity;
import com.branobex.patient.activity.PayActivity;
import com.branobex.patient.activity.PayVideoCardActivity;
import com.branobex.patient.activity.SearchActivity;
import com.branobex.patient.activity.SjDocActivity;
import com.branobex.patient.activity.SjPayActivity;
import com.branobex.patient.activity.VieoCardShareActivity;
import com.branobex.patient.activity.rong.BuyVideoCardActivity;
import com.branobex.patient.activity.rong.BuyVideoCardWebActivity;
import com.branobex.patient.activity.webview.CouponWebActivity;
import com.branobex.patient.activity.webview.FuDaiPointWebActivity;
import com.branobex.patient.activity.webview.ShareFuDaiAfterVideoWebActivity;
import com.branobex.patient.activity.webview.ShareFuDaiWebActivity;
import com.branobex.patient.activity.webview.VIPWebActivity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.wxapi.WXCallbackListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import clinicserver.CardFixtures;
import clinicserver.TestState;

@RunWith(RobolectricTestRunner.class)
public class CardsTest extends TestSupport {
	private final Application app = ApplicationProvider.getApplicationContext();

	/** A new user of the stand-in server, logged in as the login screen leaves it. */
	private JSONObject login() {
		// Unlike BookingTest.login, only the user id is stored, with no phone.
		JSONObject user = TestState.newUser(server());
		new SharePreferenceUtil(app, "users").getEditor().putString("userid", user.getString("id")).commit();
		return user;
	}

	/**
	 * A new home screen for each call, so clicks on it start from a fresh state.
	 */
	private static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Clicks the view and opens the screen it starts, as the app would. */
	private static <T extends Activity> T follow(Activity from, int id) {
		// The click runs before open waits, so the screen it starts is the one recorded next.
		click(from.findViewById(id));
		return open(from);
	}

	private static void click(View view) {
		view.performClick();
		// Runs the tasks queued on the main looper, so work posted by the click handler has
		// happened when click returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Activity from) {
		Intent intent = next(from);
		try {
			// The activity class comes from the name in the started intent; a class that cannot be
			// found fails the test as an AssertionError.
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The next screen the activity starts (waiting for the server's answer that starts it). */
	private static Intent next(Activity from) {
		// peek waits without consuming; get then removes the intent, so a later next() waits for a
		// new start.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private Intent intent(Class<?> type) {
		return new Intent(app, type);
	}

	/** The page calls a method of the screen's JS bridge, as DSBridge's script does. */
	private static String js(View webView, String method, String arg) {
		// The bridge object is whatever the screen registered as "_dsbridge" on its WebView.
		Object bridge = shadowOf((android.webkit.WebView) webView).getJavascriptInterface("_dsbridge");
		try {
			Method call = bridge.getClass().getMethod("call", String.class, String.class);
			// Lets the reflective call through even when the bridge's class itself is not public.
			call.setAccessible(true);
			// The argument is wrapped as the page's script does: js(web, "html_buyCard", "P1")
			// calls call("html_buyCard", "{\"data\":\"P1\"}").
			String result = (String) call.invoke(bridge, method, new org.json.JSONObject().put("data", arg).toString());
			// The bridge may post UI work, such as starting a screen; idling runs it before the
			// caller checks.
			shadowOf(Looper.getMainLooper()).idle();
			return result;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The rows of a list, each as its texts. */
	private static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<>();
		// A list with no adapter yet gives an empty result; rows the adapter returns as null are
		// skipped.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row != null) {
				rows.add(texts(row));
			}
		}
		return rows;
	}

	/** The row of the list that shows this text (waiting for it). */
	private static View rowWith(ListView list, String text) {
		// A one-slot array holds the match because the polling lambda cannot assign a local
		// variable; when several rows match, the last one is kept.
		View[] found = new View[1];
		waitFor(() -> {
			ListAdapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				// Each poll builds rows afresh, so texts loaded after the previous poll are seen.
				View row = adapter.getView(i, null, list);
				if (row != null && texts(row).contains(text)) {
					found[0] = row;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static ListView cardList(Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.mCardJkList)).getRefreshableView();
	}

	/** The showing dialog that holds this view (waiting for it). */
	private static Dialog dialogWith(int id) {
		Dialog[] found = new Dialog[1];
		waitFor(() -> {
			// Searches every dialog shown so far, not just the latest, because another dialog may
			// have opened after the wanted one.
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing() && dialog.findViewById(id) != null) {
					found[0] = dialog;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A paid card order of this kind: the user holds the card it bought. Returns the card's id. */
	private static String boughtCard(JSONObject user, String kind) {
		// Turns a new unpaid visit into a paid card order of the given kind; the order's id is
		// what the method returns as the card's id.
		JSONObject order = CardFixtures.unpaidVisit(server(), user.getString("id"));
		order.fluentPut("kind", "card").fluentPut("cardKind", kind);
		CardFixtures.pay(server(), order.getString("id"));
		return order.getString("id");
	}

	@Test
	public void bindingACardFromHomeAddsItToMyCards() {
		JSONObject user = login();
		MainActivity home = home();
		BingActivity bing = follow(home, R.id.main_tv_bind_card);
		// A password given in lower case, which the server accepts for binding.
		type(bing, R.id.passWard, "wdcard2024");
		click(bing.findViewById(R.id.bt_bing));
		// A successful bind goes on to the my-video-cards page, and the server adds the card to
		// the user's cards array.
		assertEquals(MyVideoCardActivity.class.getName(), next(bing).getComponent().getClassName());
		assertEquals(1, user.getJSONArray("cards").size());

		JkCardActivity cards = follow(home, R.id.main_tv_my_cards);
		String row = texts(rowWith(cardList(cards), "私家医生视频卡"));
		// The row, passed as the failure message, needs both three uses left and the 299 price.
		assertTrue(row, row.contains("剩余:3次") && row.contains("￥299"));
	}

	@Test
	public void aWrongOrAlreadyUsedCardPasswordIsRefusedWithTheServersMessage() {
		// Another user binds this gift card first, so it is already activated when the second user
		// tries it.
		JSONObject other = login();
		BingActivity first = start(BingActivity.class, intent(BingActivity.class).setAction("MainActivity").putExtra("userId", other.getString("id")));
		type(first, R.id.passWard, "WDGIFT2024");
		click(first.findViewById(R.id.bt_bing));
		// Waiting for the first bind's next screen makes sure that bind finished before the second
		// user starts.
		next(first);

		JSONObject user = login();
		BingActivity bing = start(BingActivity.class, intent(BingActivity.class).setAction("MainActivity").putExtra("userId", user.getString("id")));
		type(bing, R.id.passWard, "NOSUCHCARD");
		click(bing.findViewById(R.id.bt_bing));
		waitFor(() -> "卡密码错误，请核对后重新输入".equals(toast()));
		type(bing, R.id.passWard, "WDGIFT2024");
		click(bing.findViewById(R.id.bt_bing));
		waitFor(() -> "该卡已被激活".equals(toast()));
		// Neither refused password created a cards array for the user.
		assertNull(user.getJSONArray("cards"));
		// A refused password leaves the bind screen where it is, starting no screen.
		assertNull(shadowOf(bing).getNextStartedActivity());
	}

	/** The card method of the pay screen named by action: the card password pays the user's order. */
	private BingActivity payByCard(String action, JSONObject user, JSONObject order, String password) {
		// The action tells BingActivity which pay screen it is acting for; the order id is the
		// order the card password pays.
		BingActivity bing = start(BingActivity.class, intent(BingActivity.class).setAction(action)
				.putExtra("userId", user.getString("id")).putExtra("orderId", order.getString("id")));
		type(bing, R.id.passWard, password);
		click(bing.findViewById(R.id.bt_bing));
		return bing;
	}

	@Test
	public void aCardPasswordPaysAVisitAndTheCardsHistoryShowsIt() {
		JSONObject user = login();
		JSONObject order = CardFixtures.unpaidVisit(server(), user.getString("id"));
		BingActivity bing = payByCard("PayActivity", user, order, "JK20240002");
		// The payment is confirmed in a dialog, not by leaving the screen.
		Dialog paid = dialogWith(R.id.aldog_textView_pay_ok);
		assertEquals("激活成功，已使用健康卡支付", ((TextView) paid.findViewById(R.id.aldog_textView_pay_ok)).getText().toString());
		assertEquals("paid", order.getString("state"));
		paid.cancel(); // the Back key, then the title bar's back: the pay screen still hears it is paid
		click(bing.findViewById(R.id.mBack));
		// Leaving by the back button still reports RESULT_OK, so the pay screen learns the order
		// is paid.
		assertEquals(Activity.RESULT_OK, shadowOf(bing).getResultCode());

		JkCardActivity cards = start(JkCardActivity.class, intent(JkCardActivity.class).putExtra("userId", user.getString("id")));
		// The card used for the payment now shows two uses left; its history button opens the use
		// history.
		click(rowWith(cardList(cards), "剩余:2次").findViewById(R.id.mJkCardUHis));
		JkCardUseHistoryActivity history = open(cards);
		rowWith(cardList(history), "王建国");
	}

	@Test
	public void aCardPasswordPaysAPrivateDoctorVisitAndGoesBackToItsPayScreen() {
		JSONObject user = login();
		JSONObject order = CardFixtures.unpaidVisit(server(), user.getString("id"));
		// PayPrivateDoctorActivity's card method
		BingActivity bing = payByCard("PayPrivateDoctorActivity", user, order, "JK20240003");
		// For this action the bind screen finishes by itself after paying, with no dialog.
		waitFor(bing::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(bing).getResultCode());
		assertEquals("paid", order.getString("state"));
	}

	@Test
	public void myCardsPageUsesACardToChooseAPrivateDoctor() {
		JSONObject user = login();
		MyVideoCardActivity page = start(MyVideoCardActivity.class, intent(MyVideoCardActivity.class).putExtra("userId", user.getString("id")));
		// The page is only used once its bridge holds the lucky-bag card, which fudaiCardKnown
		// reads.
		waitFor(() -> fudaiCardKnown(page));
		js(page.findViewById(R.id.my_video_card_web_view), "html_faimlyDoctorList", "");
		Intent search = next(page);
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("si_jia_doc", search.getAction());
		// The page's family-doctor request opens the doctor search in private-doctor mode,
		// carrying card id "F1".
		assertEquals("F1", search.getStringExtra("cardId"));
	}

	@Test
	public void buyingAVideoCardCostsTheFirstTimePriceAndThePayServicesLeaveItUnpaid() {
		JSONObject user = login();
		JkCardActivity cards = start(JkCardActivity.class, intent(JkCardActivity.class).putExtra("userId", user.getString("id")));
		BuyVideoCardWebActivity buy = follow(cards, R.id.mGouNewCard);
		// The page's buy request for card "P1" opens the card's pay screen.
		js(buy.findViewById(R.id.d_web_view), "html_buyCard", "P1");
		PayVideoCardActivity pay = open(buy);
		// The price appears once the server answers; 49 is the first-time price the prompt below
		// names.
		waitFor(() -> "49".equals(text(pay, R.id.text_number)));

		click(pay.findViewById(R.id.button_pay));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) prompt.findViewById(R.id.prompt_textView_content)).getText().toString().contains("首次购买价49元"));
		click(prompt.findViewById(R.id.prompt_textView_ok));
		// The pay-method popup belongs to the application's window, so it is taken from the
		// application's shadow.
		PopupWindow methods = shadowOf(ApplicationProvider.<Application>getApplicationContext()).getLatestPopupWindow();
		((CheckBox) methods.getContentView().findViewById(R.id.aliba_pay_checkbox)).setChecked(true);
		click(methods.getContentView().findViewById(R.id.pay_queding));
		waitFor(() -> "支付宝支付失败".equals(toast()));
		// The failed payment added no card: the user's cards array exists but is empty.
		assertTrue(user.getJSONArray("cards").isEmpty());
	}

	@Test
	public void aLuckyBagCouponComesOffTheCardAndTheFirstTimePriceEndsWithTheFirstCard() {
		JSONObject user = login();
		// A coupon the server creates for this user, whose id the coupon page hands to the buy
		// screen.
		JSONObject coupon = CardFixtures.coupon(server(), user);
		CouponWebActivity coupons = follow(home(), R.id.main_tv_coupons);
		js(coupons.findViewById(R.id.d_web_view), "html_buy_card_lucky_id", coupon.getString("id"));
		BuyVideoCardActivity buy = open(coupons);
		PayVideoCardActivity pay = follow(buy, R.id.only_my_use);
		// With the coupon, the pay screen shows 39.
		waitFor(() -> "39".equals(text(pay, R.id.text_number)));

		// Once the user owns a "P1" card, a new pay screen for "P1" shows 99 instead of the
		// first-time 49 seen in the unpaid-purchase test.
		boughtCard(user, "P1");
		PayVideoCardActivity again = start(PayVideoCardActivity.class, intent(PayVideoCardActivity.class).putExtra("payCardId", "P1"));
		waitFor(() -> "99".equals(text(again, R.id.text_number)));
	}

	@Test
	public void aCardPanelTappedOnTheLuckyBagsBuyPageIsTheCardPaidFor() {
		JSONObject user = login();
		JSONObject coupon = CardFixtures.coupon(server(), user);
		CouponWebActivity coupons = follow(home(), R.id.main_tv_coupons);
		js(coupons.findViewById(R.id.d_web_view), "html_buy_card_lucky_id", coupon.getString("id"));
		BuyVideoCardActivity buy = open(coupons);
		assertEquals("视频问诊三次", text(buy, R.id.tv_three_time_card));
		// Choosing the three-visit panel makes its price, 239, the one paid through "only my use".
		click(buy.findViewById(R.id.three_time_card));
		PayVideoCardActivity pay = follow(buy, R.id.only_my_use);
		waitFor(() -> "239".equals(text(pay, R.id.text_number)));

		// Choosing the single panel afterwards makes the gift button pay for it at 39, so the last
		// panel tapped decides the card.
		click(buy.findViewById(R.id.dan_card));
		PayVideoCardActivity single = follow(buy, R.id.give_friend);
		waitFor(() -> "39".equals(text(single, R.id.text_number)));
	}

	@Test
	public void aTrialCardIsActivatedWithItsCodeOnTheBuyPage() {
		JSONObject user = login();
		BuyVideoCardWebActivity buy = start(BuyVideoCardWebActivity.class, intent(BuyVideoCardWebActivity.class));
		// The trial code activates a one-visit card and opens the user's video cards.
		js(buy.findViewById(R.id.d_web_view), "html_toActiveVideoCard", "TRIAL0001");
		assertEquals(MyVideoCardActivity.class.getName(), next(buy).getComponent().getClassName());
		JSONObject card = user.getJSONArray("cards").getJSONObject(0);
		assertEquals("单次视频卡", card.getJSONObject("userCardBean").getString("cardTitle"));
		// The activated card has one use left.
		assertEquals(1, card.getJSONObject("orderCardBean").getIntValue("userSurplusCount"));
	}

	@Test
	public void thePrivateDoctorCardFromHomeIsOrderedForARelativeWithAnInviteCode() {
		JSONObject user = login();
		MainActivity home = home();
		click(home.findViewById(R.id.mButton_sj));
		// The private-doctor button first shows a prompt; its button leads on to the package's pay
		// screen.
		click(dialogWith(R.id.aldog_button_go_yu_yue_prompt).findViewById(R.id.aldog_button_go_yu_yue_prompt));
		SjPayActivity pay = open(home);
		// The amount shows once the package's price arrives from the server.
		waitFor(() -> "¥299".equals(text(pay, R.id.pay_tv_paymentAmount)));
		type(pay, R.id.yq_passWard, "10002");
		click(pay.findViewById(R.id.yq_yz));
		// A checked invite code is echoed back under the input.
		waitFor(() -> "您输入过的邀请码:10002".equals(text(pay, R.id.tv_inviteCode)));

		((CheckBox) pay.findViewById(R.id.cb_friend)).setChecked(true);
		type(pay, R.id.friend_phone, "13912345678");
		click(pay.findViewById(R.id.pay_textView_continue));
		// Continuing starts a WeChat payment, which registers the pay screen as the pay callback
		// listener; polling that shows the order was placed.
		waitFor(() -> WXCallbackListener.getInstance().getOnWXPayCallbackListener() == pay);
		JSONObject order = CardFixtures.ordersOf(server(), user.getString("id")).get(0);
		// The placed order is for card kind "F1", with the friend's phone and the invite code, and
		// stays unpaid.
		assertEquals("F1", order.getString("cardKind"));
		assertEquals("13912345678", order.getString("sendPhone"));
		assertEquals("10002", order.getString("inviteCode"));
		assertEquals("unpaid", order.getString("state"));
	}

	@Test
	public void theFreeExperienceIsClaimedOnlyOnce() {
		JSONObject user = login();
		// the bind button of my cards (JkCardActivity), which reloads its list on RESULT_OK
		BingActivity bing = start(BingActivity.class, intent(BingActivity.class).putExtra("userId", user.getString("id")));
		type(bing, R.id.passWard, "FREE0001");
		click(bing.findViewById(R.id.bt_bing));
		next(bing);
		// Binding from this screen also sets RESULT_OK, which is what makes my cards reload.
		assertEquals(Activity.RESULT_OK, shadowOf(bing).getResultCode());
		JkCardActivity cards = start(JkCardActivity.class, intent(JkCardActivity.class).putExtra("userId", user.getString("id")));
		click(rowWith(cardList(cards), "免费体验卡").findViewById(R.id.mJkCardToUse));
		FreeHdActivity free = open(cards);
		// The free-experience screen lists the doctors it offers once the server answers.
		rowWith(((PullToRefreshListView) free.findViewById(R.id.mFreeDoctorLists)).getRefreshableView(), "陈思敏");

		click(free.findViewById(R.id.mGetZg));
		Intent claim = next(free);
		assertEquals(PayActivity.class.getName(), claim.getComponent().getClassName());
		// The first claim opens the pay screen with action "Spay" for a new order of card kind
		// "FREE".
		assertEquals("Spay", claim.getAction());
		assertEquals("FREE", CardFixtures.order(server(), claim.getStringExtra("orderId")).getString("cardKind"));

		click(free.findViewById(R.id.mGetZg));
		// A second claim is refused in a dialog and starts no screen.
		assertEquals("您已领取过免费体验卡，请在我的健康卡中使用。",
				((TextView) dialogWith(R.id.aldog_textView_pay_ok).findViewById(R.id.aldog_textView_pay_ok)).getText().toString());
		assertNull(shadowOf(free).getNextStartedActivity());
	}

	@Test
	public void theDemoUserWithAVisitBindsTheFreeCardFromHomeAndIsOfferedThePrivateDoctorPackageInstead() {
		new SharePreferenceUtil(app, "users").getEditor().putString("userid", "10001").commit();
		// The demo user's server record, looked up by phone, to check it after the flow.
		JSONObject user = server().user("13800000000");
		MainActivity home = home();
		BingActivity bing = follow(home, R.id.main_tv_bind_card);
		type(bing, R.id.passWard, "FREE0002");
		click(bing.findViewById(R.id.bt_bing));
		next(bing);
		JkCardActivity cards = follow(home, R.id.main_tv_my_cards);
		click(rowWith(cardList(cards), "免费体验卡").findViewById(R.id.mJkCardToUse));
		FreeHdActivity free = open(cards);
		rowWith(((PullToRefreshListView) free.findViewById(R.id.mFreeDoctorLists)).getRefreshableView(), "周雅琴");
		click(free.findViewById(R.id.mGetZg));
		Dialog refused = dialogWith(R.id.aldog_button_go_yu_yue_prompt);
		// This user is refused the free experience: the dialog says it is only for new users who
		// have not had a visit.
		assertTrue(texts(refused.getWindow().getDecorView()).contains("免费体验仅限未问诊过的新用户"));
		click(refused.findViewById(R.id.aldog_button_go_yu_yue_prompt));
		SjDocActivity pack = open(free);
		// The refusal's button opens the private-doctor package screen with card id "F1".
		assertEquals("F1", pack.getIntent().getStringExtra("cardId"));
		// The package's buy button leads to its pay screen.
		assertEquals(SjPayActivity.class.getName(), follow(pack, R.id.mToGouM).getClass().getName());
		// The refused claim left no freeCardClaimed mark on the user.
		assertNull(user.get("freeCardClaimed"));
	}

	@Test
	public void givingACardAndGoingBackCancelsThePendingGift() {
		JSONObject user = login();
		String card = boughtCard(user, "P3");
		MyVideoCardActivity page = start(MyVideoCardActivity.class, intent(MyVideoCardActivity.class).putExtra("userId", user.getString("id")));
		waitFor(() -> fudaiCardKnown(page));
		// Sharing the bought "P3" card from the page opens the share screen, which creates a
		// pending gift.
		js(page.findViewById(R.id.my_video_card_web_view), "html_shareCard", card);
		VieoCardShareActivity share = open(page);
		waitFor(() -> pendingGifts(user) == 1);

		// Going back from the share screen withdraws that gift on the server.
		click(share.findViewById(R.id.vidioShare_imageButton_back));
		waitFor(() -> pendingGifts(user) == 0);
	}

	/** Whether the page's bridge has the lucky-bag card (the share screen shows its picture). */
	private static boolean fudaiCardKnown(MyVideoCardActivity page) {
		try {
			// Reads the private jsApi field of the page and then the private fudaiCard string of
			// that object, by reflection.
			java.lang.reflect.Field api = MyVideoCardActivity.class.getDeclaredField("jsApi");
			api.setAccessible(true);
			Object jsApi = api.get(page);
			java.lang.reflect.Field card = jsApi.getClass().getDeclaredField("fudaiCard");
			card.setAccessible(true);
			return !((String) card.get(jsApi)).isEmpty();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The pending gifts the records screen lists, opened from a new lucky-bags screen of the user. */
	private int pendingGifts(JSONObject user) {
		// Builds a new lucky-bags screen and records screen on every call, so each count comes
		// from a fresh server load.
		MyFubaoActivity bags = start(MyFubaoActivity.class, intent(MyFubaoActivity.class).putExtra("userId", user.getString("id")));
		click(bags.findViewById(R.id.record_give));
		GiveRecordeActivity records = open(bags);
		return rows((ListView) records.findViewById(R.id.wait_give_listView)).size();
	}

	@Test
	public void giftRecordsListThePendingGiftsToCancelAndTheReceivedOnes() {
		JSONObject user = login();
		String card = boughtCard(user, "P3");
		// Starting the share screen directly, with a lucky-bag card whose picture is empty,
		// creates the pending gift.
		start(VieoCardShareActivity.class, intent(VieoCardShareActivity.class).putExtra("userId", user.getString("id"))
				.putExtra("cardId", card).putExtra("fudaiCard", "{\"cardImg\":\"\"}"));
		waitFor(() -> pendingGifts(user) == 1);
		MyFubaoActivity bags = follow(home(), R.id.main_tv_lucky_bags);
		click(bags.findViewById(R.id.record_give));
		GiveRecordeActivity records = open(bags);
		ListView pending = records.findViewById(R.id.wait_give_listView);
		assertTrue(rows(pending).get(0).contains("三次视频卡"));
		// The row's button cancels the gift, which removes it from the list and from the server.
		click(pending.getAdapter().getView(0, null, pending).findViewById(R.id.wait_give_button));
		waitFor(() -> pending.getAdapter().getCount() == 0);
		assertEquals(0, pendingGifts(user));

		// The demo user's records include a gift already received.
		MyFubaoActivity seeded = start(MyFubaoActivity.class, intent(MyFubaoActivity.class).putExtra("userId", "10001"));
		click(seeded.findViewById(R.id.record_give));
		GiveRecordeActivity received = open(seeded);
		// The received tab shows its records in the same list view as the pending gifts.
		click(received.findViewById(R.id.give_record_received));
		assertTrue(rows((ListView) received.findViewById(R.id.wait_give_listView)).toString().contains("单次视频卡：祝你健康"));
	}

	@Test
	public void theGiftRecordsAskedForASecondTimeOpenOnce() {
		login();
		MyFubaoActivity bags = follow(home(), R.id.main_tv_lucky_bags);
		click(bags.findViewById(R.id.record_give));
		// Each press of the records button is expected to start one records screen.
		next(bags);
		click(bags.findViewById(R.id.record_give));
		next(bags);
		int[] polls = {0};
		// Gives a third start at most 51 polls to appear: the counter makes the wait end on its
		// own instead of failing.
		waitFor(() -> shadowOf(bags).peekNextStartedActivity() != null || ++polls[0] > 50);
		assertNull(shadowOf(bags).getNextStartedActivity());
	}

	@Test
	public void theDemoUsersFinishedVisitEarnsOneLuckyBagToClaim() {
		new SharePreferenceUtil(app, "users").getEditor().putString("userid", "10001").commit();
		MyFubaoActivity bags = follow(home(), R.id.main_tv_lucky_bags);
		// The demo user's count starts at one bag.
		waitFor(() -> "-累计获得1个福袋-".equals(text(bags, R.id.my_vediocard_text)));
		click(bags.findViewById(R.id.send_fudai_friend));
		// Claiming adds a bag: a toast confirms it and the count goes to two.
		waitFor(() -> "已获取".equals(toast()));
		waitFor(() -> "-累计获得2个福袋-".equals(text(bags, R.id.my_vediocard_text)));
		ListView list = bags.findViewById(R.id.fudai_lv);
		assertTrue(rows(list).get(0).contains("已领0个"));
		// the first row, scrolled off, is reused for the second bag
		ListAdapter adapter = list.getAdapter();
		// Building the second row into the first row's view checks the reused row shows the second
		// bag's count, not the stale one.
		assertTrue(texts(adapter.getView(1, adapter.getView(0, null, list), list)).contains("已领2个"));

		click(bags.findViewById(R.id.send_fudai_friend));
		// A second claim fails.
		waitFor(() -> "获取失败".equals(toast()));
	}

	@Test
	public void aLuckyBagIsSharedFromItsPageAndAfterAVideoAndItsPointsPageOpens() {
		JSONObject user = login();
		// A finished visit lets the after-video share page get a lucky bag.
		CardFixtures.finishedVisit(server(), user.getString("id"));
		ShareFuDaiAfterVideoWebActivity after = start(ShareFuDaiAfterVideoWebActivity.class, intent(ShareFuDaiAfterVideoWebActivity.class));
		android.webkit.WebView afterWeb = after.findViewById(R.id.d_web_view);
		waitFor(() -> shadowOf(afterWeb).getLastLoadedUrl() != null);
		String url = shadowOf(afterWeb).getLastLoadedUrl();
		assertTrue(url, url.contains("luckyId=L"));
		// The bag id is everything after "luckyId=" (8 characters): "…luckyId=L5" gives "L5".
		String luckyId = url.substring(url.indexOf("luckyId=") + 8);

		ShareFuDaiWebActivity page = follow(home(), R.id.main_tv_share_lucky);
		View web = page.findViewById(R.id.d_web_view);
		// Sharing an unknown bag id fails with a toast; the real id then brings up the share
		// dialog.
		js(web, "html_share_lucky_id", "L0");
		js(web, "html_share_open_id", "openid-1");
		js(web, "html_share_title", "送你福袋");
		waitFor(() -> "分享失败，请重新尝试".equals(toast()));
		js(web, "html_share_lucky_id", luckyId);
		assertNotNull(dialogWith(R.id.iv_share_people));

		FuDaiPointWebActivity points = follow(home(), R.id.main_tv_lucky_points);
		android.webkit.WebView pointsWeb = points.findViewById(R.id.d_web_view);
		waitFor(() -> shadowOf(pointsWeb).getLastLoadedUrl() != null);
		// The points page loads the integral page for this user's id.
		assertTrue(shadowOf(pointsWeb).getLastLoadedUrl().startsWith("https://wx.patient-app.example/myIntegral.html?userId=" + user.getString("id")));
	}

	@Test
	public void aGiftedVipIsActivatedOnceAndBuyingVipLeavesTheOrderUnpaid() {
		JSONObject user = login();
		VIPWebActivity vip = start(VIPWebActivity.class, intent(VIPWebActivity.class));
		View web = vip.findViewById(R.id.d_web_view);
		// The lower-case gift code activates membership; the member number is "M" plus the user
		// id, so user 10007 gets "M10007".
		js(web, "html_toActiveVip", "vip0001");
		waitFor(() -> "激活成功".equals(toast()));
		assertEquals("M" + user.getString("id"), user.getJSONObject("member").getString("memberNo"));
		JSONObject other = login();
		// The second user, now logged in, tries the same code in upper case and is told it is
		// already used.
		js(web, "html_toActiveVip", "VIP0001");
		waitFor(() -> "该激活码已被使用".equals(toast()));
		assertNull(other.get("member"));

		// Buying VIP opens the pay-method popup; confirming without changing the method ends in
		// the same payment-failed toast as choosing it explicitly.
		js(web, "html_buyVipCard", "");
		PopupWindow methods = shadowOf(ApplicationProvider.<Application>getApplicationContext()).getLatestPopupWindow();
		click(methods.getContentView().findViewById(R.id.pay_queding));
		waitFor(() -> "支付宝支付失败".equals(toast()));
		// The VIP order belongs to the second user, who logged in after the page was opened.
		JSONObject order = CardFixtures.ordersOf(server(), other.getString("id")).get(0);
		assertEquals("VIP", order.getString("cardKind"));
		assertEquals("unpaid", order.getString("state"));
	}

	@Test
	public void couponHelpOpensFromHome() {
		login();
		Activity help = follow(home(), R.id.main_tv_coupon_help);
		// The help screen's texts include the one-coupon-per-order rule.
		assertTrue(texts(help.getWindow().getDecorView()).contains("每笔订单限用一张"));
	}

	/** A main-frame request for the link, as the WebView hands it to the screen's client. */
	private static WebResourceRequest request(String link) {
		// A main-frame GET with a user gesture and no headers, as the screens' clients receive
		// when the page follows a link.
		return new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(link); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return true; }
			public String getMethod() { return "GET"; }
			public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
		};
	}

	/** A link on the page, as the WebView hands it to the screen's client. */
	private static boolean follows(WebView view, String link) {
		// Calls the screen's WebView client directly; the callers only check its effects, not the
		// returned value.
		return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request(link));
	}

	@Test
	public void aLinkToAnotherSiteOnACardPageOpensInTheBrowserAndOneOnThePagesSiteStays() {
		JSONObject user = login();
		Activity buy = start(BuyVideoCardWebActivity.class, intent(BuyVideoCardWebActivity.class));
		Activity vip = start(VIPWebActivity.class, intent(VIPWebActivity.class));
		Activity mine = start(MyVideoCardActivity.class, intent(MyVideoCardActivity.class).putExtra("userId", user.getString("id")));
		// Checks the same link handling on each of the three card pages.
		for (Activity page : new Activity[] { buy, vip, mine }) {
			WebView view = page.findViewById(page == mine ? R.id.my_video_card_web_view : R.id.d_web_view);
			waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
			String shown = shadowOf(view).getLastLoadedUrl();
			follows(view, "http://elsewhere.example/page.html");
			// A link to another site is handed to a view intent for the browser, and the WebView
			// keeps its page.
			Intent browser = shadowOf(page).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals("http://elsewhere.example/page.html", browser.getDataString());
			assertEquals(shown, shadowOf(view).getLastLoadedUrl());
			// A link on the page's own site, here the shown URL with fragment "next", is loaded in
			// the WebView itself.
			String own = Uri.parse(shown).buildUpon().fragment("next").build().toString();
			follows(view, own);
			assertEquals(own, shadowOf(view).getLastLoadedUrl());
		}
	}

	@Test
	public void aCardPagesTitleFromItsScriptShowsAndAFailedLoadAsksToReloadAgainOnceTheLastAskWasDismissed() throws Exception {
		login();
		Activity buy = start(BuyVideoCardWebActivity.class, intent(BuyVideoCardWebActivity.class));
		Activity vip = start(VIPWebActivity.class, intent(VIPWebActivity.class));
		for (Activity page : new Activity[] { buy, vip }) {
			WebView view = page.findViewById(R.id.d_web_view);
			// the page's script reports its title on the WebView's bridge thread
			Object titles = shadowOf(view).getJavascriptInterface("jsGetTitle");
			// The getTitle call runs on its own thread and is joined, so the title update it posts
			// is queued before the looper is idled.
			Thread bridge = new Thread(() -> {
				try {
					titles.getClass().getMethod("getTitle", String.class).invoke(titles, "卡片页");
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
			});
			bridge.start();
			bridge.join();
			shadowOf(Looper.getMainLooper()).idle();
			// Each page shows the title in its own view: tv_title on the buy page, tv_web_title on
			// the VIP page.
			assertEquals("卡片页", text(page, page == buy ? R.id.tv_title : R.id.tv_web_title));

			WebResourceError failed = new WebResourceError() {
				public int getErrorCode() { return android.webkit.WebViewClient.ERROR_CONNECT; }
				public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
			};
			// A connection error for the page's own URL brings up a dialog asking to reload.
			shadowOf(view).getWebViewClient().onReceivedError(view, request(shadowOf(view).getLastLoadedUrl()), failed);
			Dialog ask = ShadowDialog.getLatestDialog();
			assertTrue(ask.isShowing());
			// Dismissing the dialog allows a later error to ask again.
			ask.cancel();
			shadowOf(Looper.getMainLooper()).idle();
			shadowOf(view).getWebViewClient().onReceivedError(view, request(shadowOf(view).getLastLoadedUrl()), failed);
			// The second error shows a new dialog instance, not the dismissed one.
			assertTrue(ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
		}
	}
}
