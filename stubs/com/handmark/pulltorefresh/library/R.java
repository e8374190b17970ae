// Stand-in for Android-PullToRefresh (not served here): the library's resources the app names, kept with the app's.
package com.handmark.pulltorefresh.library;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int default_ptr_zoom = com.branobex.patient.R.drawable.default_ptr_zoom;
    }
}
