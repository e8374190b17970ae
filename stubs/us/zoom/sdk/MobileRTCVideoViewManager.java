// Stand-in for the Zoom Meeting SDK (a meeting service with native media, not served here): only what this app uses.
package us.zoom.sdk;

import java.util.ArrayList;
import java.util.List;

/** The video units placed in a MobileRTCVideoView, in order ("active", "preview", "attendee:&lt;id&gt;", "share:&lt;id&gt;"). */
public class MobileRTCVideoViewManager {
    private final List<String> units = new ArrayList<>();

    public void addActiveVideoUnit(MobileRTCVideoUnitRenderInfo info) {
        units.add("active");
    }

    public void addPreviewVideoUnit(MobileRTCVideoUnitRenderInfo info) {
        units.add("preview");
    }

    public void addAttendeeVideoUnit(long userId, MobileRTCVideoUnitRenderInfo info) {
        units.add("attendee:" + userId);
    }

    public void addShareVideoUnit(long userId, MobileRTCRenderInfo info) {
        units.add("share:" + userId);
    }

    public void removeAttendeeVideoUnit(long userId) {
        units.remove("attendee:" + userId);
    }

    public void removeAllVideoUnits() {
        units.clear();
    }

    public List<String> units() {
        return new ArrayList<>(units);
    }
}
