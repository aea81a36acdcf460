/*
 * Tests VideoActivityRiZhao as a whole: hosting the React view, resume points, saving progress,
 * timed and player questions, touch gestures, rotation, JS button events and the lifecycle. A
 * local server at /save records the method, parameters and token header of each request in
 * requests, and answers JSON with respCode 200 and a running count n. The activity passes that
 * answer on to JS as a SaveVideoProgress event. open() builds the screen with that server as
 * COUNT_TIMING, and play() moves the main looper's clock forward. Saves travel on other threads,
 * so awaitSaves polls. stop() clears the Polyv system properties that tests set.
 */
package com.mitevex.train.sdsf.ui;

import static android.os.Looper.getMainLooper;
import static com.mitevex.train.sdsf.TestSupport.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.facebook.react.ReactRootView;
import com.mitevex.train.sdsf.R;
import com.mitevex.train.sdsf.TestSupport;
import com.mitevex.train.sdsf.uitl.MD5Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityRiZhaoTest {
    private HttpServer server;
    /** Each request to COUNT_TIMING: method, then its parameters (query or form). */
    private final List<String[]> requests = Collections.synchronizedList(new ArrayList<>());
    private ActivityController<VideoActivityRiZhao> controller;
    private VideoActivityRiZhao activity;
    private PolyvVideoView video;

    @Before
    public void startServer() throws Exception {
        // The query is taken when present, else the body. That way GET parameters and POST form
        // fields both land in the second slot, and param() reads either.
        server = TestSupport.serve("/save", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(new String[]{exchange.getRequestMethod(), query != null ? query : body, exchange.getRequestHeaders().getFirst("token")});
            // n is the list size after adding, so the first answer carries n=1 and each JS event
            // can be matched to its request.
            byte[] answer = ("{\"respCode\":200,\"n\":" + requests.size() + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
    }

    @After
    public void stop() {
        server.stop(0);
        System.clearProperty("polyv.duration");
        System.clearProperty("polyv.questions");
    }

    /**
     * type and playMode pick the orientation and whether play starts at once. play(0) runs the
     * work already due on the main looper without moving time.
     */
    private void open(boolean type, int playMode) {
        Intent intent = new Intent().putExtra("bussId", "7").putExtra("name", "Main").putExtra("type", type)
                .putExtra("vid", "v1").putExtra("playMode", playMode)
                .putExtra("COUNT_TIMING", TestSupport.url(server, "/save"));
        controller = Robolectric.buildActivity(VideoActivityRiZhao.class, intent).setup();
        activity = controller.get();
        video = activity.findViewById(R.id.polyv_video_view);
        play(0);
    }

    private void play(long ms) {
        // Robolectric's clock moves by ms and everything due in between runs. The player's
        // position follows this clock, which the second-based checks rely on.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for the answers of the saves (real threads) until JS has had `count` of them. */
    private void awaitSaves(int count) throws InterruptedException {
        // Polls until at least count events have arrived, then demands exactly count, so an extra
        // save also fails.
        TestSupport.await(() -> events("SaveVideoProgress").size() >= count);
        assertEquals(count, events("SaveVideoProgress").size());
    }

    private static String param(String params, String name) throws Exception {
        // The "=" in the prefix keeps a longer name with the same start from matching. It returns
        // the first match, URL-decoded, or null when the name is missing.
        for (String pair : params.split("&")) {
            if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
        }
        return null;
    }

    private static String decrypt(String data) throws Exception {
        // Reverses the data parameter: Base64-decodes it, then decrypts with AES in ECB mode with
        // PKCS5 padding and a 16-byte literal key, and reads the result as UTF-8.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    /** A finger down at (x, y), `moves` moves of (dx, dy) px, then up. */
    private void drag(float x, float y, float dx, float dy, int moves) {
        // All events share the timestamp t, so no time passes during the drag. The up event lands
        // where the last move ended.
        long t = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= moves; i++) {
            video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + i * dx, y + i * dy, 0));
        }
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + moves * dx, y + moves * dy, 0));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void opensReactViewAndPlaysTheVidAtOnceInThePlayMode() {
        open(true, 3);
        ReactRootView root = (ReactRootView) ((FrameLayout) view(R.id.fl_viewpager)).getChildAt(0);
        assertEquals("Main", root.getJSModuleName());
        assertEquals("7", root.getAppProperties().getString("bussId"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        play(3000);
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, view(R.id.img_paly_rl).getVisibility());
        assertEquals(1, events("sendClickPlayVideoEvent").size());

        // An empty vid leaves the current video playing.
        activity.play("", 0, true, false);
        play(1000);
        assertTrue(video.isPlaying() && video.getCurrentPosition() > 3000);

        // Reopening replaces controller, activity and video. With type false and playMode 4, the
        // screen stays portrait and does not start playing.
        open(false, 4);
        play(2000);
        assertFalse(video.isPlaying());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void resumesAtTheResumePointOncePerPreparedVideo() {
        open(true, 4);
        play(3000);
        activity.goplay("v2", "30");
        play(3000);
        int resumed = video.getCurrentPosition();
        assertTrue(resumed >= 30000 && resumed < 32000);
        // Later ticks leave a user's seek alone.
        video.seekTo(5000);
        play(3000);
        // From 5000, 3 s of play stays under 9000, so the resume point is not applied again.
        assertTrue(video.getCurrentPosition() < 9000);
        // The next prepared video seeks to its own resume point.
        activity.setVid("v3", "20");
        activity.setPlay();
        play(3000);
        assertTrue(video.getCurrentPosition() >= 20000 && video.getCurrentPosition() < 22000);
    }

    @Test
    public void postsEncryptedProgressEvery10SecondsAndGetsAtCompletion() throws Exception {
        System.setProperty("polyv.duration", "15000");
        open(true, 4);
        activity.setMyClassId("c1");
        activity.setmyClassCourseId("cc");
        activity.setmyClassCourseVideoId("cv");
        activity.setdbNumber1("db");
        activity.setaccountId("acc");
        activity.setToken("tk");
        play(11000);
        awaitSaves(1);
        String[] post = requests.get(0);
        assertEquals("POST", post[0]);
        assertEquals("tk", post[2]);
        String watchInfo = MD5Util.getWatchInfo("c1", "v1", 10);
        assertEquals(watchInfo, param(post[1], "watchInfo"));
        assertEquals("7%&!cc%&!cv%&!" + watchInfo + "%&!db%&!acc%&!1", decrypt(param(post[1], "data")));
        assertEquals("{\"respCode\":200,\"n\":1}", events("SaveVideoProgress").get(0));

        // Five more seconds pass the 15000 ms duration. Completion sends a GET carrying myClassId,
        // and no other save goes out, so the total is 2.
        play(5000);
        assertTrue(video.isCompletedState());
        awaitSaves(2);
        assertEquals("GET", requests.get(1)[0]);
        assertEquals("c1", param(requests.get(1)[1], "myClassId"));
        assertEquals(2, requests.size());
    }

    @Test
    public void saveThrottlesTo10SecondsAndResetsAfterABackwardSeek() throws Exception {
        open(false, 4);
        // The positions sit at the edges of the 10 s gap: 19999 is 1 ms short of 20000, and 3000
        // goes backward, after which the throttle starts over.
        long[] positions = {5000, 10000, 15000, 19999, 20000, 3000, 9000, 10000};
        for (long position : positions) {
            activity.saveVideoProgress(position);
        }
        // The resume point seeds the throttle.
        activity.setVpos("300");
        // With the throttle seeded at 300000 ms by setVpos("300"), 305000 is too soon and 310000
        // is due.
        activity.saveVideoProgress(305000);
        activity.saveVideoProgress(310000);
        awaitSaves(4);
        // After four saves arrive, this gives a stray fifth one time to show up before the exact
        // count is checked.
        Thread.sleep(300);
        assertEquals(4, requests.size());
    }

    @Test
    public void timedQuestionFromJsPausesAtItsWholeSecondUntilRemoveTime() {
        // Questions at seconds 3 and 5. After 5 s only the first has come, and play is held at
        // second 3.
        open(true, 4);
        activity.setCCQuetionString("{\"attribute\":{\"data\":[{\"id\":\"a\",\"startSecond\":\"3\"},{\"id\":\"b\",\"startSecond\":\"5\"}]}}");
        activity.setQAFlag(true);
        play(5000);
        assertEquals(1, events("showVideoQA").size());
        assertFalse(video.isPlaying());
        assertEquals(3, video.getCurrentPosition() / 1000);

        // setStart resumes play, but question a stays pending, so nothing new comes until
        // removeTime drops it. Then b comes at second 5.
        activity.setStart();
        play(1000);
        assertEquals(1, events("showVideoQA").size());
        activity.removeTime();
        play(2000);
        assertEquals(2, events("showVideoQA").size());
        assertEquals(5, video.getCurrentPosition() / 1000);
        // The last one, answered 0.9 s later: play goes on within its second and it comes no more.
        play(900);
        activity.removeTime();
        activity.setStart();
        play(2000);
        assertEquals(2, events("showVideoQA").size());
    }

    @Test
    public void playerQuestionIsAnsweredWithTipsAndSkipped() throws Exception {
        File questions = File.createTempFile("questions", ".json");
        Files.write(questions.toPath(), ("[{\"examId\":\"q1\",\"showTime\":2,\"question\":\"1+1?\",\"choices\":[\"1\",\"2\"],"
                + "\"answers\":[1],\"wrongShow\":1,\"wrongTime\":1},"
                + "{\"examId\":\"q2\",\"showTime\":6,\"question\":\"skip me\",\"choices\":[\"x\"],\"answers\":[0],\"skip\":true}]")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("polyv.questions", questions.getPath());
        open(true, 4);
        play(2500);
        View answerView = view(R.id.polyv_player_question_view);
        assertEquals(View.VISIBLE, answerView.getVisibility());
        assertFalse(video.isPlaying());
        assertEquals("1+1?", ((TextView) view(R.id.tv_question)).getText().toString());
        // q1 has no skip flag, so its skip button stays hidden.
        assertEquals(View.GONE, view(R.id.btn_skip).getVisibility());

        // Wrong: the tip, then back to second 1.
        LinearLayout choices = (LinearLayout) view(R.id.ll_choices);
        ((CheckBox) choices.getChildAt(0)).setChecked(true);
        view(R.id.btn_submit).performClick();
        assertTrue(((TextView) view(R.id.tv_tips)).getText().toString().startsWith("回答错误"));
        view(R.id.btn_tips_ok).performClick();
        // wrongTime 1 puts the position at exactly 1000 ms, and play resumes.
        assertEquals(1000, video.getCurrentPosition());
        assertTrue(video.isPlaying());

        // Asked again at second 2: right this time, then on past it.
        play(1500);
        ((CheckBox) choices.getChildAt(1)).setChecked(true);
        view(R.id.btn_submit).performClick();
        assertTrue(((TextView) view(R.id.tv_tips)).getText().toString().startsWith("回答正确"));
        view(R.id.btn_tips_ok).performClick();
        // The 4500 ms reach second 6, where q2 shows. Skipping hides the view, and play goes on.
        play(4500);
        assertEquals(View.VISIBLE, answerView.getVisibility());
        assertEquals("skip me", ((TextView) view(R.id.tv_question)).getText().toString());
        view(R.id.btn_skip).performClick();
        assertEquals(View.GONE, answerView.getVisibility());
        play(1000);
        assertTrue(video.isPlaying());
        // The temp file is deleted here, and stop() clears the property.
        questions.delete();
    }

    @Test
    public void gesturesChangeVolumeBrightnessAndSeek() {
        open(true, 4);
        play(3000);
        TextView volumeView = (TextView) view(R.id.polyv_player_volume_view);
        // Right half up: 3 steps of 10, and one at the end.
        long t = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 150, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 240, 120, 0));
        assertEquals(View.VISIBLE, volumeView.getVisibility());
        assertEquals("音量 60%", volumeView.getText().toString());
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 240, 120, 0));
        assertEquals(70, video.getVolume());
        assertEquals(View.GONE, volumeView.getVisibility());

        // Left half down: brightness from the system's 50, by 5.
        drag(80, 30, 0, 30, 3);
        // From the system's 50, the three 30 px moves down take 5 each, and the release takes 5
        // more: 50 - 15 - 5 = 30.
        assertEquals(30, video.getBrightness(activity));
        assertEquals(View.GONE, view(R.id.polyv_player_light_view).getVisibility());

        // Sideways: 10 s a step.
        int from = video.getCurrentPosition();
        // Two sideways moves of 30 px each add 10 s: from + 20000.
        drag(40, 90, 30, 0, 2);
        assertEquals(from + 20000, video.getCurrentPosition());
    }

    @Test
    public void swipesStopAtZeroTheDurationAndTheResumePoint() {
        open(true, 4);
        play(1000);
        video.seekTo(15000);
        drag(280, 90, -30, 0, 3);
        assertEquals(0, video.getCurrentPosition());

        video.seekTo(595000);
        drag(40, 90, 30, 0, 2);
        assertEquals(600000, video.getCurrentPosition());

        // With the seekbar flag on and a resume point of 20 s, three steps from 5000 would reach
        // 35000, which is held at 20000.
        activity.setIsSeekbarNoEnabel(true);
        activity.setVpos("20");
        video.seekTo(5000);
        video.start();
        drag(40, 90, 30, 0, 3);
        assertEquals(20000, video.getCurrentPosition());
    }

    @Test
    public void volumeAndBrightnessStayWithin0And100() {
        open(true, 4);
        play(1000);
        drag(240, 170, 0, -30, 5);
        assertEquals(100, video.getVolume());
        drag(240, 10, 0, 30, 5);
        drag(240, 10, 0, 30, 5);
        assertEquals(0, video.getVolume());
        drag(80, 170, 0, -30, 5);
        drag(80, 170, 0, -30, 5);
        assertEquals(100, video.getBrightness(activity));
        drag(80, 10, 0, 30, 5);
        drag(80, 10, 0, 30, 5);
        drag(80, 10, 0, 30, 5);
        drag(80, 10, 0, 30, 5);
        assertEquals(0, video.getBrightness(activity));
    }

    @Test
    public void fullScreenRotationAndBack() {
        open(true, 4);
        view(R.id.iv_land).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view(R.id.view_layout).getLayoutParams().height);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        View reactRoot = ((FrameLayout) view(R.id.fl_viewpager)).getChildAt(0);
        assertEquals(View.GONE, reactRoot.getVisibility());
        assertEquals(View.GONE, view(R.id.img_back).getVisibility());

        // Back in landscape: to portrait, the screen stays.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(View.VISIBLE, reactRoot.getVisibility());
        assertFalse(activity.isFinishing());

        // After hideTop, a tap on img_back finishes the screen.
        activity.hideTop();
        assertEquals(View.GONE, view(R.id.v1).getVisibility());
        view(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playAndDownloadButtonsSendJsEvents() {
        open(false, 4);
        activity.setMyClassId("c9");
        activity.setIma_play(true);
        assertEquals(View.VISIBLE, view(R.id.img_paly_rl).getVisibility());
        view(R.id.img_paly_rl).performClick();
        view(R.id.img_play).performClick();
        view(R.id.img_download).performClick();
        assertEquals(List.of("c9", "c9"), events("onlinePlayClick"));
        assertEquals(List.of("c9"), events("onDownloadClick"));
    }

    @Test
    public void leavingPausesAndComingBackPlaysOnWhatWasPlaying() {
        open(true, 4);
        play(2000);
        controller.pause().stop();
        int at = video.getCurrentPosition();
        int ticks = events("sendPlayVideoEvent").size();
        play(3000);
        assertFalse(video.isPlaying());
        assertEquals(at, video.getCurrentPosition());
        assertEquals(ticks, events("sendPlayVideoEvent").size());
        controller.restart().resume();
        play(2000);
        assertTrue(video.isPlaying());
        assertTrue(events("sendPlayVideoEvent").size() > ticks);

        // Paused by the user: it stays paused.
        activity.setPause();
        controller.pause().stop().restart().resume();
        play(1000);
        assertFalse(video.isPlaying());
    }
}
