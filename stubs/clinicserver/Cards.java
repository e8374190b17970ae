/*
 * Stand-in for the clinic backend's cards area (can't be had here): the cards on sale (private-doctor, video and the
 * free experience card) with their prices for this user, the multi-visit cards a visit's pay screen offers, card
 * orders (paid through the Orders endpoints' pay stand-ins, which answer unpaid, or by zero pay), activating a card by
 * its password, my cards with their uses (Orders pays a visit with one use, of a card for any doctor or the visit's)
 * and use history, giving a card (pending, given, received, cancelled), lucky bags and the lucky-bag pages. State
 * lives on the user records and in this class; the seed is /clinicserver/cards.json.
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
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

class Cards {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String[] PREFIXES = {"/warmdoc/app", "/clinic/app", "/patient-api/app", "/clinicapi/app"};

	private final ClinicServer server;
	private final JSONObject seed;
	/** Card passwords already activated. */
	private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
	/** Gifts: a card of one user offered (sending), taken by another (given), or cancelled. */
	private final List<JSONObject> gifts = new CopyOnWriteArrayList<>();
	/** Lucky bags: one for each finished visit, claimed by its user. */
	private final List<JSONObject> bags = new CopyOnWriteArrayList<>();

	Cards(ClinicServer server) {
		this.server = server;
		try (InputStream in = Cards.class.getResourceAsStream("/clinicserver/cards.json")) {
			seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (Object g : seed.getJSONArray("gifts")) {
			JSONObject gift = (JSONObject) g;
			gifts.add(gift.clone().fluentPut("createTime", LocalDateTime.now().minusDays(gift.getIntValue("days")).format(TIME)));
		}
		for (Object b : seed.getJSONArray("luckyBags")) {
			JSONObject bag = (JSONObject) b;
			bags.add(json("id", bag.getString("id"), "userId", bag.getString("userId"), "getCount", bag.getIntValue("getCount"),
					"createTime", System.currentTimeMillis() - bag.getIntValue("days") * 86400000L, "failure", "N"));
		}
		on(p -> kinds("familyCards"), "/usercard/getUserCardList.ap");
		on(this::myCards, "/usercard/getMyCardList.ap");
		on(this::records, "/usercard/getUserCardRecordList.ap");
		on(this::activate, "/usercard/activateProxyCard.ap");
		on(this::myBags, "/usercard/getMyLuckRecord.ap", "/usercard/getMyLucky.ap");
		on(p -> kinds("proxyCards"), "/usercard/getProxyCardDiscount.ap");
		on(this::quote, "/usercard/calculatePayProxyCardDiscount.ap");
		on(this::orderQuoted, "/usercard/createDiscountOrderCard.ap");
		on(this::order, "/usercard/createOrderCard.ap");
		on(this::forDoctor, "/usercard/userCardForDoc.ap");
		on(this::familyOffer, "/usercard/getPorxyCard.ap");
		on(this::freeCard, "/usercard/getFreeCard.ap");
		on(this::freeState, "/usercard/userIsFreeOrder.ap");
		on(this::accredit, "/accredit/getUserAcreditByUserId.ap");
		on(this::offer, "/accredit/sendOrder.ap");
		on(this::shareGift, "/accredit/accreditShare.ap");
		on(this::cancelGift, "/accredit/cancelOrderSend.ap");
		on(this::giftRecords, "/accredit/getAppRecordByUserId.ap");
		on(this::shareBag, "/accredit/shareLucky.ap", "/accredit/getShareLuckyUrl.ap");
		server.route("/clinic/ordermember/createOrderMemberCard.ap", this::orderVip);
		server.route("/clinic/membercard/activateProxyUserMemberCard.ap", this::activateVip);
		server.route("/warmdoc/lucky/addLucky.ap", this::claimBags);
		server.route("/patient-api/lucky/getVideoExitShareLucky.ap", this::afterVideoBag);
		server.route("/warmdoc/app/opera/getValue.ap", p -> json("code", ClinicServer.OK, "message",
				server.seedList("params", p.get("okey"))));
	}

	/** The path under each of the server's prefixes. */
	private void on(Function<Map<String, String>, ?> handler, String... paths) {
		for (String path : paths) {
			for (String prefix : PREFIXES) {
				server.route(prefix + path, handler);
			}
		}
	}

	/** A seed card kind (a card on sale) with this server's address, or null. */
	private JSONObject kind(String id) {
		for (String list : new String[]{"familyCards", "proxyCards"}) {
			for (Object k : seed.getJSONArray(list)) {
				if (((JSONObject) k).getString("id").equals(id)) {
					return JSON.parseObject(server.fill(((JSONObject) k).toJSONString()));
				}
			}
		}
		for (String single : new String[]{"freeCard", "vipCard"}) {
			if (seed.getJSONObject(single).getString("id").equals(id)) {
				return JSON.parseObject(server.fill(seed.getJSONObject(single).toJSONString()));
			}
		}
		return null;
	}

	/** The cards of a seed list on sale (CardEntity rows). */
	private JSONArray kinds(String list) {
		return JSON.parseArray(server.fill(seed.getJSONArray(list).toJSONString()));
	}

	/** The user's cards (HealthCard rows), with the cards (or VIP membership) that paid card orders bought added first. */
	private JSONArray cards(JSONObject user) {
		JSONArray cards = user.getJSONArray("cards");
		if (cards == null) {
			user.put("cards", cards = new JSONArray());
		}
		for (JSONObject order : server.orders.values()) {
			if ("card".equals(order.getString("kind")) && user.getString("id").equals(order.getString("userId"))
					&& "paid".equals(order.getString("state")) && !order.getBooleanValue("granted")) {
				order.put("granted", true);
				JSONObject kind = kind(order.getString("cardKind"));
				if ("all".equals(kind.getString("cardType"))) {
					user.put("member", json("memberNo", "M" + user.getString("id"), "endTime", LocalDate.now().plusYears(1).toString()));
				} else {
					cards.add(card(order.getString("id"), kind));
				}
			}
		}
		return cards;
	}

	/** A new card of this kind (its uses, valid from today for the kind's period). */
	private static JSONObject card(String id, JSONObject kind) {
		LocalDate today = LocalDate.now();
		int days = Integer.parseInt(kind.getString("cardPeriod").replaceAll("\\D", ""));
		return json("orderCardBean", json("id", id, "docId", null, "overdue", true, "body", kind.getString("cardTitle"),
				"totalPrice", kind.getBigDecimal("totalPrice"), "userSurplusCount", kind.getIntValue("count"),
				"startTime", today + " 00:00:00", "endTime", today.plusDays(days) + " 23:59:59"), "userCardBean", kind);
	}

	private JSONObject card(JSONObject user, String id) {
		for (Object c : cards(user)) {
			if (((JSONObject) c).getJSONObject("orderCardBean").getString("id").equals(id)) {
				return (JSONObject) c;
			}
		}
		return null;
	}

	private JSONArray myCards(Map<String, String> p) {
		JSONObject user = server.userById(p.get("userId"));
		return user == null ? new JSONArray() : cards(user);
	}

	/** A card's uses: the visits it paid (HealthCardUseHistory rows). */
	private JSONArray records(Map<String, String> p) {
		JSONArray list = new JSONArray();
		for (JSONObject order : server.orders.values()) {
			JSONObject payment = order.getJSONObject("payment");
			if (payment != null && p.get("cardId") != null && p.get("cardId").equals(payment.getString("cardId"))) {
				String[] start = order.getString("startTime").split(" ");
				list.add(json("id", order.getString("id"), "cardId", payment.getString("cardId"), "userId", order.getString("userId"),
						"docId", order.getString("doctorId"), "orderBean", json("id", order.getString("id"), "price", order.getIntValue("price")),
						"doctorBean", json("realName", order.getString("doctorName"), "hosName", order.getString("hospitalName")),
						"scheduleBean", json("time", start[0], "startTime", start[1], "endTime", order.getString("endTime"))));
			}
		}
		return list;
	}

	/** The card kind this password activates, or why it activates none. */
	private Object codeKind(String code) {
		for (Object c : seed.getJSONArray("codes")) {
			if (((JSONObject) c).getString("code").equalsIgnoreCase(code == null ? "" : code.trim())) {
				return usedCodes.contains(((JSONObject) c).getString("code").toUpperCase()) ? "该卡已被激活" : kind(((JSONObject) c).getString("kind"));
			}
		}
		return "卡密码错误，请核对后重新输入";
	}

	/** Activates a card by its password (not case-sensitive): the card joins the user's cards. */
	private JSONObject activate(Map<String, String> p) {
		return activate(server.userById(p.get("userId")), p.get("cardpwd"));
	}

	private JSONObject activate(JSONObject user, String code) {
		Object kind = codeKind(code);
		if (user == null || !(kind instanceof JSONObject)) {
			return json("code", "400", "message", user == null ? "用户不存在" : kind);
		}
		usedCodes.add(code.trim().toUpperCase());
		cards(user).add(card("C" + (100000 + server.random.nextInt(900000)), (JSONObject) kind));
		return json("code", "200", "message", "激活成功");
	}

	/** Whether the user has bought a video card before (the single card's first-time price is for the first). */
	private boolean boughtBefore(JSONObject user) {
		for (JSONObject order : server.orders.values()) {
			if ("card".equals(order.getString("kind")) && user.getString("id").equals(order.getString("userId"))
					&& "paid".equals(order.getString("state")) && kind(order.getString("cardKind")).containsKey("firstPrice")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The price of a video card for this user (COUPONPAYCARD): the first-time price of the single card before any
	 * has been bought, less the chosen lucky-bag coupon (luckyId: one of the user's coupons, unused and valid).
	 * discountsPrice says what was taken off. Kept as the user's quote for the order that follows. Without a card
	 * chosen: the card a lucky bag shares (the first video card) at its price.
	 */
	private JSONObject quote(Map<String, String> p) {
		JSONObject user = server.userById(p.get("userId"));
		if (p.get("payCardId") == null) {
			return kinds("proxyCards").getJSONObject(0);
		}
		JSONObject kind = kind(p.get("payCardId"));
		if (user == null || kind == null) {
			return json("code", "400", "message", "卡信息不存在");
		}
		BigDecimal price = kind.getBigDecimal("totalPrice");
		List<String> hints = new ArrayList<>();
		if (kind.containsKey("firstPrice") && !boughtBefore(user)) {
			price = kind.getBigDecimal("firstPrice");
			hints.add("首次购买价" + price + "元");
		}
		JSONObject coupon = coupon(user, p.get("luckyId"));
		if (coupon != null) {
			BigDecimal off = coupon.getBigDecimal("deductible").min(price);
			price = price.subtract(off);
			hints.add("福袋优惠券抵扣" + off.stripTrailingZeros().toPlainString() + "元");
		}
		price = price.stripTrailingZeros();
		kind.put("totalPrice", price.toPlainString());
		kind.put("discountsPrice", hints.isEmpty() ? null : String.join("，", hints));
		user.put("cardQuote", json("cardId", kind.getString("cardId"), "price", price, "couponId", coupon == null ? null : coupon.getString("id")));
		return kind;
	}

	private static JSONObject coupon(JSONObject user, String id) {
		JSONArray coupons = user.getJSONArray("coupons");
		for (Object c : coupons == null ? new JSONArray() : coupons) {
			JSONObject coupon = (JSONObject) c;
			if (coupon.getString("id").equals(id) && coupon.getIntValue("use") == 0
					&& !LocalDate.parse(coupon.getString("endTime")).isBefore(LocalDate.now())) {
				return coupon;
			}
		}
		return null;
	}

	/** A card order, unpaid (paid through the Orders pay endpoints), at this price. */
	private String newOrder(JSONObject user, JSONObject kind, BigDecimal price, JSONObject extra) {
		String id = "K" + System.currentTimeMillis() + server.random.nextInt(10);
		server.orders.put(id, json("id", id, "kind", "card", "userId", user.getString("id"), "cardKind", kind.getString("id"),
				"totalPrice", price, "price", price, "state", "unpaid", "createdTime", LocalDateTime.now().format(TIME)).fluentPutAll(extra));
		return id;
	}

	/** The order for a video card at the user's last quote for it (else its full price). */
	private JSONObject orderQuoted(Map<String, String> p) {
		JSONObject user = server.userById(p.get("userId"));
		JSONObject kind = kind(p.get("cardId"));
		if (user == null || kind == null) {
			return json("code", "400", "message", "订单创建失败");
		}
		JSONObject quote = user.getJSONObject("cardQuote");
		boolean quoted = quote != null && kind.getString("cardId").equals(quote.getString("cardId"));
		return json("code", "200", "message", newOrder(user, kind, quoted ? quote.getBigDecimal("price") : kind.getBigDecimal("totalPrice"),
				json("couponId", quoted ? quote.getString("couponId") : null)));
	}

	/**
	 * The order for a private-doctor card (with its packaging, mailing address and the relative it is sent to) or
	 * the free experience card: that one once per user (the order is its claim), and only for a user without visits.
	 */
	private JSONObject order(Map<String, String> p) {
		JSONObject user = server.userById(p.get("userId"));
		JSONObject kind = kind(p.get("cardId"));
		if (user == null || kind == null) {
			return json("code", "400", "message", null);
		}
		if ("free".equals(kind.getString("cardType"))) {
			if (!"NN".equals(freeState(p).getString("reason") + freeState(p).getString("message"))) {
				return json("code", "400", "message", null);
			}
			user.put("freeCardClaimed", true);
		}
		return json("code", "200", "message", newOrder(user, kind, kind.getBigDecimal("totalPrice"), json("mailAddress", p.get("mailAddress"),
				"packImg", p.get("packImg"), "sendPhone", p.get("sendPhone"), "inviteCode", user.getString("inviteCode"))));
	}

	/**
	 * The multi-visit cards a visit's pay screen offers (DuoCiCardEntity rows): the video cards on sale of more than one
	 * visit, good for any doctor; choosing one orders it (createOrderCard).
	 */
	private JSONArray forDoctor(Map<String, String> p) {
		JSONArray offers = new JSONArray();
		for (Object k : kinds("proxyCards")) {
			JSONObject kind = (JSONObject) k;
			if (kind.getIntValue("count") > 1) {
				offers.add(json("id", kind.getString("id"), "totalPrice", kind.getString("totalPrice"),
						"cardContent", kind.getString("cardTitle"), "hint", kind.getString("description")));
			}
		}
		return offers;
	}

	/**
	 * The private-doctor cards on sale for this user (SjPorxyCard), with the invite code given once (an invite code
	 * is the id of the user who invited; check: one is known), and the packagings.
	 */
	private JSONObject familyOffer(Map<String, String> p) {
		JSONObject user = server.userById(p.get("userId"));
		String code = p.get("inviteCode");
		if (user != null && user.getString("inviteCode") == null && code != null && !code.equals(user.getString("id"))
				&& server.userById(code) != null) {
			user.put("inviteCode", code);
		}
		String invite = user == null ? null : user.getString("inviteCode");
		JSONArray cards = kinds("familyCards");
		for (Object c : cards) {
			((JSONObject) c).fluentPut("inviteCode", invite).fluentPut("check", invite != null);
		}
		JSONArray imgs = new JSONArray();
		for (Object img : seed.getJSONArray("packImgs")) {
			imgs.add(json("id", String.valueOf(imgs.size() + 1), "cardImg", server.fill((String) img)));
		}
		return json("cardList", cards, "imgList", imgs);
	}

	/** The free experience card (FreeCard), its page texts in cardInfo. */
	private JSONObject freeCard(Map<String, String> p) {
		JSONObject free = kind(seed.getJSONObject("freeCard").getString("id"));
		free.put("cardInfo", free.getJSONObject("cardInfo").toJSONString());
		return free;
	}

	/** reason Y: the free card was claimed already; message Y: the user has had visits, so it is not for them. */
	private JSONObject freeState(Map<String, String> p) {
		JSONObject user = server.userById(p.get("userId"));
		boolean visited = false;
		for (JSONObject order : server.orders.values()) {
			visited |= user != null && order.get("kind") == null && user.getString("id").equals(order.getString("userId"))
					&& !"unpaid".equals(order.getString("state"));
		}
		return json("reason", user != null && user.getBooleanValue("freeCardClaimed") ? "Y" : "N", "message", visited ? "Y" : "N");
	}

	/** The user's WeChat authorisation (wxUid, wxOpenId), empty before one. */
	private Object accredit(Map<String, String> p) {
		JSONObject user = server.userById(p.get("userId"));
		JSONObject accredit = user == null ? null : user.getJSONObject("accredit");
		return accredit == null ? json() : json("wxUid", accredit.getString("uid"), "wxOpenId", accredit.getString("openid"),
				"name", accredit.getString("name"));
	}

	private JSONObject owner(String cardId) {
		for (JSONObject user : server.users.values()) {
			if (card(user, cardId) != null) {
				return user;
			}
		}
		return null;
	}

	/** Offers one of my cards (cardId: the card, or the order that bought it) as a gift: pending until taken. */
	private JSONObject offer(Map<String, String> p) {
		JSONObject user = owner(p.get("cardId"));
		JSONObject card = user == null ? null : card(user, p.get("cardId"));
		if (card == null || card.getJSONObject("orderCardBean").getIntValue("userSurplusCount") <= 0) {
			return json("code", "400", "reason", null);
		}
		for (JSONObject gift : gifts) {
			if (p.get("cardId").equals(gift.getString("cardId")) && "sending".equals(gift.getString("state"))) {
				return json("code", "200", "reason", gift.getString("id"));
			}
		}
		String id = "G" + (100000 + server.random.nextInt(900000));
		gifts.add(json("id", id, "cardId", p.get("cardId"), "fromUserId", user.getString("id"), "kind",
				card.getJSONObject("userCardBean").getString("id"), "state", "sending", "content", "温暖医生约到好医生",
				"createTime", LocalDateTime.now().format(TIME)));
		return json("code", "200", "reason", id);
	}

	private JSONObject gift(String id) {
		for (JSONObject gift : gifts) {
			if (gift.getString("id").equals(id)) {
				return gift;
			}
		}
		return null;
	}

	/** What to share for a pending gift (ShareFudaiEntry: title, text, picture, the link the friend opens). */
	private JSONObject shareGift(Map<String, String> p) {
		JSONObject gift = gift(p.get("sendId"));
		if (gift == null || !"sending".equals(gift.getString("state"))) {
			return json("code", "400", "message", "赠送已失效");
		}
		if (p.get("content") != null) {
			gift.put("content", p.get("content"));
		}
		JSONObject kind = kind(gift.getString("kind"));
		return json("code", "200", "message", "送你一张" + kind.getString("cardTitle"), "reason", gift.getString("content"),
				"userId", kind.getString("cardImg"), "v", server.baseUrl() + "/gift.html?sendId=" + gift.getString("id"));
	}

	/** Cancels a pending gift (cardId: the gift); the card stays mine. */
	private JSONObject cancelGift(Map<String, String> p) {
		JSONObject gift = gift(p.get("cardId"));
		if (gift == null || !"sending".equals(gift.getString("state"))) {
			return json("code", "400", "content", "该赠送不能取消");
		}
		gift.put("state", "cancelled");
		return json("code", "200", "sendId", gift.getString("id"));
	}

	/** Gift records (GiveCardEntry rows): type sending (mine, pending), send (mine, taken), get (received). */
	private JSONArray giftRecords(Map<String, String> p) {
		String type = String.valueOf(p.get("type")), userId = p.get("userId");
		JSONArray list = new JSONArray();
		for (JSONObject gift : gifts) {
			boolean mine = userId != null && userId.equals(gift.getString("fromUserId"));
			if ("sending".equals(type) && mine && "sending".equals(gift.getString("state"))
					|| "send".equals(type) && mine && "received".equals(gift.getString("state"))
					|| "get".equals(type) && userId != null && userId.equals(gift.getString("toUserId"))) {
				list.add(json("sendId", gift.getString("id"), "content", kind(gift.getString("kind")).getString("cardTitle") + "：" + gift.getString("content"),
						"createTime", gift.getString("createTime")));
			}
		}
		return list;
	}

	/** The order for a year of VIP membership (paid through the Orders pay endpoints). */
	private JSONObject orderVip(Map<String, String> p) {
		JSONObject user = server.userById(p.get("userId"));
		JSONObject vip = kind(seed.getJSONObject("vipCard").getString("id"));
		return user == null ? json("code", "400", "message", "用户不存在")
				: json("code", "200", "message", newOrder(user, vip, vip.getBigDecimal("totalPrice"), json()));
	}

	/** Activates a gifted VIP membership by its code (each code once): the user gets a member number for a year. */
	private JSONObject activateVip(Map<String, String> p) {
		JSONObject user = server.userById(p.get("userId"));
		String code = p.get("pwd") == null ? "" : p.get("pwd").trim().toUpperCase();
		if (user == null || !seed.getJSONArray("vipCodes").contains(code) || !usedCodes.add(code)) {
			return json("code", "400", "message", usedCodes.contains(code) ? "该激活码已被使用" : "激活码错误");
		}
		user.put("member", json("memberNo", "M" + user.getString("id"), "endTime", LocalDate.now().plusYears(1).toString()));
		return json("code", "200", "message", "激活成功");
	}

	/** Visits of the user that are over: each earns one lucky bag. */
	private List<String> finishedVisits(String userId) {
		List<String> ids = new ArrayList<>();
		for (JSONObject order : server.orders.values()) {
			if (order.get("kind") == null && String.valueOf(userId).equals(order.getString("userId"))
					&& ("finished".equals(order.getString("state")) || "paid".equals(order.getString("state")) && Orders.done(order))) {
				ids.add(order.getString("id"));
			}
		}
		return ids;
	}

	private JSONObject bagOf(String orderId) {
		for (JSONObject bag : bags) {
			if (orderId.equals(bag.getString("orderId"))) {
				return bag;
			}
		}
		return null;
	}

	/** Claims the lucky bags the user's finished visits earned and has not claimed yet. */
	private JSONObject claimBags(Map<String, String> p) {
		int claimed = 0;
		for (String orderId : finishedVisits(p.get("userId"))) {
			if (bagOf(orderId) == null) {
				bags.add(json("id", "L" + (100000 + server.random.nextInt(900000)), "userId", p.get("userId"), "orderId", orderId,
						"getCount", 0, "createTime", System.currentTimeMillis(), "failure", "N"));
				claimed++;
			}
		}
		return claimed == 0 ? json("code", "400", "message", "没有可领取的福袋") : json("code", "200", "message", "领取" + claimed + "个福袋");
	}

	/** My lucky bags (FudaiEntity rows), newest first; a bag expires 30 days after it was got. */
	private JSONArray myBags(Map<String, String> p) {
		JSONArray list = new JSONArray();
		for (JSONObject bag : bags) {
			if (bag.getString("userId").equals(p.get("userId"))) {
				boolean expired = bag.getLongValue("createTime") < System.currentTimeMillis() - 30 * 86400000L;
				list.add(0, bag.clone().fluentPut("failure", expired ? "Y" : "N"));
			}
		}
		return list;
	}

	/** A lucky bag of mine to share (the newest without luckyId): ShareFudaiEntry (message title, reason text, userId picture, v link). */
	private JSONObject shareBag(Map<String, String> p) {
		JSONArray mine = myBags(p);
		for (Object b : mine) {
			JSONObject bag = (JSONObject) b;
			if (bag.getString("id").equals(p.get("luckyId")) || p.get("luckyId") == null && bag == mine.get(0)) {
				return json("code", "200", "message", p.get("title") != null ? p.get("title") : "送你一个温暖福袋",
						"reason", "福袋里有问诊优惠券，快来领取", "userId", server.baseUrl() + "/warmdoc/upload/lucky.png",
						"v", server.baseUrl() + "/lucky.html?luckyId=" + bag.getString("id"));
			}
		}
		return json("code", "400", "message", "福袋不存在");
	}

	/** After a video: the page that shares the lucky bag of the user's last finished visit (claimed here). */
	private JSONObject afterVideoBag(Map<String, String> p) {
		List<String> visits = finishedVisits(p.get("userId"));
		if (visits.isEmpty()) {
			return json("code", "400", "message", null);
		}
		claimBags(p);
		JSONObject bag = bagOf(visits.get(visits.size() - 1));
		return json("code", "200", "message", "https://wx.patient-app.example/myLucky.html?userId=" + p.get("userId") + "&luckyId=" + bag.getString("id"));
	}

}
