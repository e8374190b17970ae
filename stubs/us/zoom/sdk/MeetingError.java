// Stand-in for the Zoom Meeting SDK (a meeting service with native media, not served here): only what this app uses.
package us.zoom.sdk;

/** MeetingService.joinMeetingWithParams results. */
public class MeetingError {
    public static final int MEETING_ERROR_SUCCESS = 0;
    public static final int MEETING_ERROR_INVALID_ARGUMENTS = 99;
}
