package clinicserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** For the tests: the stand-in server's state (fresh users, so that one test's orders and records don't meet another's). */
public final class TestState {
	private TestState() {
	}

	/** Registers a new user with a complete profile and returns its live record. */
	public static JSONObject newUser(ClinicServer server) {
		String id = String.valueOf(20001 + server.users.size());
		JSONObject user = ClinicServer.json("id", id, "phone", "137" + id, "realName", "测试" + id, "sex", "1",
				"birthday", "1980-01-01", "address", "北京-北京");
		server.users.put(user.getString("phone"), user);
		return user;
	}

	/** The server's orders by id (live records). */
	public static Map<String, JSONObject> orders(ClinicServer server) {
		return server.orders;
	}

	/** What the server answers on this path for these form parameters ("k=v&..."). */
	public static JSONObject answer(ClinicServer server, String path, String form) {
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
			http.setDoOutput(true);
			http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
			try (InputStream in = http.getInputStream()) {
				return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
