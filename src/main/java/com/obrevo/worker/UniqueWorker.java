/*
 * WorkManager worker with the same behaviour as CommonWorker: doWork delegates to ReportWorker's
 * doWorkImpl and returns its Result.
 */
package com.obrevo.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.report.ReportWorker;

public class UniqueWorker extends ReportWorker {
    /**
     * Context and parameters go straight to ReportWorker as given.
     */
    public UniqueWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        return doWorkImpl();
    }
}
