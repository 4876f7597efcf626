/*
 * Turns gamepad axis and button input into mouse and key events sent through WLinkConfig, but only
 * while mUseGamePad2Mouse is true. The shared instance keeps a cursor position (mX, mY) that stick
 * moves update, that setXY overwrites, and that upper limits from setMaxXMaxY cap. Until
 * setMaxXMaxY is given values above 32, the cursor is held only at 0.
 */
package com.obrevo.game.utils;

import com.obrevo.mobile.GameActivity;
import com.obrevo.mobile.GameSuperClass;
import com.obrevo.mobile.WLinkConfig;
import com.obrevo.utils.log.WLLog;

public class GamePadConverMouse {
    public static GamePadConverMouse sGamePadCoverMouse;
    public int mX , mY;
    public final int DOWN = 1;
    public final int UP = -1;
    /**
     * Starts at 0, which is neither DOWN nor UP. So the first zero trigger value still sends a
     * release event: the check mLtState != UP is true, the release goes out, and the state becomes
     * UP.
     */
    public long mLtState = 0;
    public long mRtState = 0;
    public int mMaxX;
    public int mMaxY;
    public final int MOVE_SIZE = 50;
    public static String TAG = "GamePadConverMouse";
    public boolean mUseGamePad2Mouse = false;
    public IMouseCallback mIMouseCallback;

    public static GamePadConverMouse getInstance(){
        if(sGamePadCoverMouse == null){
            sGamePadCoverMouse = new GamePadConverMouse();
        }
        return sGamePadCoverMouse;
    }

    public boolean getUseGamePadMouse(){
        return mUseGamePad2Mouse;
    }

    public boolean onGamePadAxisEvent(GameActivity callback, int deviceId, int axis, int xValue, int yValue){
        if(!mUseGamePad2Mouse){
            return false;
        }
        // The stick value is scaled so that full deflection moves 50 units, and the cast truncates
        // toward zero. For example, xValue 16384 gives (int)(16384/32767*50) = 25, while yValue
        // 32767 gives -50 because y is inverted.
        if(axis == 8199){
            mX += (int) (xValue / 32767f * MOVE_SIZE);
            mY += (int) (yValue / - 32767f * MOVE_SIZE);
            mX = Math.max(0, mX);
            mY = Math.max(0, mY);
            // The upper limit applies only when both maxima are positive.
            if(mMaxY > 0 && mMaxX >0) {
                mX = Math.min(mX, mMaxX);
                mY = Math.min(mY, mMaxY);
            }
            if(null != mIMouseCallback){
                mIMouseCallback.onMouseMove(mX,mY);
            }
            // This is the only branch that returns true; the trigger branches return false even
            // after sending an event.
            WLinkConfig.onCustomMouseEvent(0, 8213, mX, mY);
            return true;
        } else if(axis == 8201){
            // Sends on every nonzero value and on the first zero after a press; later zeros are
            // dropped until the next press.
            if(xValue != 0 || mLtState != UP){
                if (xValue != 0) {
                    mLtState = DOWN;
                } else {
                    mLtState = UP;
                }
                WLLog.i(TAG, "ZQ 鼠标滚轮向上...." + xValue + "  Y:" + yValue);
                WLinkConfig.onCustomMouseEvent(8197, xValue != 0 ? 8210 : 8211, mX, mY);
            }
        }else if(axis == 8208){
            if(yValue != 0 || mRtState != UP) {
                if (yValue != 0) {
                    mRtState = DOWN;
                } else {
                    mRtState = UP;
                }
                WLLog.i(TAG, "ZQ 鼠标滚轮向下...." + xValue + "  Y:" + yValue);
                WLinkConfig.onCustomMouseEvent(8198, yValue != 0 ? 8210 : 8211, mX, mY);
            }
        }
        return false;
    }

    public boolean onGamePadButton2MouseEvent(GameSuperClass gameActivity, int keyCode, int btnCode, int action) {
        if(!mUseGamePad2Mouse){
            return false;
        }
        // Button 8192 sends key 111 and button 4096 sends mouse event 8194 at the cursor. Here
        // action != 0 maps to 8211, the opposite of the triggers, where a nonzero value maps to
        // 8210.
        if(btnCode == 4096 || btnCode == 8192) {
            if (btnCode == 8192) {
                WLinkConfig.onKeyBoardEvent(111, action != 0 ? 8211 : 8210);
            } else {
                WLinkConfig.onCustomMouseEvent(8194, action != 0 ? 8211 : 8210, mX, mY);
            }
            return false;
        }
        return false;
    }

    public void setIMouseCallback(IMouseCallback callback ) {
        this.mIMouseCallback = callback ;
    }

    public void setXY(int x, int y){
        // Only the pair (0, 0) is ignored, so the cursor cannot be set to the origin here; (0, 5)
        // is accepted. The values are not clamped.
        if(x == 0 && (y == 0)){
            return;
        }
        mX = x;
        mY = y;
    }

    /**
     * 设置 鼠标xy 的最大坐标
     * @param maxX
     * @param maxY
     */
    public void setMaxXMaxY(int maxX, int maxY){
        // Each limit is reduced by 32: 1920×1080 gives 1888×1048. An input of 32 or less makes the
        // limit non-positive, which turns off upper clamping.
        mMaxX = maxX - 32;
        mMaxY = maxY -32;
        WLLog.i(TAG, "ZQ maxX:" + mMaxX + "  maxY:" + mMaxY);
    }

    public void setUseGamePad2Mouse(boolean useGamePad2Mouse) {
        mUseGamePad2Mouse = useGamePad2Mouse;
    }
}
