/*
 * Relays device-status messages from the cloud to the app listener and remembers the last GPS
 * state, so that a disconnect can switch a reported-on GPS back off. receiveGsDeviceData reports
 * each message under code 6250 and forwards it to the listener once it parses. It also records the
 * GPS status when the action's ordinal is 1. On disConnect, if the recorded status is on, an off
 * status is built and sent the same way. onGameExit forgets the recorded state.
 */
package com.obrevo.protocol.impl;

import app.game.spi.GameDeviceConnection;

import com.obrevo.mobile.entity.CloudDeviceStatusActionEnum;
import com.obrevo.mobile.entity.CloudDeviceStatusEntity;
import com.obrevo.mobile.entity.CloudDeviceStatusSourceEnum;
import com.obrevo.mobile.entity.StatusEntity;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.eldanex.bridge.listener.WLCGListener;

public class GSDeviceStatusImpl implements GameDeviceConnection {

    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("GSDeviceStatus");

    /**
     * 上次发送的GPS状态消息
     */
    public StatusEntity lastSendGPSEntity;

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
        WLLog.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        WLLog.d(TAG, "onResume");
    }

    @Override
    public void onStop() {
        WLLog.d(TAG, "onStop");
    }

    @Override
    public void disConnect() {
        WLLog.d(TAG, "disConnect");
        sendCloseGPSMsg();
    }

    /**
     * 断开连接时：若上次发送的GPS状态为开启，则补发一条关闭GPS的消息
     */
    private void sendCloseGPSMsg() {
        WLLog.d(TAG, "sendCloseGPSMsg");
        if (null == lastSendGPSEntity) {
            WLLog.d(TAG, "sendCloseGPSMsg: lastSendGPSEntity is null");
            return;
        } else {
            if (!lastSendGPSEntity.isStatus()) {
                WLLog.d(TAG, "sendCloseGPSMsg: lastSendGPSEntity is not true");
                return;
            }
        }
        // Without a listener nothing is sent and lastSendGPSEntity keeps its on value, so a later
        // disConnect tries again.
        com.eldanex.bridge.listener.WLCGListener listener = WLCGStartService.getInstance().getWLCGListener();
        if (null != listener) {
            StatusEntity entity = new StatusEntity();
            entity.setStatus(false);
            lastSendGPSEntity = entity;
            // The off message follows the incoming format: a CloudDeviceStatusEntity with the GPS
            // action whose info field is the StatusEntity serialized as JSON.
            CloudDeviceStatusEntity cloudDeviceStatusEntity = new CloudDeviceStatusEntity();
            cloudDeviceStatusEntity.setAction(CloudDeviceStatusActionEnum.GPS.action);
            cloudDeviceStatusEntity.setInfo(WLCGGsonUtils.toJSONString(entity));
            String newClosedGpsMsg = WLCGGsonUtils.toJSONString(cloudDeviceStatusEntity);
            listener.startGameInfo(6250, newClosedGpsMsg);
            WLCGStartService.getInstance().reportStatistics(6250, "disConnect" + "--deviceStatusData：" + newClosedGpsMsg);
        } else {
            WLLog.e(TAG, "sendCloseGPSMessage: WLCGListener is null!!");
        }
    }


    @Override
    public void onGameStart(GameSchemeEnum gameSchemeEnum) {

    }

    @Override
    public void onGameExit(boolean normal) {
        // Clearing here stops a GPS state left from one game from triggering an off message after
        // the next game's disconnect.
        lastSendGPSEntity = null;
    }

    @Override
    public void onGameResume() {

    }

    @Override
    public void onGamePause() {

    }

    @Override
    public void receiveGsDeviceData(String msg, CloudDeviceStatusSourceEnum cloudDeviceStatusSourceEnum) {
        WLLog.debug_d(TAG, "receiveGsDeviceData " + cloudDeviceStatusSourceEnum.name() + " " + msg);
        WLCGListener listener = WLCGStartService.getInstance().getWLCGListener();
        // The listener check runs before the statistics report, so messages that arrive without a
        // listener are neither reported nor forwarded.
        if (null == listener) {
            WLLog.e(TAG, "receiveGsDeviceData: wlcgListener is null");
            return;
        }
        WLCGStartService.getInstance().reportStatistics(6250, cloudDeviceStatusSourceEnum.name() + "--deviceStatusData：" + msg);
        CloudDeviceStatusEntity cloudDeviceStatusEntity = null;
        try {
            cloudDeviceStatusEntity = WLCGGsonUtils.parseObject(msg, CloudDeviceStatusEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse failure stops handling after the statistics report: the raw message is logged
        // under 6250 but not forwarded.
        if (cloudDeviceStatusEntity == null) {
            WLLog.w(TAG, "receiveGsDeviceData:cloudDeviceStatusEntity is null");
            return;
        }
        // The original string is forwarded, not a re-serialized entity.
        listener.startGameInfo(6250, msg);

        CloudDeviceStatusActionEnum actionEnum = CloudDeviceStatusActionEnum.create(cloudDeviceStatusEntity.getAction());
        WLLog.d(TAG, "CloudDeviceStatusActionEnum=" + actionEnum);

        switch (actionEnum.ordinal()) {
            // 记录最近一次发送的GPS状态
            case 1:
                try {
                    // If the info field fails to parse, the exception is caught and
                    // lastSendGPSEntity keeps its previous value.
                    StatusEntity statusEntity = WLCGGsonUtils.parseObject(cloudDeviceStatusEntity.getInfo(), StatusEntity.class);
                    lastSendGPSEntity = statusEntity;
                } catch (Exception e) {
                    WLLog.e(TAG, "gen lastSendGPSEntity has error:");
                    e.printStackTrace();
                }
                break;
        }
    }
}
