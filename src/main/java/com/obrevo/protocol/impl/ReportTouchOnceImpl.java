/*
 * Allows at most one touch report per game session. The first non-null event passes, and all later
 * ones are refused until onGameExit clears the flag.
 */
package com.obrevo.protocol.impl;

import android.view.MotionEvent;

import app.game.spi.TouchReportFilter;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;

/**
 * 触屏上报只上报一次的实现
 */
public class ReportTouchOnceImpl implements TouchReportFilter {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("ReportTouchOnce");

    /**
     * Set by the first accepted event; only onGameExit resets it.
     */
    public boolean isReported = false;

    @Override
    public boolean canReport(MotionEvent motionEvent) {
        if (motionEvent == null) {
            WLLog.e(TAG, "motionEvent is null!!! ");
            return false;
        }

        //    ACTION_DOWN = 0				 / * * * 按下 * * * 主要的手指按下屏
        //    ACTION_UP = 1				 / * * * 抬起 * * * 主要的手指提升屏幕
        //    ACTION_MOVE = 2				 / * * * 滑动 * * * 点击屏幕和移动手指
        //    ACTION_CANCEL = 3				 / * * * 取消 * * * 取消触摸事件，点击后可能会弹出一个对话框
        //    ACTION_OUTSIDE = 4
        //    ACTION_POINTER_DOWN = 5		 / * * * 其他手指按下屏 * * *
        //    ACTION_POINTER_UP = 6			 / * * * 其他手指抬起屏 * * *
        //    ACTION_HOVER_MOVE = 7
        //    ACTION_SCROLL = 8
        //    ACTION_HOVER_ENTER = 9
        //    ACTION_HOVER_EXIT = 10
        //    ACTION_BUTTON_PRESS = 11
        //    ACTION_BUTTON_RELEASE = 12
        if (isReported) {
            return false;
        }
        // Unlike the interval filters, this one does not check the action type, so the first event
        // of any kind, such as a move or an up, uses the single report.
        isReported = true;
        return true;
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
        isReported = false;
    }
}
