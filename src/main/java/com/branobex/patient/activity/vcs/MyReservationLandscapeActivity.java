package com.branobex.patient.activity.vcs;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.branobex.patient.utils.Base2Activity;

/**
 * "My orders" of the landscape kiosk home (LandscapeDisplayActivity), held in landscape. It is to show the
 * order tabs of MyReservationActivityNew once that screen joins the build.
 */
public class MyReservationLandscapeActivity extends Base2Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
