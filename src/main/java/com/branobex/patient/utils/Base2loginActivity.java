package com.branobex.patient.utils;

/**
 * Base2Activity under the name the relative-binding screen extends; it only needs the status bar
 * colour on top of BaseLoginActivity.
 */
public class Base2loginActivity extends Base2Activity {
}
