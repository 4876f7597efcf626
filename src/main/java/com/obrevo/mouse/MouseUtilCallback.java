/*
 * Callbacks that receive captured local mouse input: the raw event is saved, then mapped action
 * and key codes are sent.
 */
package com.obrevo.mouse;

import android.view.MotionEvent;

import androidx.annotation.Keep;

/**
 * 获取本地鼠标数据回调
 */
@Keep
public interface MouseUtilCallback {
    void saveMouseData(String TAG, MotionEvent motionEvent);

    void sendMouseEvent(int action, int keyCode);

    void onMouseEvent(int action, int buttons, float x, float y, float z1, float z2);

    void onCursorPos(int x, int y);

    void onCursorData(String cursorData);
}
