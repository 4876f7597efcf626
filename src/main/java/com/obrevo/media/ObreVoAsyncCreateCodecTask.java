/*
 * Runs IObreVoWork jobs one at a time on a single background thread, shared through a singleton
 * created on first use.
 */
package com.obrevo.media;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 用于媒体相关业务处理
 */
public class ObreVoAsyncCreateCodecTask {

    public static ObreVoAsyncCreateCodecTask sObreVoAsyncCreateCodecTask;
    public ExecutorService mThreadPool = Executors.newSingleThreadExecutor();

    public static ObreVoAsyncCreateCodecTask getInstance() {
        if (sObreVoAsyncCreateCodecTask == null) {
            sObreVoAsyncCreateCodecTask = new ObreVoAsyncCreateCodecTask();
        }
        return sObreVoAsyncCreateCodecTask;
    }

    /**
     * Wraps the job in a FutureTask that yields true once WorkThread returns. Calling get() on it
     * waits for the job and rethrows any failure inside ExecutionException.
     */
    public FutureTask<Boolean> execute(final IObreVoWork iObreVoWork) {
        FutureTask<Boolean> futureTask = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                iObreVoWork.WorkThread();
                return true;
            }
        });
        mThreadPool.execute(futureTask);
        return futureTask;
    }

    /**
     * After shutdown the pool rejects new jobs, and this instance stays the singleton.
     */
    public void shutdown() {
        if (mThreadPool != null) {
            mThreadPool.shutdown();
        }
    }
}
