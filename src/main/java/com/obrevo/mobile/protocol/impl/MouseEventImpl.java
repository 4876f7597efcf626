/*
 * Builds mouse move and button packets for the older (ProtoBufUtils) or V2 (ProtoBufUtilsV2)
 * protocol, chosen per call by isNewInputMehtod, and hands them to GameSuperClass. sendData is the
 * main path: it maps actions 0, 1, 2 and 8 onto 8210, 8211, 8213 and 8210, converts positions with
 * getTouchLocation, and treats keycode 8193 as a move. A move that comes within 40 ms of the last
 * one and jumps far enough is split by insertPoints into several smaller steps. The last touch
 * point, the time of the last move and the relative coordinates are held in fields shared by these
 * methods; resetData clears the point and time so the next move is not interpolated.
 */
package com.obrevo.mobile.protocol.impl;

import android.graphics.PointF;

import com.obrevo.game.utils.ProtoBufUtils;
import com.obrevo.game.utils.ProtoBufUtilsV2;
import com.obrevo.mobile.GameSuperClass;
import com.obrevo.mobile.protocol.MouseEventProtocol;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

public class MouseEventImpl implements MouseEventProtocol {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildGameSdkLogTAG("MouseEventImpl");
    /**
     * Screen point and time of the last move sent through sendData. A zero coordinate counts as no
     * previous point in insertPoints.
     */
    public float lastMoveMouseTouchX, lastMoveMouseTouchY;
    public long lastMoveTime;

    /**
     * 快速鼠标移动时是否插补鼠标点位
     */
    public boolean fastMoveInsertPoints = true;
    /**
     * Upper limit on how many packets one interpolated jump is split into.
     */
    public int fastMoveMaxInsertCount = 6;

    public float mMouseRelativeX;//手机鼠标模式相对H265视频实际宽度的绝对坐标
    public float mMouseRelativeY;//手机鼠标模式相对H265视频实际高度的绝对坐标

    /**
     * 插补鼠标点位
     */
    private boolean insertPoints(GameSuperClass gameSuperClass, float currentX, float currentY,
                                 float lastX, float lastY) {
        // Leaving interpolation on or off is checked here as well as in sendData, so the method is
        // safe to call either way.
        if (!fastMoveInsertPoints) {
            return false;
        }
        //超时保护
        if (System.currentTimeMillis() - lastMoveTime > 40) {
            resetData();
            return false;
        }
        // Both stored coordinates must be non-zero, which rules out the state left by resetData.
        if (lastX != 0 && lastY != 0) {
            //步长10个像素
            int range = 10;
            float stepX = currentX - lastX;
            float xLen = Math.abs(stepX);
            float stepY = currentY - lastY;
            double yLen = Math.abs(stepY);
            double len = Math.max(xLen, yLen);
            // Number of 10-pixel steps along the longer axis. For example, from (100,100) to
            // (150,120) len is 50, so count is 5. That gives steps of (10,4), and five packets
            // each add that step to mMouseRelativeX/Y. A 300-pixel jump would give 30 steps, which
            // is capped at fastMoveMaxInsertCount (6), so each step is 50 pixels. A count of 0 or
            // 1 sends nothing here and returns false.
            int count = (int) (len / range);
            if (count > 1) {
                if (count > fastMoveMaxInsertCount) {
                    count = fastMoveMaxInsertCount;
                }
                stepX = (stepX) / count;
                stepY = (stepY) / count;
                for (int i = 1; i <= count; ++i) {
                    mMouseRelativeX += stepX;
                    mMouseRelativeY += stepY;
                    if(GameSuperClass.mGameConfigParams.isNewInputMehtod){
                        // Each interpolated packet carries the last touch point as the position,
                        // while only the relative coordinates advance step by step.
                        byte[] arrayOfByte = ProtoBufUtilsV2.getInstance().setMouseMoveValue(lastX, lastY, mMouseRelativeX, mMouseRelativeY);
                        if (arrayOfByte != null) {
                            gameSuperClass.InputV2Abs(arrayOfByte, arrayOfByte.length);
                        }
                    }else{
                        byte[] arrayOfByte = ProtoBufUtils.getInstance().setMouseMoveValue(0, lastX, lastY, mMouseRelativeX, mMouseRelativeY);
                        if (arrayOfByte != null) {
                            gameSuperClass.InputAbs(arrayOfByte, arrayOfByte.length);
                        }
                    }
                }
                // True tells sendData the move was already sent, so it skips its own move packet
                // and keeps the advanced relative coordinates.
                return true;
            }
        }
        return false;
    }

