/*
 * Static helpers that keep nothing between calls: each call reads the display metrics, a system
 * setting or the activity's state afresh.
 */
package com.mitevex.train.sdsf.uitl;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import java.util.Locale;

/**
 * Screen sizes, brightness and time text for the CC player.
 */
public class MultiUtils {

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dip at density 2.75 is
        // 27.5, which gives 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The system brightness (0–255) as 0–100.
     */
    public static int getSystemBrightness(Activity activity) {
        // A missing setting reads as 255, which gives 100; integer division rounds down, so 128
        // gives 50.
        int brightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        return brightness * 100 / 255;
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * 125,678 ms gives "02:05"; an hour or more gives "1:02:05".
     */
    public static String millsecondsToMinuteSecondStr(long ms) {
        long seconds = ms / 1000;
        if (seconds >= 3600) {
            // seconds / 60 % 60 keeps only the minutes within the hour: 3,725 seconds gives
            // 1:02:05.
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
