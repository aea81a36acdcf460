package com.mitevex.train.sdsf.tools;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.mitevex.train.sdsf.MainApplication;
import com.mitevex.train.sdsf.js.JsEventSender;
import com.tencent.mm.opensdk.openapi.WXPayApi;

/**
 * Hands the order string to the Alipay or WeChat pay SDK and tells JS the answer ("paid" or
 * "unpaid") through JsEventSender.payResult, with the pay type "alipay" or "wxpay".
 */
public class PayToolImpl {

    public static void startAliPay(String orderInfoStr, Activity activity) {
        sendResult("alipay", new PayTask(activity).pay(orderInfoStr));
    }

    public static void startWXPay(String orderInfoStr, Activity activity) {
        sendResult("wxpay", new WXPayApi(activity).pay(orderInfoStr));
    }

    private static void sendResult(String payType, String result) {
        JsEventSender.getInstance().payResult(MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext(), payType, result);
    }
}
