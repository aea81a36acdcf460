// Stand-in for the Polyv SDK's player view: no decoding; the clock moves the position up to polyv.duration ms.
package com.easefun.polyvsdk.video;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.easefun.polyvsdk.video.auxiliary.PolyvAuxiliaryVideoView;
import com.easefun.polyvsdk.vo.PolyvQuestionVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * setVid loads, prepares and plays; start, pause and completion fire the listeners. The duration is the setting
 * polyv.duration (ms, 600000 if unset); the questions are the JSON array (PolyvQuestionVO) in the file that the
 * setting polyv.questions names, each asked once its second is passed until it is answered right or skipped.
 */
public class PolyvVideoView extends PolyvVideoViewListenerEvent {
    private static final String TAG = "PolyvVideoView";
    private static final int LOAD_MS = 200, POLL_MS = 100;
    private static final int NONE = 0, SWIPE = 1, LEFT = 2, RIGHT = 3;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = this::poll;
    private boolean prepared, playing, completed, pauseStoppedPlay, openQuestion = true, needGesture;
    private int duration, position, played, lastPolled, volume = 50;
    private long startedAt;
    private List<PolyvQuestionVO> questions = new ArrayList<>();
    private final Set<String> answered = new HashSet<>();
    private PolyvQuestionVO question;
    private View bufferingIndicator;
    private int gesture, steps;
    private boolean forward;
    private float downX, lastX, lastY;

    public PolyvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the video, prepares it and plays it. */
    public void setVid(String vid, int bitrate, boolean mustFromLocal) {
        // The bit rate and mustFromLocal are ignored, and no file is read; the Polyv player uses
        // them to choose the stream's bit rate and to play only a downloaded copy.
        release();
        duration = Integer.getInteger("polyv.duration", 600000);
        questions = loadQuestions();
        Log.i(TAG, "load " + vid + ", " + duration + " ms, " + questions.size() + " questions");
        showBuffering(true);
        handler.postDelayed(() -> {
            prepared = true;
            showBuffering(false);
            if (onPreparedListener != null) onPreparedListener.onPrepared();
            start();
        }, LOAD_MS);
    }

    private List<PolyvQuestionVO> loadQuestions() {
        String file = System.getProperty("polyv.questions");
        if (file == null) return new ArrayList<>();
        try {
            String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            return new Gson().fromJson(json, new TypeToken<List<PolyvQuestionVO>>() {}.getType());
        } catch (IOException e) {
            Log.e(TAG, "questions: " + e);
            return new ArrayList<>();
        }
    }

