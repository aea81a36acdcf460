// Stand-in for the Baijiayun SDK's utilities: the user agent that the comment service is called with.
package com.baijiayun.playback.util;

import android.content.Context;
import android.os.Build;

public class PBUtils {
    public static String getUAString(Context context) {
        return "Android/" + Build.VERSION.RELEASE + " " + context.getPackageName();
    }
}