    /**
     * 发送鼠标点击事件
     *
     * @param keycode        点击的按钮 鼠标左右键等还是0
     * @param action         按下或者抬起
     * @param x              x轴坐标
     * @param y              y轴坐标
     */
    private void sendMouseEvent(GameSuperClass gameSuperClass, int keycode, int action, float x, float y) {
        // Coordinates are cast to int, so fractional positions are truncated toward zero before
        // encoding.
        byte[] arrayOfByte;
        if(!GameSuperClass.mGameConfigParams.isNewInputMehtod){
            arrayOfByte = ProtoBufUtils.getInstance().setMouseKeyValue(0, keycode, action, (int) x,
                    (int) y);
            if (arrayOfByte != null) {
                gameSuperClass.InputAbs(arrayOfByte, arrayOfByte.length);
            }
        }else{
            arrayOfByte = ProtoBufUtilsV2.getInstance().setMouseKeyValue(keycode, action, (int) x,
                    (int) y);
            if (arrayOfByte != null) {
                gameSuperClass.InputV2Abs(arrayOfByte, arrayOfByte.length);
            }
        }
    }

    @Override
    public boolean isFastMoveInsertPoints() {
        return this.fastMoveInsertPoints;
    }

    @Override
    public void resetData() {
        lastMoveMouseTouchX = 0;
        lastMoveMouseTouchY = 0;
        lastMoveTime = 0;
    }

    /**
     * 不使用插补点
     */
    @Override
    @Deprecated
    public void send(final GameSuperClass gameSuperClass, final int keycode, final int action, int posX, int posY) {
        // Older entry point without interpolation. An action of 8210 or 0 sends both a move packet
        // and a button packet.
        if(!gameSuperClass.isRunning && !GameSuperClass.mGameConfigParams.isControlClient)
            return;

        PointF pointF = gameSuperClass.getTouchLocation(posX, posY);
        final float x = pointF.x;//不要用posX,posY 前面方法里做过设备旋转、分辨率等的处理
        final float y = pointF.y;
        // A result of -1 on either axis from getTouchLocation skips the normal path. Instead a
        // packet with action 8211 at (-1,-1) is sent for the keycode.
        if (x != -1 && y != -1) {
            //发送鼠标移动事件
            if (action == 8210 || action == 8213
                    || action == 0 || action == 2) {
                byte[] arrayOfByte;
                if(!GameSuperClass.mGameConfigParams.isNewInputMehtod){
                    arrayOfByte = ProtoBufUtils.getInstance().setMouseMoveValue(0, x, y);
                    if (arrayOfByte != null) {
                        gameSuperClass.InputAbs(arrayOfByte, arrayOfByte.length);
                    }
                }else if(action == 8213 || action == 2){
                    //v2协议只发送MOVE数据包
                    arrayOfByte = ProtoBufUtilsV2.getInstance().setMouseMoveValue(x, y);
                    if (arrayOfByte != null) {
                        gameSuperClass.InputV2Abs(arrayOfByte, arrayOfByte.length);
                    }
                }
            }

            //发送鼠标点击事件
            if (action == 8210 || action == 8211 ||
                    action == 0 || action == 1) {
                // Actions 8211 and 1 are sent 40 ms later, matching the keyboard delay, while
                // presses go out immediately.
                if (action == 8211 || action == 1) {
                    WLCGConfigUtils.postDelay(new Runnable() {
                        @Override
                        public void run() {
                            sendMouseEvent(gameSuperClass, keycode, action, x, y);
                        }
                    }, 40);
                } else {
                    sendMouseEvent(gameSuperClass, keycode, action, x, y);
                }
            }
        } else {
            byte[] arrayOfByte;
            if(!GameSuperClass.mGameConfigParams.isNewInputMehtod){
                arrayOfByte = ProtoBufUtils.getInstance().setMouseKeyValue(0, keycode, 8211, -1, -1);
                if (arrayOfByte != null) {
                    gameSuperClass.InputAbs(arrayOfByte, arrayOfByte.length);
                }
            }else{
                arrayOfByte = ProtoBufUtilsV2.getInstance().setMouseKeyValue(keycode, 8211, -1, -1);
                if (arrayOfByte != null) {
                    gameSuperClass.InputV2Abs(arrayOfByte, arrayOfByte.length);
                }
            }
        }
    }

