/*
 * Stand-in for the clinic's backend server (can't be had here): the messages (push tasks) the clinic sends its users,
 * from the seed data in /clinicserver/messages.json, with each user's read state and unread count.
 */
package clinicserver;

import static clinicserver.ClinicServer.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class Messages {
	private final ClinicServer server;
	private final JSONArray tasks;
	/** The ids of the messages each user has read, by user id. */
	private final Map<String, Set<String>> read = new ConcurrentHashMap<>();

	Messages(ClinicServer server) {
		this.server = server;
		try (InputStream in = Messages.class.getResourceAsStream("/clinicserver/messages.json")) {
			tasks = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("tasks");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.pageSeeds.add(tasks);
		server.route("/warmdoc/app/pushTask/getUserTaskList.ap", this::list);
		server.route("/warmdoc/app/pushTask/updUserTaskRead.ap", this::markRead);
		server.route("/warmdoc/app/pushTask/getUserUnReadTaskCount.ap", p -> json("unReadCount", unread(p.get("userId"))));
	}

	private Set<String> readBy(String userId) {
		return read.computeIfAbsent(String.valueOf(userId), k -> ConcurrentHashMap.newKeySet());
	}

	/** The user's messages, newest first, each with its read state (isRead "0" unread, "1" read). */
	private JSONArray list(Map<String, String> p) {
		JSONArray list = new JSONArray();
		for (Object t : JSON.parseArray(server.fill(tasks.toJSONString()))) {
			JSONObject task = (JSONObject) t;
			task.put("taskId", task.getString("id"));
			boolean isRead = readBy(p.get("userId")).contains(task.getString("id"));
			list.add(json("bean", task, "logBean", json("isRead", isRead ? "1" : "0")));
		}
		return list;
	}

	private JSONObject markRead(Map<String, String> p) {
		if (server.userById(p.get("userId")) == null) {
			return json("code", 404, "message", "用户不存在");
		}
		readBy(p.get("userId")).add(String.valueOf(p.get("taskId")));
		return json("code", 200, "message", "已读");
	}

	private int unread(String userId) {
		int count = 0;
		for (Object t : tasks) {
			if (!readBy(userId).contains(((JSONObject) t).getString("id"))) {
				count++;
			}
		}
		return count;
	}
}
