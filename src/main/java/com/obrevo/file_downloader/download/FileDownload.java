package com.obrevo.file_downloader.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.obrevo.file_downloader.Progress;
import com.obrevo.utils.WLCGAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files over okhttp3 into a folder, telling a listener the start, the progress (at most every
 * whole percent), the end with the file, or the error. Listeners are told on the main thread unless the task says
 * otherwise.
 */
public class FileDownload {

    private static final FileDownload INSTANCE = new FileDownload();

    private final OkHttpClient client = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build();

    private final Handler main = new Handler(Looper.getMainLooper());

    private String folder;

    public static FileDownload getInstance() {
        return INSTANCE;
    }

    /** the folder of the tasks that name none */
    public FileDownload setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public Task request(String tag, String url) {
        return new Task(tag, url);
    }

    public class Task {
        private final Progress progress = new Progress();

        private String taskFolder = folder;

        private String fileName;

        private boolean postOnMainThread = true;

        private DownloadListener listener;

        Task(String tag, String url) {
            progress.tag = tag;
            progress.url = url;
        }

        public Task folder(String folder) {
            taskFolder = folder;
            return this;
        }

        public Task fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Task postOnMainThread(boolean post) {
            postOnMainThread = post;
            return this;
        }

        public Task register(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        /** Kept for the callers' chain; tasks are not persisted. */
        public Task save() {
            return this;
        }

        public void start() {
            WLCGAsyncTask.run(this::download, 100);
        }

        private void download() {
            tell(() -> listener.onStart(progress));
            String name = fileName != null ? fileName : Uri.parse(progress.url).getLastPathSegment();
            File file = new File(taskFolder, name == null ? "download" : name);
            progress.filePath = file.getAbsolutePath();
            try (Response response = client.newCall(new Request.Builder().url(progress.url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code() + " for " + progress.url);
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) throw new IOException("no folder " + parent);
                progress.totalSize = response.body().contentLength();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[16 * 1024];
                    int lastPercent = -1;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        progress.currentSize += n;
                        if (progress.totalSize > 0) {
                            progress.fraction = progress.currentSize * 1f / progress.totalSize;
                            int percent = (int) (progress.fraction * 100);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                tell(() -> listener.onProgress(progress));
                            }
                        }
                    }
                }
                progress.fraction = 1f;
                tell(() -> listener.onFinish(file, progress));
            } catch (Exception e) {
                progress.exception = e;
                tell(() -> listener.onError(progress));
            }
        }

        private void tell(Runnable event) {
            if (listener == null) return;
            if (postOnMainThread) main.post(event);
            else event.run();
        }
    }
}
