package com.obrevo.file_downloader.download;

import com.obrevo.file_downloader.Progress;

import java.io.File;

/** Told the steps of one download task, which it is registered for by its tag. */
public abstract class DownloadListener {

    public final Object tag;

    public DownloadListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(File file, Progress progress);

    public void onRemove(Progress progress) {
    }

    public void onPause(Progress progress) {
    }
}
