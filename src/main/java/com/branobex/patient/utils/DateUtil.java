package com.branobex.patient.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date parsing and formatting with SimpleDateFormat patterns.
 */
public class DateUtil {

    /** Milliseconds of text read with pattern, or 0 when it does not parse. */
    public static long setMSDate(String pattern, String text) {
        Date date = strToDate(text, pattern);
        return date == null ? 0 : date.getTime();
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
