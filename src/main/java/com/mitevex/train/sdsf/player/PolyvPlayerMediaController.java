/*
 * Drives the player's bottom bar around the video view given to setMediaPlayer; preparedView, the
 * click handler and the seek bar all use that view without a null check. preparedView sets the
 * seek bar's range to the duration in milliseconds. After that, the tick loop and button taps keep
 * the bar, the current time and the play icon in step with the player. The full screen button
 * swaps the orientation and resizes the container passed to initConfig. The danmu fragment, if
 * set, is paused, resumed and re-synced alongside playback.
 */
package com.mitevex.train.sdsf.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvBaseMediaController;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.mitevex.train.sdsf.R;
import com.mitevex.train.sdsf.player.fragment.PolyvPlayerDanmuFragment;
import com.mitevex.train.sdsf.uitl.PolyvScreenUtils;

/**
 * The player's control bar: play/pause, the seek bar with the times, download, settings and full screen. Between
 * post_Listener_time and remove_Listener_time it ticks once a second, handing the position (ms) of a playing
 * video to the time listener.
 */
public class PolyvPlayerMediaController extends PolyvBaseMediaController implements View.OnClickListener {
    public interface onTimeListener {
        void onTimeListener(int PlayerPosition);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks can find and drop the posted tick.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };
    private final View bar;
    private final ImageView ivPlay, ivLand, ivDownload, ivSet;
    private final TextView tvCurTime, tvTotTime;
    private final SeekBar seekBar;
    private PolyvVideoView videoView;
    private ViewGroup viewLayout;
    private PolyvPlayerDanmuFragment danmuFragment;
    private onTimeListener timeListener;
    private OnClickListener downloadListener;

