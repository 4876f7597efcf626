/*
 * Contract for sending one motion-sensor reading, three integer values of one type.
 */
package com.obrevo.mobile.protocol;

import com.obrevo.mobile.GameSuperClass;

public interface SensorDataProtocol {
    void send(GameSuperClass gameSuperClass,int gs_motion_type,int sensorData1,int sensorData2,int sensorData3);
}
