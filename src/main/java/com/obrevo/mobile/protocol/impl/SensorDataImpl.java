/*
 * Encodes gyroscope-style sensor values together with the current window rotation and sends them.
 * Unlike the other input senders, it does nothing unless the session is running, with no
 * control-client exception. isNewInputMehtod selects the ProtoBufUtils or ProtoBufUtilsV2 encoder.
 * keyValue 12288 goes through the general input call, and every other value through the
 * sensor-specific one.
 */
package com.obrevo.mobile.protocol.impl;

import com.obrevo.game.utils.ProtoBufUtils;
import com.obrevo.game.utils.ProtoBufUtilsV2;
import com.obrevo.mobile.GameSuperClass;
import com.obrevo.mobile.protocol.SensorDataProtocol;

public class SensorDataImpl implements SensorDataProtocol {

    @Override
    public void send(GameSuperClass gameSuperClass, int keyValue, int x, int y, int z) {
        if(gameSuperClass.isRunning){
            if(!GameSuperClass.mGameConfigParams.isNewInputMehtod) {
                try {
                    byte[] arrayOfByte = ProtoBufUtils.getInstance().setOnGyroscope(
                            gameSuperClass.getWindowRotation(), keyValue, x, y, z);
                    // Only keyValue 12288 uses InputAbs; all other values go to InputSensorAbs.
                    if(keyValue == 12288){
                        gameSuperClass.InputAbs(arrayOfByte, arrayOfByte.length);
                    }else{
                        gameSuperClass.InputSensorAbs(arrayOfByte, arrayOfByte.length);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                try {
                    byte[] arrayOfByte = ProtoBufUtilsV2.getInstance().setOnGyroscope(
                            gameSuperClass.getWindowRotation(), keyValue, x, y, z);
                    // As on the older path, 12288 goes through InputV2Abs and all other values
                    // through InputSensorV2Abs.
                    if(keyValue == 12288){
                        gameSuperClass.InputV2Abs(arrayOfByte, arrayOfByte.length);
                    }else{
                        gameSuperClass.InputSensorV2Abs(arrayOfByte, arrayOfByte.length);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
