/*
 * Runs a callback on the dispatcher's executor thread. Before running it, the task records that
 * thread's id in the dispatcher, so later runOnThread calls made from that same thread execute
 * inline instead of being queued.
 */
package app.decoder2;

import java.util.concurrent.Callable;

public final class ServiceCallTask implements Callable {
    public final ThreadDispatcher dispatcher;
    public final DecodeCallback callback;

    @Override
    public final Object call() {
        ThreadDispatcher dispatcher = this.dispatcher;
        long id = Thread.currentThread().getId();
        dispatcher.threadId = id;
        this.callback.onFinished();
        return true;
    }

    public ServiceCallTask(ThreadDispatcher threadDispatcher, DecodeCallback decodeCallback) {

        this.dispatcher = threadDispatcher;
        this.callback = decodeCallback;
    }

}
