package clinicserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

/** For the card tests: a user of their own, an unpaid visit, a paid order, a coupon, in the stand-in server. */
public final class CardFixtures {
	private CardFixtures() {
	}

	/** A new registered user with a profile (no cards, coupons or orders); returns its live record. */
	public static synchronized JSONObject newUser(ClinicServer server) {
		String id = String.valueOf(20001 + server.users.size());
		JSONObject user = ClinicServer.json("id", id, "phone", "139" + id + "00", "balance", BigDecimal.ZERO, "realName", "测试" + id,
				"sex", "2", "birthday", "1990-01-01", "address", "北京-北京");
		server.users.put(user.getString("phone"), user);
		return user;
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
