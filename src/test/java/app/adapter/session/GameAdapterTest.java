package app.adapter.session;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.eldanex.bridge.listener.WLCGListener;
import com.eldanex.plugin_zennorio.HotFixApp;
import com.obrevo.entities.LocalStartGameData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameAdapterTest {

    /** A session started at the adapter, as the service starts it, connects through the native core and reports 6042. */
    @Test
    public void startGameConnects() {
        HotFixApp app = (HotFixApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        app.getWLCGGame().init("", app, "app-key", "unverified");
        List<String> calls = new ArrayList<>();
        WLCGListener listener = (WLCGListener) Proxy.newProxyInstance(WLCGListener.class.getClassLoader(), new Class[]{WLCGListener.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : " " + args[0]));
                    return null;
                });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        LocalStartGameData data = new LocalStartGameData();
        data.gsIp = "localhost";
        data.gsPort = 9000;
        data.gsmToken = "token";
        data.userId = "user";
        data.gameId = "game";

        // No video comes, so the decoder's per-frame polling is held.
        ShadowChoreographer.setPaused(true);
        new GameAdapter().startGame(activity, frame, data, false, listener);
        for (int i = 0; i < 50 && !calls.contains("startGameInfo 6042"); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(calls.toString(), calls.contains("startGameInfo 6042"));
    }
}
