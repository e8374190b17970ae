// Stand-in for the RongCloud IM SDK (not served here): only the members this app calls.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:ImgMsg")
public class ImageMessage extends MessageContent {
	private Uri thumUri;
	private Uri localUri;
	private Uri remoteUri;

	public static ImageMessage obtain(Uri thumUri, Uri localUri) {
		ImageMessage message = new ImageMessage();
		message.thumUri = thumUri;
		message.localUri = localUri;
		return message;
	}

	public Uri getThumUri() {
		return thumUri;
	}

	public void setThumUri(Uri thumUri) {
		this.thumUri = thumUri;
	}

	public Uri getLocalUri() {
		return localUri;
	}

	public void setLocalUri(Uri localUri) {
		this.localUri = localUri;
	}

	public Uri getRemoteUri() {
		// Never set here, so always null; the SDK fills it after the upload.
		return remoteUri;
	}
}
