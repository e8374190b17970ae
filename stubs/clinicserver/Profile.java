/*
 * Stand-in for the clinic's backend server (can't be had here): my profile as MyInfoUpdateActivity reads and saves it
 * (the user's record that registration and the profile steps fill); its avatar's upload token and upload are Booking's.
 */
package clinicserver;

import static clinicserver.ClinicServer.OK;
import static clinicserver.ClinicServer.json;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class Profile {
	private final ClinicServer server;

	Profile(ClinicServer server) {
		this.server = server;
		server.route("/api/app/userdetail/select.ap", this::select);
		server.route("/api/app/userdetail/SaveOrUpdate.ap", this::save);
	}

	/** The user's profile and phone; 10140025 (no user info) before the profile's birthday is known. */
	private JSONObject select(Map<String, String> p) {
		JSONObject user = server.userById(p.get("userId"));
		if (user == null || ClinicServer.isBlank(user.getString("birthday"))) {
			return json("code", 10140025, "reason", "用户信息不存在");
		}
		return json("code", Integer.valueOf(OK), "reason", "成功", "message", ClinicServer.shown(user), "phone", user.getString("phone"));
	}

	/** Saves the profile; the first completed profile also gets the profile coupon (10160003), later saves answer OK. */
	private JSONObject save(Map<String, String> p) {
		JSONObject user = server.userById(p.get("uid"));
		if (user == null || p.get("sex") == null || p.get("birthday") == null || p.get("address") == null) {
			return json("code", 404, "reason", "用户不存在");
		}
		boolean first = user.getJSONArray("coupons") == null;
		p.put("headphoto", p.get("headPhoto"));
		JSONObject answer = server.saveUserDetail(p);
		return first ? answer : json("code", Integer.valueOf(OK), "reason", "保存成功");
	}
}
