/*
 * Holds a single GameActivity behind a lazily created singleton and drives its lifecycle. Loading
 * the class registers one implementation per service interface with WLCGProtocolService. Other
 * code later looks these up by interface, including stopGame for the gamepad. sendAvThreshold
 * forwards a bitrate command only once audio and video are ready. stopGame tears the activity down
 * in a fixed order: it raises the destroying flag, cancels queued work, clears the ready flags,
 * resets the gamepad, sends a stop or release command, frees engines and sessions, and drops
 * callbacks. getGameInfo reads the kernel version from the same activity.
 */
package game.config;

import app.bridge.ConfigHolder;
import app.bridge.GamePadBridge;
import app.bridge.IFrameMonitorService;
import app.bridge.InputFlushService;
import app.bridge.KeyboardEventService;
import app.bridge.KeyboardInputService;
import app.bridge.MouseEventMapper;
import app.bridge.SdpBridge;
import app.bridge.TouchInputService;
import app.gamesession.GameController;
import app.gamesession.GameEventHandler;

import com.obrevo.gamepad.WLCGGamePadUtility;
import com.obrevo.mobile.GameActivity;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;

import protocol.ConfigListener;
import protocol.GamePadService;
import protocol.MouseEventListener;
import protocol.SdpProvider;
import protocol.TouchEventListener;

import codec.CodecEventHub;

public final class GameConfig {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG(GameConfig.class.getSimpleName());
    /**
     * Written only by getInstance; it stays null until the first call.
     */
    public static GameConfig instance;
    /**
     * Created once per GameConfig; every method here reads or mutates this one object.
     */
    public final GameActivity gameActivity = new GameActivity();

    static {
        // The static block runs once, when the class is first loaded, so these registrations exist
        // before getInstance can return. Each is keyed by the interface class that callers pass to
        // getService.
        WLCGProtocolService.registerService(IFrameMonitorService.class, new IFrameMonitorService());
        WLCGProtocolService.registerService(KeyboardEventService.class, new KeyboardEventService());
        WLCGProtocolService.registerService(MouseEventListener.class, new MouseEventMapper());
        WLCGProtocolService.registerService(TouchEventListener.class, new TouchInputService());
        WLCGProtocolService.registerService(ConfigListener.class, new ConfigHolder());
        WLCGProtocolService.registerService(GamePadService.class, new GamePadBridge());
        WLCGProtocolService.registerService(KeyboardInputService.class, new KeyboardInputService());
        WLCGProtocolService.registerService(SdpProvider.class, new SdpBridge());
        WLCGProtocolService.registerService(InputFlushService.class, new InputFlushService());

    }

    public static GameConfig getInstance() {
        // The outer null test skips the lock after the first creation. The inner test keeps two
        // threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (GameConfig.class) {
                if (instance == null) {
                    instance = new GameConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 自定义设置音视频动态码率阈值
     *
     * @param min 阈值下限
     * @param max 阈值上限
     */
    public void sendAvThreshold(int min, int max) {
        // When audio/video is not ready the request is dropped, not queued. Values are sent as
        // text with no range or order check: min 500 and max 2000 become "500", "2000", "".
        if (gameActivity.avReady) {
            gameActivity.AndroidCmd(CMDEnum.AV_THRESHOLD.callCmd, min + "", max + "", "");
        }
    }

    /**
     * 结束游戏并释放资源.
     *
     * @param isStopGame 是否做停掉游戏动作
     */
    public void stopGame(boolean isStopGame) {
        //游戏被销毁
        gameActivity.destroying = true;

        WLLog.e(GameController.logTagCodec, "onDestroy: 清掉缓存");
        // Blocks the calling thread for 1.5 s only when a reconnect is both enabled and pending.
        // Any exception, including an interrupt, is swallowed.
        if (gameActivity.reconnect && gameActivity.connectPending) {
            try {
                Thread.sleep(1500);
            } catch (Exception e) {
            }
        }
        // The named tasks are removed first, then removeCallbacksAndMessages(null) clears
        // everything else still queued on each handler.
        if (gameActivity.handler != null) {
            if (gameActivity.watchdogTask != null)
                gameActivity.handler.removeCallbacks(gameActivity.watchdogTask);
            gameActivity.handler.removeCallbacks(gameActivity.idleTask);
            gameActivity.handler.removeCallbacksAndMessages(null);
        }
        if (gameActivity.messageHandler != null) {
            if (gameActivity.connectTimeoutTask != null)
                gameActivity.messageHandler.removeCallbacks(gameActivity.connectTimeoutTask);
            gameActivity.messageHandler.removeCallbacksAndMessages(null);
        }
        // Once these are cleared, later sendAvThreshold calls do nothing.
        gameActivity.avReady = false;
        gameActivity.inputReady = false;
        gameActivity.connected = false;

        //释放手柄处理
        GamePadService gamePadService = WLCGProtocolService.getService(GamePadService.class);
        // The static block registers a GamePadService, so this normally passes unless the registry
        // was changed.
        if (gamePadService != null) {
            WLCGGamePadUtility.resetValue();
        }
        gameActivity.configHolder.enabled = false;

        // No command is sent if the game never started. isStopGame chooses between the STOP_GAME
        // and RELEASE commands.
        if (gameActivity.gameStarted) {
            if (isStopGame)
                gameActivity.AndroidCmd(CMDEnum.STOP_GAME.callCmd, "", "", "");
            else
                gameActivity.AndroidCmd(CMDEnum.RELEASE.callCmd, "", "", "");
        }
        WLLog.i(GameController.logTagGameSdk, "stop game succeeded. ");
        //释放SR引擎
        GameActivity.destroySrEngine();

        gameActivity.resetSession();
        CodecEventHub.getInstance().removeListener(new GameEventHandler(gameActivity));
        if (gameActivity.pointMapper != null) {
            gameActivity.pointMapper = null;
        }

        //解绑消息接收者
        gameActivity.messageSink = null;
        //解除回调
        gameActivity.callback = null;

        IFrameMonitorService mService = WLCGProtocolService.getService(IFrameMonitorService.class);
        // Each resource is released and then nulled, so a repeated stopGame skips the ones already
        // freed. The audio output is marked stopped before shutdown is called.
        if (gameActivity.gameSession != null) {
            gameActivity.gameSession.release();
            gameActivity.gameSession = null;
        }
        if (gameActivity.audioOutput != null) {
            gameActivity.audioOutput.stopped = true;
            gameActivity.audioOutput.shutdown();
            gameActivity.audioOutput = null;
        }
        WLLog.e(GameController.logTagGameSdk, "stoping Game =======================>>>>>.....");
    }

    /**
     * 获取游戏信息
     */
    public String getGameInfo() {
        // Returns the activity's kernel version string unchanged.
        return gameActivity.getKernelVersion();
    }


}
