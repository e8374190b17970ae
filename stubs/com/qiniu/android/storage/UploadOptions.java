// Stand-in for the Qiniu upload SDK (not served here): only the members this app calls.
package com.qiniu.android.storage;

/** Upload options; the app always passes null. */
public class UploadOptions {
}
