// Stand-in for Tencent's TXCloudVideoView (a native video renderer can't be had here): a plain frame that records
// whose video the RTC stand-in routes to it; it draws no video.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private String shownUser;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called by the RTC stand-in: the user whose video this view now shows (null: none). */
    public void show(String userId) {
        shownUser = userId;
        setContentDescription(userId);
    }

    public String shownUser() {
        return shownUser;
    }
}
