/*
 * Stand-in for the clinic's backend server (can't be had here): the meeting (VCS) endpoints. Entering gives the app
 * the room of a paid VCS order (to its patient and the relatives the order names) or of a kiosk visitor's
 * consultation, on the stand-in meeting servers (stubs/vcsserver): its account there and a fresh token; the user's
 * record keeps the room it is in. Leaving takes the account out of the room. Seed data: /clinicserver/vcs.json.
 */
package clinicserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pellalio.vcs.Models;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import vcsserver.MeetingServers;
import vcsserver.RoomService;

class Vcs {
	private static final int VIDEO_TYPE_VCS = 2;
	private final ClinicServer server;

	Vcs(ClinicServer server) {
		this.server = server;
		try (InputStream in = Vcs.class.getResourceAsStream("/clinicserver/vcs.json")) {
			JSONObject seed = JSON.parseObject(ClinicServer.times(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
			for (Object order : seed.getJSONArray("orders")) {
				server.orders.putIfAbsent(((JSONObject) order).getString("id"), (JSONObject) order);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// the meeting servers start with the clinic server
		MeetingServers.get();
		server.route("/svc/vcs/enterRoom.ap", this::enterRoom);
		server.route("/svc/vcs/outRoom.ap", this::outRoom);
		server.route("/warmdoc/ordercorrelation/orderCorrelationKinsfolkEnterRoom.ap", this::kinEnterRoom);
		server.route("/warmdoc/ordercorrelation/orderCorrelationKinsfolkOutRoom.ap", this::kinOutRoom);
		server.route("/warmdoc/vcs/enterRoomForUserId.ap", this::visitorEnterRoom);
		server.route("/warmdoc/vcs/outRoomVisitor.ap", this::visitorOutRoom);
	}

	/** The patient enters the meeting of its own VCS order. */
	private JSONObject enterRoom(Map<String, String> p) {
		JSONObject order = server.orders.get(String.valueOf(p.get("orderId")));
		JSONObject refused = refused(order);
		if (refused != null) return refused;
		if (!java.util.Objects.equals(order.getString("userId"), p.get("appUserId"))) {
			return ClinicServer.json("code", 403, "message", "无权进入该视频");
		}
		return enter(order.getString("id"), server.userById(p.get("appUserId")));
	}

	/** A relative enters the meeting of an order. */
	private JSONObject kinEnterRoom(Map<String, String> p) {
		JSONObject order = server.orders.get(String.valueOf(p.get("orderId")));
		JSONObject refused = refused(order);
		if (refused != null) return refused;
		JSONObject user = server.userById(p.get("userId"));
		if (user == null) {
			return ClinicServer.json("code", 404, "message", "用户不存在");
		}
		JSONArray kin = order.getJSONArray("kin");
		if (kin == null || kin.stream().noneMatch(k -> user.getString("phone").equals(((JSONObject) k).getString("phone")))) {
			return ClinicServer.json("code", 403, "message", "您不是该订单的亲属");
		}
		return enter(order.getString("id"), user);
	}

	/** At the kiosk: a consultation room of the user's own, where a service agent joins. */
	private JSONObject visitorEnterRoom(Map<String, String> p) {
		JSONObject user = server.userById(p.get("userId"));
		if (user == null) {
			return ClinicServer.json("code", 404, "message", "用户不存在");
		}
		return enter("visit-" + user.getString("id"), user);
	}

	private JSONObject outRoom(Map<String, String> p) {
		return leave(p.get("orderId"), p.get("appUserId"));
	}

	private JSONObject kinOutRoom(Map<String, String> p) {
		return leave(p.get("orderId"), p.get("userId"));
	}

	private JSONObject visitorOutRoom(Map<String, String> p) {
		return leave("visit-" + p.get("userId"), p.get("userId"));
	}

	private JSONObject refused(JSONObject order) {
		if (order == null) {
			return ClinicServer.json("code", 404, "message", "订单不存在");
		}
		if (!"paid".equals(order.getString("state")) || order.getIntValue("videoType") != VIDEO_TYPE_VCS) {
			return ClinicServer.json("code", 400, "message", "该订单未支付或不是VCS视频");
		}
		return null;
	}

	private JSONObject enter(String key, JSONObject user) {
		MeetingServers meetings = MeetingServers.get();
		RoomService rooms = meetings.rooms();
		RoomService.Room room = rooms.open(key);
		String name = user.getString("realName") == null ? user.getString("phone") : user.getString("realName");
		Models.Account account = rooms.account(user.getString("id"), name, name);
		user.put("vcsRoom", room.id());
		JSONObject reg = ClinicServer.json("mqtt_address", MeetingServers.HOST, "mqtt_port", meetings.mqttPort(),
				"server_id", RoomService.REGISTER_SERVER_ID);
		JSONObject vcsUser = ClinicServer.json("accountId", account.getId(), "name", account.getName(),
				"nickname", account.getNickname(), "token", rooms.token(account.getId()),
				"content", ClinicServer.json("data", ClinicServer.json("reg", reg)));
		JSONObject result = ClinicServer.json(
				// no media server here: the stand-in RoomClient sends no streams
				"stream_host", MeetingServers.HOST, "stream_port", 0,
				"meeting_host", MeetingServers.HOST, "meeting_port", meetings.mqttPort(), "session", room.session(),
				"room", ClinicServer.json("id", room.id(), "sdk_no", room.sdkNo(), "no", room.no()),
				"sdk_no", account.getStreamId(), "wb_host", meetings.board().address(), "vcsUserBean", vcsUser,
				"message", ClinicServer.json("data", ClinicServer.json("meeting_server_id", RoomService.MEETING_SERVER_ID)));
		return ClinicServer.json("code", 200, "message", "", "result", result);
	}

	private JSONObject leave(String key, String userId) {
		if (key == null || userId == null) {
			return ClinicServer.json("code", 400, "message", "参数错误");
		}
		RoomService rooms = MeetingServers.get().rooms();
		String roomId = rooms.open(key).id();
		rooms.leave(roomId, "acc-" + userId);
		JSONObject user = server.userById(userId);
		if (user != null && roomId.equals(user.getString("vcsRoom"))) {
			user.remove("vcsRoom");
		}
		return ClinicServer.json("code", 200, "message", "退出成功");
	}
}
