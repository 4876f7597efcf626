/*
 * Lazily holds one GameConfig per process, which owns the GameActivity that ChunkSendWorker
 * uploads through. Loading the class registers nine service implementations with
 * WLCGProtocolService, so all of them are registered before getInstance can return. getInstance
 * uses double-checked locking on the class object.
 */
package app.game.handler;

import com.obrevo.mobile.GameActivity;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.prototol.WLCGProtocolService;

import app.input.control.GameActiveNotifier;
import app.input.control.GamePadEventHandler;
import app.input.control.LockKeyState;
import app.input.control.MouseEventSender;
import app.input.control.RemoteControl;
import app.input.control.ReservedHolder;
import app.input.control.SdpInfoProvider;
import app.input.control.TouchEventHandler;
import app.input.control.VideoStreamConfig;
import game.container.api.GLContainerApi;
import game.container.api.GameContainerApi;
import game.container.api.GameContainerTag;
import game.container.api.LayoutWatcherApi;
import game.container.api.SurfaceContainerApi;

public final class GameConfig {
    public static GameConfig instance;
    public static final String logTag;
    /**
     * The activity is created together with the config, so every caller of getInstance shares this
     * one GameActivity.
     */
    public final GameActivity gameActivity = new GameActivity();

    public final String getCurrentConfig() {
        return this.gameActivity.getKernelVersion();
    }

    static {
        logTag = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("GameConfig");

        WLCGProtocolService.registerService(
                VideoStreamConfig.class, new VideoStreamConfig());

        WLCGProtocolService.registerService(
                LockKeyState.class, new LockKeyState());

        // Several keys are paired with classes of unrelated names, such as GameContainerTag with
        // MouseEventSender. The pairing comes from these calls, not from the type names.
        WLCGProtocolService.registerService(
                GameContainerTag.class, new MouseEventSender());

        WLCGProtocolService.registerService(
                GameContainerApi.class, new TouchEventHandler());

        WLCGProtocolService.registerService(
                SurfaceContainerApi.class, new RemoteControl());

        WLCGProtocolService.registerService(
                LayoutWatcherApi.class, new GamePadEventHandler());

        WLCGProtocolService.registerService(
                ReservedHolder.class, new ReservedHolder());

        WLCGProtocolService.registerService(
                GLContainerApi.class, new SdpInfoProvider());

        WLCGProtocolService.registerService(
                GameActiveNotifier.class, new GameActiveNotifier());
    }

    public static GameConfig getInstance() {
        if (instance == null) {
            // The second null check under the class lock stops two threads that both saw null from
            // each creating an instance.
            synchronized (GameConfig.class) {
                if (instance == null) {
                    instance = new GameConfig();
                }
            }
        }
        return instance;
    }

}
