/*
 * Hands runnables to one of two process-wide executors, chosen by a numeric kind.
 */
package com.obrevo.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work off the main thread: kind 100 on the network pool, 101 (and any other) on the single work thread. */
public class WLCGAsyncTask {

    private static final ExecutorService NETWORK = Executors.newCachedThreadPool();

    /**
     * Work tasks run one at a time in the order submitted and never overlap, while network tasks
     * run side by side on reused or new threads.
     */
    private static final ExecutorService WORK = Executors.newSingleThreadExecutor();

    public static void run(Runnable runnable, int kind) {
        (kind == 100 ? NETWORK : WORK).execute(runnable);
    }
}
