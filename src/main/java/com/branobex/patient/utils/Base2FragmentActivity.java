package com.branobex.patient.utils;

/**
 * BaseFragmentActivity under the name its subclasses extend; they use its nested dialog
 * listeners, the progress dialog and getSupportFragmentManager.
 */
public class Base2FragmentActivity extends BaseFragmentActivity {
}
