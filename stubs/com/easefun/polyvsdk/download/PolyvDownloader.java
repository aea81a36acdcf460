// Stand-in for the Polyv SDK's downloader: fetches <polyv.download.url>/<vid>.<fileType> into the app's files; results on the main thread.
package com.easefun.polyvsdk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PolyvDownloader {
    /** Progress, finish and failure of a download, called on the main thread; set before start. */
    public interface Listener {
        void onDownload(long current, long total);

        void onDownloadSuccess();

        void onDownloadFail(String reason);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String vid;
    private final String fileType;
    private final File file;
    private Listener listener;
    /** The running download; null when stopped, finished or failed. */
    private volatile Call call;

    public PolyvDownloader(Context context, String vid, String fileType) {
        this.vid = vid;
        this.fileType = fileType;
        file = new File(new File(context.getFilesDir(), "polyvdownload"), vid + "." + fileType);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Downloads the file anew on a background thread; nothing happens while one runs. */
    public synchronized void start() {
        if (call != null) {
            return;
        }
        String url = System.getProperty("polyv.download.url", "http://127.0.0.1:8000") + "/" + vid + "." + fileType;
        final Call current = CLIENT.newCall(new Request.Builder().url(url).build());
        call = current;
        new Thread(() -> download(current), "polyv-download-" + vid).start();
    }

    private void download(Call current) {
        try (Response response = current.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            long total = response.body().contentLength();
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                long step = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // One report per percent, or per MB when the size is unknown.
                    if ((total > 0 ? done * 100 / total : done >> 20) != step) {
                        step = total > 0 ? done * 100 / total : done >> 20;
                        final long reported = done;
                        post(current, () -> listener.onDownload(reported, total));
                    }
                }
            }
            post(current, () -> {
                call = null;
                listener.onDownloadSuccess();
            });
        } catch (IOException e) {
            post(current, () -> {
                call = null;
                listener.onDownloadFail(e.toString());
            });
        }
    }

    /** Runs on the main thread unless the download was stopped or started anew meanwhile. */
    private void post(Call from, Runnable runnable) {
        mainHandler.post(() -> {
            if (call == from) {
                runnable.run();
            }
        });
    }

    public synchronized void stop() {
        Call current = call;
        call = null;
        if (current != null) {
            current.cancel();
        }
    }

    /** Stops the download and deletes its file. */
    public void delete() {
        stop();
        file.delete();
    }
}
