// Stand-in for the Qiniu upload SDK (not served here): only the members this app calls.
package com.qiniu.android.storage;

import android.app.ActivityThread;

import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stores each upload under its key in the app's cache dir instead of the cloud, then reports
 * to the handler: 200 when the copy was written, -1 when it failed.
 */
public class UploadManager {

    public void put(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        put(new File(filePath), key, token, handler, options);
    }

    public void put(File file, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        int status = 200;
        try {
            File target = new File(ActivityThread.currentApplication().getCacheDir(), key);
            target.getParentFile().mkdirs();
            Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            status = -1;
        }
        handler.complete(key, new ResponseInfo(status), null);
    }
}
