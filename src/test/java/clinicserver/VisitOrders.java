package clinicserver;

import com.alibaba.fastjson.JSONObject;

/** For the tests: finished visits in the stand-in server's order table, as booking and the video leave them. */
public final class VisitOrders {
	private VisitOrders() {
	}

	/** A finished, paid visit of the user with the seed's first doctor; returns its live record. */
	public static JSONObject finished(ClinicServer server, String userId) {
		String id = String.valueOf(System.nanoTime());
		JSONObject order = ClinicServer.json("id", id, "userId", userId, "doctorId", "1", "doctorName", "李医生",
				"startTime", "2026-12-01 09:00:00", "endTime", "2026-12-01 09:30:00", "supporterId", "S1", "state", "finished");
		server.orders.put(id, order);
		return order;
	}
}
