/*
 * WorkManager worker whose doWork passes everything to the doWorkImpl inherited from ReportWorker.
 */
package com.obrevo.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.report.ReportWorker;

/**
 * 通用work
 */
public class CommonWorker extends ReportWorker {
    public CommonWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // The Result comes entirely from ReportWorker; this class adds no steps of its own.
        return doWorkImpl();
    }
}
