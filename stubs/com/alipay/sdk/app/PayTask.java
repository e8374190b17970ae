// Stand-in for the Alipay SDK (not served here): only the members this app calls.
package com.alipay.sdk.app;

import android.app.Activity;

/** There is no payment service here: every order comes back unpaid. */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers in the SDK's result format; status 6001 means the payment was not made. */
    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={6001};memo={payment service not available};result={}";
    }
}
