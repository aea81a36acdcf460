// Stand-in for the CC (bokecc) SDK's player: decodes nothing; a vid's play info, preparation, and a position moving with the clock while playing, up to the duration the setting cc.duration gives (ms, default 600000).
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

public class DWMediaPlayer extends MediaPlayer {
    public static final int NORMAL_DEFINITION = 10;
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;

    /** Sizes the video's subtitles to the view. */
    public interface OnSubtitleMsgListener {
        void onSizeChanged(int width, int height);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnErrorListener onErrorListener;
    private String vid;
    private PlayInfo playInfo;
    private int drmServerPort;
    private Surface surface;
    /** Counts resets, so that a preparation posted before one is dropped. */
    private int session;
    private boolean prepared;
    private boolean playing;
    private int duration;
    private long position;
    private long startedAt;

    public void setVideoPlayInfo(String vid, String userId, String apiKey, String localPath, Context context) {
        this.vid = vid;
    }

    public void setDRMServerPort(int port) {
        drmServerPort = port;
    }

    public PlayInfo getPlayInfo() {
        return playInfo;
    }

    /** No subtitles come with the videos here, so there is no listener. */
    public OnSubtitleMsgListener getOnSubtitleMsgListener() {
        return null;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /** Prepares the vid's video on the main thread; without a vid the error listener hears of it. */
    @Override
    public void prepareAsync() {
        final int preparing = session;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (preparing != session) {
                    return;
                }
                if (vid == null || vid.isEmpty()) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(DWMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                    }
                    return;
                }
                duration = Integer.getInteger("cc.duration", 600000);
                playInfo = new PlayInfo(NORMAL_DEFINITION);
                prepared = true;
                position = 0;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(DWMediaPlayer.this);
                }
                // The stand-in's whole video is at hand at once.
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(DWMediaPlayer.this, 100);
                }
            }
        });
    }

    /** Plays from the position, or from the start once the end was reached; ignored until prepared. */
    @Override
    public void start() {
        if (!prepared || isPlaying()) {
            return;
        }
        if (position >= duration) {
            position = 0;
        }
        startedAt = SystemClock.uptimeMillis();
        playing = true;
    }

    @Override
    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public void reset() {
        stop();
        session++;
        vid = null;
        playInfo = null;
        position = 0;
        duration = 0;
    }

    @Override
    public void release() {
        reset();
        surface = null;
    }

    @Override
    public void seekTo(int msec) {
        if (!prepared) {
            return;
        }
        position = Math.max(0, Math.min(msec, duration));
        startedAt = SystemClock.uptimeMillis();
    }

    @Override
    public boolean isPlaying() {
        return playing && getCurrentPosition() < duration;
    }

    @Override
    public int getCurrentPosition() {
        long now = playing ? position + SystemClock.uptimeMillis() - startedAt : position;
        return (int) Math.min(now, duration);
    }

    @Override
    public int getDuration() {
        return prepared ? duration : 0;
    }

    @Override
    public int getVideoWidth() {
        return prepared ? VIDEO_WIDTH : 0;
    }

    @Override
    public int getVideoHeight() {
        return prepared ? VIDEO_HEIGHT : 0;
    }
}
