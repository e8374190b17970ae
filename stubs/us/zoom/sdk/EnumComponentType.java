// Stand-in for the Zoom Meeting SDK (a meeting service with native media, not served here): only what this app uses.
package us.zoom.sdk;

public enum EnumComponentType {
    EnumComponentType_VIDEO, EnumComponentType_AUDIO, EnumComponentType_SHARE
}
