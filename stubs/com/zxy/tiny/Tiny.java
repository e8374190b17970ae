// Stand-in for Tiny (not served here): only the members this app calls.
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Image compressor: re-encodes a picture as JPEG into the given output file. */
public class Tiny {
    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public Tiny debug(boolean debug) {
        return this;
    }

    public void init(Application application) {
    }

    public FileCompressEngine source(File file) {
        return new FileCompressEngine(file);
    }

    public static class FileCompressOptions {
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
        public String outfile;
    }

    public static class FileCompressEngine {
        private final File source;
        private FileCompressOptions options = new FileCompressOptions();

        FileCompressEngine(File source) {
            this.source = source;
        }

        public FileCompressEngine asFile() {
            return this;
        }

        public FileCompressEngine withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        /**
         * This runs on the calling thread and calls back before it returns, unlike Tiny, which
         * compresses in the background and calls back on the main thread. The picture is only
         * re-encoded, never scaled down.
         */
        public void compress(FileCallback callback) {
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inPreferredConfig = options.config;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), decode);
            if (bitmap == null) {
                callback.callback(false, null, new IOException("cannot decode " + source));
                return;
            }
            try (OutputStream out = new FileOutputStream(options.outfile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 76, out);
            } catch (IOException e) {
                callback.callback(false, null, e);
                return;
            }
            callback.callback(true, options.outfile, null);
        }
    }
}
