/*
 * Bridges an Android lifecycle to the SDK's lifecycle protocols. Registered as a
 * LifecycleObserver, it logs every event. For start, resume, pause and stop, it calls the matching
 * method on each GameActivityLifeCycleProtocol returned by
 * WLCGProtocolService.getLifecycleProtocols. Create and destroy are only logged.
 */
package com.obrevo.protocol.impl;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameActivityLifeCycleProtocol;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.util.List;

public class GameActivityLifecycleObserver implements LifecycleObserver {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("LifecycleObserver");

    /**
     * ON_ANY fires for every event, so each transition is logged twice: once here and once in its
     * specific handler.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public void onAny() {
        WLLog.d(TAG,"onAny: ");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        WLLog.d(TAG,"onCreate: ");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        WLLog.d(TAG,"onDestroy: ");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        WLLog.d(TAG,"onPause: ");
        // The protocol list is looked up on each event rather than held here.
        // getLifecycleProtocols must return a non-null list for the loop to run.
        List<GameActivityLifeCycleProtocol> services = WLCGProtocolService.getLifecycleProtocols();
        for (GameActivityLifeCycleProtocol lifeCycleProtocol : services) {
            lifeCycleProtocol.onPause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        WLLog.d(TAG,"onResume: ");
        List<GameActivityLifeCycleProtocol> services = WLCGProtocolService.getLifecycleProtocols();
        // Protocols are called in list order, and an exception from one stops the call for those
        // after it.
        for (GameActivityLifeCycleProtocol lifeCycleProtocol : services) {
            lifeCycleProtocol.onResume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        WLLog.d(TAG,"onStart: ");
        List<GameActivityLifeCycleProtocol> services = WLCGProtocolService.getLifecycleProtocols();
        // Start is forwarded in the same order as the other events, so every protocol sees onStart
        // before the onResume that follows it.
        for (GameActivityLifeCycleProtocol lifeCycleProtocol : services) {
            lifeCycleProtocol.onStart();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        WLLog.d(TAG,"onStop: ");
        List<GameActivityLifeCycleProtocol> services = WLCGProtocolService.getLifecycleProtocols();
        // Stop is the last forwarded event of a visible period; destroy that follows is only
        // logged, so protocols get no separate teardown call from here.
        for (GameActivityLifeCycleProtocol lifeCycleProtocol : services) {
            lifeCycleProtocol.onStop();
        }
    }
}
