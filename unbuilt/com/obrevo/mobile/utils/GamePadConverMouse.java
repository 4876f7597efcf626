/*
 * Converts gamepad stick, axis and button input into mouse and keyboard events sent through
 * WLinkConfig, but only while mUseGamePad2Mouse is enabled. One lazily created shared instance
 * keeps a cursor position. Stick events move that position, and it is clamped to the bounds given
 * by setMaxXMaxY. Two other axes send press-style and release-style events only when their state
 * changes, and these events are sent at the current cursor position.
 */
package com.obrevo.mobile.utils;

import com.obrevo.mobile.GameActivity;
import com.obrevo.mobile.WLinkConfig;
import com.obrevo.utils.log.WLLog;

import PlayerImpl.PlayerView;

public class GamePadConverMouse {
    private static GamePadConverMouse sGamePadCoverMouse = null;
    private static String TAG = "GamePadConverMouse";
    /**
     * Creates the shared instance on the first call and returns the same object afterwards.
     */
    public static GamePadConverMouse  getInstance(){
        if(sGamePadCoverMouse == null){
            sGamePadCoverMouse = new GamePadConverMouse();
        }
        return sGamePadCoverMouse;
    }
    private final int DOWN = 1;
    private final int UP = -1;
    /**
     * 滚轮向上对应轴的状态：DOWN 或 UP
     */
    private long mLtState = 0;

    /**
     * 滚轮向下对应轴的状态：DOWN 或 UP
     */
    private long mRtState = 0;

    private final int MOVE_SIZE = 50;
    private boolean mUseGamePad2Mouse = false;
    private int mX = 0;
    private int mY = 0;
    private int mMaxX = 0;
    private int mMaxY = 0;
    private IMouseCallback mIMouseCallback;

    public void setIMouseCallback(IMouseCallback iMouseCallback) {
        this.mIMouseCallback = iMouseCallback;
    }

    public void setUseGamePad2Mouse(boolean useGamePadMouse) {
        this.mUseGamePad2Mouse = useGamePadMouse;
    }

    public boolean onGamePadAxisEvent(GameActivity activity, int source, int axis, int x, int y) {

        if(!mUseGamePad2Mouse){
            return false;
        }

        if(axis == 8199){//摇杆移动鼠标
            // Scales a raw value in -32767..32767 to a step of at most 50. For example x=16383
            // gives 0.49997*50=24.998, which the cast truncates to 24. The y step has its sign
            // flipped.
            mX += (int) ((x / 32767f) * MOVE_SIZE);
            mY += (int) ((y / -32767f) * MOVE_SIZE);
            if(mX < 0){
                mX = 0;
            }

            if(mY < 0){
                mY = 0;
            }
            // Upper clamping is skipped until setMaxXMaxY has produced two positive bounds, but
            // the lower clamp to 0 always applies.
            if(mMaxY > 0 && mMaxX > 0){
                mX = Math.min(mX,mMaxX);
                mY = Math.min(mY,mMaxY);
            }
            if(mIMouseCallback != null){
                mIMouseCallback.onMouseMove(mX,mY);
            }
            WLinkConfig.onCustomMouseEvent(0,8213,mX,mY);

            return true;
        } else if(axis == 8201){//滚轮向上

            // A nonzero value sends action 8210 on every event while it lasts. Only the first zero
            // after that sends 8211, because the state is then UP and later zeros are skipped.
            if(x != 0 || mLtState != UP){
                if(x != 0) {
                    mLtState = DOWN;
                }else{
                    mLtState = UP;
                }
                WLLog.i(TAG,"ZQ 鼠标滚轮向上...." + x + "  Y:" + y);
                int action = 8210;
                if(x == 0){
                    action = 8211;
                }
                WLinkConfig.onCustomMouseEvent(8197,action,mX,mY);
            }
        } else if(axis == 8208){//滚轮向下
            if(y != 0 || mRtState != UP){
                if(y != 0) {
                    mRtState = DOWN;
                }else{
                    mRtState = UP;
                }

                WLLog.i(TAG,"ZQ 鼠标滚轮向下...." + x + "  Y:" + y);
                int action = 8210;
                if(y == 0){
                    action = 8211;
                }
                WLinkConfig.onCustomMouseEvent(8198,action,mX,mY);
            }


        }

        // The wheel branches send their events but still return false, unlike the stick branch.
        return false;
    }

    public boolean onGamePadButton2MouseEvent(PlayerView playerView,int button,int keycode,int action){
        if(!mUseGamePad2Mouse){
            return false;
        }

        // Keycode 8192 becomes keyboard key 111 and keycode 4096 becomes mouse event 8194. An
        // action of 0 maps to 8210 and any other value to 8211. The method returns false even
        // after forwarding.
        if(keycode == 4096 || keycode == 8192){
            if(keycode == 8192){
                WLinkConfig.onKeyBoardEvent(111, action != 0 ? 8211 : 8210);
            }else{
                WLinkConfig.onCustomMouseEvent(8194,action != 0 ? 8211 : 8210 ,mX,mY);
            }
        }
        return false;
    }

    public void setMaxXMaxY(int width,int height){
        // Keeps a 32-pixel margin, so a width of 1920 gives mMaxX=1888. A width of 32 or less
        // gives a bound that disables clamping.
        mMaxX = width - 32;
        mMaxY = height - 32;
        WLLog.i(TAG,"ZQ maxX:" + mMaxX + "  maxY:" + mMaxY);
    }

    public void setXY(int x,int y){
        // The pair (0,0) is ignored, so this method cannot move the cursor back to the origin.
        if(x == 0 && y == 0){
            return;
        }
        mX = x;
        mY = y;

    }

    public boolean getUseGamePadMouse(){
        return mUseGamePad2Mouse;
    }
}
