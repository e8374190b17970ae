/*
 * Stand-in for the clinic's backend server (can't be had here): after the visit, the review of the visit (stars and
 * text) and of the customer service, kept on the order, and rewarding (打赏) the doctor: the amounts offered (seed
 * data in /clinicserver/aftervisit.json) and the reward orders made from them.
 */
package clinicserver;

import static clinicserver.ClinicServer.OK;
import static clinicserver.ClinicServer.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

class AfterVisit {
	private final ClinicServer server;
	private final JSONObject seed;
	/** Reward orders by id: the user, the order (visit) rewarded, the amount chosen; unpaid until paid. */
	final Map<String, JSONObject> rewards = new ConcurrentHashMap<>();

	AfterVisit(ClinicServer server) {
		this.server = server;
		try (InputStream in = AfterVisit.class.getResourceAsStream("/clinicserver/aftervisit.json")) {
			seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.route("/warmdoc/app/appraise/getServiceAppraise.ap", this::serviceAppraise);
		server.route("/warmdoc/app/appraise/send.ap", this::sendGrade);
		server.route("/warmdoc/app/appraise/addServiceAppraise.ap", this::addServiceAppraise);
		server.route("/warmdoc/userreward/getRewardList.ap", this::rewardList);
		server.route("/warmdoc/userreward/createRewardOrder.ap", this::createRewardOrder);
		payable("/warmdoc/app/order/alipay.ap", this::aliPay);
		payable("/warmdoctor/mobile/pay/weixinpay", this::wxPay);
		// the upcoming orders' rows (MyReservationAdapter) call these under /svc
		server.route("/svc/userreward/getRewardList.ap", this::rewardList);
		server.route("/svc/userreward/createRewardOrder.ap", this::createRewardOrder);
		payable("/svc/app/order/alipay.ap", this::aliPay);
		payable("/svcmobile/mobile/pay/weixinpay", this::wxPay);
	}

	/** Reward orders are paid on the visit orders' pay endpoints: this handler answers for them, the order's for others. */
	private void payable(String path, Function<JSONObject, JSONObject> handler) {
		Function<Map<String, String>, ?> orders = server.routed(path);
		server.route(path, p -> rewards.containsKey(p.get("orderId")) ? handler.apply(rewards.get(p.get("orderId"))) : orders.apply(p));
	}

	/** Alipay order string for an unpaid reward (the Alipay stand-in never pays it). */
	private JSONObject aliPay(JSONObject reward) {
		return json("code", 200, "content", "out_trade_no=\"" + reward.getString("id") + "\"&subject=\"打赏\"&total_fee=\""
				+ reward.getBigDecimal("price") + "\"");
	}

	/** WeChat Pay prepay data for an unpaid reward (the WeChat stand-in never pays it). */
	private JSONObject wxPay(JSONObject reward) {
		JSONObject param = json("appid", "YOUR_WX_APP_ID", "partnerid", "1900000000", "prepayid", "wx" + reward.getString("id"),
				"noncestr", Long.toHexString(server.random.nextLong()), "timestamp", System.currentTimeMillis() / 1000);
		param.put("sign", ClinicServer.md5(param.toJSONString()).toUpperCase());
		return json("status", true, "code", 200, "orderId", reward.getString("id"), "wXparam", param.toJSONString());
	}

	/** The customer-service rating's choices: the test's three, then the attitude's three. */
	private JSONArray serviceAppraise(Map<String, String> p) {
		return seed.getJSONArray("serviceAppraise");
	}

	/** The amounts a doctor can be rewarded with, their gift icons served by this server. */
	private JSONArray rewardList(Map<String, String> p) {
		return JSON.parseArray(server.fill(seed.getJSONArray("rewards").toJSONString()));
	}

	/** The review of a visit (1 to 5 stars and a text), kept on the order as its appraise; once per order. */
	private JSONObject sendGrade(Map<String, String> p) {
		JSONObject order = server.orders.get(String.valueOf(p.get("oid")));
		JSONObject user = server.userById(p.get("userId"));
		int stars = parse(p.get("nums"));
		String content = p.get("content");
		if (order == null || user == null || !user.getString("id").equals(order.getString("userId"))) {
			return json("code", "404", "message", "订单不存在");
		}
		if (stars < 1 || stars > 5 || content == null || content.trim().isEmpty()) {
			return json("code", "400", "message", "请填写评分和评价");
		}
		if (order.get("appraise") != null) {
			return json("code", "400", "message", "已评价");
		}
		JSONObject appraise = json("id", "A" + order.getString("id"), "oid", order.getString("id"),
				"uphone", user.getString("phone"), "starsNumber", String.valueOf(stars), "content", content.trim(),
				"createdTime", System.currentTimeMillis(), "removed", "0");
		order.put("appraise", appraise);
		return json("code", OK, "message", "评价成功");
	}

	/** The customer service's rating (one of the offered test and attitude choices), kept on the order. */
	private JSONObject addServiceAppraise(Map<String, String> p) {
		JSONObject order = server.orders.get(String.valueOf(p.get("orderId")));
		if (order == null) {
			return json("code", "404", "message", "订单不存在");
		}
		JSONArray choices = seed.getJSONArray("serviceAppraise");
		if (!offered(choices.getJSONObject(0), p.get("test")) || !offered(choices.getJSONObject(1), p.get("attitude"))) {
			return json("code", "400", "message", "请评价客服测试和态度");
		}
		order.put("serviceAppraise", json("supporterId", p.get("supporterId"), "test", p.get("test"),
				"attitude", p.get("attitude")));
		return json("code", OK, "message", "评价成功");
	}

	/** A reward order for a visit of the user's own, of one of the offered amounts; its id comes back as message. */
	private JSONObject createRewardOrder(Map<String, String> p) {
		JSONObject order = server.orders.get(String.valueOf(p.get("orderId")));
		JSONObject reward = null;
		for (Object r : seed.getJSONArray("rewards")) {
			if (((JSONObject) r).getString("id").equals(p.get("rewardId"))) {
				reward = (JSONObject) r;
			}
		}
		if (order == null || reward == null || !order.getString("userId").equals(p.get("userId"))) {
			return json("code", "400", "message", "打赏失败");
		}
		String id = "R" + System.currentTimeMillis() + server.random.nextInt(10);
		rewards.put(id, json("id", id, "userId", p.get("userId"), "orderId", order.getString("id"),
				"doctorId", order.getString("doctorId"), "price", reward.getBigDecimal("price"), "state", "unpaid"));
		return json("code", "200", "message", id);
	}

	private static boolean offered(JSONObject choice, String value) {
		return value != null && (value.equals(choice.getString("reason")) || value.equals(choice.getString("message"))
				|| value.equals(choice.getString("result")));
	}

	private static int parse(String number) {
		try {
			return Integer.parseInt(number);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
