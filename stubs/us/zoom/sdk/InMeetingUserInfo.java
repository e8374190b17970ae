// Stand-in for the Zoom Meeting SDK (a meeting service with native media, not served here): only what this app uses.
package us.zoom.sdk;

public class InMeetingUserInfo {
    public enum InMeetingUserRole { USERROLE_HOST, USERROLE_ATTENDEE }

    private final long userId;
    private final String userName;
    private final InMeetingUserRole role;

    public InMeetingUserInfo(long userId, String userName, InMeetingUserRole role) {
        this.userId = userId;
        this.userName = userName;
        this.role = role;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public InMeetingUserRole getInMeetingUserRole() {
        return role;
    }
}
