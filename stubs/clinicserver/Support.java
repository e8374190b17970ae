/*
 * Stand-in for the clinic's backend server (can't be had here): the customer-service agents (seed data in
 * /clinicserver/support.json) with their online state: an agent is online during its working hours.
 */
package clinicserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.Map;

class Support {
	private final ClinicServer server;
	private final JSONArray agents;

	Support(ClinicServer server) {
		this.server = server;
		try (InputStream in = Support.class.getResourceAsStream("/clinicserver/support.json")) {
			agents = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("agents");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.route("/warmdoc/app/supporter/supporterStatusList.ap", this::statusList);
	}

	/** The agents, each with states "1" while the time of day is within its hours (from-to), else "0". */
	private JSONArray statusList(Map<String, String> p) {
		JSONArray list = new JSONArray();
		LocalTime now = LocalTime.now();
		for (Object a : JSON.parseArray(server.fill(agents.toJSONString()))) {
			JSONObject agent = (JSONObject) a;
			String[] hours = ((String) agent.remove("hours")).split("-");
			boolean online = !now.isBefore(LocalTime.parse(hours[0])) && now.isBefore(LocalTime.parse(hours[1]));
			list.add(agent.fluentPut("states", online ? "1" : "0"));
		}
		return list;
	}
}
