// Stand-in for the Baijiayun SDK's repackaged Glide: hands on to Glide 4.16.0 (com.bumptech.glide).
package com.baijiayun.glide;

import android.content.Context;

import com.bumptech.glide.RequestManager;

public class Glide {
    public static RequestManager with(Context context) {
        return com.bumptech.glide.Glide.with(context);
    }
}