    private void showBuffering(boolean buffering) {
        if (bufferingIndicator != null) bufferingIndicator.setVisibility(buffering ? VISIBLE : GONE);
        if (onInfoListener != null) {
            onInfoListener.onInfo(buffering ? MediaPlayer.MEDIA_INFO_BUFFERING_START : MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        }
    }

    public void start() {
        if (!prepared || playing) return;
        if (completed) {
            completed = false;
            if (position >= duration) position = 0;
            lastPolled = position;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(poll, POLL_MS);
        if (onPlayPauseListener != null) onPlayPauseListener.onPlay();
    }

    public void pause() {
        pauseStoppedPlay = playing;
        if (!playing) return;
        settle();
        playing = false;
        handler.removeCallbacks(poll);
        if (onPlayPauseListener != null) onPlayPauseListener.onPause();
    }

    public void seekTo(int ms) {
        if (!prepared) return;
        settle();
        position = Math.max(0, Math.min(ms, duration));
        lastPolled = position;
    }

    /** Moves the position on by the time played since the last call. */
    private void settle() {
        if (!playing) return;
        long now = SystemClock.uptimeMillis();
        int elapsed = (int) Math.min(now - startedAt, duration - position);
        position += elapsed;
        played += elapsed;
        startedAt = now;
    }

    private void poll() {
        settle();
        if (openQuestion && question == null && onQuestionOutListener != null) {
            for (PolyvQuestionVO q : questions) {
                int at = q.getShowTime() * 1000;
                if (lastPolled < at && at <= position && !answered.contains(q.getExamId())) {
                    lastPolled = position;
                    question = q;
                    pause();
                    onQuestionOutListener.onOut(q);
                    return;
                }
            }
        }
        lastPolled = position;
        if (position >= duration) {
            playing = false;
            completed = true;
            if (onPlayPauseListener != null) onPlayPauseListener.onCompletion();
        } else {
            handler.postDelayed(poll, POLL_MS);
        }
    }

    /** Answers the question on screen with the indexes of the chosen answers; the tip goes to the tips listener. */
    public void answerQuestion(List<Integer> answers) {
        PolyvQuestionVO q = question;
        if (q == null) return;
        question = null;
        boolean right = new HashSet<>(answers).equals(new HashSet<>(q.getAnswers()));
        if (right) answered.add(q.getExamId());
        String tips = (right ? "回答正确" : "回答错误") + (q.getExplanation() == null ? "" : "\n" + q.getExplanation());
        if (onQuestionAnswerTipsListener != null && (right || q.getWrongShow() == 1)) {
            if (!right && q.getWrongTime() >= 0) {
                onQuestionAnswerTipsListener.onTips(tips, q.getWrongTime());
            } else {
                onQuestionAnswerTipsListener.onTips(tips);
            }
        } else {
            if (!right && q.getWrongTime() >= 0) seekTo(q.getWrongTime() * 1000);
            start();
        }
    }

    /** Skips the question on screen where it allows it, and plays on. */
    public void skipQuestion() {
        if (question == null || !question.isSkip()) return;
        answered.add(question.getExamId());
        question = null;
        start();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        prepared = playing = completed = false;
        position = played = lastPolled = 0;
        question = null;
        answered.clear();
    }

    public void destroy() {
        release();
    }

    /** Pauses for the activity's stop; true if the video was playing when the activity left. */
    public boolean onActivityStop() {
        boolean wasPlaying = playing || pauseStoppedPlay;
        pause();
        return wasPlaying;
    }

    public void onActivityResume() {
        start();
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isInPlaybackState() {
        return prepared;
    }

    public boolean isCompletedState() {
        return completed;
    }

    public int getDuration() {
        return prepared ? duration : 0;
    }

    public int getCurrentPosition() {
        return playing ? position + (int) Math.min(SystemClock.uptimeMillis() - startedAt, duration - position) : position;
    }

    /** Seconds played since the video was loaded. */
    public int getWatchTimeDuration() {
        return (played + (playing ? getCurrentPosition() - position : 0)) / 1000;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        // The volume is only stored and read back by getVolume; nothing is heard, whereas in the
        // Polyv player this setting changes the sound.
        this.volume = volume;
    }

    /** 0–100: the window's brightness, or the system's while the window has none of its own. */
    public int getBrightness(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        if (brightness < 0) {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128) * 100 / 255;
        }
        return Math.round(brightness * 100);
    }

    public void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness / 100f;
        activity.getWindow().setAttributes(lp);
    }

    public void setOpenQuestion(boolean open) {
        openQuestion = open;
    }

    public void setNeedGestureDetector(boolean need) {
        needGesture = need;
    }

    public void setMediaController(PolyvBaseMediaController controller) {
        controller.setMediaPlayer(this);
    }

    public void setPlayerBufferingIndicator(View indicator) {
        bufferingIndicator = indicator;
    }

    public void disableScreenCAP(Activity activity, boolean disable) {
        if (disable) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    // Ads, teasers, subtitles, preloading, the marquee, continue prompts, seek type and timeouts: nothing to do here.
    public void setAuxiliaryVideoView(PolyvAuxiliaryVideoView view) {
    }

    public void setOpenAd(boolean open) {
    }

    public void setOpenTeaser(boolean open) {
    }

    public void setOpenSRT(boolean open) {
    }

    public void setOpenPreload(boolean open, int seconds) {
    }

    public void setOpenMarquee(boolean open) {
    }

    public void setAutoContinue(boolean autoContinue) {
    }

    public void setSeekType(int type) {
    }

    public void setLoadTimeoutSecond(boolean open, int seconds) {
    }

    public void setBufferTimeoutSecond(boolean open, int seconds) {
    }

    public void clearGestureInfo() {
        gesture = NONE;
    }

    /**
     * Gestures: a drag up or down on the left half (brightness) or the right half (volume), or sideways (seek),
     * fires its listener once a step of 24dp with end false, then once with end true when the finger lifts; a tap
     * fires the click listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!needGesture) return super.onTouchEvent(e);
        float step = 24 * getResources().getDisplayMetrics().density;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                lastY = e.getY();
                gesture = NONE;
                steps = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - lastX, dy = e.getY() - lastY;
                if (gesture == NONE && Math.max(Math.abs(dx), Math.abs(dy)) >= step) {
                    gesture = Math.abs(dx) > Math.abs(dy) ? SWIPE : downX < getWidth() / 2f ? LEFT : RIGHT;
                }
                if (gesture == SWIPE && Math.abs(dx) >= step) {
                    forward = dx > 0;
                    lastX = e.getX();
                    fireGesture(false);
                } else if (gesture > SWIPE && Math.abs(dy) >= step) {
                    forward = dy < 0;
                    lastY = e.getY();
                    fireGesture(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (gesture == NONE) {
                    if (onGestureClickListener != null) onGestureClickListener.callback(true, true);
                } else {
                    fireGesture(true);
                }
                gesture = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                gesture = NONE;
                break;
        }
        return true;
    }

    private void fireGesture(boolean end) {
        boolean start = steps == 0;
        if (!end) steps++;
        if (gesture == SWIPE) {
            if (forward && onGestureSwipeRightListener != null) onGestureSwipeRightListener.callback(start, steps, end);
            if (!forward && onGestureSwipeLeftListener != null) onGestureSwipeLeftListener.callback(start, steps, end);
        } else if (gesture == LEFT) {
            if (forward && onGestureLeftUpListener != null) onGestureLeftUpListener.callback(start, end);
            if (!forward && onGestureLeftDownListener != null) onGestureLeftDownListener.callback(start, end);
        } else {
            if (forward && onGestureRightUpListener != null) onGestureRightUpListener.callback(start, end);
            if (!forward && onGestureRightDownListener != null) onGestureRightDownListener.callback(start, end);
        }
    }
}
