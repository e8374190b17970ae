/*
 * Walks the wallet and agency screens under Robolectric. Each test saves a user id in the users
 * preferences, opens home, and follows each click to the activity it starts, built from the intent
 * so its extras are kept. It then compares labels and list rows with the test server's user
 * records. rows() flattens each row to a string such as a|b|c|, so assertions compare whole rows.
 * Two tests change server data: the withdrawal test submits a request, and the ambassador test
 * gives a user a card, which it removes in finally.
 */
package com.branobex.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branobex.patient.activity.AboutActivity;
import com.branobex.patient.activity.AccountActivity;
import com.branobex.patient.activity.AccountBillActivity;
import com.branobex.patient.activity.AccountQuestionActivity;
import com.branobex.patient.activity.AddMoneyActivity;
import com.branobex.patient.activity.AddProxyTakesActivity;
import com.branobex.patient.activity.AgencyIncomeActivity;
import com.branobex.patient.activity.HierarchicalRelationActivity;
import com.branobex.patient.activity.MainActivity;
import com.branobex.patient.activity.PresentationDetailsActivity;
import com.branobex.patient.activity.ProxyWebActivity;
import com.branobex.patient.activity.RealizeActivity;
import com.branobex.patient.activity.ShareActivity;
import com.branobex.patient.activity.SjPayActivity;
import com.branobex.patient.utils.SharePreferenceUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends TestSupport {
	/**
	 * The application context, used for preferences and string resources.
	 */
	private final Application app = ApplicationProvider.getApplicationContext();

	/** Logs the user in as the login screen leaves it, and opens the wallet from home. */
	private AccountActivity wallet(String userId) {
		// Only userid is written, which is enough for home and the wallet to load that user.
		new SharePreferenceUtil(app, "users").getEditor().putString("userid", userId).commit();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		return follow(home, R.id.main_tv_wallet);
	}

	/** Clicks the view and opens the screen it starts (once it starts one), as the app would. */
	private static <T extends Activity> T follow(Activity from, int id) {
		click(from, id);
		return open(from);
	}

	/** A click, then the main looper runs (ButterKnife takes further clicks only after that). */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Runs the main looper's pending tasks so the click's handlers finish before the next
		// click or check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Activity from) {
		// Waits for the start request, then builds the class it names from that intent so its
		// extras reach the new screen; a class that cannot be loaded fails the test.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The texts of each row of a list, one string a row. */
	private static String[] rows(ListAdapter adapter, ViewGroup parent) {
		String[] rows = new String[adapter.getCount()];
		for (int i = 0; i < rows.length; i++) {
			// texts() yields lines of the form word "text"; the regex keeps each quoted text and
			// ends it with |, so a line label "abc" becomes abc|, and lines that do not fit that
			// form stay as they are.
			rows[i] = texts(adapter.getView(i, null, parent)).replaceAll("\\s*\\w+ \"([^\"]*)\"\\n", "$1|");
		}
		return rows;
	}

	private static String toast() {
		// Null until a toast has shown, which the waitFor checks on toast() rely on.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void theWalletFromHomeShowsTheServersBalancePointsCouponsAndCards() {
		AccountActivity wallet = wallet("10001");
		JSONObject user = server().user("13800000000");
		// The balance label reads 0.0 until the server reply fills it.
		waitFor(() -> !"0.0".equals(text(wallet, R.id.account_tv_money)));
		// Shown through double, so a BigDecimal balance of 100.50 appears as 100.5.
		assertEquals(String.valueOf(user.getBigDecimal("balance").doubleValue()), text(wallet, R.id.account_tv_money));
		assertEquals(user.getIntValue("integral") + "点", text(wallet, R.id.account_tv_exp_count));
		JSONArray cards = user.getJSONArray("cards");
		// A user with no cards array counts as holding zero cards.
		assertEquals("可用" + (cards == null ? 0 : cards.size()) + "张", text(wallet, R.id.mJkCardCount));
		assertTrue(text(wallet, R.id.account_tv_coupon_count).matches("可用\\d+张"));

		AccountQuestionActivity faq = follow(wallet, R.id.account_tv_question);
		ListView questions = faq.findViewById(R.id.question_lv_content);
		String[] q = app.getResources().getStringArray(R.array.account_question_Q);
		assertEquals(q.length, questions.getAdapter().getCount());
		// The first FAQ row starts with the first question from the string array.
		assertTrue(rows(questions.getAdapter(), questions)[0].startsWith(q[0] + "|"));
	}

	@Test
	public void theBillGroupsTheServersRecordByMonthAndFoldsAMonth() {
		AccountBillActivity bill = follow(wallet("10001"), R.id.account_linear_bill);
		ListView list = bill.findViewById(R.id.bill_lv_content);
		waitFor(() -> list.getAdapter().getCount() > 0);
		String all = String.join("\n", rows(list.getAdapter(), list));
		// A month header row comes first, then each record as type|amount|note|bonus|date, newest
		// first within the month.
		assertTrue(all, all.contains("2026年11月|\n支出|-50.0|预约李华医生扣除|Exp+80点|11-28|\n支出|-60.0|预约王明医生扣除|Exp+60点|11-20|\n"
				+ "充值|+200.0|使用支付宝给账户充值|赠送+10.0|11-02|\n2026年10月|\n充值|+100.0|使用微信给账户充值|赠送+0.0|10-08|"));
		int count = list.getAdapter().getCount();
		int november = Arrays.asList(rows(list.getAdapter(), list)).indexOf("2026年11月|");
		// Clicking the November header folds its three records, so the count drops by 3 and
		// October's header directly follows it.
		list.performItemClick(list.getAdapter().getView(november, null, list), november, november);
		assertEquals(count - 3, list.getAdapter().getCount());
		assertEquals("2026年10月|", rows(list.getAdapter(), list)[november + 1]);
		// A second click unfolds the month and restores the full count.
		list.performItemClick(list.getAdapter().getView(november, null, list), november, november);
		assertEquals(count, list.getAdapter().getCount());
	}

	@Test
	public void aRechargeOfTheChosenPackageGoesToAlipayWhichLeavesItUnpaid() {
		String balance = server().user("13800000000").getBigDecimal("balance").toString();
		AddMoneyActivity money = follow(wallet("10001"), R.id.account_tv_add);
		GridView grid = money.findViewById(R.id.money_grid_card);
		// Waits until the four packages are laid out; the third (index 2) charges 500.0 and
		// credits 540.0.
		waitFor(() -> grid.getChildCount() == 4);
		assertEquals("充500.0元|到账540.0元|", rows(grid.getAdapter(), grid)[2]);
		grid.getChildAt(2).findViewById(R.id.money_cb_state).performClick();
		// The Alipay path ends in the failure toast, and the server balance is unchanged, so
		// nothing is credited without payment.
		click(money, R.id.money_tv_ali);
		waitFor(() -> toast() != null);
		assertEquals("支付宝支付失败", toast());
		assertEquals(balance, server().user("13800000000").getBigDecimal("balance").toString());
	}

	@Test
	public void aRechargeWithNoPackageChosenIsRefused() {
		new SharePreferenceUtil(app, "users").getEditor().putString("userid", "10001").commit();
		// create() alone is enough, since the refusal needs neither a layout pass nor server data.
		AddMoneyActivity money = Robolectric.buildActivity(AddMoneyActivity.class).create().get();
		money.findViewById(R.id.money_tv_wx).performClick();
		assertEquals("请选择充值金额", toast());
	}

	@Test
	public void aCardHolderBecomesAnAmbassadorAndSharesTheInviteLink() {
		// User 10002 holds no card, so the ambassador page offers buying one, which leads to
		// SjPayActivity with action Spay.
		AccountActivity wallet = wallet("10002");
		ProxyWebActivity proxy = follow(wallet, R.id.myIncome_linear_bill);
		assertEquals("代言大使", proxy.getIntent().getStringExtra("title"));
		TextView button = proxy.findViewById(R.id.bt_activation);
		waitFor(() -> "购买私家医生卡".equals(button.getText().toString()));
		button.performClick();
		Intent next = shadowOf(proxy).getNextStartedActivity();
		assertEquals(SjPayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Spay", next.getAction());

		JSONObject user = server().user("13800000001");
		// Giving the server record one card switches the page to activation; finally removes it so
		// later tests see the record unchanged.
		user.put("cards", new JSONArray().fluentAdd(new JSONObject()));
		try {
			ProxyWebActivity again = follow(wallet, R.id.myIncome_linear_bill);
			TextView activate = again.findViewById(R.id.bt_activation);
			waitFor(() -> "立即激活".equals(activate.getText().toString()));
			activate.performClick();
			// Activation succeeds with a toast and turns the button into the invite action, which
			// opens the share screen.
			waitFor(() -> "邀请好友".equals(activate.getText().toString()));
			assertEquals("激活成功", toast());
			ShareActivity share = follow(again, R.id.bt_activation);
			// The invite link ends with the user's id as proxyId.
			assertTrue(share.getIntent().getStringExtra("link").endsWith("/warmdoc/h5/invite.html?proxyId=10002"));
			assertEquals("MasterShareActivity", share.getIntent().getAction());
			assertEquals(View.VISIBLE, share.findViewById(R.id.qm_editText).getVisibility());
			share.findViewById(R.id.share_textView_qqChat).performClick();
			waitFor(() -> "QQ 分享失败啦".equals(toast()));
		} finally {
			user.remove("cards");
		}
	}

	@Test
	public void theAgencyAccountWithdrawsItsIncomeWhichShowsInTheHistory() {
		AccountActivity wallet = wallet("10001");
		AgencyIncomeActivity agency = follow(wallet, R.id.myIncome_linear_bill);
		// User 10001's agency balance is 30.00 with three income rows, the first a gift row ending
		// in 10.00.
		waitFor(() -> "30.00".equals(text(agency, R.id.money)));
		RecyclerView incomes = agency.findViewById(R.id.recyclerView);
		waitFor(() -> incomes.getAdapter().getItemCount() == 3);
		String first = rows((ListAdapter) incomes.getAdapter(), incomes)[0];
		assertTrue(first, first.startsWith("赠|400-555-0100|") && first.endsWith("￥10.00|"));

		AddProxyTakesActivity take = follow(agency, R.id.withdrawal);
		// The withdrawal checks the account name first, then the account number, each with its own
		// toast; with both set it asks for confirmation.
		click(take, R.id.bt_take);
		assertEquals("请输入支付宝账户名", toast());
		type(take, R.id.et_accountName, "演示用户");
		click(take, R.id.bt_take);
		assertEquals("请输入支付宝账号", toast());
		type(take, R.id.et_account, "demo@example.com");
		click(take, R.id.bt_take);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.promptS_textView_ok).performClick();
		// Waits for the result dialog that follows the server call, then closes it, which finishes
		// the withdrawal screen.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.aldog_textView_pay_ok) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("提现申请已提交，30.00元将在审核后转入您的支付宝", ((TextView) done.findViewById(R.id.aldog_textView_pay_ok)).getText().toString());
		done.findViewById(R.id.aldog_button_go_yu_yue_prompt).performClick();
		assertTrue(take.isFinishing());

		AgencyIncomeActivity after = follow(wallet, R.id.myIncome_linear_bill);
		// Reopening shows the pending request: the button text changes and it is disabled, and the
		// balance is 0.00.
		waitFor(() -> "提现中...".equals(text(after, R.id.withdrawal)));
		assertEquals("0.00", text(after, R.id.money));
		assertFalse(after.findViewById(R.id.withdrawal).isEnabled());
		PresentationDetailsActivity history = follow(after, R.id.bt_detailed);
		ListView list = history.findViewById(R.id.pd_listView);
		waitFor(() -> list.getAdapter().getCount() == 2);
		String[] rows = rows(list.getAdapter(), list);
		// The history lists the new request under review with the name and account entered, above
		// an earlier 20.00 success.
		assertTrue(rows[0], rows[0].startsWith("30.00|审核中|演示用户|demo@example.com|"));
		assertTrue(rows[1], rows[1].startsWith("20.00|提现成功|"));
	}

	@Test
	public void theAgentLevelsShowTheTeamLevelByLevel() {
		AgencyIncomeActivity agency = follow(wallet("10001"), R.id.myIncome_linear_bill);
		HierarchicalRelationActivity levels = follow(agency, R.id.bt_association);
		ListView first = levels.findViewById(R.id.listView1);
		// Each level loads from the server when a row in the level above is clicked; rows read
		// phone|count|amount.
		waitFor(() -> first.getChildCount() == 2);
		assertEquals("13900001001|人数:2|金额:20.00|", rows(first.getAdapter(), first)[0]);
		assertEquals("13900001002|人数:0|金额:0.00|", rows(first.getAdapter(), first)[1]);
		first.getChildAt(0).performClick();
		ListView second = levels.findViewById(R.id.listView2);
		waitFor(() -> second.getChildCount() == 1);
		assertEquals("13900001003|人数:1|金额:20.00|", rows(second.getAdapter(), second)[0]);
		second.getChildAt(0).performClick();
		ListView third = levels.findViewById(R.id.listView3);
		waitFor(() -> third.getChildCount() == 1);
		assertEquals("13900001004|人数:0|金额:0.00|", rows(third.getAdapter(), third)[0]);
	}

	@Test
	public void theInviteFriendsCampaignsFromHomeOpenTheirPage() {
		new SharePreferenceUtil(app, "users").getEditor().putString("userid", "10001").commit();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		RealizeActivity realize = follow(home, R.id.main_tv_realize);
		ListView list = realize.findViewById(R.id.realize_lv_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("邀请好友，得视频问诊优惠券|", rows(list.getAdapter(), list)[0]);
		// A null view still reaches the list's item listener, here for the second campaign.
		list.performItemClick(null, 1, 1);
		AboutActivity page = open(realize);
		assertEquals("做代言大使，每单得20元代言现金", text(page, R.id.about_textView_title));
		// The campaign page opens AboutActivity with the campaign's title and an h5 URL.
		assertTrue(page.getIntent().getStringExtra("url").endsWith("/warmdoc/h5/campaign2.html"));
	}
}
