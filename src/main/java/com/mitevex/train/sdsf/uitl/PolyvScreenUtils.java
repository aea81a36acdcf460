/*
 * Static helpers that read or request the activity's orientation and window flags; setPortrait
 * also leaves full screen, while going landscape and hiding the status bar are separate calls.
 */
package com.mitevex.train.sdsf.uitl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Orientation and size of the player.
 */
public class PolyvScreenUtils {
    /** The height of a 16:9 player as wide as the screen held upright. */
    public static int generateHeight16_9(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The shorter side is used, so the result is the same in either orientation: a 1080 x 2340
        // screen gives 1080 * 9 / 16 = 607.
        return Math.min(metrics.widthPixels, metrics.heightPixels) * 9 / 16;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void setLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** Upright, with the status bar. */
    public static void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void hideStatusBar(Activity activity) {
        // FLAG_FULLSCREEN stays set until setPortrait clears it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
