// Stand-in for the Qiniu upload SDK (not served here): only the members this app calls.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.branobex.patient.volly.ServerSetting;
import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Uploads each file under its key with the upload token, in the background, to the upload host (through the app's
 * server setting, so the stand-in clinic server stores it and serves it back under its key), then reports to the
 * handler on the main thread: the host's HTTP status (401 when it refused the token), -1 when the upload could not
 * be sent.
 */
public class UploadManager {
    static final String UPLOAD_HOST = "https://upload.qiniup.com/";

    public void put(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        put(new File(filePath), key, token, handler, options);
    }

    public void put(final File file, final String key, final String token, final UpCompletionHandler handler, UploadOptions options) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int status = upload(file, key, token);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, new ResponseInfo(status), null);
                    }
                });
            }
        }).start();
    }

    private static int upload(File file, String key, String token) {
        try {
            String body = "key=" + URLEncoder.encode(key, "UTF-8") + "&token=" + URLEncoder.encode(token, "UTF-8")
                    + "&file=" + URLEncoder.encode(Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())), "UTF-8");
            HttpURLConnection http = (HttpURLConnection) new URL(new ServerSetting().rewriteUrl(UPLOAD_HOST)).openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = http.getResponseCode();
            String answer;
            try (InputStream in = http.getInputStream()) {
                answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            http.disconnect();
            return new JSONObject(answer).has("error") ? 401 : status;
        } catch (IOException | JSONException e) {
            return -1;
        }
    }
}
