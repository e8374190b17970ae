// Stand-in for Matisse (not served here): its picker screen.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The picker: picks the pictures (JPEG, PNG) in the device's Pictures folder, by name, up to the count asked, and
 * returns their paths; with none there, it returns as cancelled.
 */
public class MatisseActivity extends Activity {
    public static final String EXTRA_MAX_SELECTABLE = "max_selectable";
    public static final String EXTRA_RESULT_PATHS = "result_paths";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int max = getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1);
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        ArrayList<String> paths = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (paths.size() < max && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        setResult(paths.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT_PATHS, paths));
        finish();
    }
}
