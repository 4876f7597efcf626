/*
 * Decides whether a touch-down may be reported, allowing reports at growing Fibonacci gaps in
 * seconds and restarting the sequence when the game exits.
 */
package com.obrevo.protocol.impl;

import android.view.MotionEvent;

import app.game.spi.TouchReportFilter;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;

/**
 * 触屏上报斐波那契间隔的实现
 * 斐波那契时间间隔类型
 * 间隔依次为 1 2 3 5 8 ... 秒
 */
public class ReportTouchFibonacciIntervalImpl implements TouchReportFilter {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("ReportTouchFibona");
    /**
     * The gap stops growing at 1800 seconds.
     */
    public static final int MAX_INTERVAL = 30 * 60;//间隔最大30分钟

    public int fib1 = 0;
    public int fib2 = 1;
    public int fibTotal = 0;
    public long lastReportTime = 0;

    /**
     * Shifts the pair only after a report. With fib1=1, fib2=2 and fibTotal=3 it leaves 2 and 3,
     * so the next gap is 5. At the cap it stops shifting, and the gap stays at 30 minutes.
     */
    private void doFibonacci() {
        if (fibTotal >= MAX_INTERVAL) {
            return;
        }
        fib1 = fib2;
        fib2 = fibTotal;
    }

    @Override
    public boolean canReport(MotionEvent motionEvent) {
        if (motionEvent == null) {
            WLLog.e(TAG, "motionEvent is null!!! ");
            return false;
        }
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            long currentTimeMillis = System.currentTimeMillis();
            // Starting from 0 and 1 with lastReportTime 0, the first touch-down always passes,
            // with a 1 s gap.
            fibTotal = fib1 + fib2;
            if (fibTotal >= MAX_INTERVAL) {
                fibTotal = MAX_INTERVAL;
            }
            // A rejected touch does not move lastReportTime, so the gap counts from the last
            // accepted one.
            if (currentTimeMillis - lastReportTime >= fibTotal * 1000) {
                doFibonacci();
                lastReportTime = currentTimeMillis;
                return true;
            }
        }
        return false;
    }

    @Override
    public void onGameStart(GameSchemeEnum gameSchemeEnum) {

    }

    @Override
    public void onGamePause() {

    }

    @Override
    public void onGameResume() {

    }

    @Override
    public void onGameExit(boolean fromNotify) {
        lastReportTime = 0;
        fib1 = 0;
        fib2 = 1;
        fibTotal = 0;
    }
}
