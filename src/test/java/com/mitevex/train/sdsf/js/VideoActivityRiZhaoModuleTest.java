/*
 * Checks the React Native module that passes JS calls on to the RiZhao player screen, with a local
 * HTTP server standing in as the download source. setUp points the "polyv.download.url" system
 * property at that server and takes the module from the current React context. Each test then
 * opens the screen with Robolectric and drives the module directly. Answers given through the
 * callback pile up in answers, newest last. The tests cover player calls reaching the screen in
 * front, calls being dropped when no such screen is in front, and the bookkeeping of downloaded
 * courses, progress and deletion.
 */
package com.mitevex.train.sdsf.js;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.mitevex.train.sdsf.MainApplication;
import com.mitevex.train.sdsf.R;
import com.mitevex.train.sdsf.TestSupport;
import com.mitevex.train.sdsf.ui.VideoActivityRiZhao;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityRiZhaoModuleTest {
    /**
     * A fresh server on a free port for each test, stopped in tearDown so ports and handlers never
     * carry over between tests.
     */
    private HttpServer server;
    private final List<Object> answers = new ArrayList<>();
    /**
     * Keeps only the first argument of each callback call, in arrival order; answer() and the list
     * comparisons depend on that order.
     */
    private final Callback callback = args -> answers.add(args[0]);
    private ReactContext context;
    private VideoActivityRiZhaoModule module;

    /** Serves v1.mp4 and v2.mp4; other files are missing. */
    @Before
    public void setUp() throws Exception {
        // Only /v1.mp4 and /v2.mp4 match. They get 200 with 3000 zero bytes, which is why a
        // finished download's file must be 3000 bytes long. Any other path, such as /v3.mp4, gets
        // 404 with length -1 (no body), which the module reports as "java.io.IOException: HTTP
        // 404".
        server = TestSupport.serve("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().matches("/v[12]\\.mp4");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? 3000 : -1);
            if (found) {
                exchange.getResponseBody().write(new byte[3000]);
            }
            exchange.close();
        });
        // The empty path gives a base URL that ends at the port. The module's download requests
        // land on this server, as the 3000-byte file check shows.
        System.setProperty("polyv.download.url", TestSupport.url(server, ""));
        context = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        // The cast fails setUp with ClassCastException if the module registered under
        // "VideoActivityRiZhao" is of another class.
        module = (VideoActivityRiZhaoModule) context.getNativeModule("VideoActivityRiZhao");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private VideoActivityRiZhao open() {
        // setup() runs create, start and resume, so the screen is the one in front when this
        // returns.
        return Robolectric.buildActivity(VideoActivityRiZhao.class, new Intent().putExtra("bussId", "1").putExtra("name", "Main")).setup().get();
    }

    /**
     * Removes and returns the newest answer, so each assertion consumes only the reply to the call
     * just made. It throws if no answer arrived.
     */
    private String answer() {
        return (String) answers.remove(answers.size() - 1);
    }

    @Test
    public void playerCallsReachTheRiZhaoScreen() {
        VideoActivityRiZhao activity = open();
        module.setTxtPlay("Watch");
        module.setIma_play(true);
        module.goplay("v7", "0");
        // Two seconds of main-looper time let the posted calls run and the player prepare and
        // start before isPlaying is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Watch", ((TextView) activity.findViewById(R.id.txt_play)).getText().toString());
        assertEquals("v7", activity.getVid());
        assertTrue(((PolyvVideoView) activity.findViewById(R.id.polyv_video_view)).isPlaying());
        // Checked with no idle in between, so the pause must take effect at once when called on
        // the main thread.
        module.setPause();
        assertFalse(((PolyvVideoView) activity.findViewById(R.id.polyv_video_view)).isPlaying());
    }

    @Test
    public void callsAreDroppedWithNoRiZhaoScreenInFront() throws Exception {
        module.setTxtPlay("Watch");
        module.getPolyvDownloadInfos(callback);
        module.getDownloadVideoList(0, callback);
        assertEquals(List.of("[]", "[]"), answers);

        // Posted from JS's thread while the screen is in front, run after the user has left it.
        ActivityController<VideoActivityRiZhao> left = Robolectric.buildActivity(VideoActivityRiZhao.class,
                new Intent().putExtra("bussId", "1").putExtra("name", "Main")).setup();
        // Calling from another thread makes the module post the work to the main looper instead of
        // running it at once. The screen is then destroyed before idle() runs the posted work, and
        // the text must stay unchanged.
        Thread js = new Thread(() -> module.setTxtPlay("Watch"));
        js.start();
        js.join();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((TextView) left.get().findViewById(R.id.txt_play)).getText().toString().equals("Watch"));

        VideoActivityRiZhao activity = open();
        String vid = activity.getVid();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // Telling the React host that a plain Activity is now resumed makes it the current
        // activity, so the later setTxtPlay and play must leave the still-living RiZhao screen
        // alone, vid included.
        MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().onHostResume(other, null);
        module.setTxtPlay("Watch");
        module.play("v7");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((TextView) activity.findViewById(R.id.txt_play)).getText().toString().equals("Watch"));
        assertEquals(vid, activity.getVid());
    }

    @Test
    public void downloadCallsKeepTheCourseDownloadAnswerAndDelete() throws Exception {
        open();
        module.setDownloadListener("list");
        module.addClassDetailInfo("{\"classId\":\"c1\",\"className\":\"Course\"}");
        module.downloadVideo("v1", "mp4");
        // An empty string keeps the earlier course: later answers list v2 under c1.
        module.addClassDetailInfo("");
        module.downloadVideo("v2", "mp4");
        module.downloadVideo("v3", "mp4");
        // Downloads finish on other threads, so this polls. The three event lists are joined into
        // one string and searched in their map toString form, in any order.
        TestSupport.await(() -> {
            String sent = TestSupport.events("onDownloadProgress") + " " + TestSupport.events("onDownloadSuccess")
                    + " " + TestSupport.events("onDownloadFail");
            return sent.contains("{tag=list, vid=v1, progress=100}") && sent.contains("{tag=list, vid=v1}")
                    && sent.contains("{tag=list, vid=v2}") && sent.contains("{tag=list, vid=v3, reason=java.io.IOException: HTTP 404}");
        });
        File file = new File(MainApplication.getInstance().getFilesDir(), "polyvdownload/v1.mp4");
        assertEquals(3000, file.length());

        // The course list holds the one course c1, without videos. Its detail then lists all three
        // vids, the failed v3 included.
        module.getDownloadClassList(1, callback);
        assertEquals("[{\"classId\":\"c1\",\"className\":\"Course\"}]", answer());
        module.getDownloadClassDetail("c1", callback);
        assertTrue(answer().matches("\\{\"classId\":\"c1\",\"className\":\"Course\",\"videos\":\\[\\{\"vid\":\"v1\".*\"vid\":\"v2\".*\"vid\":\"v3\".*]}"));
        // Only the two finished downloads come back, each with state 3 (the same as the argument)
        // and progress 100. The failed v3 is absent.
        module.getDownloadVideoList(3, callback);
        assertEquals("[{\"vid\":\"v1\",\"fileType\":\"mp4\",\"classId\":\"c1\",\"state\":3,\"progress\":100},"
                + "{\"vid\":\"v2\",\"fileType\":\"mp4\",\"classId\":\"c1\",\"state\":3,\"progress\":100}]", answer());

        module.deleteDownload("v1");
        // deleteDownload removes the file at once, with no looper idle in between.
        assertFalse(file.exists());
        module.getPolyvDownloadInfos(callback);
        // Each JSON object is reduced to its vid, then the brackets are stripped and commas turned
        // into spaces. So v1's info is gone, while the failed v3 stays listed.
        assertEquals("v2 v3", answer().replaceAll("\\{\"vid\":\"(\\w+)\"[^}]*}", "$1").replaceAll("[\\[\\]]", "").replace(',', ' '));
    }
}
