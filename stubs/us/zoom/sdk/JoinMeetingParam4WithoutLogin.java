// Stand-in for the Zoom Meeting SDK (a meeting service with native media, not served here): only what this app uses.
package us.zoom.sdk;

public class JoinMeetingParam4WithoutLogin {
    public String meetingNo;
    public String displayName;
    public String password;
}
