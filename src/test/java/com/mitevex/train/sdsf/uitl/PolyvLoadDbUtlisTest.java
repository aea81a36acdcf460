package com.mitevex.train.sdsf.uitl;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.mitevex.train.sdsf.MainApplication;
import com.mitevex.train.sdsf.greendao.ClassInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PolyvLoadDbUtlisTest {
    private HttpServer server;
    private final CountDownLatch release = new CountDownLatch(1);
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private PolyvLoadDbUtlis db;

    /** Serves /v1.mp4 at once and /slow.mp4 in part until the test ends; other files are missing. */
    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean slow = path.equals("/slow.mp4");
            if (!slow && !path.equals("/v1.mp4")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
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
        server.start();
        System.setProperty("polyv.download.url", "http://127.0.0.1:" + server.getAddress().getPort());
        db = PolyvLoadDbUtlis.getInstance();
    }

    @After
    public void tearDown() {
        db.stopAll();
        release.countDown();
        server.stop(0);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String vids(String json) {
        return json.replaceAll("\\{\"vid\":\"(\\w+)\"[^}]*}", "$1");
    }

    @Test
    public void videosGoToTheKeptCourseAndCoursesComeInPages() {
        db.needAddClassDetailInfo(new ClassInfo("c0", "Course 0"));
        db.add("a", "mp4", null);
        db.needAddClassDetailInfo(null);
        db.add("b", "mp4", null);
        db.needAddClassDetailInfo(new ClassInfo("empty", "No downloads"));
        for (int i = 1; i < 12; i++) {
            db.needAddClassDetailInfo(new ClassInfo("c" + i, "Course " + i));
            db.add("v" + i, "mp4", null);
        }
        String detail = db.getDownloadClassDetail("c0");
        assertTrue(detail, detail.startsWith("{\"classId\":\"c0\",\"className\":\"Course 0\",\"videos\":[{\"vid\":\"a\",\"fileType\":\"mp4\",\"classId\":\"c0\",\"state\":0,\"progress\":0}"));
        assertEquals("[a,b]", vids(detail.substring(detail.indexOf('['), detail.length() - 1)));
        assertEquals("null", db.getDownloadClassDetail("nothing"));
        assertEquals(10, db.getDownloadClassList(1).split("classId").length - 1);
        assertEquals("[{\"classId\":\"c10\",\"className\":\"Course 10\"},{\"classId\":\"c11\",\"className\":\"Course 11\"}]",
                db.getDownloadClassList(2));
        assertEquals("[]", db.getDownloadClassList(3));
    }

    @Test
    public void downloadsFinishFailPauseResumeAndGoWithTheirFiles() throws Exception {
        db.add("v1", "mp4", activity);
        db.add("missing", "mp4", activity);
        db.add("slow", "mp4", activity);
        db.add("later", "mp4", null);
        await(() -> db.getDownloadVideoList(PolyvLoadDbUtlis.STATE_FINISHED).contains("v1")
                && db.getDownloadVideoList(PolyvLoadDbUtlis.STATE_FAILED).contains("missing"));
        File file = new File(MainApplication.getInstance().getFilesDir(), "polyvdownload/v1.mp4");
        assertEquals(100_000, file.length());
        assertTrue(db.getDownloadVideoList(PolyvLoadDbUtlis.STATE_FINISHED).contains("\"progress\":100"));
        await(() -> db.getDownloadVideoList(PolyvLoadDbUtlis.STATE_DOWNLOADING).contains("\"progress\":50"));
        assertEquals("[later]", vids(db.getDownloadVideoList(PolyvLoadDbUtlis.STATE_WAITING)));

        db.stopDownloadVideo("slow");
        db.stopDownloadVideo("v1");
        assertEquals("[slow]", vids(db.getDownloadVideoList(PolyvLoadDbUtlis.STATE_PAUSED)));
        db.startDownloadOne("slow", activity);
        db.startDownloadOne("later", null);
        assertEquals("[slow]", vids(db.getDownloadVideoList(PolyvLoadDbUtlis.STATE_DOWNLOADING)));
        db.stopAll();
        assertEquals("[slow,later]", vids(db.getDownloadVideoList(PolyvLoadDbUtlis.STATE_PAUSED)));
        assertEquals("[v1]", vids(db.getDownloadVideoList(PolyvLoadDbUtlis.STATE_FINISHED)));
        release.countDown();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[slow,later]", vids(db.getDownloadVideoList(PolyvLoadDbUtlis.STATE_PAUSED)));

        File part = new File(file.getParentFile(), "slow.mp4");
        assertTrue(part.exists());
        db.deleteVideo("slow");
        assertFalse(part.exists());
        assertEquals("[v1,missing,later]", vids(new com.google.gson.Gson().toJson(db.getPolyvDownloadInfos())));
    }

    @Test
    public void aDownloadLeftDownloadingByAnEarlierRunStartsAgain() throws Exception {
        db.add("v1", "mp4", null);
        // As a run that ended mid-download left it: downloading, with nothing running now.
        ReflectionHelpers.<SQLiteDatabase>getField(db, "db").execSQL("UPDATE download_info SET state = 1");
        db.startDownloadOne("v1", activity);
        await(() -> db.getDownloadVideoList(PolyvLoadDbUtlis.STATE_FINISHED).contains("v1"));
    }
}
