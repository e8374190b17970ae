package com.branobex.patient.utils.rong;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * Receives the IM client's incoming messages for the app and hands them to the open chat screen;
 * keeps the total unread count.
 */
public class RongMessageManager implements RongIMClient.OnReceiveMessageListener {
	private static RongMessageManager instance;
	private RongReceiveListener receiveListener;
	private int unreadCount;

	public interface RongReceiveListener {
		boolean onReceived(Message message, int left);
	}

	public static synchronized RongMessageManager getInstance() {
		if (instance == null) {
			instance = new RongMessageManager();
			RongIMClient.setOnReceiveMessageListener(instance);
		}
		return instance;
	}

	public void setOnReceiveMessageListener(RongReceiveListener listener) {
		receiveListener = listener;
	}

	@Override
	public boolean onReceived(Message message, int left) {
		refreshUnreadCount();
		return receiveListener != null && receiveListener.onReceived(message, left);
	}

	/** Reads the total unread count again from the client. */
	public void refreshUnreadCount() {
		RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
			@Override
			public void onSuccess(Integer count) {
				unreadCount = count;
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
			}
		});
	}
}
