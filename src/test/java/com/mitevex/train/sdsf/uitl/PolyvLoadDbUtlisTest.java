/*
 * Tests PolyvLoadDbUtlis against a local HTTP server that the polyv.download.url system property
 * points to. setUp serves 100 000 bytes at once for every path except /slow.mp4, which sends half
 * and then holds the connection until the release latch opens, so that a download can be held
 * mid-way. Tests add videos, move downloads between states and read the JSON lists returned,
 * reduced to bare ids by vids. tearDown stops all downloads before it opens the latch and stops
 * the server.
 */
package com.mitevex.train.sdsf.uitl;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.mitevex.train.sdsf.TestSupport;
import com.mitevex.train.sdsf.greendao.ClassInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PolyvLoadDbUtlisTest {
    private HttpServer server;
    /**
     * Holds the slow response open until the test or tearDown counts it down.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Only built, not taken through its lifecycle; it is passed to the calls that take an
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private PolyvLoadDbUtlis db;

    /** Serves /slow.mp4 in part until the test ends, other files at once. */
    @Before
    public void setUp() throws Exception {
        server = TestSupport.serve("/", exchange -> {
            boolean slow = exchange.getRequestURI().getPath().equals("/slow.mp4");
            // The length is declared as 100 000, so the slow file's 50 000 bytes show as progress
            // 50.
            exchange.sendResponseHeaders(200, 100_000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[slow ? 50_000 : 100_000]);
                out.flush();
                if (slow) {
                    release.await();
                }
            } catch (Exception e) {
                // the client went away
            }
        });
        // Set before getInstance, so that downloads go to this server.
        System.setProperty("polyv.download.url", TestSupport.url(server, ""));
        db = PolyvLoadDbUtlis.getInstance();
    }

    @After
    public void tearDown() {
        db.stopAll();
        release.countDown();
        server.stop(0);
    }

    private static String vids(String json) {
        // Each {"vid":"x",...} object becomes x, so [{"vid":"a",...},{"vid":"b",...}] reads [a,b];
        // this holds only when vid comes first and no nested braces appear.
        return json.replaceAll("\\{\"vid\":\"(\\w+)\"[^}]*}", "$1");
    }

    @Test
    public void videosGoToTheKeptCourseAndCoursesComeInPages() {
        db.needAddClassDetailInfo(new ClassInfo("c0", "Course 0"));
        db.add("a", "mp4", null);
        // After null, b still goes to c0, the course kept from before; "empty" gets no video and
        // is never listed.
        db.needAddClassDetailInfo(null);
        db.add("b", "mp4", null);
        db.needAddClassDetailInfo(new ClassInfo("empty", "No downloads"));
        for (int i = 1; i < 12; i++) {
            db.needAddClassDetailInfo(new ClassInfo("c" + i, "Course " + i));
            db.add("v" + i, "mp4", null);
        }
        // c0 to c11 make 12 courses with videos; pages of 10 put c0 to c9 on page 1, c10 and c11
        // on page 2, and nothing on page 3.
        assertEquals(10, db.getDownloadClassList(1).split("classId").length - 1);
        assertEquals("[{\"classId\":\"c10\",\"className\":\"Course 10\"},{\"classId\":\"c11\",\"className\":\"Course 11\"}]",
                db.getDownloadClassList(2));
        assertEquals("[]", db.getDownloadClassList(3));
    }

    @Test
    public void downloadsWaitPauseResumeAndStopAll() throws Exception {
        // While slow hangs at half, later stays waiting.
        db.add("slow", "mp4", activity);
        db.add("later", "mp4", null);
        TestSupport.await(() -> db.getDownloadVideoList(PolyvLoadDbUtlis.STATE_DOWNLOADING).contains("\"progress\":50"));
        assertEquals("[later]", vids(db.getDownloadVideoList(PolyvLoadDbUtlis.STATE_WAITING)));

        db.stopDownloadVideo("slow");
        assertEquals("[slow]", vids(db.getDownloadVideoList(PolyvLoadDbUtlis.STATE_PAUSED)));
        db.startDownloadOne("slow", activity);
        // Restarting later while slow is downloading leaves only slow in the downloading list.
        db.startDownloadOne("later", null);
        assertEquals("[slow]", vids(db.getDownloadVideoList(PolyvLoadDbUtlis.STATE_DOWNLOADING)));
        db.stopAll();
        assertEquals("[slow,later]", vids(db.getDownloadVideoList(PolyvLoadDbUtlis.STATE_PAUSED)));
        // Releasing the held response and running the main looper's callbacks must not move either
        // paused download out of the paused list.
        release.countDown();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[slow,later]", vids(db.getDownloadVideoList(PolyvLoadDbUtlis.STATE_PAUSED)));
    }

    @Test
    public void aDownloadLeftDownloadingByAnEarlierRunStartsAgain() throws Exception {
        db.add("v1", "mp4", null);
        // As a run that ended mid-download left it: downloading, with nothing running now.
        ReflectionHelpers.<SQLiteDatabase>getField(db, "db").execSQL("UPDATE download_info SET state = 1");
        // startDownloadOne must start v1 again even though its row already reads downloading.
        db.startDownloadOne("v1", activity);
        TestSupport.await(() -> db.getDownloadVideoList(PolyvLoadDbUtlis.STATE_FINISHED).contains("v1"));
        // Finished, it is not paused.
        db.stopDownloadVideo("v1");
        assertEquals("[v1]", vids(db.getDownloadVideoList(PolyvLoadDbUtlis.STATE_FINISHED)));
    }
}
