// Stand-in for the Alipay SDK's payment: a billing stand-in that makes no payment and answers "unpaid".
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Pays the order string and answers "unpaid": nothing is paid. */
    public String pay(String orderInfo) {
        return "unpaid";
    }
}
