// Stand-in for the Zoom Meeting SDK (a meeting service with native media, not served here): only what this app uses.
package us.zoom.sdk;

/**
 * The SDK entry point. The app's code has no SDK set-up of its own (no app key is handed in anywhere), so this
 * stand-in is ready from the start.
 */
public class ZoomSDK {
    private static ZoomSDK instance;
    private final InMeetingService inMeetingService = new InMeetingService();
    private final MeetingService meetingService = new MeetingService(inMeetingService);
    private final MeetingSettingsHelper settings = new MeetingSettingsHelper();

    public static synchronized ZoomSDK getInstance() {
        if (instance == null) {
            instance = new ZoomSDK();
        }
        return instance;
    }

    /** Drops all meeting state (a fresh SDK, as after the app's process restarts). */
    public static synchronized void reset() {
        instance = null;
    }

    public boolean isInitialized() {
        return true;
    }

    public MeetingService getMeetingService() {
        return meetingService;
    }

    public InMeetingService getInMeetingService() {
        return inMeetingService;
    }

    public MeetingSettingsHelper getMeetingSettingsHelper() {
        return settings;
    }
}
