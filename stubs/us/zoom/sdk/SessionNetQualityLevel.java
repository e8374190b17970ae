// Stand-in for the Zoom Meeting SDK (a meeting service with native media, not served here): only what this app uses.
package us.zoom.sdk;

/** Network quality levels as querySessionNetworkStatus reports them. */
public interface SessionNetQualityLevel {
    int NET_QUALITY_UNKNOWN = 0;
    int NET_QUALITY_VERY_BAD = 1;
    int NET_QUALITY_BAD = 2;
    int NET_QUALITY_NOT_GOOD = 3;
    int NET_QUALITY_NORMAL = 4;
    int NET_QUALITY_GOOD = 5;
}
