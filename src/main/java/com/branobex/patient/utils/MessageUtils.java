/*
 * Holds shared error texts for bad parameters and a busy server.
 */
package com.branobex.patient.utils;

public class MessageUtils {
    public static String PARAMSERROR="参数错误";
    public static String SERVERWRONG="服务器繁忙,请稍后再试！";
}
