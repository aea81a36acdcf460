/*
 * Keeps a download list in a SQLite file with two tables: class_info for courses and download_info
 * with one row per video, holding its state and percent progress. It also drives one Polyv
 * downloader per video id, cached in a map so that start, stop and delete reach the same object. A
 * course is set first with needAddClassDetailInfo, and add then files the video under it.
 * Downloader callbacks write progress and the final state back into download_info, and once
 * setDownloadListener has set a tag they forward each event to JS through the current React
 * context.
 */
package com.mitevex.train.sdsf.uitl;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easefun.polyvsdk.download.PolyvDownloader;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mitevex.train.sdsf.MainApplication;
import com.mitevex.train.sdsf.greendao.ClassInfo;
import com.mitevex.train.sdsf.greendao.PolyvDownloadInfo;
import com.mitevex.train.sdsf.js.JsEventSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The download list in SQLite: the courses and their videos, each video with its Polyv downloader.
 * The getters answer JSON strings, which a React Native callback can carry.
 */
public class PolyvLoadDbUtlis {
    /** Added while no screen was in front: startDownloadOne starts it. */
    public static final int STATE_WAITING = 0;
    /**
     * These values are stored in download_info.state; the stop calls turn only WAITING or
     * DOWNLOADING into PAUSED, so finished and failed rows keep their state.
     */
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_FINISHED = 3;
    public static final int STATE_FAILED = 4;
    /**
     * Rows per page of getDownloadClassList: page 3 skips 20 rows and reads rows 21 to 30.
     */
    public static final int PAGE_SIZE = 10;

    private static PolyvLoadDbUtlis instance;

    private final Context context;
    private final SQLiteDatabase db;
    /**
     * Downloaders keyed by vid; downloader() creates them lazily, and only deleteVideo removes
     * them.
     */
    private final Map<String, PolyvDownloader> downloaders = new HashMap<>();
    private final Gson gson = new Gson();
    /** The course that the next added videos belong to. */
    private ClassInfo classInfo;
    /**
     * The tag sent with every JS event, shared by all downloaders' callbacks; while it is null,
     * callbacks only update the database.
     */
    private String listenerTag;

    public static synchronized PolyvLoadDbUtlis getInstance() {
        // The singleton is rebuilt when the application object differs from the one it was built
        // with; synchronized keeps two threads from each building one at the same time.
        if (instance == null || instance.context != MainApplication.getInstance()) {
            instance = new PolyvLoadDbUtlis(MainApplication.getInstance());
        }
        return instance;
    }

