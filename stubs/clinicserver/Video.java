/*
 * Stand-in for the clinic's backend server (can't be had here): the video consultation's endpoints. The RTC room of
 * an order (one room number per paid order, kept), the names of the room's users, the audio/video state each user
 * reports for an order (kept with the overtime minutes from the video parameters), the user's passed video test, and
 * the doctors' live streams: their list, and who is watching each (enter and quit).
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
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class Video {
	private final ClinicServer server;
	private final JSONArray lives = new JSONArray();
	private final AtomicInteger nextRoom = new AtomicInteger(100001);
	/** Who is watching: watch record id to {liveId, userId}. */
	private final Map<String, JSONObject> watching = new ConcurrentHashMap<>();
	private final AtomicInteger nextWatch = new AtomicInteger(1);

	Video(ClinicServer server) {
		this.server = server;
		JSONObject seed;
		try (InputStream in = Video.class.getResourceAsStream("/clinicserver/video.json")) {
			seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.seed.getJSONArray("params").addAll(seed.getJSONArray("params"));
		LocalDate today = LocalDate.now();
		lives.addAll(JSON.parseArray(seed.getJSONArray("lives").toJSONString().replace("{today}", today.toString())
				.replace("{tomorrow}", today.plusDays(1).toString()).replace("{yesterday}", today.minusDays(1).toString())));
		server.route("/svc/tencent/getTencentRoomNo.ap", this::room);
		server.route("/warmdoc/tencent/getTencentRoomNo.ap", this::room);
		server.route("/api/tencent/getUserName.ap", this::roomUserName);
		server.route("/person/info", this::person);
		server.route("/api/app/video/add/log.ap", this::report);
		server.route("/warmdoc/app/video/add/log.ap", this::report);
		server.route("/warmdoc/app/video/mark.ap", this::videoTested);
		server.route("/warm/lives", this::lives);
		server.route("/warmdoc/enterLive.ap", this::enterLive);
		server.route("/warmdoc/quitLive.ap", this::quitLive);
		for (Object live : lives) {
			String id = ((JSONObject) live).getString("liveId");
			server.route("/warm/lives/" + id + "/numbers", p -> json("code", 0, "data", viewers(id)));
		}
	}

	/** The RTC room of a paid order (its number in reason, kept in the order as txRoom): made once, the same after. */
	private JSONObject room(Map<String, String> p) {
		JSONObject order = server.orders.get(String.valueOf(p.get("orderId")));
		if (order == null || !"paid".equals(order.getString("state"))) {
			return json("code", 400, "message", "订单不存在或未支付");
		}
		synchronized (order) {
			if (!order.containsKey("txRoom")) {
				order.put("txRoom", String.valueOf(nextRoom.getAndIncrement()));
			}
		}
		return json("code", 200, "reason", order.getString("txRoom"));
	}

	/** The name of a room user of an order: type 1 the patient (the order's user), 2 the doctor, 3 customer service. */
	private JSONObject roomUserName(Map<String, String> p) {
		JSONObject order = server.orders.get(String.valueOf(p.get("orderId")));
		String type = p.get("type");
		if (order == null) {
			return json("code", 400, "message", "订单不存在");
		}
		if ("1".equals(type)) {
			JSONObject user = server.userById(order.getString("userId"));
			return json("code", 200, "reason", user == null ? "" : user.getString("realName"));
		}
		if ("2".equals(type)) {
			return json("code", 200, "reason", order.getString("doctorName"));
		}
		return "3".equals(type) ? json("code", 200, "reason", "客服") : json("code", 400, "message", "未知用户");
	}

	/** A registered user by id (a relative joins the room as "kin" + id): name and type 0 (patient). */
	private JSONObject person(Map<String, String> p) {
		String id = String.valueOf(p.get("personId")).replaceFirst("^kin", "");
		JSONObject user = server.userById(id);
		if (user == null) {
			return json("code", 404, "message", "用户不存在");
		}
		return json("code", 0, "data", json("userName", user.getString("realName"), "userType", "0"));
	}

	/**
	 * A user's audio/video state in the video of an order (status, audio, video as sent), kept in the order's
	 * videoStates by user id. The timer may run (message) for a known order; v is the minutes after which the call is
	 * overtime.
	 */
	private JSONObject report(Map<String, String> p) {
		JSONObject order = server.orders.get(String.valueOf(p.get("oid")));
		if (order == null) {
			return json("code", 400, "message", false);
		}
		synchronized (order) {
			if (!order.containsKey("videoStates")) {
				order.put("videoStates", new JSONObject());
			}
			order.getJSONObject("videoStates").put(String.valueOf(p.get("userId")), json("status", p.get("status"),
					"audio", p.get("audio"), "video", p.get("video"), "time", p.get("time")));
		}
		int overtime = 0;
		for (Object param : server.seedList("params", "app_video_overtime")) {
			overtime = ((JSONObject) param).getIntValue("ovalue");
		}
		return json("code", Integer.valueOf(OK), "message", true, "v", overtime);
	}

	/** The user passed the camera and video test before a visit (kept as videoTested). */
	private JSONObject videoTested(Map<String, String> p) {
		JSONObject user = server.userById(p.get("userId"));
		if (user == null) {
			return json("code", 400, "reason", "用户不存在");
		}
		user.put("videoTested", true);
		return json("code", Integer.valueOf(OK), "reason", "成功");
	}

	/** The live streams whose status is in liveStatusList (or liveStatus), a page of pageSize from pageNo. */
	private JSONObject lives(Map<String, String> p) {
		String statuses = p.getOrDefault("liveStatusList", p.getOrDefault("liveStatus", "0,1,2"));
		List<String> wanted = Arrays.asList(statuses.split(","));
		JSONArray found = new JSONArray();
		for (Object live : lives) {
			if (wanted.contains(((JSONObject) live).getString("liveStatus"))) {
				found.add(live);
			}
		}
		int size = Integer.parseInt(p.getOrDefault("pageSize", "50"));
		int from = Math.min(found.size(), (Integer.parseInt(p.getOrDefault("pageNo", "1")) - 1) * size);
		JSONArray page = JSON.parseArray(server.fill(JSON.toJSONString(found.subList(from, Math.min(found.size(), from + size)))));
		return json("code", 0, "data", json("itemLst", page, "total", found.size()));
	}

	/** The user starts watching a live stream that is on; message is the watch record's id, for quitting. */
	private JSONObject enterLive(Map<String, String> p) {
		JSONObject live = live(p.get("liveId"));
		if (live == null || !"1".equals(live.getString("liveStatus")) || server.userById(p.get("userId")) == null) {
			return json("code", 400, "message", "直播未开始");
		}
		String id = "W" + nextWatch.getAndIncrement();
		watching.put(id, json("liveId", live.getString("liveId"), "userId", p.get("userId")));
		return json("code", 200, "message", id);
	}

	private JSONObject quitLive(Map<String, String> p) {
		JSONObject watch = watching.get(String.valueOf(p.get("id")));
		if (watch == null || !watch.getString("userId").equals(p.get("userId"))) {
			return json("code", 400, "message", "未在观看");
		}
		watching.remove(p.get("id"));
		return json("code", 200, "message", "已退出");
	}

	private JSONObject live(String liveId) {
		for (Object live : lives) {
			if (((JSONObject) live).getString("liveId").equals(liveId)) {
				return (JSONObject) live;
			}
		}
		return null;
	}

	private int viewers(String liveId) {
		int n = 0;
		for (JSONObject watch : watching.values()) {
			if (watch.getString("liveId").equals(liveId)) {
				n++;
			}
		}
		return n;
	}
}
