/*
 * Tests the plug-in the way a host drives it: the manifest names HotFixApp, the app hands out a
 * GameBridge, and init is called with a vKey that does not name the app key. After that, startGame
 * and getNodeList are refused with code 6108, and the other bridge calls are checked against the
 * fields they change on the shared WLCGStartService singleton. The node test points the static
 * reportDomain at a LocalBackend before init, so refusal reports can be read back from the
 * backend.
 */
package com.eldanex.plugin_zennorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.eldanex.bridge.WLCGGame;
import com.eldanex.bridge.entity.StartGameEntity;
import com.eldanex.bridge.listener.WLCGListener;
import com.obrevo.backend.LocalBackend;
import com.fenvemex.shadow.core.manifest_parser.PluginManifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.plugin.bridge.GameBridge;
import com.obrevo.service.WLCGStartService;

@RunWith(RobolectricTestRunner.class)
public class HotFixAppTest {

    /** The plug-in as the host loads it; an init whose vKey doesn't name appKey leaves startGame refused with 6108. */
    @Test
    public void unverifiedInitRefusesStartGame() {
        // The application class in the manifest must be HotFixApp, so the host loads this class as
        // the plug-in.
        assertEquals(HotFixApp.class.getName(), new PluginManifest().getApplicationClassName());
        HotFixApp app = PluginTestSupport.plugin();
        WLCGGame game = app.getWLCGGame();
        assertTrue(game instanceof GameBridge);

        game.init("", app, "app-key", "unverified");
        List<Object[]> errors = new ArrayList<>();
        // This dynamic proxy records only the arguments of startGameError and returns null for
        // every other listener callback.
        WLCGListener listener = (WLCGListener) Proxy.newProxyInstance(WLCGListener.class.getClassLoader(), new Class[]{WLCGListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("startGameError")) {
                        errors.add(args);
                    }
                    return null;
                });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StartGameEntity entity = new StartGameEntity();
        entity.sdkMsg = "{}";
        game.startGame(activity, new FrameLayout(activity), entity, listener);
        // The refusal reaches the listener through the main looper, so the looper is run before
        // errors is checked.
        ShadowLooper.idleMainLooper();

        assertEquals(1, errors.size());
        // The first argument is the error code, and it is compared as a boxed Integer.
        assertEquals(6108, errors.get(0)[0]);
    }

    /** A node request after an unverified init is refused too: 6108 is reported and the node listener gets nothing. */
    @Test
    public void unverifiedInitRefusesNodeRequests() throws Exception {
        LocalBackend backend = new LocalBackend();
        try {
            // Reports go to the local backend, so the 6108 refusal shows up in backend.reports.
            WLCGStartService.reportDomain = backend.url();
            WLCGGame game = PluginTestSupport.initUnverified("app-key");
            List<String> results = new ArrayList<>();
            game.getNodeList(PluginTestSupport.collectInto(results));
            // Runs the main looper until a 6108 report arrives, with 100 as the limit, so the next
            // line asserts again in case the limit was hit.
            PluginTestSupport.runMainUntil(() -> backend.reports.stream().anyMatch(r -> r.contains("\"e\":\"6108\"")), 100);
            assertTrue(backend.reports.toString(), backend.reports.stream().anyMatch(r -> r.contains("\"e\":\"6108\"")));
            assertTrue(results.toString(), results.isEmpty());
        } finally {
            // The backend is stopped even when an assertion fails.
            backend.stop();
        }
    }

    /** Bridge calls whose facade names differ, and the pause/resume pair, land on the service method of their purpose. */
    @Test
    public void bridgeCallsReachTheirServiceMethods() {
        WLCGGame game = PluginTestSupport.initUnverified("app-key");
        WLCGStartService service = WLCGStartService.getInstance();

        game.openSensor(true);
        // openSensor(true) is persisted under "wlcg_open_sensor" in the service's storage.
        assertTrue(service.storage.getBoolean("wlcg_open_sensor", false));
        game.onPause();
        assertEquals(Boolean.TRUE, service.paused);
        game.onResume();
        assertEquals(Boolean.TRUE, service.resumed);
        // paused and resumed are Boolean objects, so resuming must set paused to FALSE explicitly
        // rather than leave it unset.
        assertEquals(Boolean.FALSE, service.paused);
    }
}
