/*
 * Writes SDK debug messages to logcat through one lazily created instance that holds an on/off
 * switch and one log level; each write method uses its own tag and maps that level to the matching
 * Log call.
 */
package com.pellalio.vcs.util;

import android.util.Log;

public class VcsLogUtil {
    private static volatile VcsLogUtil instance = null;

    private static final String TAG = "VcsLogUtil";

    private static final String TAG_MEET = "VcsLogUtil_Meet";

    private static final String TAG_LOGGER = "VcsLogUtil_Logger";


    private int logLevel;
    private boolean enable;

    private VcsLogUtil() {
        logLevel = Log.DEBUG;
        // Logging starts off, so nothing reaches logcat until setEnable(true) is called.
        enable = false;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public static VcsLogUtil getInstance() {
        if (instance == null) {
            synchronized (VcsLogUtil.class) {
                if (instance == null) {
                    instance = new VcsLogUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 设置日志级别
     *
     * @param level 消息级别
     */
    public void setLogLevel(int level) {
        // The level chooses which Log method is called; it does not filter messages by importance.
        logLevel = level;
    }

    /**
     * 写日志调试信息
     *
     * @param log 日志信息
     */
    public void log(String log) {
        if (!enable) return;
        // A level outside VERBOSE through ERROR, such as Log.ASSERT, matches no case and the
        // message is dropped without notice.
        switch (logLevel) {
            case Log.VERBOSE:
                Log.v(TAG, log);
                break;
            case Log.DEBUG:
                Log.d(TAG, log);
                break;
            case Log.INFO:
                Log.i(TAG, log);
                break;
            case Log.WARN:
                Log.w(TAG, log);
                break;
            case Log.ERROR:
                Log.e(TAG, log);
                break;
        }
    }

    /**
     * Same rules as log, written under the meeting tag.
     */
    public void meetLog(String log) {
        if (!enable) return;
        switch (logLevel) {
            case Log.VERBOSE:
                Log.v(TAG_MEET, log);
                break;
            case Log.DEBUG:
                Log.d(TAG_MEET, log);
                break;
            case Log.INFO:
                Log.i(TAG_MEET, log);
                break;
            case Log.WARN:
                Log.w(TAG_MEET, log);
                break;
            case Log.ERROR:
                Log.e(TAG_MEET, log);
                break;
        }
    }

    /**
     * Same rules as log under the logger tag; MMKVUtil sends the JSON of every stored item and its
     * upload timings here.
     */
    public void LoggerLog(String log) {
        if (!enable) return;
        switch (logLevel) {
            case Log.VERBOSE:
                Log.v(TAG_LOGGER, log);
                break;
            case Log.DEBUG:
                Log.d(TAG_LOGGER, log);
                break;
            case Log.INFO:
                Log.i(TAG_LOGGER, log);
                break;
            case Log.WARN:
                Log.w(TAG_LOGGER, log);
                break;
            case Log.ERROR:
                Log.e(TAG_LOGGER, log);
                break;
        }
    }
}
