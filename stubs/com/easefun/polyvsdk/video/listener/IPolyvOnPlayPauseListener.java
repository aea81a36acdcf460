// Stand-in for the Polyv SDK listener IPolyvOnPlayPauseListener.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnPlayPauseListener {
    void onPlay();

    void onPause();

    void onCompletion();
}