    @Override
    public void sendData(GameSuperClass gameSuperClass, int keycode, int action, float posX, float posY,
                         float mMouseRelativeX, float mMouseRelativeY) {
        if(!gameSuperClass.isRunning && !GameSuperClass.mGameConfigParams.isControlClient)
            return;

        // Actions 0, 1, 2 and 8 are mapped onto 8210, 8211, 8213 and 8210; any other value is
        // passed on unchanged.
        switch (action) {
            case 0:
                action = 8210;
                break;
            case 1:
                action = 8211;
                break;
            case 2:
                action = 8213;
                break;
            case 8:
                action = 8210;
                break;
            default:
                break;
        }

        byte[] arrayOfByte;
        //大屏尺寸换算成手机点击尺寸
        PointF pointF = gameSuperClass.getTouchLocation(posX, posY);
        float x = pointF.x;
        float y = pointF.y;
        // Any keycode other than 8193 is sent as a button event carrying both the touch point and
        // the relative coordinates.
        if (keycode != 8193) {
            //避免坐标点插补
            if (this.mMouseRelativeX > mMouseRelativeX) {
                mMouseRelativeX = this.mMouseRelativeX;
            }
            if (this.mMouseRelativeY > mMouseRelativeY) {
                mMouseRelativeY = this.mMouseRelativeY;
            }
            if(GameSuperClass.mGameConfigParams.isNewInputMehtod){
                arrayOfByte = ProtoBufUtilsV2.getInstance().setMouseKeyValue((int) 0, keycode, action,
                        (int) x, (int) y, (int) mMouseRelativeX, (int) mMouseRelativeY);
                if (arrayOfByte != null) {
                    gameSuperClass.InputV2Abs(arrayOfByte, arrayOfByte.length);
                }
            }else{
                arrayOfByte = ProtoBufUtils.getInstance().setMouseKeyValue(0, keycode, action, (int) x,
                        (int) y, (int) mMouseRelativeX, (int) mMouseRelativeY);
                if (arrayOfByte != null) {
                    gameSuperClass.InputAbs(arrayOfByte, arrayOfByte.length);
                }
            }
        } else {
            boolean hasInsert = false;
            if (fastMoveInsertPoints) {
                hasInsert = insertPoints(gameSuperClass, x, y, lastMoveMouseTouchX, lastMoveMouseTouchY);
            }

            // Without interpolation, the given relative coordinates become the stored ones and a
            // single move packet is sent.
            if (!hasInsert) {
                this.mMouseRelativeX = mMouseRelativeX;//手机鼠标模式相对H265视频实际宽度的绝对坐标
                this.mMouseRelativeY = mMouseRelativeY;//手机鼠标模式相对H265视频实际高度的绝对坐标
                if(GameSuperClass.mGameConfigParams.isNewInputMehtod){
                    arrayOfByte = ProtoBufUtilsV2.getInstance().setMouseMoveValue(x, y, mMouseRelativeX, mMouseRelativeY);
                    if (arrayOfByte != null) {
                        gameSuperClass.InputV2Abs(arrayOfByte, arrayOfByte.length);
                    }
                }else{
                    arrayOfByte = ProtoBufUtils.getInstance().setMouseMoveValue(0, x, y, mMouseRelativeX, mMouseRelativeY);
                    if (arrayOfByte != null) {
                        gameSuperClass.InputAbs(arrayOfByte, arrayOfByte.length);
                    }
                }
            }

            // Time and point are recorded after every 8193 move, interpolated or not, so the next
            // call measures its 40 ms window and jump from here.
            lastMoveTime = System.currentTimeMillis();
            lastMoveMouseTouchX = x;
            lastMoveMouseTouchY = y;
        }
    }

    @Override
    public void setFastMoveInsertPoints(boolean fastMoveInsertPoints) {
        WLLog.d(TAG, "setInsertMovePoints: " + fastMoveInsertPoints);
        this.fastMoveInsertPoints = fastMoveInsertPoints;
    }

    @Override
    public void setFastMoveMaxInsertCount(int fastMoveMaxInsertCount) {
        WLLog.d(TAG, "setMaxInsertCount: " + fastMoveMaxInsertCount);
        this.fastMoveMaxInsertCount = fastMoveMaxInsertCount;
    }
}
