package com.branobex.patient.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing and formatting with SimpleDateFormat patterns.
 */
public class DateUtil {

    /** Milliseconds of text read with pattern, or 0 when it does not parse. */
    public static long setMSDate(String pattern, String text) {
        Date date = strToDate(text, pattern);
        return date == null ? 0 : date.getTime();
    }

    /** An elapsed time in milliseconds as hours:minutes:seconds, e.g. 3723000 gives "01:02:03". */
    public static String formatElapsed(long ms) {
        long s = ms / 1000;
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** Formats milliseconds with pattern. */
    public static String getStrDate(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** Null when text does not parse. */
    public static Date strToDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
