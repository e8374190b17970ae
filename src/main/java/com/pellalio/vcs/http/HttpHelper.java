/*
 * Both public calls end in execute, which posts the bytes, reads the answer and runs the callback
 * on the same thread before returning. An HTTP answer or an I/O failure, including failure to read
 * the upload file, produces one onSucceed or onServerError call followed by onComplete.
 */
package com.pellalio.vcs.http;

import com.pellalio.vcs.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Small blocking HTTP client for the log server. Calls run on the caller's thread (the logger's
 * worker) and answer through the callback; a 2xx body is parsed with Gson into the given class.
 */
public class HttpHelper {
    /**
     * Access token from auth/gettoken, sent as a Bearer token with uploads.
     */
    public static String TOKEN = "";

    /**
     * Sends the JSON text as UTF-8 bytes; json must not be null.
     */
    public static <T> void postForJson(Class<T> clazz, String url, String json, HttpCallBack<T> callBack) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        execute(clazz, url, "application/json; charset=utf-8", body, callBack);
    }

    /**
     * Sends the file as multipart/form-data field "file".
     */
    public static <T> void uploadZip(Class<T> clazz, File file, String url, HttpCallBack<T> callBack) {
        // A random UUID as the boundary makes a clash with the bytes of the zip practically
        // impossible.
        String boundary = UUID.randomUUID().toString();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: application/zip\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            // The whole file is held in memory together with the part headers, so the request size
            // grows with the zip; readAll closes the file stream.
            out.write(readAll(new FileInputStream(file)));
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            callBack.onServerError(e.getMessage());
            callBack.onComplete(false);
            return;
        }
        execute(clazz, url, "multipart/form-data; boundary=" + boundary, out.toByteArray(), callBack);
    }

    private static <T> void execute(Class<T> clazz, String url, String contentType, byte[] body, HttpCallBack<T> callBack) {
        boolean success = false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            // The header goes with every request while TOKEN is set, JSON posts included, and is
            // left out when TOKEN is null or empty.
            if (TOKEN != null && !TOKEN.isEmpty()) {
                connection.setRequestProperty("Authorization", "Bearer " + TOKEN);
            }
            try (OutputStream os = connection.getOutputStream()) {
                os.write(body);
            }
            int code = connection.getResponseCode();
            // Codes below 400 are read from the normal stream and the rest from the error stream,
            // which may be null; a 500 with no body therefore gives empty text.
            InputStream is = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = is == null ? "" : new String(readAll(is), StandardCharsets.UTF_8);
            // Only a 2xx answer is parsed. If JsonUtil returns null for it, the call still ends in
            // onServerError with "HTTP 200 " followed by the body.
            T bean = code / 100 == 2 ? JsonUtil.parseObject(text, clazz) : null;
            if (bean != null) {
                success = true;
                callBack.onSucceed(bean);
            } else {
                callBack.onServerError("HTTP " + code + " " + text);
            }
        } catch (IOException e) {
            callBack.onServerError(e.getMessage());
        } finally {
            // Disconnect runs on both success and failure, before onComplete is called.
            if (connection != null) {
                connection.disconnect();
            }
        }
        callBack.onComplete(success);
    }

    private static byte[] readAll(InputStream is) throws IOException {
        try (InputStream in = is) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
