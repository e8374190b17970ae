package com.branobex.patient.utils;

/**
 * Base2Activity under the name some screens still extend (BuyVideoCardWebActivity hands itself
 * to BuyVideoCardWebViewJsApi as a Base2Activity).
 */
public class BaseActionBarActivity extends Base2Activity {
}
