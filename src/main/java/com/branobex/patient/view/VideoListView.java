/*
 * Keeps an ordered list of participant ids and rebuilds the whole strip from it after each change:
 * refreshUserList replaces the list, addUserList appends ids not yet held, and removeUserList
 * drops the given ones.
 */
package com.branobex.patient.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.InMeetingUserInfo;
import us.zoom.sdk.ZoomSDK;

/**
 * The strip of the meeting's other participants along the bottom of the video: one tile (their name) each.
 */
public class VideoListView extends LinearLayout {
	private final List<Long> users = new ArrayList<>();

	public VideoListView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public void refreshUserList(List<Long> userList) {
		users.clear();
		if (userList != null) {
			users.addAll(userList);
		}
		show();
	}

	public void addUserList(List<Long> userList) {
		// Unlike refreshUserList, this method and removeUserList expect a non-null list.
		for (Long id : userList) {
			if (!users.contains(id)) {
				users.add(id);
			}
		}
		show();
	}

	public void removeUserList(List<Long> userList) {
		users.removeAll(userList);
		show();
	}

	private void show() {
		removeAllViews();
		for (Long id : users) {
			// Names are looked up again on every rebuild; when the meeting service has no info for
			// an id, the tile shows the number itself.
			InMeetingUserInfo info = ZoomSDK.getInstance().getInMeetingService().getUserInfoById(id);
			TextView tile = new TextView(getContext());
			tile.setText(info == null ? String.valueOf(id) : info.getUserName());
			tile.setGravity(Gravity.CENTER);
			tile.setPadding(16, 16, 16, 16);
			addView(tile);
		}
	}
}
