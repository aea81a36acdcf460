package com.mitevex.train.sdsf.player.fragment;

import androidx.fragment.app.Fragment;

/**
 * The danmaku layer, which the player pauses, resumes and moves with itself. No danmaku are drawn.
 */
public class PolyvPlayerDanmuFragment extends Fragment {

    public void pause() {
    }

    public void pause(boolean fromUser) {
    }

    public void resume() {
    }

    public void resume(boolean fromUser) {
    }

    public void seekTo() {
    }
}
