/*
 * Estimates battery drain for a session by sampling the instantaneous battery current each time
 * the consumption string is requested. init must run first to bind the BatteryManager and set the
 * start time. reStart clears the running sum and count and starts a new period. exit clears them
 * and the last sample but leaves the start time unchanged. Each call to getConsumeBatteryInfo adds
 * one sample, so the average reflects only the moments at which it was called.
 */
package com.obrevo.protocol.impl;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import app.game.spi.GameMarker;

import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

/**
 * 获取电池电量信息
 */
public class GetBatteryImpl implements GameMarker {

    public static final String TAG = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("GetBatteryImpl");

    public int m_瞬时电池电流 = 0;
    public int totalConsumeBattery;
    public int totalCount;

    public long startTime;
    public Context mContext;
    public BatteryManager mBatteryManager;

    /**
     * 采样瞬时电流并累加
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void calculateConsumeBattery() {
        // The count is raised before sampling, so it is at least 1 by the time
        // getConsumeBatteryInfo divides by it.
        totalCount++;
        //电流
        int i = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        //平均电流
        int averageCurrent = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
        //电量百分比
        mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        //剩余能量
        mBatteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_ENERGY_COUNTER);

        //电池剩余容量
        int charge = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);

        // CURRENT_NOW is reported in microamperes, so dividing by 1000 gives milliamperes; integer
        // division truncates, e.g. 345678 becomes 345.
        m_瞬时电池电流 = i / 1000; //ma
        totalConsumeBattery += m_瞬时电池电流;
    }


    public void init(Context mContext) {
        this.mContext = mContext;
        mBatteryManager = (BatteryManager) mContext.getSystemService(Context.BATTERY_SERVICE);
        totalConsumeBattery = 0;
        totalCount = 0;
        startTime = System.currentTimeMillis();
    }

    public void exit() {
        totalConsumeBattery = 0;  //总耗电量置零
        totalCount = 0;
        m_瞬时电池电流 = 0;
    }

    public void reStart() {
        totalConsumeBattery = 0;  //总耗电量置零
        totalCount = 0;
        startTime = System.currentTimeMillis();
    }

    public String getConsumeBatteryInfo() {
        if (mContext == null || mBatteryManager == null) {
            WLLog.d(TAG, "getBatteryLevel: mContext/mBatteryManager is null!!!");
            return "请先调用init";
        }
        String batteryInfo = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            calculateConsumeBattery();
            // 毫安时
            float run = (System.currentTimeMillis() - startTime) / 3600000.0f;
            // The average current in mA, which uses integer division, is multiplied by the elapsed
            // hours to give mAh. For example, a sum of 1500 over 3 samples averages 500, and 30
            // minutes (run 0.5) yields 250.00mah.
            float pingjunhaodian = (totalConsumeBattery / totalCount) * run;
            batteryInfo = WLCGConfigUtils.keepDecimalPlaces(pingjunhaodian, 2) + "mah  瞬时：" + m_瞬时电池电流 + "ma";
        } else {
            batteryInfo = "低版本(小于5.0)不支持获取";
        }
        return batteryInfo;
    }
}
