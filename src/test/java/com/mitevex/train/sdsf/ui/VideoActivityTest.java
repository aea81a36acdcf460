/*
 * Drives VideoActivity through the base class's helpers, calling its public methods as JS would.
 * Each test then checks views, the Polyv and CC players, dialogs, toasts and the events recorded
 * for JS. Robolectric's main looper is paused, so advance moves time for looper work, while tick
 * waits for the CC timer's real thread. Tests that destroy the controller themselves set it to
 * null, so that the base's @After does not destroy it a second time.
 */
package com.mitevex.train.sdsf.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.*;
import android.widget.*;

import com.facebook.react.ReactRootView;
import com.mitevex.train.sdsf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimerTask;

import static android.content.pm.ActivityInfo.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** One test for each of the screen's jobs, driving it as JS does. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest extends VideoActivityTestBase {
    /**
     * The only '1' in this JSON is checkModel's, so replace('1', '2') gives checkModel 2, which
     * hides the prompt.
     */
    static final String FACE_CHECK = "{\"classCheckFaceInfo\":{\"checkModel\":1}}";
    static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    /**
     * The React root view is the first child of the FrameLayout with the given id.
     */
    private static ReactRootView page(VideoActivity activity, int id) {
        return (ReactRootView) ((FrameLayout) activity.findViewById(id)).getChildAt(0);
    }

    /**
     * Sends one single-pointer event, with both times 0, straight to the view rather than through
     * the window.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void opensThePageAndWithFaceCheckTheCameraAndPanel() {
        VideoActivity activity = open("bussId", "7", "classBeanJson", "{}", "isAlive", true);
        assertEquals("Main", page(activity, R.id.fragment_video).getJSModuleName());
        var props = page(activity, R.id.fragment_video).getAppProperties();
        // The three props are joined into one string: bussId "7", classBeanJson "{}" and isAlive
        // true give "7{}true".
        assertEquals("7{}true", props.getString("bussId") + props.getString("classBeanJson") + props.getBoolean("isAlive"));
        assertEquals(GONE, visibility(activity, R.id.face_ontent));
        assertEquals(GONE, visibility(activity, R.id.rl_bot));

        // Each open destroys the activity opened before it.
        activity = open("isFace", true, "classBeanJson", FACE_CHECK);
        assertEquals("PlayClassVideoCamera", page(activity, R.id.rn_content).getJSModuleName());
        assertEquals(VISIBLE, visibility(activity, R.id.linear_prompt));
        activity = open("isFace", true, "classBeanJson", FACE_CHECK.replace('1', '2'));
        assertEquals(GONE, visibility(activity, R.id.linear_prompt));
    }

    @Test
    public void playsPolyvAndCcFromTheResumePoint() {
        VideoActivity activity = openPolyv("30");
        advance(2000);
        // Integer division by 1000 compares whole seconds.
        assertEquals(30, polyv(activity).getCurrentPosition() / 1000);
        // Stopped first, the seek lands exactly on 50000 ms.
        activity.stopPolyAndCC();
        activity.seekToPolyAndCC(50000);
        assertEquals(50000, polyv(activity).getCurrentPosition());

        // Counted before the switch, so that exactly one more click event can be checked
        // afterwards.
        int played = count("sendClickPlayVideoEvent");
        // goplay with false moves to the CC player: Polyv stops, the bottom bar hides and CC
        // starts at 40 s.
        activity.goplay("v2", "40", false);
        idle();
        assertFalse(polyv(activity).isPlaying());
        assertFalse(activity.findViewById(R.id.rl_bot).isShown());
        assertEquals(40, cc(activity).getCurrentPosition() / 1000);
        assertEquals(played + 1, count("sendClickPlayVideoEvent"));
    }

    @Test
    public void savesTheProgressWithTheTokensAndHandsTheAnswerToJs() throws Exception {
        String ok = answer(200, "ok", "");
        VideoActivity activity = openPolyv("0", "COUNT_TIMING", server(ok));
        // setToken after setTokenAndStudyId replaces only the token, so the request carries
        // token-1 with account-1.
        activity.setTokenAndStudyId("token-0", "account-1");
        activity.setToken("token-1");
        activity.setSvSuccess(true);
        activity.showNetworkTip();
        // No saveVideoProgress call is made here; two seconds of playback must post the save on
        // their own, and the successful answer hides the network tip.
        advance(2000);
        await("SaveVideoProgress", 1);
        assertEquals(ok, last("SaveVideoProgress"));
        assertEquals(GONE, visibility(activity, R.id.net_tip));
        assertEquals("token-1", requests.get(0).getFirst("trainToken"));
        assertEquals("account-1", requests.get(0).getFirst("trainAccountId"));
    }

    @Test
    public void aSeekBarDragPastTheResumePointLandsThereWithAToast() {
        VideoActivity activity = openCc("120");
        activity.setPause();
        View bar = activity.findViewById(R.id.sb_portrait_progress);
        // A drag from the left edge to the full width aims past the 120 s resume point, so the bar
        // stops at 120000 ms and shows the resume toast.
        touch(bar, MotionEvent.ACTION_DOWN, 0, 5);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth(), 5);
        assertEquals(120000, cc(activity).getCurrentPosition());
        assertEquals(VideoActivityPlayingTest.RESUME, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTrialStopsAfterThreeMinutesAndSavesNothing() throws Exception {
        VideoActivity activity = openPolyv("0", "COUNT_TIMING", server(answer(200, "ok", "")));
        // setplay_state(true) starts the trial mode, in which play stops at 3:00 and nothing is
        // posted even with saving on.
        activity.setplay_state(true);
        activity.setSvSuccess(true);
        advance(1000);
        activity.seekToPolyAndCC(178000);
        // From 178 s, four seconds cross 180 s, so the player must have stopped.
        advance(4000);
        assertFalse(polyv(activity).isPlaying());
        assertEquals(0, requests.size());
        // Back to 1:00 it plays again from the bar's button, and stops again at 3:00.
        activity.moveSeekToPolyAndCC(60000);
        activity.findViewById(R.id.iv_play).performClick();
        advance(2000);
        assertTrue(polyv(activity).isPlaying());
        // From 179 s, three seconds cross the 3:00 limit again.
        activity.seekToPolyAndCC(179000);
        advance(3000);
        assertFalse(polyv(activity).isPlaying());
    }

    @Test
    public void aQuestionFromJsComesAtItsSecondWithItsId() throws Exception {
        VideoActivity activity = openCc("35");
        // The question is due at second 35, the resume point, so one tick of the CC timer after
        // setQAFlag shows it and pauses CC.
        activity.setCCQuetionString("{\"attribute\":{\"data\":[{\"id\":\"q1\",\"startSecond\":\"35\"}]}}");
        activity.setQAFlag(true);
        tick();
        assertEquals("q1", last("showVideoQA"));
        assertFalse(cc(activity).isPlaying());
    }

    @Test
    public void faceCaptureCountsDownAndPromptsAsJsAsks() {
        VideoActivity activity = open("isFace", true, "classBeanJson", FACE_CHECK);
        // One second in, the prompt shows 2s; two seconds later the capture starts and JS gets
        // startIdentify once.
        activity.timesCountdown(1, 2);
        advance(1000);
        assertEquals("2s", text(activity, R.id.text_prompt_time));
        advance(2000);
        assertEquals("抓拍中", text(activity, R.id.text_prompt));
        assertEquals(1, count("startIdentify"));
        // The counts 2 and 1 set here add up to the 3 captures that the finished prompt reports
        // after timesCountdown(2, 0).
        activity.setCaptureNumber(0, 2);
        activity.setCaptureNumber(1, 1);
        activity.timesCountdown(2, 0);
        assertEquals("已完成3次抓拍", text(activity, R.id.text_prompt));

        // controlTips 0 hides the prompt and 1 shows it again.
        activity.controlTips(0, "");
        assertEquals(GONE, visibility(activity, R.id.linear_prompt));
        activity.controlTips(1, "");
        assertEquals(VISIBLE, visibility(activity, R.id.linear_prompt));
        activity.promptClose(true);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // promptClose(false) closes the tip dialog only after a delay, hence the two-second
        // advance.
        activity.promptClose(false);
        advance(2000);
        assertFalse(tip.isShowing());

        activity.showFaceConfirmDialog();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.face_confirm_update).performClick();
        assertEquals(1, count("startFaceConfirm"));
        activity.closeFaceConfirmDialog();
        assertFalse(confirm.isShowing());

        // Destroying the activity must remove mRunnable from mHandler; controller is set to null
        // so that @After skips it.
        controller.pause().stop().destroy();
        controller = null;
        assertFalse(activity.mHandler.hasCallbacks(activity.mRunnable));
    }

    @Test
    public void ccPlayPauseTapToShowWithAutoHideAndVolumeSwipe() throws Exception {
        VideoActivity activity = openCc("0");
        ImageView playPause = activity.findViewById(R.id.iv_play_pause);
        playPause.performClick();
        assertFalse(cc(activity).isPlaying());
        // A pause swaps the icon to iv_play and sends sendClickStopVideoEvent once.
        assertEquals(R.mipmap.iv_play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        assertEquals(1, count("sendClickStopVideoEvent"));
        playPause.performClick();
        assertTrue(cc(activity).isPlaying());

        View player = activity.findViewById(R.id.view_layout);
        player.performClick();
        assertEquals(VISIBLE, visibility(activity, R.id.ll_progress_and_fullscreen));
        // Three ticks of the CC timer run the auto-hide, which makes the controls INVISIBLE.
        tick();
        tick();
        tick();
        assertEquals(View.INVISIBLE, visibility(activity, R.id.ll_progress_and_fullscreen));

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starting from 3, two steps of the swipe give 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // Up 140 px on the right half: two steps of 70.
        touch(player, MotionEvent.ACTION_DOWN, player.getWidth() - 10, 130);
        touch(player, MotionEvent.ACTION_MOVE, player.getWidth() - 10, -10);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Destroying here lets the check below see whether destroy cancelled the hide task.
        controller.pause().stop().destroy();
        controller = null;
        // A task that a timer still runs can be cancelled once more.
        assertFalse(ReflectionHelpers.<TimerTask>getField(activity, "controlHideTask").cancel());
    }

    @Test
    public void rotatesAndGoesBack() {
        VideoActivity activity = openCc("0");
        // The full-screen button asks for landscape; back then returns to the portrait controls
        // and reports the key as handled.
        activity.findViewById(R.id.iv_video_full_screen).performClick();
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals(VISIBLE, visibility(activity, R.id.ll_portrait_progress));

        activity = openPolyv("0");
        // changeMediaDirection(1) with a landscape configuration change hides the React page; back
        // then asks for portrait.
        activity.changeMediaDirection(1);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(activity.getResources().getConfiguration());
        assertEquals(GONE, page(activity, R.id.fragment_video).getVisibility());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // Once in portrait, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPaymentTellsJsItsAnswer() {
        VideoActivity activity = open();
        // Each payment start answers payResult with its pay type and result unpaid.
        activity.startAliPay("order-1");
        assertEquals("{payType=alipay, result=unpaid}", last("payResult").toString());
        activity.startWXPay("order-2");
        assertEquals("{payType=wxpay, result=unpaid}", last("payResult").toString());
    }

    @Test
    public void thePermissionAnswerReachesTheListenerOnResume() {
        VideoActivity activity = open();
        int[] answered = new int[1];
        String[] asked = {Manifest.permission.CAMERA};
        activity.requestPermissions(asked, 7, (requestCode, permissions, results) -> {
            answered[0] = requestCode;
            return true;
        });
        // A permission result that arrives while paused is held back; the listener sees code 7
        // only after resume.
        controller.pause();
        activity.onRequestPermissionsResult(7, asked, new int[]{0});
        assertEquals(0, answered[0]);
        controller.resume();
        assertEquals(7, answered[0]);
    }

    @Test
    public void settersShowWhatJsSets() {
        VideoActivity activity = openPolyv("0");
        activity.setTxtPlay("继续学习");
        assertEquals("继续学习", text(activity, R.id.txt_play));
        activity.setIma_play(true);
        assertEquals(VISIBLE, visibility(activity, R.id.img_paly_rl));
        activity.hideDownload();
        assertEquals(GONE, visibility(activity, R.id.img_download));
        // setContinue seeks the Polyv player to the resume point set just before, 20 s, which is
        // 20000 ms.
        activity.setVpos("20");
        activity.setContinue();
        assertEquals(20000, polyv(activity).getCurrentPosition());
    }
}
