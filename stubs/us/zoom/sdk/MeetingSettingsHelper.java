// Stand-in for the Zoom Meeting SDK (a meeting service with native media, not served here): only what this app uses.
package us.zoom.sdk;

public class MeetingSettingsHelper {
    private boolean customizedMeetingUI;

    public void setCustomizedMeetingUIEnabled(boolean enabled) {
        customizedMeetingUI = enabled;
    }
}
