/*
 * Stand-in for the clinic's backend server (can't be had here): a small HTTP server on 127.0.0.1 that answers the
 * endpoints the app calls, in the JSON shapes the app parses, from its own state (registered users, the SMS codes it
 * issues, saved profiles) and the seed data in /clinicserver/seed.json.
 */
package clinicserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ClinicServer {
	/** Success code of the /warmdoc/app endpoints. */
	static final String OK = "10140036";

	private final HttpServer http;
	final JSONObject seed;
	/** Registered users by phone. */
	final Map<String, JSONObject> users = new ConcurrentHashMap<>();
	/** Files uploaded (photos of patient records), by path ("/" + key): served back as they were sent. */
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	/** Orders by id: made by booking a visit, then paid, cancelled, refunded, joined by relatives. */
	final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
	/** Last code the SMS gateway sent to each phone. */
	private final Map<String, String> sms = new ConcurrentHashMap<>();
	/** Codes sent and not yet used, by phone. */
	private final Map<String, String> pending = new ConcurrentHashMap<>();
	private final Map<String, Function<Map<String, String>, ?>> routes = new HashMap<>();
	/** The seeds (or their parts) whose entries name web pages under this server's address: served by page(). */
	final List<Object> pageSeeds = new ArrayList<>();
	final SecureRandom random = new SecureRandom();

	private ClinicServer(int port) throws IOException {
		try (InputStream in = ClinicServer.class.getResourceAsStream("/clinicserver/seed.json")) {
			seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		for (Object user : seed.getJSONArray("users")) {
			users.put(((JSONObject) user).getString("phone"), (JSONObject) user);
		}
		pageSeeds.add(seed);
		routes.put("/warmdoc/app/opera/get.ap", this::basicParams);
		routes.put("/warmdoc/app/opera/indexList.ap", this::banners);
		routes.put("/warmdoc/app/user/authCode.ap", this::authCode);
		routes.put("/warmdoc/app/user/authLogin.ap", this::authLogin);
		routes.put("/warmdoc/app/user/perfectInfo.ap", this::perfectInfo);
		routes.put("/warmdoc/app/userdetail/SaveOrUpdate.ap", this::saveUserDetail);
		routes.put("/clinicapi/app/userdetail/select.ap", this::userDetail);
		routes.put("/warmdoc/app/accredit/userAccredit.ap", this::userAccredit);
		routes.put("/warmdoc/app/accredit/updUserIdBindWxUid.ap", this::bindWxUid);
		routes.put("/warmdoctor/mobile/user/userlogin4App", this::passwordLogin);
		routes.put("/clinic/mobile/patinet/getAllDocImgDepartment.ap", this::departments);
		routes.put("/warmdoctor/mobile/user/checkPhoneIsIn4App", this::checkPhone);
		routes.put("/warmdoctor/mobile/user/updateUserPassword", this::updatePassword);
		routes.put("/clinic/mobile/user/getUserCoupon", this::userCoupons);
		// the endpoints of each feature area, in files of their own
		new Orders(this);
		new Vcs(this);
		new Booking(this, new Doctors(this));
		new Video(this);
		new Support(this);
		new Wallet(this);
		new AfterVisit(this);
		new Profile(this);
		new Pages(this);
		new Cards(this);
		new Messages(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
	}

	/** Answers the given path (query, form or JSON-body parameters in, a JSON object or array out). */
	void route(String path, Function<Map<String, String>, ?> handler) {
		routes.put(path, handler);
	}

	/** The handler that answers the given path, or null. */
	Function<Map<String, String>, ?> routed(String path) {
		return routes.get(path);
	}

	/** Starts a server on the given port (0: any free port). */
	public static ClinicServer start(int port) {
		try {
			ClinicServer server = new ClinicServer(port);
			server.http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The user registered with this phone (its live record), or null. */
	public JSONObject user(String phone) {
		return users.get(phone);
	}

	/** The file uploaded under this path ("/" + key), or null. */
	public byte[] file(String path) {
		return files.get(path);
	}

	/** The last SMS code sent to this phone, or null. */
	public String lastSmsCode(String phone) {
		return sms.get(phone);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (files.containsKey(path)) {
				send(ex, 200, "application/octet-stream", files.get(path));
				return;
			}
			if (path.startsWith("/warmdoc/upload/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", png(path));
				return;
			}
			Function<Map<String, String>, ?> route = routes.get(path);
			if (route == null) {
				String page = page(path);
				if (page != null) {
					send(ex, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			String json = JSON.toJSONString(route.apply(params(ex)));
			send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A web page the seeds name ({base} + path, any query): its entry's title and one line (content or viceTitle). */
	private String page(String path) {
		for (Object seed : pageSeeds) {
			JSONObject entry = linking(seed, "{base}" + path);
			if (entry != null && entry.getString("title") != null) {
				String line = entry.containsKey("content") ? entry.getString("content") : entry.getString("viceTitle");
				return fill("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + entry.getString("title")
						+ "</title></head><body><h1>" + entry.getString("title") + "</h1><p>" + line + "</p></body></html>");
			}
		}
		return null;
	}

	/** The object (at any depth of the seed) with a member that is this link, alone or with a query; or null. */
	private static JSONObject linking(Object seed, String link) {
		Collection<?> members = seed instanceof JSONObject ? ((JSONObject) seed).values()
				: seed instanceof JSONArray ? (JSONArray) seed : List.of();
		for (Object member : members) {
			if (seed instanceof JSONObject && (link.equals(member) || member instanceof String && ((String) member).startsWith(link + "?"))) {
				return (JSONObject) seed;
			}
			JSONObject found = linking(member, link);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The departments of the home screen's grid, from the seed data. */
	private JSONObject departments(Map<String, String> p) {
		JSONArray list = JSON.parseArray(seed.getJSONArray("departments").toJSONString().replace("{base}", baseUrl()));
		return new JSONObject().fluentPut("code", Integer.valueOf(OK)).fluentPut("message", list);
	}

	/** Query and body parameters together (a form-encoded body, or a JSON object's members). */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = new HashMap<>();
		if (body.startsWith("{")) {
			JSON.parseObject(body).forEach((key, value) -> params.put(key, value == null ? null : String.valueOf(value)));
			body = "";
		}
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	static JSONObject json(Object... keysAndValues) {
		JSONObject json = new JSONObject(true);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			json.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return json;
	}

	/** Seed text with this server's address and the advert's display period (today to a week later). */
	String fill(String text) {
		LocalDate today = LocalDate.now();
		return text.replace("{base}", baseUrl()).replace("{from}", today.toString())
				.replace("{to}", today.plusDays(7).toString());
	}

	/** Seed text with its times relative to the server's start filled in: {now}, {now-1d}, {now+2h}, {now+30m}. */
	static String times(String text) {
		LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
		return Pattern.compile("\\{now(?:([+-]\\d+)([dhm]))?\\}").matcher(text).replaceAll(t -> (t.group(1) == null ? now
				: now.plus(Long.parseLong(t.group(1)), "d".equals(t.group(2)) ? ChronoUnit.DAYS
						: "h".equals(t.group(2)) ? ChronoUnit.HOURS : ChronoUnit.MINUTES))
				.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
	}

	/** A seed list, filtered by okey unless it is empty. */
	JSONArray seedList(String name, String okey) {
		JSONArray list = new JSONArray();
		for (Object item : seed.getJSONArray(name)) {
			if (okey == null || okey.isEmpty() || okey.equals(((JSONObject) item).getString("okey"))) {
				list.add(JSON.parseObject(fill(JSON.toJSONString(item))));
			}
		}
		return list;
	}

	private JSONObject basicParams(Map<String, String> p) {
		return json("code", Integer.valueOf(OK), "reason", "成功", "message", seedList("params", p.get("okey")));
	}

	private JSONObject banners(Map<String, String> p) {
		return json("code", Integer.valueOf(OK), "reason", "成功", "message", seedList("banners", p.get("okey")));
	}

	/** The SMS gateway: checks auth = MD5(reverse(phone) + "+" + dev), sends a fresh code and returns it in obj. */
	private JSONObject authCode(Map<String, String> p) {
		String phone = p.get("phone");
		if (phone == null || !md5(new StringBuilder(phone).reverse() + "+" + p.get("dev")).equalsIgnoreCase(p.get("auth"))) {
			return json("code", "400", "message", "验证码发送失败，校验未通过", "obj", "");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		sms.put(phone, code);
		pending.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return json("code", OK, "message", "验证码已发送", "obj", code);
	}

	/** Code login (the app checks the code itself): needs a code sent to the phone; an unknown phone is registered. */
	private JSONObject authLogin(Map<String, String> p) {
		String phone = p.get("phone");
		if (pending.remove(phone) == null) {
			return json("code", "400", "message", "请先获取验证码");
		}
		JSONObject user = users.computeIfAbsent(phone,
				k -> json("id", String.valueOf(10001 + users.size()), "phone", k, "balance", BigDecimal.ZERO));
		return json("code", OK, "message", "登录成功", "userId", user.getString("id"));
	}

	private JSONObject passwordLogin(Map<String, String> p) {
		JSONObject user = users.get(p.get("phone"));
		if (user == null || p.get("password") == null || !p.get("password").equals(user.getString("password"))) {
			return json("status", false, "message", "手机号或密码错误");
		}
		return json("status", true, "message", "登录成功", "user", shown(user));
	}

	/** A user's record as the server shows it: without the password. */
	static JSONObject shown(JSONObject user) {
		JSONObject shown = (JSONObject) user.clone();
		shown.remove("password");
		return shown;
	}

	private JSONObject checkPhone(Map<String, String> p) {
		return users.containsKey(p.get("phone")) ? json("code", 122, "message", "手机号已注册")
				: json("code", 121, "message", "手机号未注册");
	}

	private JSONObject updatePassword(Map<String, String> p) {
		String phone = p.get("phone"), password = p.get("newPassword");
		JSONObject user = users.get(phone);
		if (user == null || password == null || password.isEmpty() || !pending.remove(phone, p.get("verifyCode"))) {
			return json("status", false, "message", "验证码错误");
		}
		user.put("password", password);
		return json("status", true, "message", "修改成功");
	}

	/** Registration details (RegisterActivity) or just the source (SourceActivity) of a phone logged in by code. */
	private JSONObject perfectInfo(Map<String, String> p) {
		JSONObject user = users.get(p.get("phone"));
		if (user == null) {
			return json("code", "404", "message", "用户不存在");
		}
		copy(p, user, "realName", "sex", "birthday", "address", "password", "userSource");
		return json("code", "200", "message", "保存成功");
	}

	/** Completes the profile (sex, birthday, area); the first time it also puts the seed coupon into the account. */
	/** The user's profile; 10140025 (no user info) while none of sex, birthday and address is known. */
	private JSONObject userDetail(Map<String, String> p) {
		JSONObject user = userById(p.get("uid"));
		if (user == null || (isBlank(user.getString("sex")) && isBlank(user.getString("birthday")) && isBlank(user.getString("address")))) {
			return json("code", 10140025, "reason", "用户信息不存在");
		}
		return json("code", Integer.valueOf(OK), "reason", "成功", "message", shown(user));
	}

	static boolean isBlank(String s) {
		return s == null || s.isEmpty() || "0".equals(s);
	}

	JSONObject saveUserDetail(Map<String, String> p) {
		JSONObject user = userById(p.get("uid"));
		if (user == null) {
			return json("code", 404, "reason", "用户不存在");
		}
		copy(p, user, "userName", "headphoto", "annuaLincome", "sex", "birthday", "address");
		if (user.getJSONArray("coupons") == null) {
			user.put("coupons", new JSONArray().fluentAdd(issueCoupon(seed.getJSONObject("profileCoupon"))));
		}
		return json("code", 10160003, "reason", "保存成功");
	}

	/** A new coupon from a seed one: its own id and code, worth the seed's price, valid 30 days from today, unused. */
	JSONObject issueCoupon(JSONObject template) {
		LocalDate today = LocalDate.now();
		String id = String.valueOf(100000 + random.nextInt(900000));
		return template.clone().fluentPut("id", id).fluentPut("code", "CP" + id)
				.fluentPut("deductible", template.getBigDecimal("price")).fluentPut("startTime", today.toString())
				.fluentPut("endTime", today.plusDays(30).toString()).fluentPut("use", 0);
	}

	/** The user's coupons (MyCouponActivity); none before the profile is completed. */
	private JSONObject userCoupons(Map<String, String> p) {
		JSONObject user = userById(p.get("userId"));
		if (user == null) {
			return json("code", 404, "reason", "用户不存在");
		}
		JSONArray coupons = user.getJSONArray("coupons");
		return json("code", Integer.valueOf(OK), "reason", "成功", "message", coupons == null ? new JSONArray() : coupons);
	}

	/** Records the WeChat authorisation (unionid, openid, nickname, avatar) for a user. */
	private JSONObject userAccredit(Map<String, String> p) {
		JSONObject user = userById(p.get("userId"));
		if (user == null) {
			return json("code", "404", "message", "用户不存在");
		}
		user.put("accredit", json("uid", p.get("uid"), "openid", p.get("openid"), "name", p.get("name"),
				"iconurl", p.get("iconurl")));
		return json("code", "200", "message", "授权成功");
	}

	/** Binds the user to the WeChat unionid it authorised. */
	private JSONObject bindWxUid(Map<String, String> p) {
		JSONObject user = userById(p.get("userId"));
		JSONObject accredit = user == null ? null : user.getJSONObject("accredit");
		if (accredit == null || p.get("uid") == null || !p.get("uid").equals(accredit.getString("uid"))) {
			return json("code", "400", "message", "未授权");
		}
		user.put("wxUid", p.get("uid"));
		return json("code", "200", "message", "绑定成功");
	}

	JSONObject userById(String id) {
		for (JSONObject user : users.values()) {
			if (user.getString("id").equals(id)) {
				return user;
			}
		}
		return null;
	}

	/** Copies the given non-empty parameters into the record. */
	static void copy(Map<String, String> p, JSONObject record, String... keys) {
		for (String key : keys) {
			String value = p.get(key);
			if (value != null && !value.isEmpty()) {
				record.put(key, value);
			}
		}
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** An uploaded picture: a small gradient whose colour follows the file name. */
	private static byte[] png(String path) throws IOException {
		BufferedImage image = new BufferedImage(180, 320, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setPaint(new GradientPaint(0, 0, new Color(path.hashCode() | 0x404040), 0, 320, Color.WHITE));
		g.fillRect(0, 0, 180, 320);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
