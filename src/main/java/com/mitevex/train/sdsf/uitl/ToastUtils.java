/*
 * Shows a short toast with the given text; each call makes a new Toast.
 */
package com.mitevex.train.sdsf.uitl;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showSimpleToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
