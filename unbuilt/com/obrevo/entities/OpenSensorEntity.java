/*
 * Holds a sensor type, an enable switch and a delay in microseconds, and converts the type on
 * first request and caches the result in convertSensorType.
 */
package com.obrevo.entities;

import com.obrevo.solid.entity.constant.WLCGSensorConstant;

/**
 * 开启传感器二级参数
 */
public class OpenSensorEntity {

    //传感器类型
    public int type;
    public boolean enable;
    //延时时间 us
    public int delayUs;

    //转换后的传感器类型，0 表示尚未转换
    public int convertSensorType = 0;

    /**
     * Type -1024 is returned as is, without a lookup or caching. Otherwise the first call looks
     * the type up in the constant map and stores the result, or -1 when it has no entry, so later
     * calls skip the lookup. A mapped result of 0 is not kept as converted, so it is looked up
     * again each time. Changing type after the first conversion does not refresh the cached value.
     */
    public int getConvertSensorType() {
        if(type == -1024){
            return -1024;
        }else{
            if(convertSensorType == 0){
                Integer convertSensor = WLCGSensorConstant.wlSensorTypeConvert2SensorTypeMap.get(type);
                if(convertSensor !=null){
                    convertSensorType = convertSensor;
                }else{
                    convertSensorType = -1;
                }
            }
            return convertSensorType;
        }

    }
}
