package clinicserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** For the tests: the stand-in server's state (fresh users, so that one test's orders and records don't meet another's). */
public final class TestState {
	private TestState() {
	}

	/** Registers a new user and returns its live record. */
	public static JSONObject newUser(ClinicServer server) {
		String id = String.valueOf(20001 + server.users.size());
		JSONObject user = ClinicServer.json("id", id, "phone", "137" + id, "realName", "测试" + id);
		server.users.put(user.getString("phone"), user);
		return user;
	}

	/** The server's orders by id (live records). */
	public static Map<String, JSONObject> orders(ClinicServer server) {
		return server.orders;
	}
}
