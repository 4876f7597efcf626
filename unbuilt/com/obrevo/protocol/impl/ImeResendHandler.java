/*
 * Buffers input-method traffic sent while the game connection is down and replays it on reconnect.
 * disConnect sets needResend; cacheEntity then stores messages by resendMode, where 1 keeps only
 * the latest text and 2 queues entries in order. connectSuccess replays them through the game
 * activity, the game adapter or the command dispatcher, and reports event 6250. onGameStart clears
 * all of this state for a new session.
 */
package com.obrevo.protocol.impl;

import android.os.SystemClock;
import android.text.TextUtils;

import com.obrevo.entities.ImeResendEntity;
import com.obrevo.mobile.GameActivity;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;

import java.util.LinkedList;

/**
 * 这个重发是控制消息中的小键盘消息与 输入框消息重发的能力。
 */
public final class ImeResendHandler implements ProtocolContracts.ImeConnectionListener {

    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("CloudIme");

    /**
     * -1 means no mode, so nothing is cached or replayed; 1 is replace and 2 is append, as both
     * switches below read it.
     */
    public int resendMode = -1;
    // 追加模式重发数据的队列
    public final LinkedList<ImeResendEntity> appendQueue = new LinkedList<>();

    // 替换输入模式缓存的最后一次数据
    public String replaceMessage = "";
    // 通知是否需要进行消息重发
    public boolean needResend = false;

    /**
     * Reset to 6077 at each game start.
     */
    public int sessionPort = 6077;

    @Override
    public final void connectSuccess(boolean isFirstConnect) {
        if (!isFirstConnect) {
            return;
        }
        final app.game.connection.GameAdapter gameAdapter = WLCGStartService.getInstance().gameAdapter;
        final String T = TAG;
        if (gameAdapter == null) {
            WLLog.e(T,"resendMsgToGame adapter is null");
            return;
        }
        if (!needResend) {
            WLLog.d(T,"not need resendMsgToGame");
            return;
        }
        WLLog.debug_d(T,"需要进行重发");
        // Cleared before replaying, so a disconnect during replay sets up the next resend.
        needResend = false;
        switch (resendMode) {
            case 1:
                // 替换模式
                WLLog.debug_d(T,"替换模式重发数据："+replaceMessage);
                // Only the last cached text is entered, then cleared so it is not replayed twice.
                if (!TextUtils.isEmpty(replaceMessage)) {
                    final int dispatcherStatus = GameCommands.Dispatcher.status;
                    final GameActivity gameActivity = ActivityRegistry.ActivityHolder.getInstance().gameActivity;
                    // gameActivity is used without a null check, so the game activity must already
                    // be registered.
                    gameActivity.InputString(replaceMessage);
                    WLCGStartService.getInstance().reportPoint(6250,WLCGResUtils.INSTANCE.getString(ResourceKeys.GameEnhanceStrings.obrevo_game_resend_ime_data_in_replace_mode,new Object[]{replaceMessage}));
                    replaceMessage = "";
                }
                break;
            case 2:
                // 追加模式
                final LinkedList<ImeResendEntity> imeResendEntities = appendQueue;
                WLLog.debug_d(T,"追加模式重发数据："+imeResendEntities.size());
                WLCGStartService.getInstance().reportPoint(6250,WLCGResUtils.INSTANCE.getString(ResourceKeys.GameEnhanceStrings.obrevo_game_resend_ime_data_in_append_mode,new Object[]{WLCGGsonUtils.toJSONString(imeResendEntities)}));
                // Drains the queue in FIFO order: type 1 becomes a key event, 2 and 4 an ime
                // device-status command, and 8 text input into the activity; other types are
                // dropped. The 4 ms sleep spaces the sends and blocks the calling thread for the
                // whole drain.
                while (!imeResendEntities.isEmpty()) {
                    final ImeResendEntity entity = imeResendEntities.poll();
                    WLLog.debug_d(T,"-->"+WLCGGsonUtils.toJSONString(entity));
                    if (entity != null) {
                        switch (entity.getImeResendType()) {
                            case 1:
                                gameAdapter.sendKeyEvent(entity.getKeyCode(), entity.getKeyAction());
                                break;
                            case 2:
                            case 4:
                                GameCommands.Dispatcher.sendCmdAfterConnect(CMDEnum.DeviceStatus.callCmd, "ime", entity.getSendMsg(), "");
                                break;
                            case 8:
                                String sendMsg = entity.getSendMsg();
                                final int dispatcherStatus = GameCommands.Dispatcher.status;
                                final GameActivity gameActivity = ActivityRegistry.ActivityHolder.getInstance().gameActivity;
                                gameActivity.InputString(sendMsg);
                                break;
                        }
                    }
                    SystemClock.sleep(4);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void disConnect() {
        // Opens the caching window, which lasts until the next connectSuccess that replays.
        needResend = true;
    }

    @Override
    public final void onGameStart(GameSchemeEnum startGameScheme) {
        // Gives each session fresh state, so nothing cached in a previous game is replayed.
        resendMode = -1;
        needResend = false;
        appendQueue.clear();
        replaceMessage = "";
        sessionPort = 6077;
    }

    @Override
    public final void onStartGameScreen() {

    }

    @Override
    public final void onGameExit(boolean isScheduleOut) {

    }

    @Override
    public final void onGameResume() {

    }

    @Override
    public final void onGamePause() {

    }

    /**
     * 进行消息缓存
     *
     * @param entity 消息对象
     */
    public final void cacheEntity(ImeResendEntity entity) {
        // Ignored unless a disconnect is pending. Replace mode keeps only type-8 messages,
        // overwriting the previous one; append mode queues only type-2 messages; every other
        // combination is dropped. Example: in mode 2, caching types 2, 8, 2 leaves two entries.
        if (!needResend) {
            return;
        }
        final int messageType = entity.getImeResendType();
        WLLog.debug_d(TAG,"will cache " + messageType);
        switch (resendMode) {
            case 1:
                // 替换模式
                if (messageType == 8) {
                    replaceMessage = entity.getSendMsg();
                }
                break;
            case 2:
                // 追加模式
                if (messageType == 2) {
                    appendQueue.add(entity);
                }
                break;
            default:
                break;

        }
    }
}
