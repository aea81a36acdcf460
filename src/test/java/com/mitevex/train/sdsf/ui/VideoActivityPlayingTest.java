/*
 * Checks rules VideoActivity keeps while playing, on both the Polyv player and the CC player,
 * through helpers inherited from VideoActivityTestBase. seek() is the shared check: it asks the
 * activity to seek, reads where the chosen player landed and compares the toast count before and
 * after, so it can tell whether exactly one toast came and what it said. The tests cover seek
 * limits at the resume point and at the three-minute trial mark, timed questions, the face-check
 * countdown, asking JS for the next video, and CC view sizes in each orientation.
 */
package com.mitevex.train.sdsf.ui;

import android.view.ViewGroup;

import com.mitevex.train.sdsf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** Rules under playing: seek limits, questions, the live countdown, the next video, CC sizes. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityPlayingTest extends VideoActivityTestBase {
    /**
     * The toast texts expected when a seek hits the resume point (RESUME) or the trial limit
     * (TRIAL); they are compared verbatim.
     */
    static final String RESUME = "未学习部分不能拖动";
    static final String TRIAL = "只能试看3分钟";

    /**
     * The polyv flag picks which player's position is read. A null toast means no new toast may
     * appear; otherwise exactly one more with that text.
     */
    private void seek(VideoActivity activity, boolean polyv, int to, int lands, String toast) {
        int toasts = ShadowToast.shownToastCount();
        activity.moveSeekToPolyAndCC(to);
        assertEquals(lands, polyv ? polyv(activity).getCurrentPosition() : cc(activity).getCurrentPosition());
        assertEquals(toast == null ? toasts : toasts + 1, ShadowToast.shownToastCount());
        assertTrue(toast == null || toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void seeksStopAtTheResumePointPolyvFromItCcPastIt() {
        VideoActivity activity = openPolyv("120");
        activity.setPause();
        seek(activity, true, 119999, 119999, null);
        seek(activity, true, 120000, 120000, RESUME);
        seek(activity, true, 150000, 120000, RESUME);
        // playEnd(true) lifts the limit, so 150000 then passes without a toast.
        activity.playEnd(true);
        seek(activity, true, 150000, 150000, null);

        activity = openCc("120");
        activity.setPause();
        seek(activity, false, 120000, 120000, null);
        // Clearing the seekbar flag switches the CC limit off.
        activity.setIsSeekbarNoEnabel(false);
        seek(activity, false, 150000, 150000, null);
    }

    @Test
    public void aTrialSeeksNoFurtherThanThreeMinutesPolyvFromThemCcPastThem() {
        VideoActivity activity = openPolyv("0");
        activity.setPause();
        activity.setplay_state(true);
        seek(activity, true, 179999, 179999, null);
        seek(activity, true, 180000, 180000, TRIAL);
        seek(activity, true, 200000, 180000, TRIAL);

        activity = openCc("0");
        activity.setPause();
        activity.setplay_state(true);
        seek(activity, false, 180000, 180000, null);
        seek(activity, false, 180001, 180000, TRIAL);
    }

    @Test
    public void aQuestionComesOnlyAtItsWholeSecondAndRemoveTimeMovesToTheNext() {
        VideoActivity activity = openPolyv("0");
        advance(1000);
        activity.setCCQuetionString("{\"attribute\":{\"data\":[{\"id\":\"q1\",\"startSecond\":\"12\"},{\"id\":\"q2\",\"startSecond\":\"20\"}]}}");
        activity.setQAFlag(true);
        activity.seekToPolyAndCC(12500);
        advance(3000);
        // 12 had passed before the tick at 13, so q1 holds q2 back.
        assertEquals(0, count("showVideoQA"));
        activity.removeTime();
        activity.seekToPolyAndCC(19500);
        advance(1000);
        assertEquals("q2", last("showVideoQA"));
    }

    @Test
    public void aLiveFaceCountdownStartsIdentifyingAtThree() {
        VideoActivity activity = open("isAlive", true, "isFace", true, "classBeanJson", VideoActivityTest.FACE_CHECK);
        // A countdown from timesCountdown(1, 5) starts identifying at its third second: none after
        // 2000 ms, exactly one after 3000 ms.
        activity.timesCountdown(1, 5);
        advance(2000);
        assertEquals(0, count("startIdentify"));
        advance(1000);
        assertEquals(1, count("startIdentify"));
        assertEquals("请眨一眨眼", text(activity, R.id.text_prompt));
    }

    @Test
    public void ccAsksJsForTheNextVideoFromTheLastWholeSecondOn() throws Exception {
        // With a CC duration of 125678 ms, the last whole second begins at 125000. The request to
        // JS comes from there on, not at 124999. The property is cleared in finally so later tests
        // run with their own duration.
        System.setProperty("cc.duration", "125678");
        try {
            VideoActivity activity = openCc("0");
            activity.seekToPolyAndCC(124999);
            // Pausing keeps the position fixed while tick() runs.
            activity.setPause();
            tick();
            assertEquals(0, count("goNextVideo"));
            activity.seekToPolyAndCC(125000);
            tick();
            assertTrue(count("goNextVideo") > 0);
        } finally {
            System.clearProperty("cc.duration");
        }
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void ccSizesFitTheShortSideCappedAt200dpUprightAndTheLongSideAcross() {
        VideoActivity activity = openCc("0");
        ViewGroup.LayoutParams video = activity.findViewById(R.id.tv_video).getLayoutParams();
        activity.changeMediaDirection(1);
        assertEquals(800, video.width);
        assertEquals(450, video.height);
        activity.changeMediaDirection(0);
        assertEquals(355, video.width);
        assertEquals(200, video.height);
    }
}
