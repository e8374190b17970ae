package clinicserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

/** For the card tests: an unpaid or a finished visit, a paid order, a coupon, in the stand-in server. */
public final class CardFixtures {
	private CardFixtures() {
	}

	/** A paid visit of the user that ended yesterday. */
	public static JSONObject finishedVisit(ClinicServer server, String userId) {
		JSONObject order = unpaidVisit(server, userId).fluentPut("startTime", java.time.LocalDate.now().minusDays(1) + " 09:00:00")
				.fluentPut("endTime", java.time.LocalDate.now().minusDays(1) + " 09:30:00");
		pay(server, order.getString("id"));
		return order;
	}

	/** An unpaid visit of the user with a seed doctor, as booking leaves it. */
	public static JSONObject unpaidVisit(ClinicServer server, String userId) {
		String id = String.valueOf(System.nanoTime());
		JSONObject order = ClinicServer.json("id", id, "userId", userId, "doctorId", "101", "doctorName", "王建国",
				"hospitalName", "示例第一医院", "price", new BigDecimal("100"), "totalPrice", new BigDecimal("100"),
				"startTime", "2030-01-02 09:00:00", "endTime", "2030-01-02 09:30:00", "state", "unpaid");
		server.orders.put(id, order);
		return order;
	}

	/** Records the order as paid, as a payment service would. */
	public static void pay(ClinicServer server, String orderId) {
		Orders.paid(server.orders.get(orderId), ClinicServer.json("payType", "微信支付"));
	}

	/** The user's orders. */
	public static java.util.List<JSONObject> ordersOf(ClinicServer server, String userId) {
		java.util.List<JSONObject> list = new java.util.ArrayList<>();
		for (JSONObject order : server.orders.values()) {
			if (userId.equals(order.getString("userId"))) {
				list.add(order);
			}
		}
		return list;
	}

	public static JSONObject order(ClinicServer server, String orderId) {
		return server.orders.get(orderId);
	}

	/** A new coupon (the profile coupon of the seed) in the user's account. */
	public static JSONObject coupon(ClinicServer server, JSONObject user) {
		JSONObject coupon = server.issueCoupon(server.seed.getJSONObject("profileCoupon"));
		if (user.getJSONArray("coupons") == null) {
			user.put("coupons", new JSONArray());
		}
		user.getJSONArray("coupons").add(coupon);
		return coupon;
	}
}
