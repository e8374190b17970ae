// Stand-in for Matisse (not served here): only the members this app calls.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** Picture picker entry. There is no picker screen here, so no result ever holds a selection. */
public class Matisse {

    public static SelectionCreator from(Activity activity) {
        return new SelectionCreator();
    }

    public static List<String> obtainPathResult(Intent data) {
        return new ArrayList<>();
    }

    public static List<Uri> obtainResult(Intent data) {
        return new ArrayList<>();
    }
}
