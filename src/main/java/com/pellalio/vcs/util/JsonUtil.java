/*
 * Converts data to JSON strings and back: MessageBean objects are converted by hand with org.json,
 * protobuf Messages through JsonFormat, and other objects through Gson. Each overload swallows its
 * parse or print exception, printing the stack trace and returning an empty string or null
 * instead.
 */
package com.pellalio.vcs.util;

import com.pellalio.vcs.bean.MessageBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.util.JsonFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Writes five fields; under org.json, putting a null value removes the key, so null fields are
     * left out. A JSONException returns an empty string.
     */
    public static String messageToJson(MessageBean messageBean) {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("message", messageBean.message);
            jsonObject.put("sender_id", messageBean.sender_id);
            jsonObject.put("sender_name", messageBean.sender_name);
            jsonObject.put("sender_nickname", messageBean.sender_nickname);
            jsonObject.put("send_portrait", messageBean.send_portrait);


        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return jsonObject.toString();
    }

    //PB转Json
    public static String toJson(Message message) {
        if (message != null) {
            String desString = null;
            try {
                VcsLogUtil.getInstance().LoggerLog("开始MessageToJson");
                long logStartTime = System.currentTimeMillis();
                // With includingDefaultValueFields, fields at zero or empty defaults still appear
                // in the output instead of being omitted.
                desString = JsonFormat.printer()
                        .includingDefaultValueFields()
                        .print(message);
                VcsLogUtil.getInstance().LoggerLog("完成MessageToJson，耗时：" + (System.currentTimeMillis() - logStartTime) + "ms");
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            return desString;
        }
        return "";
    }

    //bean转Json
    public static String toJson(Object object) {
        VcsLogUtil.getInstance().LoggerLog("开始toJson");
        long logStartTime = System.currentTimeMillis();
        String toJson = (new Gson()).toJson(object);
        VcsLogUtil.getInstance().LoggerLog("完成toJson，耗时：" + (System.currentTimeMillis() - logStartTime) + "ms");
        return toJson;
    }

    /**
     * Returns null when the JSON is malformed, so callers must check the result.
     */
    public static <T> T parseObject(String json, Class<T> objClass) {
        T obj = null;
        try {
            obj = (new Gson()).fromJson(json, objClass);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
