// Stand-in for Matisse (not served here): only the members this app calls.
package com.zhihu.matisse.internal.entity;

/** Where photos taken from the picker are stored. */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
