/*
 * Runs one of several timed jobs against a GameSessionController, chosen by the kind fixed at
 * construction, and reads and writes the controller's fields directly. Kinds 0, 1 and 3 check once
 * and end. Kind 2 resends old game data and then posts orientationTask. The frame tick re-posts
 * session.frameTask and the default kind re-posts itself, until the activity is null or finishing,
 * or an orientation switch starts. Game-data resends and the frame tick cast the controller to
 * GameActivity, so the controller passed in must be one.
 */
package app.game.session;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.obrevo.mobile.GameActivity;
import com.obrevo.mobile.entity.GameConfigParams;
import com.obrevo.mobile.entity.GameData;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;

import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runnables owned by GameSessionController, selected by kind:
 *   0 = user-verify timeout (1113)
 *   1 = connect-server timeout watchdog (6043)
 *   2 = re-send of game data pending for more than 800 ms, then posts session.orientationTask after 2s
 *   3 = leave silent mode
 *   4 = frame-tick runOnce loop
 *   default = 2s multi-window-mode refresh loop (re-posts itself)
 */
public final class ConnectTask implements Runnable {
    public final int kind;
    public final GameSessionController session;

    public ConnectTask(GameSessionController session, int kind) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Does nothing once a disconnect is flagged or the token check is no longer
                // waiting, so a timer that fires after a finished check has no effect.
                if (session.disconnectFlag || !session.gameStateManager.waitingForCheck) {
                    return;
                }
                WLLog.e(GameSessionController.TAG_GAME_SDK, "token--校验超时-------");
                session.postExitMessage(1113, WLCGResUtils.INSTANCE.getString(quaravan.GameStatusCodes.obrevo_game_user_verify_timeout));
                session.showDisconnectError();
                return;
            case 1:
                // Skipped once connected, during an orientation switch, or while an exit is
                // already pending. It never reschedules itself, so each posting checks only once.
                if (session.connected || session.switchingOrientation) {
                    return;
                }
                WLLog.e("connectRunable", "---------<>>>running");
                if (!session.exitPending) {
                    long curTime = System.currentTimeMillis();
                    GameConfigParams gameConfigParams = session.gameConfig;
                    // Adding 100 ms makes the timeout fire slightly early. With connectTimeOut
                    // 10000 and a start 9950 ms ago, 9950 + 100 = 10050 >= 10000, so the session
                    // exits with 6043.
                    long time = (curTime - gameConfigParams.startConnectTime) + 100;
                    long timeOut = gameConfigParams.connectTimeOut;
                    if (time >= timeOut) {
                        WLLog.e("connectRunable", "---------<>>>timeOut.......");
                        String desc = WLCGResUtils.INSTANCE.getString(quaravan.GameStatusCodes.obrevo_game_connect_server_timeout);
                        session.postExitMessage(6043, desc);
                        session.markDisconnectTime();
                        session.showDisconnectError();
                        return;
                    }
                    return;
                }
                return;
            case 2:
                if (session.connected) {
                    // requestLock is held for the whole scan, so code that takes the same lock
                    // cannot change requestMap during the iteration. The finally releases it even
                    // when a send throws.
                    ReentrantLock reentrantLock = session.requestLock;
                    reentrantLock.lock();
                    try {
                        if (session.requestMap != null && !session.requestMap.isEmpty()) {
                            Iterator<GameData> iterator = session.requestMap.values().iterator();
                            while (true) {
                                if (!iterator.hasNext()) {
                                    break;
                                }
                                GameData gameData = iterator.next();
                                if (gameData != null) {
                                    long time2 = gameData.getAddTime();
                                    long curTime2 = System.currentTimeMillis() - time2;
                                    // Only entries added more than 800 ms ago are resent; one
                                    // added 500 ms ago waits for a later run. Entries are not
                                    // removed here, so an old entry is resent on every run while
                                    // it stays in the map.
                                    if (curTime2 > 800) {
                                        WLLog.e(GameSessionController.TAG_GAME_SDK, ("---- 重新发送游戏数据给服务端 ---  gameDataMap.Size--->" + session.requestMap.size() + " index = " + gameData.getIndex()));
                                        // The key "_obrevo_Android_" selects the send call without
                                        // a key. Any other key goes out with the keyed variant.
                                        if (TextUtils.equals(gameData.getKey(), "_obrevo_Android_")) {
                                            ((GameActivity) session).SendDataToGame(gameData.getData(), gameData.getLength(), gameData.getIndex());
                                        } else {
                                            ((GameActivity) session).SendDataToGameWithKey(gameData.getIndex(), gameData.getKey(), gameData.getData(), gameData.getLength());
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception, including one from a send, is printed and ends the scan
                        // early.
                        e.printStackTrace();
                    } finally {
                        reentrantLock.unlock();
                    }
                }
                // orientationTask is posted 2 s later whether or not the session is connected,
                // provided messageHandler exists.
                Handler handler = session.messageHandler;
                if (handler != null) {
                    handler.postDelayed(session.orientationTask, 2000);
                    return;
                }
                return;
            case 3:
                android.app.Activity activity = session.activity;
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Clearing silentMode is skipped when the activity is missing or finishing.
                session.silentMode = false;
                return;
            case 4:
                android.app.Activity activity2 = session.activity;
                if (activity2 == null || activity2.isFinishing()) {
                    return;
                }
                ((GameActivity) session).runOnce();
                // Re-posting frameTask after 1 ms makes runOnce repeat continuously. The loop ends
                // on the first run that finds the activity null or finishing.
                session.uiHandler.postDelayed(session.frameTask, (long) 1);
                return;
            default:
                if (!session.switchingOrientation) {
                    // isInMultiWindowMode exists only from API 24, so older devices keep the
                    // previous inMultiWindowMode value. The task re-posts itself every 2 s and
                    // stops the first time it finds an orientation switch in progress.
                    if (Build.VERSION.SDK_INT >= 24 && session.activity != null) {
                        session.gameConfig.inMultiWindowMode = session.activity.isInMultiWindowMode();
                    }
                    session.uiHandler.postDelayed(this, 2000);
                    return;
                }
                return;
        }
    }
}
