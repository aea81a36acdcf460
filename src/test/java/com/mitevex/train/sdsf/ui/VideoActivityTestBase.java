/*
 * Shared fixture for the VideoActivity tests. open builds the activity from an intent of key/value
 * extras, and openPolyv and openCc then put it into the Polyv or CC player. server starts an HTTP
 * stub that answers from a queue and records each request's headers in requests. Only one activity
 * lives at a time: each open destroys the previous one, and @After destroys it and stops the
 * server. Events sent to JS are read through TestSupport, and await polls for those that arrive on
 * other threads.
 */
package com.mitevex.train.sdsf.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.mitevex.train.sdsf.*;
import com.sun.net.httpserver.*;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/** Opens VideoActivity as JS does and watches what it sends to JS and to a local progress server. */
abstract class VideoActivityTestBase {
    /**
     * A copy-on-write list, because the server thread adds to it while the test thread reads it.
     */
    final List<Headers> requests = new CopyOnWriteArrayList<>();
    ActivityController<VideoActivity> controller;
    private HttpServer server;

    /**
     * Extras come in key, value pairs: a Boolean value goes in as a boolean and any other value is
     * cast to String. The defaults bussId "1" and name "Main" come first, so a pair with the same
     * key, as in open("bussId", "7"), replaces them.
     */
    VideoActivity open(Object... extras) {
        Intent intent = new Intent().putExtra("bussId", "1").putExtra("name", "Main");
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        destroy();
        // setup takes the activity through create, start and resume to visible.
        controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * The 300 ms advance lets the Polyv player prepare before the test goes on; the extras reach
     * open unchanged.
     */
    VideoActivity openPolyv(String vpos, Object... extras) {
        VideoActivity activity = open(extras);
        activity.setVid("v1", vpos, true);
        activity.setPlay();
        advance(300);
        return activity;
    }

    VideoActivity openCc(String vpos) {
        VideoActivity activity = open();
        activity.goplay("v2", vpos, false);
        idle();
        return activity;
    }

    /**
     * The controller is not cleared here, so a test that destroys it itself must set it to null.
     */
    private void destroy() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @After
    public void close() {
        destroy();
        if (server != null) {
            server.stop(0);
        }
    }

    static void idle() {
        // Runs every task already due without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock: the Polyv player, its ticks and the face countdown go with it. */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the CC progress timer (a real thread, once a second) tick. */
    static void tick() throws InterruptedException {
        // 1100 ms is longer than the one-second period, so at least one tick runs; idle then runs
        // what it posted to the main looper.
        Thread.sleep(1100);
        idle();
    }

    static PolyvVideoView polyv(VideoActivity activity) {
        return activity.findViewById(R.id.polyv_video_view);
    }

    static DWMediaPlayer cc(VideoActivity activity) {
        // videoViewCC is read by reflection from the activity's field.
        return ReflectionHelpers.getField(activity, "videoViewCC");
    }

    static int visibility(VideoActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    static String text(VideoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int count(String event) {
        return TestSupport.events(event).size();
    }

    static Object last(String event) {
        // With no event of that name the index is -1 and get throws.
        return TestSupport.events(event).get(count(event) - 1);
    }

    /** Waits up to 10 s for n such events: answers come on other threads. */
    static void await(String event, int n) throws InterruptedException {
        TestSupport.await(() -> count(event) >= n);
    }

    /** Starts the progress server on 127.0.0.1; it answers the bodies in turn, the last one again after. */
    String server(String... answers) throws IOException {
        server = TestSupport.serve("/save", exchange -> {
            // The answer is picked by the count of requests so far, and min clamps it to the last
            // one: with (402, 403) the first request gets 402 and the second and all later ones
            // 403. The HTTP status is always 200; the code travels in the JSON.
            byte[] body = answers[Math.min(requests.size(), answers.length - 1)].getBytes(StandardCharsets.UTF_8);
            requests.add(exchange.getRequestHeaders());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        return TestSupport.url(server, "/save");
    }

    /**
     * Builds the answer JSON with respCode as a number, respDesc, and reason as
     * attribute.data.respCode, as in answer(-1, "", "TIMEOUT").
     */
    static String answer(int code, String desc, String reason) {
        return "{\"respCode\":" + code + ",\"respDesc\":\"" + desc + "\",\"attribute\":{\"data\":{\"respCode\":\"" + reason + "\"}}}";
    }
}