    private PolyvLoadDbUtlis(Context context) {
        this.context = context;
        // onCreate runs only when the database file does not exist yet, and onUpgrade does
        // nothing, so editing these CREATE statements leaves existing installs on their old
        // tables.
        db = new SQLiteOpenHelper(context, "polyv_download.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE class_info (classId TEXT PRIMARY KEY, className TEXT)");
                // vid is the primary key, so a video is listed once; classId is null for videos
                // added while no course was set.
                db.execSQL("CREATE TABLE download_info (vid TEXT PRIMARY KEY, fileType TEXT, classId TEXT, state INTEGER, progress INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public void needAddClassDetailInfo(ClassInfo classInfo) {
        // A null course is ignored and the previous one is kept, so later add calls still file
        // videos under it.
        if (classInfo != null) {
            this.classInfo = classInfo;
        }
    }

    /** Adds the video to the kept course (once) and starts it. */
    public void add(String vid, String fileType, Activity activity) {
        String classId = classInfo == null ? null : classInfo.getClassId();
        if (classInfo != null) {
            // INSERT OR REPLACE rewrites the course row with a new rowid, so a course that is
            // added again moves to the end of the rowid order that getDownloadClassList pages by.
            db.execSQL("INSERT OR REPLACE INTO class_info VALUES (?, ?)", new Object[]{classId, classInfo.getClassName()});
        }
        // INSERT OR IGNORE keeps an existing row, with its course, state and progress, when the
        // vid was added before; only a new row starts as WAITING at 0%.
        db.execSQL("INSERT OR IGNORE INTO download_info VALUES (?, ?, ?, ?, 0)", new Object[]{vid, fileType, classId, STATE_WAITING});
        startDownloadOne(vid, activity);
    }

    /** Starts a download that is not running or finished, from the screen in front. */
    public void startDownloadOne(String vid, Activity activity) {
        PolyvDownloadInfo info = find(vid);
        // The activity is only checked for null. Without one, the row keeps its current state
        // (WAITING for a new row) until a later call comes with a screen.
        if (info == null || activity == null || info.getState() == STATE_FINISHED) {
            return;
        }
        // The state is set before the download starts, so paused and failed videos also restart
        // through here.
        setState(vid, STATE_DOWNLOADING);
        downloader(vid, info.getFileType()).start();
    }

    public void stopDownloadVideo(String vid) {
        PolyvDownloader downloader = downloaders.get(vid);
        if (downloader != null) {
            downloader.stop();
        }
        // The database is updated even when no downloader exists for the vid, so a row that is
        // still WAITING becomes PAUSED too.
        db.execSQL("UPDATE download_info SET state = ? WHERE vid = ? AND state IN (?, ?)",
                new Object[]{STATE_PAUSED, vid, STATE_WAITING, STATE_DOWNLOADING});
    }

    public void stopAll() {
        for (PolyvDownloader downloader : downloaders.values()) {
            downloader.stop();
        }
        // This also pauses WAITING rows that never got a downloader.
        db.execSQL("UPDATE download_info SET state = ? WHERE state IN (?, ?)",
                new Object[]{STATE_PAUSED, STATE_WAITING, STATE_DOWNLOADING});
    }

    /** Stops the download, deletes its file and its record. */
    public void deleteVideo(String vid) {
        PolyvDownloadInfo info = find(vid);
        if (info != null) {
            // For a vid with no cached downloader, one is built just for the delete call and then
            // dropped from the map; an unknown vid does nothing.
            downloader(vid, info.getFileType()).delete();
            downloaders.remove(vid);
            db.execSQL("DELETE FROM download_info WHERE vid = ?", new Object[]{vid});
        }
    }

    /** Progress, finish and failure events go to JS with this tag. */
    public void setDownloadListener(String tag, Activity activity) {
        // Only the tag is kept; the activity is not used.
        listenerTag = tag;
    }

    /** The courses that have downloads, PAGE_SIZE a page, the first page 1: a JSON array. */
    public String getDownloadClassList(int page) {
        List<ClassInfo> list = new ArrayList<>();
        // Only courses with at least one video row are listed. The offset is (page - 1) *
        // PAGE_SIZE, so page 2 starts at the 11th course.
        try (Cursor cursor = db.rawQuery("SELECT classId, className FROM class_info WHERE classId IN (SELECT classId FROM download_info)"
                + " ORDER BY rowid LIMIT ? OFFSET ?", new String[]{"" + PAGE_SIZE, "" + (page - 1) * PAGE_SIZE})) {
            while (cursor.moveToNext()) {
                list.add(new ClassInfo(cursor.getString(0), cursor.getString(1)));
            }
        }
        // A page with no courses gives "[]".
        return gson.toJson(list);
    }

    /** The course with its videos ("videos"): a JSON object, or "null" when it is unknown. */
    public String getDownloadClassDetail(String classId) {
        try (Cursor cursor = db.rawQuery("SELECT className FROM class_info WHERE classId = ?", new String[]{classId})) {
            if (!cursor.moveToFirst()) {
                // "null" is itself valid JSON, so the caller can parse it the same way as a found
                // course.
                return "null";
            }
            // The course goes into a Gson tree so that the videos array can be added as one more
            // field of the same object.
            JsonObject detail = gson.toJsonTree(new ClassInfo(classId, cursor.getString(0))).getAsJsonObject();
            detail.add("videos", gson.toJsonTree(videos("classId = ?", classId)));
            return detail.toString();
        }
    }

    /** The videos in a state (STATE_*): a JSON array. */
    public String getDownloadVideoList(int state) {
        // The state is bound as a string; SQLite's type affinity converts it to a number when it
        // is compared with the INTEGER column.
        return gson.toJson(videos("state = ?", "" + state));
    }

    public List<PolyvDownloadInfo> getPolyvDownloadInfos() {
        // A null where clause lists every row.
        return videos(null);
    }

    private PolyvDownloadInfo find(String vid) {
        List<PolyvDownloadInfo> list = videos("vid = ?", vid);
        return list.isEmpty() ? null : list.get(0);
    }

    private List<PolyvDownloadInfo> videos(String where, String... args) {
        List<PolyvDownloadInfo> list = new ArrayList<>();
        // The where text is put straight into the SQL, so callers pass a fixed clause with ?
        // placeholders and send the values through args; rows come back in insertion (rowid)
        // order.
        try (Cursor cursor = db.rawQuery("SELECT vid, fileType, classId, state, progress FROM download_info"
                + (where == null ? "" : " WHERE " + where) + " ORDER BY rowid", args)) {
            while (cursor.moveToNext()) {
                list.add(new PolyvDownloadInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4)));
            }
        }
        return list;
    }

    private void setState(String vid, int state) {
        db.execSQL("UPDATE download_info SET state = ? WHERE vid = ?", new Object[]{state, vid});
    }

    private PolyvDownloader downloader(final String vid, String fileType) {
        PolyvDownloader downloader = downloaders.get(vid);
        if (downloader == null) {
            downloader = new PolyvDownloader(context, vid, fileType);
            downloader.setListener(new PolyvDownloader.Listener() {
                @Override
                public void onDownload(long current, long total) {
                    // The multiplication is done in long before the division: 3,500 of 10,000
                    // bytes gives 35, and an unknown total of 0 gives 0 rather than a division by
                    // zero.
                    int progress = total > 0 ? (int) (current * 100 / total) : 0;
                    db.execSQL("UPDATE download_info SET progress = ? WHERE vid = ?", new Object[]{progress, vid});
                    if (listenerTag != null) {
                        JsEventSender.getInstance().onDownloadProgress(reactContext(), listenerTag, vid, progress);
                    }
                }

                @Override
                public void onDownloadSuccess() {
                    // On success progress is set to 100 whatever the last progress callback wrote.
                    db.execSQL("UPDATE download_info SET state = ?, progress = 100 WHERE vid = ?", new Object[]{STATE_FINISHED, vid});
                    if (listenerTag != null) {
                        JsEventSender.getInstance().onDownloadSuccess(reactContext(), listenerTag, vid);
                    }
                }

                @Override
                public void onDownloadFail(String reason) {
                    // On failure the last progress is kept, so a failed row shows how far it got.
                    setState(vid, STATE_FAILED);
                    if (listenerTag != null) {
                        JsEventSender.getInstance().onDownloadFail(reactContext(), listenerTag, vid, reason);
                    }
                }
            });
            // The downloader is cached with its listener already set, so every later lookup for
            // this vid shares the same callbacks.
            downloaders.put(vid, downloader);
        }
        return downloader;
    }

    private static com.facebook.react.bridge.ReactContext reactContext() {
        // getCurrentReactContext returns null until React Native has built a context; the result
        // is passed on unchecked.
        return MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }
}
