package com.branobex.patient.activity.vcs;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.branobex.patient.activity.MyReservationActivityNew;

/**
 * "My orders" of the landscape kiosk home (LandscapeDisplayActivity): MyReservationActivityNew's order tabs, held in
 * landscape; the kiosk mode (Constants.MODE 1) gives the rows their kiosk layout and record QR codes.
 */
public class MyReservationLandscapeActivity extends MyReservationActivityNew {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
