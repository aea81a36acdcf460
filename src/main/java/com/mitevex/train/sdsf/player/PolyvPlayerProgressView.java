/*
 * A text overlay for a seek swipe: the caller sets the maximum once, then each progress call
 * rewrites the arrow, the clamped position and the duration, and keeps the view visible until the
 * call marked as the end hides it.
 */
package com.mitevex.train.sdsf.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows where a seek swipe goes while it lasts: "&gt;&gt; 01:20 / 10:00" forward, "&lt;&lt; ..." back.
 */
public class PolyvPlayerProgressView extends TextView {
    private int maxValue;

    public PolyvPlayerProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setViewProgressValue(int position, int duration, boolean end, boolean forward) {
        // The position is clamped to 0..maxValue, so before setViewMaxValue (maxValue still 0)
        // every position shows as 00:00.
        int shown = Math.max(0, Math.min(position, maxValue));
        setText((forward ? ">> " : "<< ") + time(shown) + " / " + time(duration));
        setVisibility(end ? GONE : VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Milliseconds as mm:ss. */
    static String time(int ms) {
        int seconds = ms / 1000;
        // Minutes do not wrap into hours: 3,725,000 ms gives 62:05.
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
