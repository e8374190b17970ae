// Stand-in for the RongCloud IM SDK (not served here): only the members this app calls.
package io.rong.imlib.model;

/** One message of a conversation, as kept by the client. */
public class Message {
	public enum MessageDirection { SEND, RECEIVE }

	/**
	 * This stub has only four send states, while RongCloud's real SentStatus also includes others
	 * such as RECEIVED, so code that switches on the state sees fewer cases here.
	 */
	public enum SentStatus { SENDING, FAILED, SENT, READ }

	private int messageId;
	private String targetId;
	private Conversation.ConversationType conversationType;
	private MessageContent content;
	private String senderUserId;
	private MessageDirection messageDirection;
	private SentStatus sentStatus;
	private long sentTime;

	public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
		Message message = new Message();
		message.targetId = targetId;
		message.conversationType = type;
		message.content = content;
		return message;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public String getTargetId() {
		return targetId;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public MessageContent getContent() {
		return content;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public void setSenderUserId(String senderUserId) {
		this.senderUserId = senderUserId;
	}

	public MessageDirection getMessageDirection() {
		return messageDirection;
	}

	public void setMessageDirection(MessageDirection messageDirection) {
		this.messageDirection = messageDirection;
	}

	public SentStatus getSentStatus() {
		return sentStatus;
	}

	public void setSentStatus(SentStatus sentStatus) {
		this.sentStatus = sentStatus;
	}

	public long getSentTime() {
		return sentTime;
	}

	public void setSentTime(long sentTime) {
		this.sentTime = sentTime;
	}
}
