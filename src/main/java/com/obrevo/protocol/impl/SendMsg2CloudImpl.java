/*
 * Reacts to the game screen starting in two steps. First it tells the game to use protobuf
 * transfer for file and JSON data. Then, when the tenant's game-pad connect list names the current
 * game, it marks game pad 0 as connected. The connection callbacks do nothing. The adapter and
 * scheme come from the WLCGStartService singleton, and the game id and list come from services
 * found through WLCGProtocolService, so the second step only has an effect after
 * TenantBlackListImpl.parseBlackListConfig has filled gamePadConnectConfig.
 */
package com.obrevo.protocol.impl;

import game.protocol.GameStateOnly;

import app.adapter.ZennoRioAdapter;
import app.game.spi.GameSdkController;
import app.sensor.ConfigUtils;
import com.obrevo.gamepad.WLCGGamePadUtility;
import com.obrevo.mobile.WLinkConfig;

import android.text.TextUtils;

import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.io.UnsupportedEncodingException;
import java.util.List;

/** 向云端发送指令（如游戏画面启动通知） */
public final class SendMsg2CloudImpl implements GameStateOnly {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("SendMsg2CloudImpl");


    public SendMsg2CloudImpl() {
    }

    @Override
    public void connectSuccess(boolean reconnect) {
    }

    @Override
    public void disConnect() {
    }

    @Override
    public void onStartGameScreen() {
        WLLog.d(logTag,"transUseProtobuf---->");
        ZennoRioAdapter gameAdapter = WLCGStartService.getInstance().gameAdapter;
        if(gameAdapter == null){
            WLLog.e(logTag,"GameAdapter is null");
        }else {
            // ARM games get the JSON wrapped by ConfigUtils.buildGameData under the key
            // trans_useProtobuf and sent as raw bytes. X86 games get the same JSON through
            // reportEvent with the TRANS_USE_PROTOBUF command. Any other scheme gets nothing.
            switch (WLCGStartService.getInstance().gameScheme){
                case ARM_GAME:
                    WLLog.d(logTag,"transUseProtobuf to arm");
                    String json = "{\"transFile\":true,\"transJson\":true,\"transTxt\":false}";
                    byte[] arms = null;
                    try {
                        arms = json.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    byte[] arm = ConfigUtils.buildGameData("trans_useProtobuf",arms,arms.length);
                    gameAdapter.sendDataToGame(arm,arm.length);
                    break;
                case X86_GAME:
                    WLLog.d(logTag,"transUseProtobuf to x86");
                    gameAdapter.reportEvent(CMDEnum.TRANS_USE_PROTOBUF.callCmd, "{\"transFile\":true,\"transJson\":true,\"transTxt\":false}", "", "");
                    break;
                default:
                    break;
            }
        }

        // This block runs even when the adapter was null, because it does not use the adapter.
        GameSdkController gameParamService = WLCGProtocolService.getService(GameSdkController.class);
        if(gameParamService != null){
            String gameId = gameParamService.getSDKGameParam().getGameId();
            TenantBlackListImpl serviceHandler = WLCGProtocolService.getService(TenantBlackListImpl.class);
            if(serviceHandler != null){
                TenantBlackListImpl tenantBlackList = serviceHandler;
                boolean existed = false;
                // A null or empty config leaves existed false. Otherwise the config is parsed as a
                // JSON array of game id strings, so ["g1","g2"] matches game id g1.
                if(!TextUtils.isEmpty(tenantBlackList.gamePadConnectConfig)){
                    List<String> gameIds = WLCGGsonUtils.parseArray(tenantBlackList.gamePadConnectConfig,String.class);
                    existed = gameIds.contains(gameId);
                }

                if(existed){
                    WLLog.d(logTag,gameId + " target this config!");
                    WLinkConfig.UpdateGamePadConnectState(0, true, WLCGGamePadUtility.m_GamePads[0].m_mode);
                }
            }
        }

    }

}
