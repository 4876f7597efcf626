/*
 * Maps a remote-control key code through WLCGGamePadUtility.m_RemoteComtrolKeyMap and sends it as
 * a TV control packet on the older protocol. Actions 8210 and 0 count as pressed and every other
 * action counts as not pressed. A key whose mapped value is 0 is logged and not sent.
 */
package com.obrevo.mobile.protocol.impl;

import com.obrevo.game.utils.ProtoBufUtils;
import com.obrevo.gamepad.WLCGGamePadUtility;
import com.obrevo.gamepad.entity.WLCGGamePadBean;
import com.obrevo.mobile.GameSuperClass;
import com.obrevo.mobile.protocol.RemoteControllProtocol;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

public class RemoteControllImpl implements RemoteControllProtocol {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("RemoteControll");

    /**
     * 遥控器相关
     */
    public WLCGGamePadBean mRemoteControllBean;

    @Override
    public void send(GameSuperClass gameSuperClass, int remoteControlKeyCode, int action) {
        if(!gameSuperClass.isRunning && !GameSuperClass.mGameConfigParams.isControlClient)
            return;

        // A mapped value of 0 is treated as undefined, so such keys never reach the encoder.
        int remoteControllKeyCode = WLCGGamePadUtility.m_RemoteComtrolKeyMap.get(remoteControlKeyCode);
        if(remoteControllKeyCode == 0){
            WLLog.e(TAG, "remoteControllKeyCode is not define!!!");
            return;
        }

        boolean isPressed = false;
        if(action == 8210 || action == 0){
            isPressed = true;
        }
        // The encoder receives !isPressed, so it gets false for 8210 and 0 and true for every
        // other action.
        byte[] remoteView = ProtoBufUtils.getInstance().setTVControlValue((byte) 0, !isPressed, remoteControllKeyCode);
        if (remoteView != null) {
            gameSuperClass.InputAbs(remoteView, remoteView.length);
        }
    }
}
