/*
 * Checks when VideoActivity posts a progress save and what each server answer does. Each test
 * opens a Polyv video pointed at the local server from the base class and queues that server's
 * answers. It then calls saveVideoProgress with chosen seconds and either counts the posted
 * requests or waits for the events sent to JS, checking the player and any dialog. Saving is
 * switched on with setSvSuccess before saves post; the daily-limit case turns it off to show that
 * its answer is still handled.
 */
package com.mitevex.train.sdsf.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules of progress saving: when a save is posted, and what each answer does. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivitySavingTest extends VideoActivityTestBase {

    /**
     * The server URL goes in as the value of the intent extra COUNT_TIMING at resume point 0, and
     * saving is switched on so that the first call can post.
     */
    private VideoActivity openSaving(String... answers) throws Exception {
        VideoActivity activity = openPolyv("0", "COUNT_TIMING", server(answers));
        activity.setSvSuccess(true);
        return activity;
    }

    /**
     * Polls every 10 ms for at most 500 rounds (about 5 s) until n requests have arrived. It then
     * waits 300 ms more so that one request too many is also counted before the exact check.
     */
    private void assertRequests(int n) throws InterruptedException {
        for (int i = 0; i < 500 && requests.size() < n; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(300);
        assertEquals(n, requests.size());
    }

    @Test
    public void aSaveNeedsTenSecondsMoreAndMoreThanElevenBackOnlyResetsTheBase() throws Exception {
        VideoActivity activity = openSaving(answer(200, "ok", ""));
        // Posted: 20, 30 and 28 (18, twelve back, reset the base); 19 is only eleven back.
        for (int second : new int[]{20, 25, 30, 19, 29, 18, 28}) {
            activity.saveVideoProgress(second, "cv1");
        }
        assertRequests(3);
    }

    @Test
    public void noSaveBeforePreparationBeforeTheResumePointOrWithTheResumePointPastTheEnd() throws Exception {
        // Opened without setVid or setPlay, so the save at 20 comes before the player is prepared
        // and posts nothing.
        VideoActivity activity = open("COUNT_TIMING", server(answer(200, "ok", "")));
        activity.setVid("v1", "0", true);
        activity.saveVideoProgress(20, "cv1");
        activity.setPlay();
        // 300 ms lets the player prepare, as openPolyv does.
        advance(300);
        activity.saveVideoProgress(25, "cv1");
        // With the resume point at 100 s, 90 lies before it and posts nothing, while 105 lies past
        // it and posts.
        activity.setVpos("100");
        activity.saveVideoProgress(90, "cv1");
        activity.saveVideoProgress(105, "cv1");
        // A resume point of 600 s lies past the video's end, so the save at 620 posts nothing.
        activity.setVpos("600");
        activity.saveVideoProgress(620, "cv1");
        // Only 25 and 105.
        assertRequests(2);
    }

    @Test
    public void codes402And403PauseAndAskJsForItsDialog() throws Exception {
        // The first save gets 402 and every later one 403, since the server repeats its last
        // answer.
        VideoActivity activity = openSaving(answer(402, "", ""), answer(403, "", ""));
        activity.saveVideoProgress(10, "cv1");
        await("showRNDialog", 1);
        assertFalse(polyv(activity).isPlaying());
        activity.setStart();
        // A play start turns saving off until JS turns it on again.
        activity.setSvSuccess(true);
        activity.saveVideoProgress(20, "cv1");
        await("showRNDialog", 2);
        // The 403 answer is the one that sends "3" with the second dialog event.
        assertEquals("3", last("showRNDialog"));
        assertFalse(polyv(activity).isPlaying());
    }

    @Test
    public void theFifthMinusOneWarnsOfOtherDevicesOnInvalidRestartElseTellsJs() throws Exception {
        String restart = answer(-1, "", "INVALID_RESTART");
        // Five INVALID_RESTART answers come first; the TIMEOUT answer then serves the sixth save
        // and any after it.
        VideoActivity activity = openSaving(restart, restart, restart, restart, restart, answer(-1, "", "TIMEOUT"));
        // Each of the first four -1 answers sends one more NetTimeOut and shows no alert.
        for (int i = 1; i <= 4; i++) {
            activity.saveVideoProgress(i * 10, "cv1");
            await("NetTimeOut", i);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.saveVideoProgress(50, "cv1");
        await("NetTimeOut", 5);
        // The fifth INVALID_RESTART answer also raises the alert about studying on several devices
        // at once.
        assertEquals("请勿同时在多个设备学习", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(0, count("CountdownError"));
        // The sixth answer's reason is TIMEOUT, so it sends CountdownError instead of the warning.
        activity.saveVideoProgress(60, "cv1");
        await("CountdownError", 1);
    }

    @Test
    public void aRefusedConnectionTellsJsOfANetTimeOut() throws Exception {
        int port;
        // Binds a free loopback port and closes it at once, so that a connection there is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        VideoActivity activity = openPolyv("0", "COUNT_TIMING", "http://127.0.0.1:" + port + "/save");
        activity.setSvSuccess(true);
        activity.saveVideoProgress(10, "cv1");
        await("NetTimeOut", 1);
        assertEquals(true, last("NetTimeOut"));
    }

    @Test
    public void theDailyLimitPausesAndTellsJsEvenWhileSavingIsOff() throws Exception {
        VideoActivity activity = openSaving(answer(200, "today class hour limit!", ""));
        // Saving is off here, yet the daily-limit answer must still pause the player and reach JS.
        activity.setSvSuccess(false);
        activity.saveVideoProgress(10, "cv1");
        await("showLearnLimitDialog", 1);
        assertFalse(polyv(activity).isPlaying());
    }
}
