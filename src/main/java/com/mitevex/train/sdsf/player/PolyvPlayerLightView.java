/*
 * Shows the brightness value through the polyv_light string. Each call updates the text, and the
 * last call of a gesture, with end true, hides the view again.
 */
package com.mitevex.train.sdsf.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mitevex.train.sdsf.R;

/**
 * Shows the brightness while a brightness gesture lasts.
 */
public class PolyvPlayerLightView extends TextView {
    public PolyvPlayerLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewLightValue(int brightness, boolean end) {
        setText(getContext().getString(R.string.polyv_light, brightness));
        setVisibility(end ? GONE : VISIBLE);
    }
}
