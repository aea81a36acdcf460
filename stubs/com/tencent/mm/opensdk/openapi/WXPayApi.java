// Stand-in for the WeChat pay SDK: a billing stand-in that makes no payment and answers "unpaid"; only a test's own setPaid changes that.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXPayApi {
    private static boolean paid = false;

    public WXPayApi(Context context) {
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
