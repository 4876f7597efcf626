package com.obrevo.protocol.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.adapter.session.GameAdapter;
import app.game.facade.ProtobufFailReporterV1;
import app.game.facade.StaticConfigCallback;
import app.overlay.DevInfoOverlayListener;

import com.eldanex.bridge.WLCGGame;
import com.eldanex.bridge.entity.GenericMethodEnum;
import com.eldanex.bridge.listener.WLCGListener;
import com.eldanex.plugin_zennorio.PluginTestSupport;
import com.eldanex.wlcg_catchcrash.CrashCatchFactory;
import com.obrevo.backend.LocalBackend;
import com.obrevo.mobile.entity.ProtobufSerializeEnum;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.prototol.IGameLife;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.obrevo.utils.WLCGConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The SDK's reports, from the host's calls: signed and posted to the backend, or handed to the host to retry. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /** openDebug is reported (6417) and stored for the next session's start to read. */
    @Test
    public void openDebugIsReportedAndStored() throws Exception {
        LocalBackend backend = new LocalBackend();
        try {
            WLCGStartService.reportDomain = backend.url();
            WLCGGame game = PluginTestSupport.initUnverified("tenant");
            game.openDebug(true, 3);
            PluginTestSupport.runMainUntil(() -> count(backend, "6417") > 0, 0);
            assertTrue(backend.reports.toString(), count(backend, "6417") > 0);
            assertTrue(WLCGStartService.getInstance().storage.getBoolean("wlcg_open_debug", false));
        } finally {
            backend.stop();
        }
    }

    /**
     * In debug mode the host's listener is wrapped in the overlay, which shows the SDK version, the server lines
     * (6122) and, while super resolution is on (6449), its times, and forwards each call; 6450 hides and clears them.
     */
    @Test
    public void debugOverlayShowsTheSessionInfo() {
        ShadowLog.setLoggable("WLCG-SDK", Log.VERBOSE);
        assertTrue(WLCGConfigUtils.isDebugSdk());
        PluginTestSupport.initUnverified("tenant");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        List<String> calls = new ArrayList<>();
        WLCGListener host = (WLCGListener) Proxy.newProxyInstance(WLCGListener.class.getClassLoader(), new Class[]{WLCGListener.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + " " + args[0]);
                    return null;
                });
        // As WLCGStartService.startGame wraps the host's listener.
        DevInfoOverlayListener overlay = new DevInfoOverlayListener(host, activity, frame, 2);
        overlay.startGameInfo(6122, "[\"line-a\",\"line-b\"]");
        overlay.startGameInfo(6449, "{\"enableSuperResolution\":\"1\"}");
        overlay.showGameStatisticsData("{\"srAvgTime\":4,\"srMaxTime\":9}");
        assertEquals(activity.findViewById(android.R.id.content), overlay.devInfoLayout.getParent());
        String shown = shownText(overlay.devInfoLayout);
        assertTrue(shown, shown.contains(WLCGStartService.getInstance().getSdkVersion()) && shown.contains("line-a\nline-b")
                && shown.contains("4") && shown.contains("9"));
        overlay.startGameInfo(6450, "{}");
        assertEquals(shown.substring(0, shown.indexOf("line-b") + 6), shownText(overlay.devInfoLayout).trim());
        assertEquals("[startGameInfo 6122, startGameInfo 6449, showGameStatisticsData {\"srAvgTime\":4,\"srMaxTime\":9}, startGameInfo 6450]", calls.toString());
    }

    private static String shownText(ViewGroup layout) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getVisibility() == View.VISIBLE) {
                text.append(((TextView) layout.getChildAt(i)).getText()).append('\n');
            }
        }
        return text.toString();
    }

    /**
     * Repeats are held back: touches (6167) at Fibonacci gaps of 1, 2, 3 ... s, so of ten quick touches only the
     * first, and another once 2 s have passed; protobuf failures (6999) once in 15 s.
     */
    @Test
    public void reportFiltersHoldRepeats() throws Exception {
        LocalBackend backend = new LocalBackend();
        try {
            WLCGStartService.reportDomain = backend.url();
            PluginTestSupport.initUnverified("tenant");
            // A session's end, as the fan-out of IGameLife brings it, starts the touch gaps afresh.
            WLCGProtocolService.getService(IGameLife.class).onGameExit(false);
            GameAdapter adapter = new GameAdapter();
            // As startGame sets it on ProtoBufUtils.
            ProtobufFailReporterV1 reporter = new ProtobufFailReporterV1(WLCGStartService.getInstance());
            MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0);
            for (int i = 0; i < 10; i++) {
                adapter.reportTouchEvent(down);
                reporter.happenFailed(ProtobufSerializeEnum.KEYBOARD, new IllegalStateException("failure " + i));
            }
            Thread.sleep(2000);
            adapter.reportTouchEvent(down);
            PluginTestSupport.runMainUntil(() -> count(backend, "6167") >= 2 && count(backend, "6999") >= 1, 0);
            Thread.sleep(500);
            assertEquals(2, count(backend, "6167"));
            assertEquals(1, count(backend, "6999"));
        } finally {
            backend.stop();
        }
    }

    private static long count(LocalBackend backend, String code) {
        return backend.reports.stream().filter(r -> r.contains("\"e\":\"" + code + "\"")).count();
    }

    /** A static config from the host (genericMethod setGameStaticConfig) points the reports at its report domain. */
    @Test
    public void staticConfigPointsReportsAtItsDomain() throws Exception {
        LocalBackend backend = new LocalBackend();
        try {
            WLCGStartService.reportDomain = "http://localhost:1";
            WLCGGame game = PluginTestSupport.initUnverified("tenant");
            game.genericMethod(GenericMethodEnum.setGameStaticConfig, "{\"hostUrl\":{\"reportDomain\":\"" + backend.url() + "\"}}");
            game.reportToPaasInPlugin(7002, "after the static config");
            PluginTestSupport.runMainUntil(() -> count(backend, "7002") > 0, 0);
            assertTrue(backend.reports.toString(), count(backend, "7002") > 0);
        } finally {
            backend.stop();
        }
    }

    /** The static config fetched at init (handed to StaticConfigCallback) turns crash upload on from its crash section. */
    @Test
    public void staticConfigsCrashSectionTurnsCrashUploadOn() throws Exception {
        PluginTestSupport.initUnverified("tenant");
        new StaticConfigCallback(WLCGStartService.getInstance()).success("{\"crash_config\":{\"crash_init_domain\":\"http://localhost:1\",\"crash_report_enable\":true}}");
        assertTrue(CrashCatchFactory.getInstance().uploadCrashFile);
    }

    /** A report the backend can't take goes to the host (the plug-in's loader runs the retry worker), marked as resent. */
    @Test
    public void failedReportIsHandedToTheHostToRetry() throws Exception {
        LocalBackend backend = new LocalBackend();
        backend.stop();
        WLCGStartService.reportDomain = backend.url();
        WLCGGame game = PluginTestSupport.initUnverified("tenant");
        List<Intent> retries = new ArrayList<>();
        LocalBroadcastManager.getInstance(PluginTestSupport.plugin()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                retries.add(intent);
            }
        }, new IntentFilter("receiver_action"));
        game.reportToPaasInPlugin(7001, "from the host");
        PluginTestSupport.runMainUntil(() -> retries.stream().anyMatch(i -> i.getStringExtra("report_message").contains("\"e\":\"7001\"")), 100);
        Intent retry = retries.stream().filter(i -> i.getStringExtra("report_message").contains("\"e\":\"7001\"")).findFirst().get();
        assertEquals(272, retry.getIntExtra("receiver_type", 0));
        assertEquals(backend.url() + "/report/data", retry.getStringExtra("report_url"));
        assertTrue(retry.getStringExtra("report_message"), retry.getStringExtra("report_message").contains("\"rsd\":\"1\""));
    }
}
