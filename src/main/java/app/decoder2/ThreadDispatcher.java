/*
 * Serializes decode callbacks onto one background thread. runOnThread queues the work to a
 * single-thread executor unless the caller already is that thread, whose id ServiceCallTask
 * records when it runs.
 */
package app.decoder2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public final class ThreadDispatcher {
    public final ExecutorService executor;
    /**
     * The id stays -1 until the first queued task runs, and Java thread ids are positive, so until
     * then every call is queued.
     */
    public long threadId = -1;


    public static ThreadDispatcher instance;

    public ThreadDispatcher() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static ThreadDispatcher getInstance() {
        if (instance == null) {
            instance = new ThreadDispatcher();
        }
        return instance;
    }

    public final void runOnThread(DecodeCallback decodeCallback) {
        if (Thread.currentThread().getId() != threadId) {
            executor.execute(new FutureTask<>(new ServiceCallTask(this, decodeCallback)));
        } else {
            decodeCallback.onFinished();
        }
    }
}
