// Stand-in for the RongCloud IM SDK (not served here): only the members this app calls.
package io.rong.imlib;

/** Typing state of the other side of a conversation. */
public class TypingMessage {
	public static class TypingStatus {
		private final String userId;
		private final String typingContentType;

		public TypingStatus(String userId, String typingContentType) {
			this.userId = userId;
			this.typingContentType = typingContentType;
		}

		public String getTypingContentType() {
			return typingContentType;
		}
	}
}
