// Stand-in for the Zoom Meeting SDK (a meeting service with native media, not served here): only what this app uses.
package us.zoom.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The view whose content is shared: here it shows the shared picture itself. */
public class MobileRTCShareView extends ImageView {
    public MobileRTCShareView(Context context) {
        super(context);
    }

    public MobileRTCShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShareImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
