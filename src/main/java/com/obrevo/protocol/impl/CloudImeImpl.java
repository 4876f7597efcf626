/*
 * Handles cloud-side IME events and keeps enough IME state to replay it after a reconnect. For
 * non-ARM games and for modes other than append (ordinal 3), handle passes the IME content to the
 * listener and statistics under code 6077. In append mode, handle opens or updates the local
 * CloudIme service and reports under code 6073. After disConnect sets needCacheImeRelatedData,
 * cacheImeRelatedData stores outgoing data according to the current mode. connectSuccess(true)
 * then replays that data through the game adapter with resendMsgToGame. onGameStart resets all of
 * this state for a new session.
 */
package com.obrevo.protocol.impl;

import android.os.SystemClock;
import android.text.TextUtils;

import app.adapter.ZennoRioAdapter;
import app.game.spi.CloudIme;
import app.game.spi.ImeResendManager;

import com.obrevo.entities.CloudImeTypeEnum;
import com.obrevo.entities.ImeResendEntity;
import com.obrevo.entities.ImeResendTypeEnum;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.mobile.entity.CloudDeviceStatusActionEnum;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.obrevo.wlcgsdk.R;
import com.eldanex.bridge.listener.WLCGListener;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudImeImpl implements ImeResendManager {
    public final static String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("CloudIme");

    /**
     * IME mode set by the last ARM IME event and reset to _null by onGameStart. Caching and replay
     * choose their branch from its ordinal: 2 is replace and 3 is append, per the comments there.
     */
    public CloudImeTypeEnum mCloudImeTypeEnum = CloudImeTypeEnum._null;
    /**
     * FIFO of entries cached in append mode; resendMsgToGame drains it with poll.
     */
    public LinkedList<ImeResendEntity> resendAppendImeDataList = new LinkedList<>();
    /**
     * Only the newest sendMsg in replace mode is kept, each one overwriting the last. An empty
     * string means there is nothing to resend.
     */
    public String resendReplaceImeMsg = "";

    /**
     * Set by disConnect and cleared by resendMsgToGame or onGameStart. While it is false, nothing
     * is cached and nothing is replayed.
     */
    public boolean needCacheImeRelatedData = false;

    public CloudImeImpl() {
    }

    /**
     * 连接成功后把缓存的IME相关数据重新发给游戏
     *
     * @param isSuccess
     */
    @Override
    public void connectSuccess(boolean isSuccess) {
        if (isSuccess) {
            resendMsgToGame(WLCGStartService.getInstance().getGameAdapter());
        }
    }

    @Override
    public void disConnect() {
        needCacheImeRelatedData = true;
    }

    @Override
    public void handle(org.json.JSONObject jsonObject, WLCGListener listener) {
        WLLog.debug_d(TAG, "xyz handle" + jsonObject.toString());
        String imeContent = jsonObject.optString("arg");
        // Non-ARM schemes return before the mode is parsed, so mCloudImeTypeEnum is not updated
        // for them.
        if (WLCGStartService.getInstance().getGameScheme() != GameSchemeEnum.ARM_GAME) {
            WLCGStartService.getInstance().reportStatistics(6077, imeContent);
            //将IME内容回调给业务方--走通用通道上报
            listener.startGameInfo(6077, imeContent);
            return;
        }
        //ARM游戏
        JSONObject arg1Join = null;
        // arg1 carries a nested JSON object as a string. A missing arg1 becomes an empty string,
        // which fails to parse and ends handling without changing the stored mode.
        try {
            String arg1 = jsonObject.optString("arg1");
            arg1Join = new JSONObject(arg1);
        } catch (JSONException e) {
            e.printStackTrace();
            WLLog.e(TAG, "parse ime error ", e);
            return;
        }
        int imeType = arg1Join.optInt("imes");
        CloudImeTypeEnum cloudImeTypeEnum = CloudImeTypeEnum.create(imeType);
        // ordinal 3：追加模式，由SDK唤起输入法；其余模式直接回调IME内容
        if (cloudImeTypeEnum.ordinal() != 3) {
            WLCGStartService.getInstance().reportStatistics(6077, imeContent);
            //将IME内容回调给业务方--走通用通道上报
            listener.startGameInfo(6077, imeContent);
        } else {
            // The selection and input-type fields default to -1 when they are absent.
            boolean cloud_ime_update_selection = arg1Join.optBoolean("cloud_ime_update_selection", false);
            int selectionStart = arg1Join.optInt("selectionStart", -1);
            int selectionEnd = arg1Join.optInt("selectionEnd", -1);
            int inputType = arg1Join.optInt("inputType", -1);
            // imes and the selection bounds are removed, so the object passed to cloudImeOpen and
            // reported under 6073 keeps its other fields, such as inputType and
            // cloud_ime_update_selection, plus the added content.
            arg1Join.remove("imes");
            arg1Join.remove("selectionStart");
            arg1Join.remove("selectionEnd");
            try {
                arg1Join.put("content", imeContent);
            } catch (JSONException e) {
                RuntimeException runtimeException = new RuntimeException(e);
                throw runtimeException;
            }
            CloudIme imeImpl = WLCGProtocolService.getService(CloudIme.class);
            // A plain open event sets the height ratio to -2.0, opens the IME and reports it. A
            // selection-update event skips all three and only syncs text and selection below.
            if (!cloud_ime_update_selection) {
                WLCGStartService.getInstance().setCloudImeHeightRatio(-2.0F);
                if (null != imeImpl) {
                    imeImpl.cloudImeOpen(arg1Join);
                }
                String msg = arg1Join.toString();
                WLCGStartService.getInstance().reportStatistics(6073, msg);
                listener.startGameInfo(6073, msg);
            } else {
                WLLog.d(TAG, "is cloud ime update selection");
            }
            if (null != imeImpl) {
                // Text is replaced only for selection updates on non-password input when the
                // content is at least selectionStart characters long. With selectionStart at -1,
                // the length test always passes.
                if (cloud_ime_update_selection && !WLCGCommonUtils.isAnyPasswordInputType(inputType) &&
                        imeContent.length() >= selectionStart) {
                    imeImpl.setText(imeContent);
                }
                // The selection is applied whenever both bounds were given, for open and update
                // events alike.
                if (selectionStart != -1 && selectionEnd != -1) {
                    imeImpl.updateSelection(selectionStart, selectionEnd);
                }
            }
        }
        mCloudImeTypeEnum = cloudImeTypeEnum;
    }


    /**
     * 断开连接后缓存IME相关数据
     *
     * @param resendEntity
     */
    @Override
    public void cacheImeRelatedData(ImeResendEntity resendEntity) {
        if (!needCacheImeRelatedData) {
            return;
        }
        ImeResendTypeEnum typeEnum = resendEntity.getImeResendTypeEnum();
        WLLog.debug_d(TAG, "will cache " + typeEnum.name());
        // Replace mode keeps only the latest sendMsg, and append mode queues only
        // sendCloudImeHeightRatio entries. Any other combination of mode and type is dropped.
        switch (mCloudImeTypeEnum.ordinal()) {
            // 替换模式
            case 2:
                if (typeEnum == ImeResendTypeEnum.sendMsg) {
                    resendReplaceImeMsg = resendEntity.getSendMsg();
                }
                break;
            // 追加模式
            case 3:
                switch (typeEnum) {
                    case sendCloudImeHeightRatio:
                        resendAppendImeDataList.add(resendEntity);
                        break;
                }
                break;
        }
    }

    @Override
    public void close() {
        CloudIme imeImpl = WLCGProtocolService.getService(CloudIme.class);
        if (null != imeImpl) {
            imeImpl.cloudImeClose();
        }
    }

    @Override
    public void onGameStart(GameSchemeEnum gameScheme) {
        mCloudImeTypeEnum = CloudImeTypeEnum._null;
        needCacheImeRelatedData = false;
        resendAppendImeDataList.clear();
        resendReplaceImeMsg = "";
    }

    @Override
    public void onGameExit(boolean isFinish) {

    }

    @Override
    public void onGameResume() {

    }

    @Override
    public void onGamePause() {

    }

    @Override
    public void onStartGameScreen() {

    }

    /**
     * Runs on the caller's thread and sleeps 4 ms after each append-mode entry, so replaying 10
     * entries blocks for about 40 ms.
     */
    public void resendMsgToGame(ZennoRioAdapter adapter) {
        if (null == adapter) {
            WLLog.e(TAG, "resendMsgToGame adapter is null");
            return;
        }
        if (!needCacheImeRelatedData) {
            WLLog.d(TAG, "not need resendMsgToGame");
            return;
        }
        WLLog.debug_d(TAG, "需要进行重发");
        // The flag is cleared before replaying. Caching stops at this point, and a second
        // connectSuccess does nothing until the next disConnect.
        needCacheImeRelatedData = false;
        switch (mCloudImeTypeEnum.ordinal()) {
            // 替换模式
            case 2:
                WLLog.debug_d(TAG, "替换模式重发数据：" + resendReplaceImeMsg);
                // The replace message is cleared only after it has been sent, so an empty message
                // leaves nothing to clear.
                if (!TextUtils.isEmpty(resendReplaceImeMsg)) {
                    adapter.sendMSGToGame(resendReplaceImeMsg);
                    WLCGStartService.getInstance().reportStatistics(6250, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_resend_ime_data_in_replace_mode, new Object[]{resendReplaceImeMsg}));
                    resendReplaceImeMsg = "";
                }
                break;
            // 追加模式
            case 3:
                WLLog.debug_d(TAG, "追加模式重发数据：" + resendAppendImeDataList.size());
                // The whole queue is reported as JSON before it is drained.
                WLCGStartService.getInstance().reportStatistics(6250, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_resend_ime_data_in_append_mode, new Object[]{WLCGGsonUtils.toJSONString(resendAppendImeDataList)}));
                while (!resendAppendImeDataList.isEmpty()) {
                    ImeResendEntity resendEntity = resendAppendImeDataList.poll();
                    WLLog.debug_d(TAG, "-->" + WLCGGsonUtils.toJSONString(resendEntity));
                    if (null != resendEntity) {
                        // Entries are dispatched by the ordinal of their resend type: 3 sends the
                        // message to the game, 1 and 2 report it as an IME device-status event,
                        // and 0 replays a key event. Other ordinals are removed from the queue
                        // without being sent.
                        switch (resendEntity.getImeResendTypeEnum().ordinal()) {
                            case 3:
                                adapter.sendMSGToGame(resendEntity.getSendMsg());
                                break;
                            case 1:
                            case 2:
                                adapter.reportEvent(CMDEnum.DeviceStatus.callCmd, CloudDeviceStatusActionEnum.IME.action,
                                        resendEntity.getSendMsg(),"");
                                break;
                            case 0:
                                adapter.onKeyBoardEvent(resendEntity.getKeyCode(), resendEntity.getKeyAction());
                                break;
                        }
                    }
                    SystemClock.sleep(4);
                }
                break;
        }
    }
}
