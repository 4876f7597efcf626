/*
 * Caches cloud IME input while the connection is down and replays it once a starting connection
 * succeeds. disConnect sets needResend. While that flag is set, cacheImeEntity keeps the newest
 * plain message in replace mode (1) or queues entries in append mode (2). connectSuccess(true)
 * sends the cached data through the game adapter, shows a tip and clears the cache. resendMode
 * starts at -1 and is never assigned in this class, so caching stays inert until outside code sets
 * it.
 */
package app.zennorio.control;

import android.os.SystemClock;
import android.text.TextUtils;

import com.obrevo.entities.ImeResendEntity;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;

import java.util.LinkedList;

import callbacks.GameCallbacks.ConnectionStateListener;
import game.control.GameAdapterHost.GameAdapter;
import res.StringRes;

public final class CloudImeResender implements ConnectionStateListener {
    public static final String IME_TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("CloudIme");
    // 1: replace mode, 2: append mode
    public int resendMode = -1;
    /**
     * Entries are kept in arrival order and are drained head first by poll in connectSuccess.
     */
    public final LinkedList<ImeResendEntity> appendQueue = new LinkedList<>();
    /**
     * Each cached type-8 message overwrites this field. Caching "ab" and then "abc" leaves only
     * "abc" to resend.
     */
    public String replaceText = "";
    /**
     * Gates cacheImeEntity. It is cleared by onGameStart, and by connectSuccess once that method
     * gets past its adapter check.
     */
    public boolean needResend = false;

    @Override
    public void onGameStart(GameSchemeEnum gameScheme) {
        // Resetting here keeps a previous game's cached input from being replayed into the new
        // one.
        resendMode = -1;
        needResend = false;
        appendQueue.clear();
        replaceText = "";
    }
    @Override
    public void onGameExit(boolean isClient) {
    }

    @Override
    public void onGamePause() {
    }

    @Override
    public void onGameResume() {
    }

    @Override
    public void onStartGameScreen() {
    }


    @Override
    public void connectSuccess(boolean isStart) {
        // Only a starting connection replays. Other reconnects keep the cached data and needResend
        // for a later call.
        if (!isStart) {
            return;
        }

        GameAdapter gameAdapter = WLCGStartService.getInstance().gameAdapter;
        // Returning here, before needResend is cleared, leaves the cache intact for the next
        // connectSuccess.
        if (gameAdapter == null) {
            WLLog.e(IME_TAG, "resendMsgToGame adapter is null");
            return;
        }

        if (!needResend) {
            WLLog.d(IME_TAG, "not need resendMsgToGame");
            return;
        }

        WLLog.debug_d(IME_TAG, "需要进行重发");
        // Cleared before sending so cacheImeEntity stops adding entries while the cache is
        // replayed.
        needResend = false;
        switch (resendMode) {
            case 1:
                WLLog.debug_d(IME_TAG, "替换模式重发数据：" + replaceText);
                // An empty replace text sends nothing and shows no tip.
                if (!TextUtils.isEmpty(replaceText)) {
                    gameAdapter.sendMSGToGame(replaceText);
                    WLCGStartService.getInstance().showTip(
                            6250,
                            WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_resend_ime_data_in_replace_mode,
                                    replaceText)
                    );

                    replaceText = "";
                }
                break;
            case 2:
                WLLog.debug_d(IME_TAG, "追加模式重发数据：" + appendQueue.size());
                // The tip lists the whole queue as JSON before any entry is removed.
                WLCGStartService.getInstance().showTip(
                        6250,
                        WLCGResUtils.INSTANCE.getString(
                                StringRes.obrevo_game_resend_ime_data_in_append_mode,
                                WLCGGsonUtils.toJSONString(appendQueue))
                );

                while (!appendQueue.isEmpty()) {
                    // poll removes the head, so entries are sent in caching order and the queue
                    // ends empty.
                    ImeResendEntity entity = appendQueue.poll();
                    WLLog.debug_d(IME_TAG, "-->" + WLCGGsonUtils.toJSONString(entity));
                    if (entity != null) {
                        // 8: plain message, 2/4: device status command, 1: key event
                        switch (entity.getImeResendType()) {
                            // Types with no case here are dropped silently, but the pause below
                            // still runs for them.
                            case 8:
                                gameAdapter.sendMSGToGame(entity.getSendMsg());
                                break;
                            case 2:
                            case 4:
                                gameAdapter.sendCmdMessage(CMDEnum.DeviceStatus.callCmd,
                                        "ime", entity.getSendMsg());
                                break;
                            case 1:
                                gameAdapter.onKeyBoardEvent(entity.getKeyCode(), entity.getKeyAction());
                                break;
                        }
                    }
                    // Blocks the calling thread for 4 ms per entry, so 50 queued entries hold it
                    // for about 200 ms.
                    SystemClock.sleep(4);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void disConnect() {
        // From now on cacheImeEntity records input until the next replay or game start.
        needResend = true;
    }

    public void cacheImeEntity(ImeResendEntity entity) {
        if (!needResend) {
            return;
        }
        // The entity must be non-null because its type is read without a check.
        int imeResendType = entity.getImeResendType();
        WLLog.debug_d(IME_TAG, "will cache " + imeResendType);
        switch (resendMode) {
            case 1:
                // In replace mode only type 8 is kept. Every other type is ignored.
                if (imeResendType == 8) {
                    replaceText = entity.getSendMsg();
                }
                break;
            case 2:
                // In append mode only type 2 is queued, so types 1 and 4 are not cached here. With
                // mode -1 nothing is stored.
                if (imeResendType == 2) {
                    appendQueue.add(entity);
                }
                break;

        }
    }
}
