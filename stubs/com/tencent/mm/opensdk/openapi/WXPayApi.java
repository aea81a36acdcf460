// Stand-in for the WeChat pay SDK: a billing stand-in that makes no payment and always answers "unpaid".
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXPayApi {
    public WXPayApi(Context context) {
    }

    /** Pays the order string: no payment is made here. */
    public String pay(String orderInfo) {
        return "unpaid";
    }
}
