// Stand-in for Blankj UtilCode (not served here): only the members this app calls.
package com.blankj.utilcode.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The library's file logger; this app never turns file logging on, so it never writes a file. */
public final class LogUtils {

    private LogUtils() {
    }

    /** The log files written so far: none, as file logging is off. */
    public static List<File> getLogFiles() {
        return new ArrayList<>();
    }
}
