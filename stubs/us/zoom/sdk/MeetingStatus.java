// Stand-in for the Zoom Meeting SDK (a meeting service with native media, not served here): only what this app uses.
package us.zoom.sdk;

public enum MeetingStatus {
    MEETING_STATUS_IDLE, MEETING_STATUS_CONNECTING, MEETING_STATUS_WAITINGFORHOST, MEETING_STATUS_INMEETING, MEETING_STATUS_DISCONNECTING, MEETING_STATUS_IN_WAITING_ROOM, MEETING_STATUS_FAILED
}
