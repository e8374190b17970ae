// Stand-in for the RongCloud IM SDK (not served here): only the members this app calls.
package io.rong.imlib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ReadReceiptMessage;

/**
 * The IM client. There is no IM server here: the client keeps every conversation's messages in
 * memory, what is sent or inserted comes back in the history, and the other side is played by
 * {@link #receive}, {@link #receiveReadReceipt} and {@link #receiveTyping}. Callbacks run at once.
 */
public class RongIMClient {
	private static RongIMClient instance = new RongIMClient();
	private static ReadReceiptListener readReceiptListener;
	private static TypingStatusListener typingStatusListener;
	private static OnReceiveMessageListener receiveMessageListener;

	private final List<Message> messages = new ArrayList<>();
	private final HashMap<String, Integer> unread = new HashMap<>();
	private int nextId = 1;

	public enum ErrorCode {
		RC_MSG_NOT_FOUND(20606, "message not found");

		private final int value;
		private final String message;

		ErrorCode(int value, String message) {
			this.value = value;
			this.message = message;
		}

		public int getValue() {
			return value;
		}

		public String getMessage() {
			return message;
		}
	}

	public abstract static class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	public abstract static class SendImageMessageCallback {
		public abstract void onAttached(Message message);

		public abstract void onError(Message message, ErrorCode code);

		public abstract void onSuccess(Message message);

		public abstract void onProgress(Message message, int progress);
	}

	public interface ReadReceiptListener {
		void onReadReceiptReceived(Message message);

		void onMessageReceiptRequest(Conversation.ConversationType type, String targetId, String messageUId);

		void onMessageReceiptResponse(Conversation.ConversationType type, String targetId, String messageUId, HashMap<String, Long> respondUserIdList);
	}

	public interface TypingStatusListener {
		void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingMessage.TypingStatus> typingStatusSet);
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	public static RongIMClient getInstance() {
		return instance;
	}

	public static void setReadReceiptListener(ReadReceiptListener listener) {
		readReceiptListener = listener;
	}

	public static void setTypingStatusListener(TypingStatusListener listener) {
		typingStatusListener = listener;
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveMessageListener = listener;
	}

	/** The kept messages of one conversation, newest first. */
	public synchronized List<Message> history(Conversation.ConversationType type, String targetId) {
		List<Message> list = new ArrayList<>();
		for (Message m : messages) {
			if (m.getConversationType() == type && m.getTargetId().equals(targetId)) {
				list.add(0, m);
			}
		}
		return list;
	}

	public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
		List<Message> list = history(type, targetId);
		callback.onSuccess(new ArrayList<>(list.subList(0, Math.min(count, list.size()))));
	}

	/**
	 * An oldestMessageId of -1 gives an empty list here, because every kept id is at least 1. The
	 * SDK reads -1 as starting from the newest message.
	 */
	public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count, ResultCallback<List<Message>> callback) {
		List<Message> older = new ArrayList<>();
		for (Message m : history(type, targetId)) {
			if (m.getMessageId() < oldestMessageId && older.size() < count) {
				older.add(m);
			}
		}
		callback.onSuccess(older);
	}

	public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content, ResultCallback<Message> callback) {
		Message message = keep(type, targetId, senderUserId, content, Message.MessageDirection.RECEIVE);
		callback.onSuccess(message);
	}

	public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
		Message message = keep(type, targetId, null, content, Message.MessageDirection.SEND);
		// The message reaches onAttached already SENT, because keep marks every message so. In the
		// SDK it is still SENDING until the server confirms it.
		callback.onAttached(message);
		message.setSentStatus(Message.SentStatus.SENT);
		callback.onSuccess(message);
	}

	/**
	 * onProgress is never called and nothing is uploaded, unlike the SDK, which reports upload
	 * progress before onSuccess.
	 */
	public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent, String pushData, SendImageMessageCallback callback) {
		Message message = keep(type, targetId, null, content, Message.MessageDirection.SEND);
		callback.onAttached(message);
		message.setSentStatus(Message.SentStatus.SENT);
		callback.onSuccess(message);
	}

	public synchronized void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
		int before = messages.size();
		for (int i = messages.size() - 1; i >= 0; i--) {
			int id = messages.get(i).getMessageId();
			for (int messageId : messageIds) {
				if (id == messageId) {
					messages.remove(i);
					break;
				}
			}
		}
		callback.onSuccess(messages.size() < before);
	}

	public synchronized void getTotalUnreadCount(ResultCallback<Integer> callback) {
		int total = 0;
		for (int count : unread.values()) {
			total += count;
		}
		callback.onSuccess(total);
	}

	public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
		synchronized (this) {
			unread.remove(type + "/" + targetId);
		}
		callback.onSuccess(true);
	}

	/** Read receipts and typing go to the other side, which this client does not hold. */
	public void sendReadReceiptMessage(Conversation.ConversationType type, String targetId, long timestamp) {
	}

	public void sendTypingStatus(Conversation.ConversationType type, String targetId, String typingContentType) {
	}

	/** The other side sends a message: it is kept, counted unread and handed to the listener. */
	public void receive(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content) {
		Message message = keep(type, targetId, senderUserId, content, Message.MessageDirection.RECEIVE);
		synchronized (this) {
			Integer count = unread.get(type + "/" + targetId);
			unread.put(type + "/" + targetId, count == null ? 1 : count + 1);
		}
		if (receiveMessageListener != null) {
			receiveMessageListener.onReceived(message, 0);
		}
	}

	/** The other side has read what was sent up to lastMessageSendTime. */
	public void receiveReadReceipt(Conversation.ConversationType type, String targetId, long lastMessageSendTime) {
		Message message = Message.obtain(targetId, type, new ReadReceiptMessage(lastMessageSendTime));
		message.setSenderUserId(targetId);
		if (readReceiptListener != null) {
			readReceiptListener.onReadReceiptReceived(message);
		}
	}

	/** The other side starts typing (a content type such as "RC:TxtMsg") or stops (null). */
	public void receiveTyping(Conversation.ConversationType type, String targetId, String typingContentType) {
		Collection<TypingMessage.TypingStatus> set = typingContentType == null ? Collections.<TypingMessage.TypingStatus>emptyList()
				: Arrays.asList(new TypingMessage.TypingStatus(targetId, typingContentType));
		if (typingStatusListener != null) {
			typingStatusListener.onTypingStatusChanged(type, targetId, set);
		}
	}

	private synchronized Message keep(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content, Message.MessageDirection direction) {
		Message message = Message.obtain(targetId, type, content);
		message.setMessageId(nextId++);
		message.setSenderUserId(senderUserId);
		message.setMessageDirection(direction);
		message.setSentStatus(Message.SentStatus.SENT);
		message.setSentTime(System.currentTimeMillis());
		messages.add(message);
		return message;
	}
}
