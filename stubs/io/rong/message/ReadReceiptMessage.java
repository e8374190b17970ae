// Stand-in for the RongCloud IM SDK (not served here): only the members this app calls.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** The other side has read everything sent up to a time. */
@MessageTag("RC:ReadNtf")
public class ReadReceiptMessage extends MessageContent {
	private final long lastMessageSendTime;

	public ReadReceiptMessage(long lastMessageSendTime) {
		this.lastMessageSendTime = lastMessageSendTime;
	}

	public long getLastMessageSendTime() {
		return lastMessageSendTime;
	}
}
