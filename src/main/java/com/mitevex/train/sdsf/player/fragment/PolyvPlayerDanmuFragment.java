package com.mitevex.train.sdsf.player.fragment;

import android.util.Log;

import androidx.fragment.app.Fragment;

/**
 * The danmaku layer's state as the player changes it: paused with the player, and by buffering (fromUser false),
 * which a user's pause outlasts. No danmaku are drawn.
 */
public class PolyvPlayerDanmuFragment extends Fragment {
    private static final String TAG = "PolyvPlayerDanmu";
    private boolean paused;
    private boolean pausedByUser;

    public void pause() {
        pause(true);
    }

    public void pause(boolean fromUser) {
        paused = true;
        pausedByUser |= fromUser;
    }

    public void resume() {
        resume(true);
    }

    public void resume(boolean fromUser) {
        if (fromUser || !pausedByUser) {
            paused = false;
            pausedByUser = false;
        }
    }

    /** The player moved: the danmaku would follow from its new position. */
    public void seekTo() {
        Log.d(TAG, "seek, paused " + paused);
    }
}
