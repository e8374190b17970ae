/*
 * Stand-in for the clinic's backend server (can't be had here): the orders a user holds after booking (done and
 * relatives' lists), an order's price with a coupon and the balance, paying it (zero pay with the balance, a health
 * card, or the WeChat Pay / Alipay prepay data whose stand-ins answer unpaid), cancelling a paid order with its refund
 * (back to the balance or the card; a third-party payment needs the bank card the user gives), and the relatives
 * added to an order. Orders are the shared ClinicServer.orders records that booking makes.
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
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

class Orders {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final ClinicServer server;
	private final JSONObject seed;
	/** Card activation codes already used. */
	private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();

	Orders(ClinicServer server) {
		this.server = server;
		try (InputStream in = Orders.class.getResourceAsStream("/clinicserver/orders.json")) {
			seed = JSON.parseObject(ClinicServer.times(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (Object order : seed.getJSONArray("orders")) {
			server.orders.putIfAbsent(((JSONObject) order).getString("id"), (JSONObject) order);
		}
		on(this::history, "/warmdoctor/mobile/user/getHistoryOrderForUserId", "/clinic/mobile/user/getHistoryOrderForUserId");
		on(this::kinOrders, "/warmdoc/ordercorrelation/getOrderCorrelationKinsfolk.ap",
				"/clinicapi/ordercorrelation/getOrderCorrelationKinsfolk.ap");
		on(this::addKin, "/warmdoc/ordercorrelation/addOrderCorrelationKinsfolk.ap",
				"/clinicapi/ordercorrelation/addOrderCorrelationKinsfolk.ap");
		on(this::price, "/clinicapi/mobile/orderPay/calculateOrderPrice.ap",
				"/warmdoctor/mobile/orderPay/calculateOrderPrice.ap", "/clinic/mobile/orderPay/calculateOrderPrice.ap");
		on(this::zeroPay, "/clinicapi/mobile/orderPay/userZeroPayOrder.ap",
				"/warmdoctor/mobile/orderPay/userZeroPayOrder.ap", "/clinic/mobile/orderPay/userZeroPayOrder.ap");
		on(this::wxPay, "/clinicapi/mobile/pay/weixinpay", "/warmdoctor/mobile/pay/weixinpay", "/clinic/mobile/pay/weixinpay",
				"/svcmobile/mobile/pay/weixinpay");
		on(this::aliPay, "/clinic/app/order/alipay.ap", "/warmdoc/app/order/alipay.ap", "/clinicapi/app/order/alipay.ap",
				"/svc/app/order/alipay.ap");
		on(this::cardPay, "/clinic/app/usercard/payUserCardRecord.ap", "/warmdoc/app/usercard/payUserCardRecord.ap",
				"/clinicapi/app/usercard/payUserCardRecord.ap");
		on(this::orderCard, "/clinic/app/usercard/orderForOrderCard.ap", "/warmdoc/app/usercard/orderForOrderCard.ap",
				"/clinicapi/app/usercard/orderForOrderCard.ap");
		on(this::activateAndPay, "/warmdoc/app/usercard/cardPayOrder.ap", "/clinicapi/app/usercard/cardPayOrder.ap");
		on(p -> seed.getJSONObject("memberCard"), "/warmdoc/ordermember/getPayOrderMemberCard.ap");
		on(this::combinationPay, "/warmdoc/ordermember/combinationPay.ap", "/clinicapi/ordermember/combinationPay.ap");
		on(this::memberByPayNo, "/warmdoc/usermember/getUserMemberInfoByPayNo.ap", "/clinicapi/usermember/getUserMemberInfoByPayNo.ap");
		on(this::memberInfo, "/warmdoc/usermember/getUserMemberInfo.ap", "/clinicapi/usermember/getUserMemberInfo.ap");
		on(this::cancelConditions, "/app/cancel/getCancelOrderConditon.ap", "/clinicapi/cancel/getCancelOrderConditon.ap");
		on(this::cancelTerms, "/app/cancel/updUserCancelOrder.ap", "/clinicapi/cancel/updUserCancelOrder.ap");
		on(this::cancelPaid, "/app/cancel/cancelOrder.ap", "/clinicapi/cancel/cancelOrder.ap");
		on(this::refund, "/app/cancel/userRefunndByOrderId.ap", "/clinicapi/cancel/userRefunndByOrderId.ap");
		on(this::bankInfo, "/app/cancel/addBankInfo.ap", "/clinicapi/cancel/addBankInfo.ap");
		on(this::cancelledOrders, "/warmdoc/cancel/getCancelOrderListByUserId.ap",
				"/clinicapi/cancel/getCancelOrderListByUserId.ap");
	}

	private void on(Function<Map<String, String>, ?> handler, String... paths) {
		for (String path : paths) {
			server.route(path, handler);
		}
	}

	private JSONObject order(Map<String, String> p) {
		return server.orders.get(String.valueOf(p.get("orderId")));
	}

	/** A visit's order (not one of another kind, such as a wallet recharge). */
	static boolean visit(JSONObject order) {
		return order.get("kind") == null;
	}

	/** A paid visit that has ended is done. */
	static boolean done(JSONObject order) {
		return visit(order) && "paid".equals(order.getString("state"))
				&& LocalDateTime.parse(order.getString("endTime"), TIME).isBefore(LocalDateTime.now());
	}

	/**
	 * One order as the order rows read it (UserMyOrderVo, MessageVo): payStatus "0" unpaid, "1" paid; videoType 2 (VCS)
	 * for kiosk orders, else 1 (the video room); userCard the health card that pays it (for an unpaid order, the
	 * user's card with uses left); the amounts those of its payment (for an unpaid order, of its bill: what is still to pay).
	 */
	static JSONObject row(ClinicServer server, JSONObject order) {
		JSONObject paid = order.getJSONObject("payment"), bill = order.getJSONObject("bill");
		JSONObject amounts = paid != null || !"unpaid".equals(order.getString("state")) ? paid
				: bill(server, order, bill == null ? null : bill.getString("couponCode"));
		JSONObject card = card(server.userById(order.getString("userId")), order);
		return json("id", order.getString("id"), "orderId", order.getString("id"), "patientId", order.getString("patientId"),
				"doctorinfoId", order.getString("doctorId"), "realName", order.getString("doctorName"),
				"headPortrait", order.getString("headPortrait"), "departName", order.getString("departName"),
				"departmentsName", order.getString("departName"), "hosName", order.getString("hospitalName"),
				"hospitalName", order.getString("hospitalName"), "jobtitleName", order.getString("jobtitle"),
				"startTime", order.getString("startTime"), "endTime", order.getString("endTime"),
				// the video can be started from an hour before the visit to its end
				"videoStartTime", millis(order.getString("startTime")) - 3600000L, "videoEndTime", millis(order.getString("endTime")),
				"stopTime", order.getString("stopTime"), "totalPrice", order.getBigDecimal("totalPrice"),
				"payStatus", "unpaid".equals(order.getString("state")) ? "0" : "1", "isFamily", order.getIntValue("isFamily"),
				"videoType", "2".equals(order.getString("videoType")) ? 2 : 1, "serveTime", "30", "supporterId", order.getString("doctorId"),
				"userCard", paid != null ? paid.getString("cardId") : card != null ? card.getString("id") : null,
				"balanceAmount", amounts == null ? BigDecimal.ZERO : amounts.getBigDecimal("balanceAmount"),
				"sdkAmount", amounts == null ? BigDecimal.ZERO : amounts.getBigDecimal("sdkAmount"),
				"discountAmount", amounts == null ? BigDecimal.ZERO : amounts.getBigDecimal("discountAmount"),
				"appraise", order.getJSONObject("appraise"));
	}

	private static long millis(String time) {
		return time == null ? 0 : LocalDateTime.parse(time, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	private JSONArray rows(List<JSONObject> orders) {
		orders.sort((a, b) -> b.getString("startTime").compareTo(a.getString("startTime")));
		JSONArray rows = new JSONArray();
		for (JSONObject order : orders) {
			rows.add(row(server, order));
		}
		return rows;
	}

	/** The user's done orders, to grade and reward. */
	private JSONObject history(Map<String, String> p) {
		List<JSONObject> done = new ArrayList<>();
		for (JSONObject order : server.orders.values()) {
			if (order.getString("userId").equals(p.get("userId")) && done(order)) {
				done.add(order);
			}
		}
		return json("status", true, "code", 200, "userMyOrderVos", rows(done));
	}

	/** The paid orders, still to come, that name this user's phone among their relatives. */
	private JSONObject kinOrders(Map<String, String> p) {
		JSONObject user = server.userById(p.get("userId"));
		List<JSONObject> orders = new ArrayList<>();
		for (JSONObject order : server.orders.values()) {
			JSONArray kin = order.getJSONArray("kin");
			if (user != null && kin != null && "paid".equals(order.getString("state")) && !done(order)) {
				for (Object k : kin) {
					if (user.getString("phone").equals(((JSONObject) k).getString("phone"))) {
						orders.add(order);
					}
				}
			}
		}
		return json("code", 200, "message", rows(orders));
	}

	/** Adds a relative (name and mobile number) to a paid order so that they can join the video. */
	private JSONObject addKin(Map<String, String> p) {
		JSONObject order = order(p);
		String phone = p.get("kinsfolkPhone"), name = p.get("kinsfolkName");
		if (order == null || !"paid".equals(order.getString("state"))) {
			return json("code", "400", "message", "只有已支付的订单可以添加亲属");
		}
		if (name == null || name.trim().isEmpty() || phone == null || !phone.matches("1[3-9]\\d{9}")) {
			return json("code", "400", "message", "请填写亲属姓名和正确的手机号");
		}
		JSONArray kin = order.getJSONArray("kin");
		if (kin == null) {
			order.put("kin", kin = new JSONArray());
		}
		for (Object k : kin) {
			if (phone.equals(((JSONObject) k).getString("phone"))) {
				return json("code", "400", "message", "该亲属已添加");
			}
		}
		kin.add(json("phone", phone, "name", name.trim()));
		return json("code", "200", "message", "添加亲属成功");
	}

	/** The user's unused, unexpired coupon with this code, or null. */
	private static JSONObject coupon(JSONObject user, String code) {
		JSONArray coupons = user.getJSONArray("coupons");
		if (coupons == null || code == null || code.isEmpty()) {
			return null;
		}
		for (Object c : coupons) {
			JSONObject coupon = (JSONObject) c;
			if (code.equals(coupon.getString("code")) && coupon.getIntValue("use") == 0
					&& !LocalDate.parse(coupon.getString("endTime")).isBefore(LocalDate.now())) {
				return coupon;
			}
		}
		return null;
	}

	/**
	 * The order's price: the doctor's price less the chosen coupon, then paid from the balance as far as it goes;
	 * the rest (sdkAmount, also paymentAmount) is left for WeChat Pay or Alipay. Kept on the order as its bill.
	 */
	static JSONObject bill(ClinicServer server, JSONObject order, String couponCode) {
		JSONObject user = server.userById(order.getString("userId"));
		BigDecimal total = order.getBigDecimal("totalPrice");
		JSONObject coupon = coupon(user, couponCode);
		BigDecimal discount = coupon == null ? BigDecimal.ZERO : coupon.getBigDecimal("deductible").min(total);
		BigDecimal balance = user.getBigDecimal("balance") == null ? BigDecimal.ZERO : user.getBigDecimal("balance");
		BigDecimal fromBalance = balance.max(BigDecimal.ZERO).min(total.subtract(discount));
		BigDecimal rest = total.subtract(discount).subtract(fromBalance);
		JSONObject bill = json("id", order.getString("id"), "totalPrice", total, "discountAmount", discount,
				"balanceAmount", fromBalance, "sdkAmount", rest, "paymentAmount", rest,
				"couponCode", coupon == null ? "" : coupon.getString("code"), "isUseShare", "N");
		order.put("bill", bill);
		return bill;
	}

	private JSONObject price(Map<String, String> p) {
		JSONObject order = order(p);
		if (order == null || !"unpaid".equals(order.getString("state"))) {
			return json("status", false, "code", 400, "message", "订单不可支付");
		}
		JSONObject bill = bill(server, order, p.get("code"));
		return json("status", true, "code", 200, "order", bill, "discountAmount", bill.getBigDecimal("discountAmount"));
	}

	/** Pays an order whose bill leaves nothing for a third party: the balance part is deducted, the coupon used. */
	private JSONObject zeroPay(Map<String, String> p) {
		JSONObject order = order(p);
		if (order == null || !"unpaid".equals(order.getString("state"))) {
			return json("status", false, "code", 400, "message", "订单不可支付");
		}
		JSONObject bill = order.getJSONObject("bill");
		bill = bill(server, order, bill == null ? null : bill.getString("couponCode"));
		if (bill.getBigDecimal("sdkAmount").signum() != 0) {
			return json("status", false, "code", 400, "message", "余额不足");
		}
		JSONObject user = server.userById(order.getString("userId"));
		if (bill.getBigDecimal("balanceAmount").signum() > 0) {
			// the balance part goes into the user's bill (the wallet's record of balance changes)
			Wallet.record(user, bill.getBigDecimal("balanceAmount"), "pay", order.getString("doctorName"));
		}
		JSONObject coupon = coupon(user, bill.getString("couponCode"));
		if (coupon != null) {
			coupon.put("use", 1);
		}
		paid(order, bill.clone().fluentPut("payType", "余额支付"));
		return json("status", true, "code", 200, "message", "支付成功", "order", bill);
	}

	static void paid(JSONObject order, JSONObject payment) {
		order.put("state", "paid");
		order.put("payment", payment.fluentPut("payTime", LocalDateTime.now().format(TIME)));
	}

	/** WeChat Pay prepay data for the unpaid part of an order (the WeChat stand-in never pays it). */
	private JSONObject wxPay(Map<String, String> p) {
		JSONObject order = order(p);
		if (order == null || !"unpaid".equals(order.getString("state"))) {
			return json("status", false, "code", 400, "message", "订单不可支付");
		}
		String nonce = Long.toHexString(server.random.nextLong());
		long now = System.currentTimeMillis() / 1000;
		JSONObject param = json("appid", "YOUR_WX_APP_ID", "partnerid", "1900000000", "prepayid", "wx" + order.getString("id"),
				"noncestr", nonce, "timestamp", now);
		param.put("sign", ClinicServer.md5(param.toJSONString()).toUpperCase());
		return json("status", true, "code", 200, "orderId", order.getString("id"), "wXparam", param);
	}

	/** Alipay order string for the unpaid part of an order (the Alipay stand-in never pays it). */
	private JSONObject aliPay(Map<String, String> p) {
		JSONObject order = order(p);
		if (order == null || !"unpaid".equals(order.getString("state"))) {
			return json("code", 400, "message", "订单不可支付");
		}
		JSONObject bill = order.getJSONObject("bill");
		BigDecimal amount = bill == null ? order.getBigDecimal("totalPrice") : bill.getBigDecimal("sdkAmount");
		return json("code", 200, "content", "out_trade_no=\"" + order.getString("id") + "\"&subject=\"视频问诊\"&total_fee=\""
				+ amount + "\"");
	}

	/**
	 * The order part (orderCardBean) of the user's valid health card with visits left (Doctors.cards) for the order's
	 * doctor, or null. As the app reads it, overdue true marks a card that is still valid; docId, one bound to one doctor.
	 */
	private static JSONObject card(JSONObject user, JSONObject order) {
		for (Object c : Doctors.cards(user)) {
			JSONObject card = ((JSONObject) c).getJSONObject("orderCardBean");
			if (card != null && card.getIntValue("userSurplusCount") > 0 && card.getBooleanValue("overdue")
					&& (card.getString("docId") == null || card.getString("docId").equals(order.getString("doctorId")))) {
				return card;
			}
		}
		return null;
	}

	/** The health card that would pay an unpaid order (the user's card with visits left), if any. */
	private JSONObject orderCard(Map<String, String> p) {
		JSONObject order = order(p);
		JSONObject card = order == null || !"unpaid".equals(order.getString("state")) ? null
				: card(server.userById(order.getString("userId")), order);
		return card == null ? json() : json("orderCardBean", card);
	}

	/** Pays an order with one use of the user's health card. */
	private JSONObject cardPay(Map<String, String> p) {
		JSONObject order = order(p);
		JSONObject card = order == null ? null : card(server.userById(order.getString("userId")), order);
		if (order == null || !"unpaid".equals(order.getString("state"))) {
			return json("status", false, "code", 400, "message", "订单不可支付");
		}
		if (card == null) {
			return json("status", false, "code", 401, "message", "没有可用的健康卡");
		}
		card.put("userSurplusCount", card.getIntValue("userSurplusCount") - 1);
		paid(order, json("payType", "健康卡支付", "cardId", card.getString("id"), "totalPrice", order.getBigDecimal("totalPrice"),
				"discountAmount", order.getBigDecimal("totalPrice"), "balanceAmount", BigDecimal.ZERO, "sdkAmount", BigDecimal.ZERO));
		return json("status", true, "code", 200, "message", "支付成功");
	}

	/**
	 * Activates a health card by its code (a seed code, once) and pays the order with one of its visits; the card
	 * joins the user's cards with the visits left.
	 */
	private JSONObject activateAndPay(Map<String, String> p) {
		JSONObject order = order(p);
		JSONObject user = server.userById(p.get("userId"));
		if (order == null || user == null || !"unpaid".equals(order.getString("state"))) {
			return json("code", "400", "message", "订单不可支付");
		}
		JSONObject template = null;
		for (Object c : seed.getJSONArray("activationCodes")) {
			if (((JSONObject) c).getString("code").equalsIgnoreCase(String.valueOf(p.get("cardpwd")))) {
				template = (JSONObject) c;
			}
		}
		if (template == null || !usedCodes.add(template.getString("code"))) {
			return json("code", "400", "message", "激活码无效或已被使用");
		}
		JSONArray cards = user.getJSONArray("cards");
		if (cards == null) {
			user.put("cards", cards = new JSONArray());
		}
		String cardId = "C" + template.getString("code");
		cards.add(json("orderCardBean", json("id", cardId, "body", template.getString("name"), "totalPrice", order.getBigDecimal("totalPrice"),
				"userSurplusCount", template.getIntValue("count") - 1, "startTime", LocalDate.now() + " 00:00:00",
				"endTime", LocalDate.now().plusYears(1) + " 00:00:00"), "userCardBean", json("cardTitle", template.getString("name"))));
		paid(order, json("payType", "健康卡支付", "cardId", cardId, "totalPrice", order.getBigDecimal("totalPrice"),
				"discountAmount", order.getBigDecimal("totalPrice"), "balanceAmount", BigDecimal.ZERO, "sdkAmount", BigDecimal.ZERO));
		return json("code", "200", "message", "激活成功，已使用" + template.getString("name") + "支付");
	}

	/**
	 * Buying the member card together with a family-doctor visit: an order of its own (kind "member") for the card's
	 * price, which also covers the visit; paid like any order.
	 */
	private JSONObject combinationPay(Map<String, String> p) {
		JSONObject visit = order(p);
		if (visit == null || !"unpaid".equals(visit.getString("state")) || visit.getIntValue("isFamily") != 1
				|| !visit.getString("userId").equals(p.get("userId"))) {
			return json("code", "400", "message", "该订单不能开通会员支付");
		}
		String id = "M" + visit.getString("id");
		BigDecimal price = seed.getJSONObject("memberCard").getBigDecimal("totalPrice");
		server.orders.put(id, json("id", id, "kind", "member", "userId", visit.getString("userId"), "visitOrderId",
				visit.getString("id"), "totalPrice", price, "state", "unpaid"));
		return json("code", "ok", "result", id, "reason", price.toString());
	}

	/**
	 * A member card bought elsewhere (a seed pay number) used for a family-doctor visit: an order of its own (kind
	 * "memberUse") with nothing left to pay.
	 */
	private JSONObject memberByPayNo(Map<String, String> p) {
		JSONObject visit = order(p);
		String payNo = String.valueOf(p.get("payNo"));
		if (visit == null || !"unpaid".equals(visit.getString("state")) || !seed.getJSONArray("memberPayNos").contains(payNo)) {
			return json("code", "400", "message", "卡号无效");
		}
		String id = "V" + visit.getString("id");
		server.orders.put(id, json("id", id, "kind", "memberUse", "userId", visit.getString("userId"), "visitOrderId",
				visit.getString("id"), "payNo", payNo, "totalPrice", BigDecimal.ZERO, "state", "unpaid"));
		return json("code", "200", "result", id, "reason", "0");
	}

	/** The user's membership (obj, null when none) for a family-doctor order, with the order's price left to pay. */
	private JSONObject memberInfo(Map<String, String> p) {
		JSONObject order = order(p);
		JSONObject user = server.userById(p.get("userId"));
		if (order == null || user == null) {
			return json("code", "400", "message", "订单不存在");
		}
		JSONObject bill = order.getJSONObject("bill");
		return json("code", "ok", "obj", user.getJSONObject("member"), "result", order.getString("id"),
				"reason", String.valueOf(bill == null ? order.getBigDecimal("totalPrice") : bill.getBigDecimal("sdkAmount")));
	}

	/** The reasons a user may give for cancelling, from the seed data. */
	private JSONArray cancelConditions(Map<String, String> p) {
		JSONArray list = new JSONArray();
		for (Object reason : seed.getJSONArray("cancelConditions")) {
			list.add(json("message", reason));
		}
		return list;
	}

	/**
	 * How a paid order would be refunded, for the reason the user picked: v "1" paid from the balance (back to it),
	 * "2" paid (partly) by a third party (back the same way, else to a bank card), "3" paid by a health card.
	 */
	private JSONObject cancelTerms(Map<String, String> p) {
		JSONObject order = order(p);
		if (order == null || !"paid".equals(order.getString("state")) || !order.getString("userId").equals(p.get("userId"))) {
			return json("code", "400", "message", "订单不可取消");
		}
		JSONObject payment = order.getJSONObject("payment");
		String refund = "<font color=\"#FF0000\">¥" + refunded(payment) + "</font>";
		if (payment.getString("cardId") != null) {
			return json("code", "200", "v", "3", "message", "健康卡支付", "reason", "退回健康卡次数", "phone", refund);
		}
		if (payment.getBigDecimal("sdkAmount").signum() > 0) {
			return json("code", "200", "v", "2", "message", payment.getString("payType"), "reason", "原路退回", "phone", refund);
		}
		return json("code", "200", "v", "1", "message", payment.getString("payType"), "reason", "退回账户余额", "phone", refund);
	}

	private static BigDecimal refunded(JSONObject payment) {
		return payment.getBigDecimal("balanceAmount").add(payment.getBigDecimal("sdkAmount"));
	}

	/** Cancels a paid visit still to come, with the user's reason; a card payment gets its use back at once. */
	private JSONObject cancelPaid(Map<String, String> p) {
		JSONObject order = order(p);
		String reason = p.get("conditon");
		if (order == null || !"paid".equals(order.getString("state")) || !order.getString("userId").equals(p.get("userId"))
				|| done(order)) {
			return json("code", "400", "message", "订单不可取消");
		}
		if (reason == null || reason.isEmpty()) {
			return json("code", "400", "message", "请选择取消原因");
		}
		JSONObject payment = order.getJSONObject("payment");
		JSONObject cancel = json("createTime", LocalDateTime.now().format(TIME), "conditon", reason, "restitutionType", 1,
				"auditStatus", 0, "refundType", payment.getString("cardId") != null ? "退回健康卡次数" : "原路退回");
		if (payment.getString("cardId") != null) {
			for (Object c : Doctors.cards(server.userById(order.getString("userId")))) {
				JSONObject card = ((JSONObject) c).getJSONObject("orderCardBean");
				if (card != null && payment.getString("cardId").equals(card.getString("id"))) {
					card.put("userSurplusCount", card.getIntValue("userSurplusCount") + 1);
				}
			}
			cancel.put("auditStatus", 2);
		}
		order.put("state", "cancelled");
		order.put("cancel", cancel);
		return json("code", "200", "message", "取消成功");
	}

	/**
	 * Refunds a cancelled order: the balance part goes back to the balance. A third-party part can't go back
	 * automatically here: the refund waits (audit 1) for the bank card the user gives (restitution 2).
	 */
	private JSONObject refund(Map<String, String> p) {
		JSONObject order = order(p);
		JSONObject cancel = order == null ? null : order.getJSONObject("cancel");
		if (cancel == null || cancel.getIntValue("auditStatus") != 0) {
			return json("code", 400, "message", "订单无需退款");
		}
		JSONObject payment = order.getJSONObject("payment");
		JSONObject user = server.userById(order.getString("userId"));
		user.put("balance", user.getBigDecimal("balance").add(payment.getBigDecimal("balanceAmount")));
		if (payment.getBigDecimal("sdkAmount").signum() > 0) {
			cancel.fluentPut("restitutionType", 2).fluentPut("auditStatus", 1).put("refundType", "银行卡退款");
			return json("code", 500, "message", "自动退款失败，请在“取消/退款”中上传银行卡信息");
		}
		cancel.put("auditStatus", 2);
		return json("code", 200, "message", "退款成功");
	}

	/** The bank card for a refund that waits for one; every field is needed. */
	private JSONObject bankInfo(Map<String, String> p) {
		JSONObject order = order(p);
		JSONObject cancel = order == null ? null : order.getJSONObject("cancel");
		if (cancel == null || cancel.getIntValue("restitutionType") != 2 || cancel.get("cancelOrderRefund") != null) {
			return json("code", "400", "message", "该订单无需上传银行卡信息");
		}
		for (String key : new String[] {"bankName", "bankNo", "bankRegister", "bankAddress"}) {
			if (p.get(key) == null || p.get(key).trim().isEmpty()) {
				return json("code", "400", "message", "请填写完整的银行卡信息");
			}
		}
		cancel.put("cancelOrderRefund", json("bankName", p.get("bankName"), "bankNo", p.get("bankNo"),
				"bankRegister", p.get("bankRegister"), "bankAddress", p.get("bankAddress")));
		return json("code", "200", "message", "上传成功");
	}

	/** The user's cancelled orders, newest cancel first, with their refunds (CancelledOrderVo). */
	private JSONArray cancelledOrders(Map<String, String> p) {
		List<JSONObject> cancelled = new ArrayList<>();
		for (JSONObject order : server.orders.values()) {
			if (order.getString("userId").equals(p.get("userId")) && order.get("cancel") != null) {
				cancelled.add(order);
			}
		}
		cancelled.sort((a, b) -> b.getJSONObject("cancel").getString("createTime")
				.compareTo(a.getJSONObject("cancel").getString("createTime")));
		JSONArray list = new JSONArray();
		for (JSONObject order : cancelled) {
			JSONObject cancel = order.getJSONObject("cancel"), payment = order.getJSONObject("payment");
			String start = order.getString("startTime"), end = order.getString("endTime");
			list.add(cancel.clone().fluentPut("orderId", order.getString("id")).fluentPut("payType", payment.getString("payType"))
					.fluentPut("refundPrice", "¥" + refunded(payment))
					.fluentPut("orderBean", json("headPicture", order.getString("headPortrait"),
							"realName", order.getString("doctorName"), "jobName", order.getString("jobtitle"),
							"hosName", order.getString("hospitalName"), "departName", order.getString("departName"),
							"time", start.substring(0, 10), "startTime", start.substring(11, 16), "endTime", end.substring(11, 16))));
		}
		return list;
	}
}
