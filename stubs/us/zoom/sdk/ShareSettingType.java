// Stand-in for the Zoom Meeting SDK (a meeting service with native media, not served here): only what this app uses.
package us.zoom.sdk;

public enum ShareSettingType {
    ShareSettingType_HOST_SHARE, ShareSettingType_ANYONE_CAN_SHARE
}
