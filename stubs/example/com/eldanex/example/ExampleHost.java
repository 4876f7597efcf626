package com.eldanex.example;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.FrameLayout;

import com.eldanex.bridge.WLCGGame;
import com.eldanex.bridge.WLCGGameHandle;
import com.eldanex.bridge.entity.StartGameEntity;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.bridge.listener.WLCGListener;
import com.fenvemex.shadow.core.manifest_parser.PluginManifest;
import com.obrevo.backend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Stand-in for the plug-in's host app, no test: it does the host's part and no more. It reads the
 * plug-in's PluginManifest, creates the application class named there, takes its WLCGGame and
 * calls it: init (with the address of the local backend stand-in) with a key pair that the plug-in's
 * licence check does not accept, startGame (which the plug-in refuses with 6108), a node request,
 * the bitrate config and exitGame; then it starts the activity the manifest lists. Every callback
 * is printed.
 * Run: mvn -B -o test -Dtest=ExampleHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        Application host = RuntimeEnvironment.getApplication();
        // The framework gives the plug-in the folder of its native libraries.
        host.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        PluginManifest manifest = new PluginManifest();
        Application plugin = (Application) Class.forName(manifest.getApplicationClassName()).getDeclaredConstructor().newInstance();
        ReflectionHelpers.callInstanceMethod(Application.class, plugin, "attach", ReflectionHelpers.ClassParameter.from(Context.class, host));
        plugin.onCreate();
        WLCGGame game = ((WLCGGameHandle) plugin).getWLCGGame();
        System.out.println("plug-in " + manifest.getApplicationPackageName() + " gave " + game.getClass().getName());

        // The plug-in's backend, on this machine; init hands its address to the plug-in.
        LocalBackend backend = new LocalBackend();
        game.init(backend.url(), plugin, "example-app-key", "not-a-licensed-vkey");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        StartGameEntity entity = new StartGameEntity();
        entity.sdkMsg = "{}";
        WLCGListener listener = (WLCGListener) Proxy.newProxyInstance(WLCGListener.class.getClassLoader(), new Class[]{WLCGListener.class},
                (proxy, method, args) -> {
                    System.out.println("listener." + method.getName() + (args == null ? "()" : Arrays.toString(args)));
                    return null;
                });
        game.startGame(activity, frame, entity, listener);
        game.getNodeList(printing("getNodeList"));
        game.getBitrateConfig(printing("getBitrateConfig"));
        game.exitGame();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        backend.stop();

        Activity started = Robolectric.buildActivity(Class.forName(manifest.getActivities()[0].className).asSubclass(Activity.class)).setup().get();
        System.out.println("started " + started.getClass().getName() + ", content " + started.findViewById(android.R.id.content));
    }

    /** A result listener that prints what comes back, under the call's name. */
    private static ResultCallBackListener printing(String call) {
        return new ResultCallBackListener() {
            @Override
            public void success(String result) {
                System.out.println(call + ".success " + result);
            }

            @Override
            public void error(int code, String msg) {
                System.out.println(call + ".error " + code + " " + msg);
            }
        };
    }
}
