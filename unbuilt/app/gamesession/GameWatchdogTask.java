/*
 * One Runnable carries six timed session checks plus a fallback, and taskType chooses among them
 * at construction. Each task reads and writes flags and collections on the shared GameSession.
 * Several post follow-up work through the session's handlers: the resend task schedules
 * avcSwitchTask after 2000 ms, the multi-window poller re-posts itself every 2000 ms while not
 * connecting, and the run-once task queues connectTask. The timeout tasks post an error code and
 * message to the session, then show the disconnect screen.
 */
package app.gamesession;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.obrevo.mobile.GameActivity;
import com.obrevo.mobile.entity.GameConfigParams;
import com.obrevo.mobile.entity.GameData;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import res.StringRes;

public final class GameWatchdogTask implements Runnable {
    /**
     * Picks the branch in run: 0 is the connect timeout, 1 release, 2 resend, 3 re-enable events,
     * 4 run once and connect, 5 multi-window poll; any other value is the token-verify timeout.
     */
    public final int taskType;
    public final GameSession session;

    public GameWatchdogTask(GameSession session, int task) {
        this.taskType = task;
        this.session = session;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                // The timeout is checked only while neither connected nor connecting, and a
                // pending error message skips it.
                if (!this.session.connected && !this.session.connecting) {
                    WLLog.e("connectRunable", "---------<>>>running");
                    if (!this.session.errorMsgPending) {
                        long currentTimeMillis = System.currentTimeMillis();
                        GameConfigParams configParams = this.session.configParams;
                        // The 100 ms slack lets the timeout fire slightly early: with
                        // startConnectTime 0 and connectTimeOut 10000, a run at 9900 already
                        // counts, since 9900 + 100 >= 10000.
                        if (currentTimeMillis - configParams.startConnectTime + 100L >= configParams.connectTimeOut) {
                            WLLog.e("connectRunable", "---------<>>>timeOut.......");
                            this.session.postErrorMsg(6043, WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_connect_server_timeout));
                            // The disconnect time is recorded before the disconnect screen is
                            // shown.
                            this.session.markDisconnectTime();
                            this.session.showDisconnect(true);
                        }
                    }
                }
                return;

            case 1: {
                Handler handler = this.session.messageHandler;
                // Pending connectTimeoutTask posts on the message handler are removed before
                // RELEASE is sent; a null handler skips the removal but RELEASE still goes out.
                if (handler != null) {
                    handler.removeCallbacks(this.session.connectTimeoutTask);
                }
                ((GameActivity) this.session).AndroidCmd(CMDEnum.RELEASE.callCmd, "", "", "");
                return;
            }

            case 2: {
                if (this.session.connected) {
                    // requestLock guards pendingRequests for the whole scan; any exception ends
                    // the loop early, and the finally block still unlocks.
                    ReentrantLock lock = this.session.requestLock;
                    lock.lock();
                    try {
                        Map gameDataMap = this.session.pendingRequests;
                        if (gameDataMap != null && !gameDataMap.isEmpty()) {
                            // Resend game data that has not been acknowledged within 800 ms
                            for (GameData g : (Collection<GameData>) this.session.pendingRequests.values()) {
                                if (g == null) {
                                    continue;
                                }
                                // The test is strict: an entry added at 1000 is resent at 1900
                                // (gap 900) but not at 1800 (gap 800). Entries are not removed
                                // here, so one still present is resent again on the next run.
                                if (System.currentTimeMillis() - g.getAddTime() > 800L) {
                                    WLLog.e(GameSession.logTagGameSdk, "---- 重新发送游戏数据给服务端 ---  gameDataMap.Size--->" + this.session.pendingRequests.size() + " index = " + g.getIndex());
                                    // The "_obrevo_Android_" key goes through the keyless send;
                                    // any other key is sent with its key.
                                    if (TextUtils.equals(g.getKey(), "_obrevo_Android_")) {
                                        ((GameActivity) this.session).SendDataToGame(g.getData(), g.getLength(), g.getIndex());
                                    } else {
                                        ((GameActivity) this.session).SendDataToGameWithKey(g.getIndex(), g.getKey(), g.getData(), g.getLength());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        lock.unlock();
                    }
                }

                // avcSwitchTask is posted 2000 ms later whether or not the session is connected,
                // as long as the message handler exists.
                Handler messageHandler = this.session.messageHandler;
                if (messageHandler != null) {
                    messageHandler.postDelayed(this.session.avcSwitchTask, 2000L);
                }
                return;
            }

            case 3: {
                Activity activity = this.session.activity;
                // A missing or finishing activity leaves suppressEvents unchanged.
                if (activity != null && !activity.isFinishing()) {
                    this.session.suppressEvents = false;
                }
                return;
            }

            case 4: {
                Activity activity = this.session.activity;
                if (activity != null && !activity.isFinishing()) {
                    ((GameActivity) this.session).runOnce();
                    this.session.eventHandler.postDelayed(this.session.connectTask, 1L);
                }
                return;
            }

            case 5: {
                if (!this.session.connecting) {
                    // isInMultiWindowMode exists from API 24, hence the gate; on older devices the
                    // flag stays as it was but polling still continues.
                    if (Build.VERSION.SDK_INT >= 24) {
                        Activity activity = this.session.activity;
                        if (activity != null) {
                            this.session.configParams.inMultiWindowMode = activity.isInMultiWindowMode();
                        }
                    }
                    // The loop re-posts itself every 2000 ms and stops on the first run that finds
                    // connecting true.
                    this.session.eventHandler.postDelayed(this, 2000L);
                }
                return;
            }

            default:
                // Error 1113 is posted only if the server has not closed and the codec manager is
                // still verifying the token.
                if (!this.session.serverClosed && this.session.codecManager.verifyingToken) {
                    WLLog.e(GameSession.logTagGameSdk, "token--校验超时-------");
                    this.session.postErrorMsg(1113, WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_user_verify_timeout));
                    this.session.showDisconnect(true);
                }
                return;
        }
    }
}
