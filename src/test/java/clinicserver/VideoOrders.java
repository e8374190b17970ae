package clinicserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/** For the video tests: a paid order in the stand-in server's orders table (booking and payment make them in the app). */
public class VideoOrders {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	public static JSONObject paid(ClinicServer server, String userId, String doctorName) {
		LocalDateTime start = LocalDateTime.now().plusMinutes(5);
		String id = "9" + System.nanoTime();
		JSONObject order = ClinicServer.json("id", id, "userId", userId, "doctorName", doctorName, "state", "paid",
				"startTime", start.format(TIME), "endTime", start.plusMinutes(30).format(TIME), "videoType", "1",
				"totalPrice", new BigDecimal("50.00"), "createdTime", LocalDateTime.now().format(TIME));
		server.orders.put(id, order);
		return order;
	}
}
