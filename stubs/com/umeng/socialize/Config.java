// Stand-in for UMeng share (not served here): only the members this app calls.
package com.umeng.socialize;

public class Config {
    /** Whether the share editor is shown before sharing. */
    public static boolean OpenEditor = true;
}
