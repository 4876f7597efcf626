package com.obrevo.file_downloader;

import android.content.Context;

import com.obrevo.file_downloader.download.FileDownload;

import java.io.File;

/** Sets up the downloader: its default folder is "download" in the app's cache. */
public class FileTransferUtils {

    public static void init(Context context) {
        FileDownload.getInstance().setFolder(new File(context.getCacheDir(), "download").getAbsolutePath());
    }
}
