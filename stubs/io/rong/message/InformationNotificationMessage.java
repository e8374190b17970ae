// Stand-in for the RongCloud IM SDK (not served here): only the members this app calls.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** A grey notice line in the conversation. */
@MessageTag("RC:InfoNtf")
public class InformationNotificationMessage extends MessageContent {
	private final String message;

	public InformationNotificationMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
