/*
 * A custom bar view that keeps its position as a fraction. setProgress feeds the position from
 * playback except during a drag, and touch events move the thumb and report where the drag ends.
 * onDraw and moveTo work out the same track span, inset by the thumb radius, so the thumb's drawn
 * center and the touched x map to the same fraction.
 */
package com.mitevex.train.sdsf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The CC player's seek bar: draws the buffered and the played part with a thumb, follows a drag
 * and reports where it ends as a fraction of the bar, from 0 to 1. Hotspots (marks a tap seeks to,
 * through the indicator listener, in seconds) are shown only when handed some, and none are here.
 */
public class HotspotSeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(HotspotSeekBar seekBar);

        void onStopTrackingTouch(HotspotSeekBar seekBar, float progress);
    }

    public interface OnIndicatorTouchListener {
        void onIndicatorTouch(int pos);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekBarChangeListener onSeekBarChangeListener;
    private OnIndicatorTouchListener onIndicatorTouchListener;
    private boolean hotspotShown = true;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while it is set, setProgress is
     * ignored, so playback updates do not pull the thumb away from the finger.
     */
    private boolean tracking;
    private float progress;
    private float secondaryProgress;

    public HotspotSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        onSeekBarChangeListener = listener;
    }

    public void setOnIndicatorTouchListener(OnIndicatorTouchListener listener) {
        onIndicatorTouchListener = listener;
    }

    public void setHotspotShown(boolean shown) {
        hotspotShown = shown;
    }

    /**
     * Position and max in the same unit; skipped while the user drags.
     */
    public void setProgress(int position, int max) {
        if (!tracking && max > 0) {
            // A position past max is capped at 1: 150 of 100 draws a full bar.
            progress = Math.min(1f, (float) position / max);
            invalidate();
        }
    }

    /**
     * The buffered part in percent (0–100).
     */
    public void setSecondaryProgress(int percent) {
        // Clamped to 0–100 before scaling: 120 draws a full buffer bar, and -5 draws none.
        secondaryProgress = Math.min(100, Math.max(0, percent)) / 100f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft() + thumbRadius();
        // The track starts one thumb radius inside the left padding and ends one radius inside the
        // right padding, so the thumb circle stays inside the view at 0 and at 1.
        float width = getWidth() - getPaddingRight() - thumbRadius() - left;
        float y = getHeight() / 2f;
        // Line width and thumb radius scale with the view height: a 48 px tall view draws an 8 px
        // line and a thumb of 16 px radius.
        paint.setStrokeWidth(getHeight() / 6f);
        paint.setColor(0xFF616161);
        // Drawn back to front: the full track, then the buffered part, then the played part and
        // the thumb in one color.
        canvas.drawLine(left, y, left + width, y, paint);
        paint.setColor(0xFFBDBDBD);
        canvas.drawLine(left, y, left + width * secondaryProgress, y, paint);
        paint.setColor(0xFFFF9800);
        canvas.drawLine(left, y, left + width * progress, y, paint);
        canvas.drawCircle(left + width * progress, y, thumbRadius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onStartTrackingTouch(this);
                }
                // The down point already moves the thumb, so a tap jumps to where it lands.
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                // The up position is applied before tracking ends, so the reported fraction is
                // where the finger lifted.
                moveTo(event.getX());
                tracking = false;
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onStopTrackingTouch(this, progress);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends the drag without onStopTrackingTouch; the thumb stays where the
                // drag left it until the next setProgress.
                tracking = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float left = getPaddingLeft() + thumbRadius();
        float width = getWidth() - getPaddingRight() - thumbRadius() - left;
        // Clamped to 0–1, so a drag past either end pins the thumb: with a 300 px track starting
        // at x 20, a touch at 170 gives 0.5. A track of zero width gives 0.
        progress = width > 0 ? Math.min(1f, Math.max(0f, (x - left) / width)) : 0f;
        invalidate();
    }

    private float thumbRadius() {
        return getHeight() / 3f;
    }
}
