// Stand-in for the Zoom Meeting SDK (a meeting service with native media, not served here): only what this app uses.
package us.zoom.sdk;

public enum SharingStatus {
    Sharing_Self_Send_Begin, Sharing_Self_Send_End, Sharing_Other_Share_Begin, Sharing_Other_Share_End
}
