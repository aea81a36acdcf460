/*
 * Rewrites the volume text from the polyv_volume string resource on each gesture step, and stays
 * visible until the step marked as the end hides it.
 */
package com.mitevex.train.sdsf.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mitevex.train.sdsf.R;

/**
 * Shows the volume while a volume gesture lasts.
 */
public class PolyvPlayerVolumeView extends TextView {
    public PolyvPlayerVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewVolumeValue(int volume, boolean end) {
        setText(getContext().getString(R.string.polyv_volume, volume));
        setVisibility(end ? GONE : VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
