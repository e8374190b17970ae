/*
 * Converts between epoch milliseconds and text with SimpleDateFormat patterns under Locale.CHINA
 * and the device's default time zone. Each call builds its own formatter, so no formatter is
 * shared between calls or threads. The parse methods return 0 on a ParseException, which cannot be
 * told apart from a real epoch-zero result. Several formatters share a pattern and give identical
 * output; for example, long2StringByHHmm, long2StringByYYHH, formatTimeYYHHMM and
 * formatTimeYYHHMMSystem all use "yyyy-MM-dd HH:mm".
 */
package com.branobex.patient.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeFormatUtil
{

    public static String formatRefreshTime(Date date)
    {
        return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(date);
    }

    public static String formatTimeMMDD(long timeMillis)
    {
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(timeMillis));
    }

    public static String long2String(long timeMillis)
    {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(timeMillis));
    }

    public static String long2StringByHHmm(long timeMillis)
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(
                timeMillis));
    }

    /**
     * Uses the pattern, locale and time zone that the caller's formatter carries; the initial
     * empty string is always overwritten.
     */
    public static String long2StringByFormat(SimpleDateFormat format, long timeMillis)
    {
        String time = "";
        time = format.format(new Date(timeMillis));
        return time;
    }

    public static long string2longByFormat(String timeString)
    {
        // Parses text in the form the "yyyy-MM-dd HH:mm" formatters produce, so round trips lose
        // seconds and milliseconds. Parsing is lenient by default, so out-of-range fields roll
        // over instead of failing, and text after the match is ignored.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try
        {
            Date date = format.parse(timeString);
            long timeMillis = date.getTime();
            return timeMillis;
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    public static long string2longTimeByFormat(String timeString)
    {
        // Only hour and minute are read, so the result falls on the epoch day in the default zone;
        // with a UTC+8 zone, "08:30" gives 1,800,000 ms, and earlier times can come out negative.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
        try
        {
            Date date = format.parse(timeString);
            long timeMillis = date.getTime();
            return timeMillis;
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    public static long string2longDateByFormat(String timeString)
    {
        // Returns local midnight at the start of the given day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try
        {
            Date date = format.parse(timeString);
            long timeMillis = date.getTime();
            return timeMillis;
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    public static long string2longByFormatForLocation(String timeString)
    {
        // Uses slashes; a dash-separated date fails to parse here and returns 0.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
        try
        {
            Date date = format.parse(timeString);
            long timeMillis = date.getTime();
            return timeMillis;
        } catch (ParseException e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Produces the same "yyyy/MM/dd" text that string2longByFormatForLocation parses.
     */
    public static String fromatLong2StringByYYHHMZ(long timeMillis)
    {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(new Date(timeMillis));
    }

    public static String long2StringByYYHHM(long timeMillis)
    {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA).format(new Date(
                timeMillis));
    }

    public static String long2StringByYYHH(long timeMillis)
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(
                timeMillis));
    }

    public static String formatTimeYYHHMM(long timeMillis)
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(
                timeMillis));
    }

    public static String formatTimeYYHHMMSystem(long timeMillis)
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(
                timeMillis));
    }

    public static String formatTimeYYMMDD(long timeMillis)
    {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(
                timeMillis));
    }

    public static String formatTimeHHMM(long timeMillis)
    {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(
                timeMillis));
    }

    /**
     * Reads the current clock each time it is called, in the default zone.
     */
    public static String getNowDate(){
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    public static String getNowTime(){
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
    }


    /**
     * Gives the same output as formatTimeHHMM and getNowTime's pattern.
     */
    public static String formatTimeHM(long timeMillis)
    {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(
                timeMillis));
    }

    /**
     * Returns true only when at least 86,400,000 ms have passed from selectTime to now; for
     * example, a 90,000,000 ms gap gives true, while a negative gap, where selectTime is later
     * than now, gives false.
     */
    public static boolean whetherTimeIn24H(long selectTime,long now){
        return (now-selectTime)>=60 * 60 * 24 * 1000;
    }
}
