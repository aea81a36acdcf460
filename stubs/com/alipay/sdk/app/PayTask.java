// Stand-in for the Alipay SDK's payment: a billing stand-in that makes no payment and answers "unpaid"; only a test's own setPaid changes that.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean paid = false;

    public PayTask(Activity activity) {
    }

    /** For tests only. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** Pays the order string and answers "paid" or "unpaid". */
    public String pay(String orderInfo) {
        return paid ? "paid" : "unpaid";
    }
}
