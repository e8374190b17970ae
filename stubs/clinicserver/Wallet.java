/*
 * Stand-in for the clinic's backend server (can't be had here): the wallet (balance, points, recharge packages and
 * orders, the bill), sharing, the ambassador (proxy) status and the agency account (income, withdrawals, levels) and
 * the invite-friends campaigns, from the users' records, its own state and the seed data in /clinicserver/wallet.json.
 */
package clinicserver;

import static clinicserver.ClinicServer.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Wallet {
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	private final ClinicServer server;
	private final JSONObject seed;
	/** The agency network by user id: phone, who invited them (inviter) and whether they are an active ambassador. */
	private final Map<String, JSONObject> members = new ConcurrentHashMap<>();
	/** Agency income: proxyId earned incomePrice from a purchase by phone. */
	private final List<JSONObject> incomes = new ArrayList<>();
	/** Withdrawals of agency income: status 1 under review, 2 paid out. */
	private final List<JSONObject> takes = new ArrayList<>();

	Wallet(ClinicServer server) {
		this.server = server;
		try (InputStream in = Wallet.class.getResourceAsStream("/clinicserver/wallet.json")) {
			seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.pageSeeds.add(seed);
		for (JSONObject user : server.users.values()) {
			user.putIfAbsent("integral", seed.getJSONObject("integral").getIntValue(user.getString("id")));
			JSONArray bill = seed.getJSONObject("bills").getJSONArray(user.getString("id"));
			user.putIfAbsent("bill", bill == null ? new JSONArray() : bill);
		}
		for (Object member : seed.getJSONArray("members")) {
			members.put(((JSONObject) member).getString("userId"), (JSONObject) member);
		}
		seed.getJSONArray("incomes").forEach(income -> incomes.add((JSONObject) income));
		seed.getJSONArray("takes").forEach(take -> takes.add((JSONObject) take));
		server.route("/warmdoc/app/user/getBalanceAndIntegral.ap", this::balance);
		server.route("/warmdoctor/mobile/orderPay/userBalanceHistory", this::bill);
		server.route("/warmdoc/app/recharge/getAllRecharge.ap", p -> seed.getJSONArray("recharges"));
		server.route("/warmdoc/app/recharge/createRechargeOrder.ap", this::createRechargeOrder);
		server.route("/warmdoc/app/share/getShareUrl.ap", this::shareUrl);
		server.route("/warmdoc/app/coupon/insert.ap", this::shareCoupon);
		server.route("/warmdoc/app/proxyinfo/proxyInfoIsTrue.ap", this::proxyStatus);
		server.route("/warmdoc/app/proxyinfo/activateProxyInfo.ap", this::activate);
		server.route("/warmdoc/app/proxyshare/proxyShareUrl.ap", this::proxyShareUrl);
		server.route("/warmdoc/app/proxyinfo/getProxyInfo.ap", this::proxyInfo);
		server.route("/warmdoc/app/proxyshare/getProxyIncomeList.ap", this::incomeList);
		server.route("/warmdoc/app/proxyinfo/addProxyTakes.ap", this::withdraw);
		server.route("/qcdoc/app/proxyinfo/getProxyTakesList.ap", this::takesList);
		server.route("/warmdoc/app/proxyshare/getProxyShare.ap", this::team);
		server.route("/warmdoctor/mobile/wdadvertisement/getAllWDAdvertisement",
				p -> json("status", true, "advertisements", JSON.parseArray(server.fill(seed.getString("campaigns")))));
	}

	/**
	 * Moves a user's balance and keeps the change in the user's bill (USERBALANCEHISTORY), for the payment endpoints:
	 * kind "pay" takes amount from the balance for a visit (note: the doctor's name) and gives as many points;
	 * kind "wxpay" or "alipay" puts in a recharge of amount paid that way (note: the package's bonus, added on top,
	 * or null). Returns the bill entry.
	 */
	static JSONObject record(JSONObject user, BigDecimal amount, String kind, String note) {
		BigDecimal balance = user.getBigDecimal("balance") == null ? BigDecimal.ZERO : user.getBigDecimal("balance");
		JSONObject entry = json("createTime", new SimpleDateFormat(TIME).format(new Date()));
		if ("pay".equals(kind)) {
			balance = balance.subtract(amount);
			entry.fluentPut("balanceAmount", amount).fluentPut("totalPrice", amount).fluentPut("doctorName", note);
			user.put("integral", user.getIntValue("integral") + amount.intValue());
		} else {
			BigDecimal bonus = note == null ? BigDecimal.ZERO : new BigDecimal(note);
			balance = balance.add(amount).add(bonus);
			entry.fluentPut("userAmount", amount).fluentPut("sendAmount", bonus).fluentPut("payType", "alipay".equals(kind) ? 2 : 1);
		}
		user.put("balance", balance.setScale(2, RoundingMode.HALF_UP));
		synchronized (user) {
			JSONArray bill = user.getJSONArray("bill");
			if (bill == null) {
				user.put("bill", bill = new JSONArray());
			}
			bill.add(entry);
		}
		return entry;
	}

	private JSONObject balance(Map<String, String> p) {
		JSONObject user = server.userById(p.get("userId"));
		if (user == null) {
			return json("code", "404", "message", "用户不存在");
		}
		int coupons = 0;
		String today = LocalDate.now().toString();
		for (Object c : user.getJSONArray("coupons") == null ? new JSONArray() : user.getJSONArray("coupons")) {
			JSONObject coupon = (JSONObject) c;
			if (coupon.getIntValue("use") == 0 && coupon.getString("endTime").compareTo(today) >= 0) {
				coupons++;
			}
		}
		return json("balance", user.getBigDecimal("balance") == null ? BigDecimal.ZERO : user.getBigDecimal("balance"),
				"integral", user.getIntValue("integral"), "couponCount", coupons, "userCard", Doctors.cards(user).size());
	}

	/** The user's bill, newest first, times in ms; a recharge has no balance amount (0), a payment no recharge amount. */
	private JSON bill(Map<String, String> p) {
		JSONObject user = server.userById(p.get("userId"));
		if (user == null) {
			return json("code", "404", "message", "用户不存在");
		}
		JSONArray bill;
		synchronized (user) {
			bill = newestFirst(user.getJSONArray("bill"));
		}
		for (Object entry : bill) {
			for (String amount : new String[]{"userAmount", "sendAmount", "balanceAmount", "totalPrice"}) {
				((JSONObject) entry).putIfAbsent(amount, BigDecimal.ZERO);
			}
		}
		return bill;
	}

	/** A copy of the records, newest first, with createTime in ms. */
	private static JSONArray newestFirst(List<Object> records) {
		JSONArray list = new JSONArray();
		for (Object record : records) {
			list.add(((JSONObject) record).clone().fluentPut("createTime", millis(((JSONObject) record).getString("createTime"))));
		}
		list.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("createTime"), ((JSONObject) a).getLongValue("createTime")));
		return list;
	}

	private static long millis(String time) {
		try {
			return new SimpleDateFormat(TIME).parse(time).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException(time, e);
		}
	}

	/** A recharge order for one of the packages, unpaid until a payment endpoint records it (record). */
	private JSONObject createRechargeOrder(Map<String, String> p) {
		JSONObject user = server.userById(p.get("userId"));
		for (Object r : seed.getJSONArray("recharges")) {
			JSONObject recharge = (JSONObject) r;
			if (user != null && recharge.getString("id").equals(p.get("rechargeId"))) {
				String id = "R" + (100000 + server.random.nextInt(900000));
				server.orders.put(id, json("id", id, "kind", "recharge", "userId", user.getString("id"), "rechargeId", recharge.getString("id"),
						"totalPrice", recharge.getBigDecimal("userAmount"), "sendAmount", recharge.getBigDecimal("sendAmount"), "state", "unpaid",
						"createTime", new SimpleDateFormat(TIME).format(new Date())));
				return json("status", "200", "id", id);
			}
		}
		return json("status", "404", "message", user == null ? "用户不存在" : "充值金额不存在");
	}

	/** The page to share, carrying who shares it. */
	private JSONObject shareUrl(Map<String, String> p) {
		String url = server.fill(seed.getJSONObject("shareUrl").getString("url"));
		String userId = p.get("userId");
		return json("code", ClinicServer.OK, "message", userId == null || userId.isEmpty() ? url : url + "?userId=" + userId);
	}

	/** A coupon for sharing: one per user and okey (the page shared). */
	private JSONObject shareCoupon(Map<String, String> p) {
		JSONObject user = server.userById(p.get("userId"));
		if (user == null) {
			return json("code", 404, "reason", "用户不存在");
		}
		String okey = p.getOrDefault("okey", "");
		synchronized (user) {
			JSONArray shared = user.getJSONArray("sharedFor");
			if (shared == null) {
				user.put("sharedFor", shared = new JSONArray());
			}
			if (shared.contains(okey)) {
				return json("code", 10140037, "reason", "已领取过分享优惠券");
			}
			shared.add(okey);
			JSONArray coupons = user.getJSONArray("coupons");
			if (coupons == null) {
				user.put("coupons", coupons = new JSONArray());
			}
			coupons.add(server.issueCoupon(seed.getJSONObject("shareCoupon")));
		}
		return json("code", Integer.valueOf(ClinicServer.OK), "reason", "优惠券已放入账户");
	}

	private boolean isAmbassador(String userId) {
		JSONObject member = userId == null ? null : members.get(userId);
		return member != null && member.getBooleanValue("active");
	}

	/** Whoever holds a card (bought the private-doctor card) may become an ambassador. */
	private static boolean mayActivate(JSONObject user) {
		return !Doctors.cards(user).isEmpty();
	}

	/**
	 * The ambassador status: 200 active, 404 may activate, 202 must buy the private-doctor card first; reason is the
	 * button's text, message the ambassador page.
	 */
	private JSONObject proxyStatus(Map<String, String> p) {
		JSONObject user = server.userById(p.get("userId"));
		if (user == null) {
			return json("code", "400", "reason", "请先登录");
		}
		String page = server.fill(seed.getJSONObject("proxyPage").getString("url"));
		if (isAmbassador(user.getString("id"))) {
			return json("code", "200", "reason", "邀请好友", "message", page);
		}
		return mayActivate(user) ? json("code", "404", "reason", "立即激活", "message", page)
				: json("code", "202", "reason", "购买私家医生卡", "message", page);
	}

	private JSONObject activate(Map<String, String> p) {
		JSONObject user = server.userById(p.get("userId"));
		if (user == null || !mayActivate(user)) {
			return json("code", "400", "message", "请先购买私家医生卡");
		}
		JSONObject member = members.computeIfAbsent(user.getString("id"), id -> json("userId", id, "phone", user.getString("phone")));
		member.put("active", true);
		return json("code", "200", "message", "激活成功");
	}

	/** The ambassador's invite link: message the link, reason its title, v its picture, phone its text. */
	private JSONObject proxyShareUrl(Map<String, String> p) {
		if (!isAmbassador(p.get("userId"))) {
			return json("code", "400", "message", "", "reason", "请先激活代言大使");
		}
		JSONObject share = JSON.parseObject(server.fill(seed.getString("proxyShare")));
		return json("code", "200", "message", share.getString("url") + "?proxyId=" + p.get("userId"), "reason", share.getString("title"),
				"v", share.getString("img"), "phone", share.getString("content"));
	}

	private BigDecimal sum(List<JSONObject> records, String idKey, String id, String amountKey) {
		BigDecimal sum = BigDecimal.ZERO;
		synchronized (records) {
			for (JSONObject record : records) {
				if (record.getString(idKey).equals(id)) {
					sum = sum.add(record.getBigDecimal(amountKey));
				}
			}
		}
		return sum.setScale(2, RoundingMode.HALF_UP);
	}

	/** Income not yet withdrawn. */
	private BigDecimal available(String userId) {
		return sum(incomes, "proxyId", userId, "incomePrice").subtract(sum(takes, "userId", userId, "income"));
	}

	private List<Object> of(List<JSONObject> records, String idKey, String id) {
		List<Object> list = new ArrayList<>();
		synchronized (records) {
			for (JSONObject record : records) {
				if (record.getString(idKey).equals(id)) {
					list.add(record);
				}
			}
		}
		return list;
	}

	/** The agency account: income to withdraw, and whether a withdrawal is under review. */
	private JSONObject proxyInfo(Map<String, String> p) {
		String userId = p.get("userId");
		boolean reviewing = false;
		for (Object take : of(takes, "userId", userId)) {
			reviewing |= ((JSONObject) take).getIntValue("status") == 1;
		}
		return json("incomeCount", available(userId), "takes", reviewing);
	}

	private JSON incomeList(Map<String, String> p) {
		return newestFirst(of(incomes, "proxyId", p.get("userId")));
	}

	private JSON takesList(Map<String, String> p) {
		return newestFirst(of(takes, "userId", p.get("userId")));
	}

	/** Withdraws all income not yet withdrawn to an Alipay account; it stays under review (status 1). */
	private JSONObject withdraw(Map<String, String> p) {
		String userId = p.get("userId"), account = p.get("account"), accountName = p.get("accountName");
		if (!isAmbassador(userId)) {
			return json("code", "400", "message", "您还不是代言大使");
		}
		if (account == null || account.isEmpty() || accountName == null || accountName.isEmpty()) {
			return json("code", "400", "message", "请填写支付宝账号和账户名");
		}
		synchronized (takes) {
			if (proxyInfo(p).getBooleanValue("takes")) {
				return json("code", "400", "message", "您有一笔提现正在审核中，请耐心等待");
			}
			BigDecimal income = available(userId);
			if (income.signum() <= 0) {
				return json("code", "400", "message", "暂无可提现的收益");
			}
			takes.add(json("userId", userId, "income", income, "account", account, "accountName", accountName,
					"createTime", new SimpleDateFormat(TIME).format(new Date()), "status", 1));
			return json("code", "200", "message", "提现申请已提交，" + income + "元将在审核后转入您的支付宝");
		}
	}

	/** The people the user invited, each with the size of their own team (all levels below) and their income. */
	private JSON team(Map<String, String> p) {
		JSONArray list = new JSONArray();
		for (JSONObject member : members.values()) {
			if (p.get("userId") == null || !p.get("userId").equals(member.getString("inviter"))) {
				continue;
			}
			list.add(json("userId", member.getString("userId"), "phone", member.getString("phone"),
					"teamCount", teamSize(member.getString("userId")), "incomeCount", sum(incomes, "proxyId", member.getString("userId"), "incomePrice")));
		}
		list.sort((a, b) -> ((JSONObject) a).getString("userId").compareTo(((JSONObject) b).getString("userId")));
		return list;
	}

	private int teamSize(String userId) {
		int size = 0;
		for (JSONObject member : members.values()) {
			if (userId.equals(member.getString("inviter"))) {
				size += 1 + teamSize(member.getString("userId"));
			}
		}
		return size;
	}
}
