/*
 * Helpers the Robolectric tests share. plugin() returns the test application as HotFixApp, with
 * its native library directory set to the JVM's library path. initUnverified runs the bridge's
 * init on that app, and tests call it before anything that needs the SDK started. The results then
 * arrive asynchronously: tests record them with collectInto or with their own proxies, and wait
 * for them with runMainUntil, which polls a condition while driving the main looper.
 */
package com.eldanex.plugin_zennorio;

import com.eldanex.bridge.WLCGGame;
import com.eldanex.bridge.listener.ResultCallBackListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the tests share: the plug-in as the host starts it, and waiting for its answers on the main looper. */
public final class PluginTestSupport {

    /**
     * Only static helpers; never instantiated.
     */
    private PluginTestSupport() {
    }

    /** HotFixApp, with its native libraries (the stand-in core) where the host would put them. */
    public static HotFixApp plugin() {
        // The cast throws ClassCastException unless Robolectric's application for this module is
        // HotFixApp.
        HotFixApp app = (HotFixApp) RuntimeEnvironment.getApplication();
        // Set again on every call, so each test sees the JVM's java.library.path even if an
        // earlier test changed the field.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        return app;
    }

    /** The plug-in's WLCGGame after an init whose key pair the init check refuses. */
    public static WLCGGame initUnverified(String appKey) {
        HotFixApp app = plugin();
        WLCGGame game = app.getWLCGGame();
        // The same app instance from plugin() is passed in, so init sees the native library
        // directory set above.
        game.init("", app, appKey, "unverified");
        return game;
    }

    /**
     * Runs the main looper, moving its clock stepMillis at a time (0: only what is due), until done holds or 10 s
     * have passed; between steps it waits 50 ms for work on other threads.
     */
    public static void runMainUntil(BooleanSupplier done, long stepMillis) throws InterruptedException {
        // At most 200 rounds with a 50 ms sleep each, which gives the 10 s limit in wall time. If
        // done never holds, the method returns without failing, so callers must assert afterwards.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(stepMillis, TimeUnit.MILLISECONDS);
            // Checked only after the looper has run, so even a condition already true costs one
            // looper pass.
            if (done.getAsBoolean()) {
                return;
            }
            // A real sleep lets background threads progress; the looper's clock is not moved by
            // it.
            Thread.sleep(50);
        }
    }

    /** A result listener that adds each answer to results: the result itself, or "error <code> <msg>". */
    public static ResultCallBackListener collectInto(List<String> results) {
        return new ResultCallBackListener() {
            @Override
            public void success(String result) {
                results.add(result);
            }

            @Override
            public void error(int code, String msg) {
                // For example, error(6018, "x") adds "error 6018 x", which tests match with
                // startsWith("error 6018") or, on the list's toString, "[error 6018".
                results.add("error " + code + " " + msg);
            }
        };
    }
}
