// Stand-in for the RongCloud IM SDK (not served here): only the members this app calls.
package io.rong.imlib.model;

/** The content of a message: text, image, notice... */
public abstract class MessageContent {
}
