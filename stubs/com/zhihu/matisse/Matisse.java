// Stand-in for Matisse (not served here): only the members this app calls.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zhihu.matisse.ui.MatisseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Picture picker entry: the picker (MatisseActivity) returns the pictures on the device. */
public class Matisse {

    public static SelectionCreator from(Activity activity) {
        return new SelectionCreator(activity);
    }

    /** The paths of the picked pictures; none when nothing was picked. */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = data == null ? null : data.getStringArrayListExtra(MatisseActivity.EXTRA_RESULT_PATHS);
        return paths == null ? new ArrayList<String>() : paths;
    }

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        for (String path : obtainPathResult(data)) {
            uris.add(Uri.fromFile(new File(path)));
        }
        return uris;
    }
}