    public PolyvPlayerMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.polyv_controller_media, this);
        bar = findViewById(R.id.rl_bot);
        ivPlay = findViewById(R.id.iv_play);
        ivLand = findViewById(R.id.iv_land);
        ivDownload = findViewById(R.id.iv_download);
        ivSet = findViewById(R.id.iv_set);
        tvCurTime = findViewById(R.id.tv_curtime);
        tvTotTime = findViewById(R.id.tv_tottime);
        seekBar = findViewById(R.id.sb_play);
        ivPlay.setOnClickListener(this);
        ivLand.setOnClickListener(this);
        ivDownload.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires both for drags and for the setProgress in showProgress, so the current
                // time label follows both.
                tvCurTime.setText(PolyvPlayerProgressView.time(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking waits for the finger to lift, so one drag causes one seek; the progress
                // is already in milliseconds.
                videoView.seekTo(seekBar.getProgress());
                if (danmuFragment != null) {
                    danmuFragment.seekTo();
                }
            }
        });
    }

    @Override
    public void setMediaPlayer(PolyvVideoView player) {
        videoView = player;
    }

    /** The player's container, resized for full screen and back. */
    public void initConfig(ViewGroup viewLayout) {
        this.viewLayout = viewLayout;
    }

    public void setDanmuFragment(PolyvPlayerDanmuFragment danmuFragment) {
        this.danmuFragment = danmuFragment;
    }

    public void setOnTimeListener(onTimeListener listener) {
        timeListener = listener;
    }

    public void setOnClickDownloadListener(OnClickListener listener) {
        downloadListener = listener;
    }

    public void setIvDownloadVisibility(boolean visible) {
        ivDownload.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIvSetVisibility(boolean visible) {
        ivSet.setVisibility(visible ? VISIBLE : GONE);
    }

    public void post_Listener_time() {
        // Dropping any pending tick first keeps a single chain, so repeated calls never tick twice
        // a second.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    public void remove_Listener_time() {
        handler.removeCallbacks(tick);
    }

    private void tick() {
        // The next tick is posted before anything else, so the loop outlives a missing video view
        // and stops only through remove_Listener_time or disable.
        handler.postDelayed(tick, 1000);
        if (videoView == null) {
            return;
        }
        showProgress();
        // Paused ticks refresh the bar only; the listener hears positions only while the video
        // plays.
        if (videoView.isPlaying() && timeListener != null) {
            timeListener.onTimeListener(videoView.getCurrentPosition());
        }
    }

    private void showProgress() {
        // This works because preparedView set the maximum to the duration in ms: at 90000 of
        // 600000, the thumb sits at 15 percent.
        seekBar.setProgress(videoView.getCurrentPosition());
        ivPlay.setImageResource(videoView.isPlaying() ? R.mipmap.iv_pause : R.mipmap.iv_play);
    }

    /** true: the trial is used up; the video is paused (the screen calls this on each tick past the trial). */
    public void setPlay_state(boolean over) {
        // false changes nothing; resuming after the trial is not handled here.
        if (over && videoView != null) {
            videoView.pause();
            showProgress();
        }
    }

    /** true: the seek bar takes no drags. */
    public void setnosb(boolean noSeek) {
        seekBar.setEnabled(!noSeek);
    }

    /**
     * Needs the video view's duration, so it belongs after the video is prepared; it ends by
     * showing the bar.
     */
    public void preparedView() {
        seekBar.setMax(videoView.getDuration());
        tvTotTime.setText(PolyvPlayerProgressView.time(videoView.getDuration()));
        showProgress();
        show();
    }

    /** On demand (not live): the seek bar and the times show. */
    public void set_no_zhibo() {
        seekBar.setVisibility(VISIBLE);
        tvCurTime.setVisibility(VISIBLE);
        tvTotTime.setVisibility(VISIBLE);
    }

    public void show() {
        bar.setVisibility(VISIBLE);
    }

    /**
     * Hides the bottom bar, not the controller view itself, and isShowing reads that same bar.
     */
    public void hide() {
        bar.setVisibility(GONE);
    }

    public boolean isShowing() {
        return bar.getVisibility() == VISIBLE;
    }

    /** The app is back in front. */
    public void resume() {
        if (videoView != null) {
            showProgress();
        }
    }

    /** The app went to the background. */
    public void pause() {
        // Hides the bar only; playback is left alone.
        hide();
    }

    public void disable() {
        // Clears every pending callback, the tick among them, and drops the listener.
        // post_Listener_time can restart ticking afterwards, but nothing hears positions until a
        // listener is set again.
        handler.removeCallbacksAndMessages(null);
        timeListener = null;
    }

    public void changeToLandscape() {
        // getContext has to be an Activity here, or the cast throws.
        Activity activity = (Activity) getContext();
        PolyvScreenUtils.setLandscape(activity);
        PolyvScreenUtils.hideStatusBar(activity);
        setPlayerHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ivLand.setImageResource(R.drawable.polyv_btn_portrait);
    }

    public void changeToPortrait() {
        Activity activity = (Activity) getContext();
        PolyvScreenUtils.setPortrait(activity);
        setPlayerHeight(PolyvScreenUtils.generateHeight16_9(activity));
        ivLand.setImageResource(R.drawable.polyv_btn_fullscreen);
    }

    private void setPlayerHeight(int height) {
        // Without a container, only the orientation and the icon change.
        if (viewLayout == null) {
            return;
        }
        ViewGroup.LayoutParams lp = viewLayout.getLayoutParams();
        lp.height = height;
        viewLayout.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_play) {
            if (videoView.isPlaying()) {
                videoView.pause();
                if (danmuFragment != null) {
                    danmuFragment.pause();
                }
            } else {
                videoView.start();
                if (danmuFragment != null) {
                    danmuFragment.resume();
                }
            }
            // Refreshes at once so the icon follows the tap without waiting for the next tick.
            showProgress();
        } else if (id == R.id.iv_land) {
            // The current orientation picks the direction, so the button works as a toggle
            // whatever started full screen.
            if (PolyvScreenUtils.isLandscape(getContext())) {
                changeToPortrait();
            } else {
                changeToLandscape();
            }
        } else if (id == R.id.iv_download && downloadListener != null) {
            downloadListener.onClick(v);
        }
    }
}
