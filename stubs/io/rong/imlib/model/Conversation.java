// Stand-in for the RongCloud IM SDK (not served here): only the members this app calls.
package io.rong.imlib.model;

public class Conversation {
	public enum ConversationType {
		PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM
	}
}
