package com.branobex.patient.utils.whiteboard;

import java.util.HashSet;
import java.util.Set;

/**
 * The IM groups the whiteboard runs in: the app joins the room's group to see the doctor's board and quits it
 * when the board closes. There is no IM service here; the groups joined are kept in this process.
 */
public class IMManager {
	private static final IMManager instance = new IMManager();
	private final Set<String> groups = new HashSet<>();

	public interface IMCallBack {
		void onComplete(int errCode, String description);
	}

	public static IMManager getInstance() {
		return instance;
	}

	public void joinIMGroup(String groupId, IMCallBack callBack) {
		if (groupId == null || groupId.isEmpty()) {
			callBack.onComplete(10015, "invalid group id");
			return;
		}
		groups.add(groupId);
		callBack.onComplete(0, "");
	}

	public void quitIMGroup(String groupId, IMCallBack callBack) {
		if (!groups.remove(groupId)) {
			callBack.onComplete(10007, "not a member of group " + groupId);
			return;
		}
		callBack.onComplete(0, "");
	}

	public void logout(IMCallBack callBack) {
		groups.clear();
		callBack.onComplete(0, "");
	}

	public boolean isInGroup(String groupId) {
		return groups.contains(groupId);
	}
}
