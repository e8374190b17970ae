// Stand-in for RxGalleryFinal (not served here): only the members this app calls.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;

public class RxGalleryFinalApi {

    /** There is no camera screen here: nothing is taken. */
    public static void openZKCamera(Activity activity) {
    }
}
