package com.obrevo.file_downloader;

import com.obrevo.utils.WLCGAsyncTask;

/** The downloader's name for WLCGAsyncTask. */
public class AsyncTask extends WLCGAsyncTask {
}
