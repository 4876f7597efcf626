/*
 * Lets a touch-down be reported at most once every five seconds, and forgets the last report time
 * when the game exits.
 */
package com.obrevo.protocol.impl;

import android.view.MotionEvent;

import app.game.spi.TouchReportFilter;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;

/**
 * 触屏上报固定事件间隔的实现
 */
public class ReportTouchFixedIntervalImpl implements TouchReportFilter {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("ReportTouchFixed");
    /**
     * The interval is in milliseconds.
     */
    public static final long FIXED_INTERVAL_TIME = 5000;//间隔

    /**
     * Zero means nothing has been reported yet, so the first touch-down after start or exit
     * passes.
     */
    public long lastReportTime = 0;

    @Override
    public boolean canReport(MotionEvent motionEvent) {
        //    ACTION_DOWN = 0	 	 / * * * 按下 * * * 主要的手指按下屏
        //    ACTION_UP = 1			 / * * * 抬起 * * * 主要的手指提升屏幕
        //    ACTION_MOVE = 2		 / * * * 滑动 * * * 点击屏幕和移动手指
        //    ACTION_CANCEL = 3		 / * * * 取消 * * * 取消触摸事件，点击后可能会弹出一个对话框
        //    ACTION_OUTSIDE = 4
        //    ACTION_POINTER_DOWN = 5	 / * * * 其他手指按下屏 * * *
        //    ACTION_POINTER_UP = 6		 / * * * 其他手指抬起屏 * * *
        //    ACTION_HOVER_MOVE = 7
        //    ACTION_SCROLL = 8
        //    ACTION_HOVER_ENTER = 9
        //    ACTION_HOVER_EXIT = 10
        //    ACTION_BUTTON_PRESS = 11
        //    ACTION_BUTTON_RELEASE = 12

        if (motionEvent == null) {
            WLLog.e(TAG, "motionEvent is null!!! ");
            return false;
        }
        int actionMasked = motionEvent.getActionMasked();
        // Only ACTION_DOWN is considered; moves, ups and pointer events always return false.
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            long currentTimeMillis = System.currentTimeMillis();
            // A rejected touch leaves the timer alone. Downs 3 s and then 5 s after a report give
            // false, then true.
            if (currentTimeMillis - lastReportTime >= FIXED_INTERVAL_TIME) {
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
        WLLog.d(TAG, "resetData");
        lastReportTime = 0;
    }
}
