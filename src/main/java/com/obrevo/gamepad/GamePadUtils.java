/*
 * Turns Android key and motion events from gamepads, remote controls, keyboards and mice into
 * calls on an IKeyCodeCallback. Key events from defaultOnKeyDown and defaultOnKeyUp go through
 * handleKey, which picks a device class in a fixed order (remote control first, then gamepad, then
 * keyboard) and forwards the key code and action. Generic motion events are split into joystick
 * moves, which are read per axis, adjusted per pad type and sent only when changed, and mouse
 * moves or scrolls, which update running pointer fields before a mouse callback. A forced user
 * index, set with setGamePadUserIndex, overrides the per-device index for every gamepad button and
 * axis callback.
 */
package com.obrevo.gamepad;

import android.graphics.Point;
import android.os.Build;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obrevo.gamepad.entity.WLCGGamePadInfo;
import com.obrevo.solid.livedata.WellLinkMouseLiveData;
import com.obrevo.utils.log.WLLog;

import java.util.HashMap;
import java.util.Map;

public class GamePadUtils {

    /**
     * Single shared instance returned by every convert2PsValue call, so each call overwrites the
     * last result and callers must copy the values before calling again.
     */
    private static final Point convertPsPoint = new Point();

    private IKeyCodeCallback mKeyCodeCallback;

    /**
     * Absolute position from the latest SaveMouseData call; the relative fields below are running
     * sums that grow with every move and are never reset here.
     */
    private float mMouseAbsX = 0.0f;
    private float mMouseAbsY = 0.0f;
    private float mMouseRelativeX = 0.0f;
    private float mMouseRelativeY = 0.0f;

    /**
     * When true, keys from devices that isRemoteControlDevice accepts take the remote-control path
     * in handleKey before any gamepad or keyboard check.
     */
    private boolean m_GameSchemeForArm = true;
    String TAG = "GamePadUtils";

    /**
     * Key codes of remote-control keys currently held down, used to drop an UP that had no
     * matching DOWN.
     */
    private Map<Integer,Integer> remoteConMap;
    /**
     * -1 means no override; any value above -1 replaces the device's own user index in button and
     * axis callbacks.
     */
    private int userIndex = -1;

    public GamePadUtils(IKeyCodeCallback criCb) {
        mKeyCodeCallback = criCb;
        remoteConMap=new HashMap<>();
    }

    /**
     * Reads one axis, from the current sample when historyPos is negative or from that batched
     * history slot otherwise, and returns 0 when there is no device, no range for the event's
     * source, or the value lies within the range's flat zone; e.g. flat 0.1 and value 0.08 gives
     * 0.
     */
    private static float getCenteredAxis(MotionEvent event,
                                        InputDevice device, int axis, int historyPos) {
        if(device == null){
            return 0.0F;
        }
        final InputDevice.MotionRange range =
                device.getMotionRange(axis, event.getSource());

        if (range != null) {
            final float flat = range.getFlat();
            final float value =
                    historyPos < 0 ? event.getAxisValue(axis):
                            event.getHistoricalAxisValue(axis, historyPos);

            if (Math.abs(value) > flat) {
                return value;
            }
        }
        return 0;
    }

    /**
     * Tries the joystick source range first and falls back to the gamepad source, so an axis
     * exposed under either source counts.
     */
    private  InputDevice.MotionRange getMotionRangeForJoystickAxis(InputDevice device, int axis) {
        InputDevice.MotionRange range =
                device.getMotionRange(axis, InputDevice.SOURCE_JOYSTICK);
        if (range == null) {
            range = device.getMotionRange(axis, InputDevice.SOURCE_GAMEPAD);
        }
        return range;
    }


    /**
     * Returns true when the key was forwarded; the return value is ignored by defaultOnKeyDown and
     * defaultOnKeyUp.
     */
    private boolean handleKey(KeyEvent  event) {
        // 确认一下键码
        WLLog.d(TAG,"手柄: handleKey: " + event.toString());
        int keyCode = WLCGGamePadUtility.getCorrectKeyCode(event);
        WLLog.debug_d(TAG,"handleKey, device = " + event.getDevice());
        // Remote controls are checked before gamepads because isGamePadDeviceid also accepts any
        // device whose keyboard type is not alphabetic, which would include most remotes.
        if(m_GameSchemeForArm && isRemoteControlDevice(event))
        {
            if(remoteConMap!=null){
                // A held key repeating DOWN is already in the map, so it is forwarded again
                // without changing the map; only its UP removes it.
                if(remoteConMap.get(keyCode)!=null){
                    if(event.getAction()==KeyEvent.ACTION_UP){
                        remoteConMap.remove(keyCode);
                    }
                }else {
                    if(event.getAction()==KeyEvent.ACTION_DOWN){
                        remoteConMap.put(keyCode, event.getAction());
                    }else {
                        // An UP for a key never seen going DOWN is dropped, e.g. a key pressed
                        // before this object existed.
                        return false;
                    }
                }
            }

            inputRemoteControlKey(keyCode,event);
            return  true;
        }

        if (this.isGamePadDevice(event)) {
            // Gamepad key events with scan code 0 are not forwarded at all.
            if(event.getScanCode()==0)
            {
                WLLog.e("ObreVo","按键ScanCode为0，多数为转换按键，所以这里不去响应");
                return false;
            }

            inputGamepadKey(keyCode, event);
            return true;
        }
        else if (this.isKeyboardDevice(event)||keyCode==KeyEvent.KEYCODE_ENTER||keyCode==KeyEvent.KEYCODE_DEL)
        {
            boolean isCaplock = event.isCapsLockOn();
            boolean isNumlock = event.isNumLockOn();
            boolean isScrollLock = event.isScrollLockOn();
            // postValue lets the lock states be published from whichever thread delivers the key
            // event.
            WellLinkMouseLiveData.sIsCapsLockOnLiveData.postValue(isCaplock);
            WellLinkMouseLiveData.sIsNumLockOnLiveData.postValue(isNumlock);
            WellLinkMouseLiveData.sIsScrollLockOnLiveData.postValue(isScrollLock);
            inputKeyboardKey(keyCode, event.getAction());

            return true;
        }
        else {
            // 未识别设备类型
            WLLog.e("ObreVo","未识别设备类型");
            return false;
        }
    }

    public void inputKeyboardKey(int keyCode, int action) {
        WLLog.d(TAG,"inputKeyboardKey:keyCode:" + keyCode + " action:" + action);
        mKeyCodeCallback.onKeyBoardEvent(keyCode, action) ;
    }

    /**
     * Devices with no assigned user index (-1) are ignored before the forced index is considered.
     */
    private void inputGamepadKey(int keyCode , KeyEvent event) {
        int user_index = WLCGGamePadUtility.getGamePadUserIndex(event.getDevice());
        if(user_index == -1) {
            return;
        }
        inputGamepadKey(keyCode, event.getAction(), user_index);
    }

    public void inputGamepadKey(int keyCode, int action, int user_index) {
        WLLog.d(TAG,"手柄: inputGamepadKey:keyCode:" + keyCode + " action:" + action + " user_index:" + user_index);
        //强制手柄索引
        if(userIndex > -1){
            user_index = userIndex;
        }

        // Guards the m_GamePads array: with a length of 4, index 4 or higher is rejected.
        if (user_index > WLCGGamePadUtility.m_GamePads.length -1 ) {
            WLLog.e(TAG, "user_index 过大!!!user_index:" + user_index + "，m_GamePads.length：" + WLCGGamePadUtility.m_GamePads.length);
            return;
        }

        // 方向键确认键映射为 A 键
        if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            keyCode = KeyEvent.KEYCODE_BUTTON_A;
        }
        if (mKeyCodeCallback != null) {
            mKeyCodeCallback.onGamePadButton(user_index, keyCode, action);
        }
    }

    // judge whether device is a remote control device!
    public static boolean isRemoteControlDevice(KeyEvent event){
        if (event == null) return false;
        InputDevice device = event.getDevice();
        if (device == null) return false;

        boolean hasRemoteAxes = false;
        boolean isRemoteSource = false;

        // Any one of these trigger, hat or right-stick axes marks the device as a gamepad-like
        // controller rather than a remote.
        for (InputDevice.MotionRange range : device.getMotionRanges()) {
            if (range.getAxis() == MotionEvent.AXIS_GAS ||
                    range.getAxis() == MotionEvent.AXIS_BRAKE ||
                    range.getAxis() == MotionEvent.AXIS_Z ||
                    range.getAxis() == MotionEvent.AXIS_HAT_X ||
                    range.getAxis() == MotionEvent.AXIS_HAT_Y ||
                    range.getAxis() == MotionEvent.AXIS_RZ) {
                hasRemoteAxes = true;
                break;
            }
        }
        isRemoteSource =
                ((device.getSources() & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD);
        // A remote is a device with a D-pad source and none of the listed axes; both conditions
        // must hold.
        return !hasRemoteAxes && isRemoteSource;
    }

    public void inputRemoteControlKey(int keyCode , KeyEvent event) {

        mKeyCodeCallback.onRemoteControllButton(keyCode, event.getAction()) ;
    }


    /**
     * A device counts as a gamepad if it has joystick X and Y axes or a gamepad source; otherwise
     * it falls through to the checks below.
     */
    public boolean isGamePadDeviceid(InputDevice dev){
        if(dev == null) return true;
        if ((( hasJoystickAxes(dev) || hasGamepadButtons(dev))
        )) {
            return true;
        }
        // On Android 11 a device id of -1 is handled specially: the event counts as gamepad input
        // if any connected device has joystick axes or gamepad buttons.
        if(Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.R
                 && dev.getId() == -1){
            int[] deviceIds = InputDevice.getDeviceIds();

            boolean isGame = false;
            for (int id : deviceIds) {
                InputDevice inputDevice = InputDevice.getDevice(id);
                if (inputDevice != null) {
                    if(hasJoystickAxes(inputDevice) || hasGamepadButtons(inputDevice)) {
                        isGame = true;
                        break;
                    }
                }
            }
            if(isGame){
                return true;
            }
        }
        // Any device whose keyboard type is not alphabetic is still treated as a gamepad, so only
        // full keyboards reach the keyboard branch of handleKey.
        return ( dev.getKeyboardType() != InputDevice.KEYBOARD_TYPE_ALPHABETIC);

    }

    public boolean isGamePadDevice( KeyEvent event) {

        if(event==null) return false;

        InputDevice       dev = event.getDevice();

        return isGamePadDeviceid(dev);


    }

    /**
     * True only for move actions from joystick-class sources.
     */
    public boolean isJoystickDevice(MotionEvent event) {
        if(event == null) return false;
        return (event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0
                && event.getAction() == MotionEvent.ACTION_MOVE;
    }

    /**
     * Requires a keyboard source, a physical (non-virtual) device and an alphabetic keyboard type
     * all at once.
     */
    public boolean isFullKeyboard(InputDevice inputDevice) {
        boolean IS_FULL_KEYBOARD = ((inputDevice.getSources() & 0x101) == InputDevice.SOURCE_KEYBOARD &&
                !inputDevice.isVirtual() && inputDevice.getKeyboardType() == InputDevice.KEYBOARD_TYPE_ALPHABETIC);
        return IS_FULL_KEYBOARD;
    }

    public boolean isKeyboardDevice(KeyEvent event) {
        if(event == null) return false;
        if ((event.getSource() & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD) {
            return true;
        }
        return  false;
    }

    /**
     * Reads every relevant axis once, zeroes small stick values, scales them to signed stick and
     * 0..255 trigger ranges, applies pad-type remaps, then sends only the values that differ from
     * the state stored in the gamepad object.
     */
    private void  processJoystickInput(int user_index, WLCGGamePadInfo gamepad, MotionEvent event, int historyPos) {
        final float hat_x = getCenteredAxis(event, gamepad.getInputDevice(),
                MotionEvent.AXIS_HAT_X, historyPos);
        final float hat_y = getCenteredAxis(event, gamepad.getInputDevice(),
                MotionEvent.AXIS_HAT_Y, historyPos);
        final float brake = getCenteredAxis(event, gamepad.getInputDevice(),
                MotionEvent.AXIS_BRAKE, historyPos);
        final float gas = getCenteredAxis(event, gamepad.getInputDevice(),
                MotionEvent.AXIS_GAS, historyPos);
        float lx = getCenteredAxis(event, gamepad.getInputDevice(),
                MotionEvent.AXIS_X, historyPos);
        float ly =getCenteredAxis(event, gamepad.getInputDevice(),
                MotionEvent.AXIS_Y, historyPos);
        float ts = getCenteredAxis(event, gamepad.getInputDevice(),
                MotionEvent.AXIS_RX, historyPos);
        float fs = getCenteredAxis(event, gamepad.getInputDevice(),
                MotionEvent.AXIS_RY, historyPos);
        float z = getCenteredAxis(event, gamepad.getInputDevice(),
                MotionEvent.AXIS_Z, historyPos);
        float rz = getCenteredAxis(event, gamepad.getInputDevice(),
                MotionEvent.AXIS_RZ, historyPos);
        final float rx =getCenteredAxis(event, gamepad.getInputDevice(),
                MotionEvent.AXIS_LTRIGGER, historyPos);
        final float ry =getCenteredAxis(event, gamepad.getInputDevice(),
                MotionEvent.AXIS_RTRIGGER, historyPos);
        final float throttle = getCenteredAxis(event, gamepad.getInputDevice(),
                MotionEvent.AXIS_THROTTLE, historyPos);

        WLLog.e("ZQ", "手柄问题 gamepad.getPadType = " + gamepad.getPadType() + "brake="+brake+", gas="+gas+", throttle="+throttle+", LX="+lx+", LY="+ly+", RX="+ts+", RY="+fs+", Z="+z+", RZ="+rz+", LT="+rx+", RT="+ry+", hat_x="+hat_x+", hat_y="+hat_y+",hasRXRYRZ="+gamepad.hasRXRYRZ()+",hasLTRT="+gamepad.hasLTRT()+",hasDropGasBrake="+gamepad.hasDropGasBrake()+",hasBrakeOnLeft="+gamepad.hasBrakeOnLeft());


        // Sticks are scaled to ±32767; triggers to 0..255, or to 0..254 when built from a -1..1
        // axis as (v + 1) * 127.
        float max = 32767.0F;
        // 过滤摇杆在轴心范围内的值
        final float  TRUNK_VALUE = 0.05F;

        {
            // A second dead zone on top of the device's flat value, e.g. 0.04 becomes 0 while 0.06
            // is kept.
            if(Math.abs(lx) < TRUNK_VALUE) {
                lx = 0;
            }
            if(Math.abs(ly) < TRUNK_VALUE) {
                ly = 0;
            }
            if(Math.abs(ts) < TRUNK_VALUE) {
                ts = 0;
            }
            if(Math.abs(fs) < TRUNK_VALUE) {
                fs = 0;
            }

            // 六轴右摇杆适配
            if (Math.abs(z) < TRUNK_VALUE) {
                z = 0;
            }
            if(Math.abs(rz) < TRUNK_VALUE) {
                rz = 0;
            }
        }

        // Y axes are negated so pushing up gives a positive value; e.g. ly = 0.5 gives lY =
        // -16383.5 before the offset below.
        float lX = lx * max;
        float lY = -ly * max;
        float rX = z * max;
        float rY = -rz * max;
        float l2 = brake * 255;
        float r2 = gas * 255;

        // 处理特殊手柄
        switch(gamepad.getPadType())
        {
            // Pad type 40 takes the larger of gas and throttle as one trigger; whether it becomes
            // R2 or L2 depends on hasBrakeOnLeft, and nothing changes when hasDropGasBrake is set.
            case 40:
                if(!gamepad.hasDropGasBrake()) {
                    float maxVal = Math.max(gas, throttle);
                    if(gamepad.hasBrakeOnLeft())
                    {
                        r2 = maxVal * 255;
                    } else
                    {
                        r2 = l2;
                        l2 = maxVal * 255;
                    }
                }
                break;
            case 30:
                // When both flags hold, the RX/RY branch runs last, so its Z/RZ trigger values
                // replace the LTRIGGER/RTRIGGER ones.
                if(gamepad.hasLTRT())
                {
                    l2 = rx * 255;
                    r2 = ry * 255;
                }
                if(gamepad.hasRXRYRZ()) {
                    rX = ts * max;
                    rY = max * -fs;

                    // A trigger reported on a -1..1 axis is shifted: -1 gives 0, 0 gives 127, 1
                    // gives 254.
                    l2 = (z + 1) * 127;
                    r2 = (rz + 1) * 127;

                }
                break;
            case 60:
                // On the kernel and model cases matched here, the triggers come from RX and RY
                // instead of brake and gas.
                if(WLCGGamePadUtility.IS_KERNEL_3 == Boolean.TRUE
                        || (Build.MODEL.contains("MI PLAY") && WLCGGamePadUtility.IS_KERNEL_4 == Boolean.TRUE
                        && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P))
                {
                    l2 = (ts + 1) * 127;
                    r2 = (fs + 1) * 127;
                }
                break;
            case 70:
                if(WLCGGamePadUtility.IS_KERNEL_3 == Boolean.TRUE || WLCGGamePadUtility.IS_KERNEL_4 == Boolean.TRUE)
                {
                    int SDK_INT = Build.VERSION.SDK_INT;
                    // On Android 12 and 12L brake and gas carry the right stick and Z/RZ carry the
                    // triggers; brake 0.75 gives rX = 0.5 * 32767.
                    if(SDK_INT == Build.VERSION_CODES.S || SDK_INT == Build.VERSION_CODES.S_V2) {
                        rX = (brake * 2 - 1) * max;
                        rY = -(gas * 2 - 1) * max;
                        l2 = (z + 1) * 127;
                        r2 = (rz + 1) * 127;
                    }
                    else if(SDK_INT != Build.VERSION_CODES.TIRAMISU) {
                        l2 = (ts + 1) * 127;
                        r2 = (fs + 1) * 127;
                    }
                }
                else if(WLCGGamePadUtility.IS_MITV_OS && Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                    rX = ts * max;
                    rY = max * -fs;
                    l2 = (z + 1) * 127;
                    r2 = (rz + 1) * 127;
                }
                break;
            default:
                // For unlisted pad types the right X is whichever of Z or RX moved further, while
                // right Y stays on RZ.
                if(Math.abs(z) > Math.abs(ts)) {
                    rX = z * max;
                } else {
                    rX = ts * max;
                }
                break;
        }

        // Negative values are pushed down by one so full deflection reaches the signed 16-bit
        // minimum: lx = -1 gives -32767 - 1 = -32768.
        if(lX <0)
        {
            lX-=1;
        }
        if(lY <0)
        {
            lY-=1;
        }
        if(rX <0)
        {
            rX-=1;
        }
        if(rY <0)
        {
            rY-=1;
        }

        WLLog.debug_w(TAG,"手柄 适配后: wbuttons1:"+gamepad.getPsWButtons1()+" L2:"+l2 +" R2:"+r2 + " LX:"+lX+" LY:" + lY+" RX:"+ rX + " RY:" + rY + " HAT_X:" + hat_x+ " HAT_Y:" + hat_y
                +"   getPadType："+gamepad.getPadType());
        // The forced index only changes the index sent to the callback; the state used for change
        // detection is still the device's own m_GamePads entry.
        int fixUserIndex = userIndex > -1 ? userIndex : user_index;
        // 8209: 方向键轴，8199/8200: 左/右摇杆，8201/8208: L2/R2
        if (mKeyCodeCallback != null && (gamepad.getHatX() != hat_x || gamepad.getHatY() != hat_y)) {
            gamepad.setHatX(hat_x);
            gamepad.setHatY(hat_y);
            mKeyCodeCallback.onGamePadAxis(fixUserIndex, 8209, (int)gamepad.getHatX(), (int)gamepad.getHatY());
        }
        // updateThumbLxLy is called first and the callback runs only when it returns true, which
        // the naming suggests means the values changed.
        if (mKeyCodeCallback != null && gamepad.updateThumbLxLy((int)lX,(int)lY) ){
            mKeyCodeCallback.onGamePadAxis(fixUserIndex, 8199, (int)lX, (int)lY);
        }

        if (mKeyCodeCallback != null && gamepad.updateThumbRxRy((int)rX,(int)rY)){
            mKeyCodeCallback.onGamePadAxis(fixUserIndex, 8200, (int)rX, (int)rY);
        }
        // A trigger value of 127 is not sent while the stored trigger is still 0, e.g. a -1..1
        // trigger axis resting at 0 yields 127 before any press.
        if (gamepad.getbLeftTrigger() != 0 || (int)l2 != 127) {
            if (gamepad.getbLeftTrigger() != (int)l2 && mKeyCodeCallback != null) {
                gamepad.setbLeftTrigger((int)l2);
                mKeyCodeCallback.onGamePadAxis(fixUserIndex, 8201, gamepad.getbLeftTrigger(), 0);
            }
        }
        if (gamepad.getbRightTrigger() != 0 || (int)r2 != 127) {
            if (gamepad.getbRightTrigger() != (int)r2 && mKeyCodeCallback != null) {
                gamepad.setbRightTrigger((int)r2);
                mKeyCodeCallback.onGamePadAxis(fixUserIndex, 8208, 0, gamepad.getbRightTrigger());
            }
        }

    }

    /**
     * Maps a signed stick pair to 0..255 with Y inverted: x = 0 gives 128, x = 32767 gives 256
     * clamped to 255; y = 32767 gives 0, y = -32767 gives 255.
     */
    public static final Point convert2PsValue(int stick_x, int stick_y)
    {
        float f_max_unsigned_short_val = (float)0x7FFF;
        float f_max_char_val = 256.0f;

        // The clamp is needed because the top input reaches exactly 256, one past the byte range.
        float converted_x = ((stick_x / f_max_unsigned_short_val) + 1.0f) * (f_max_char_val / 2.0f);
        if(converted_x >= 256.0f) {
            converted_x = converted_x - 1;
        }

        float convert_y = (((stick_y / f_max_unsigned_short_val) + 1.0f) * (f_max_char_val / 2.0f));
        // Inverting here turns up-positive input into a value that falls as the stick moves up.
        float converted_y = f_max_char_val - convert_y;
        if(converted_y>= 256.0f) {
            converted_y = converted_y - 1;
        }

        convertPsPoint.set((int)converted_x, (int)converted_y);
        return convertPsPoint;
    }

    /**
     * Needs the full joystick source bits and both X and Y ranges, read through the
     * joystick-then-gamepad fallback.
     */
    public boolean hasJoystickAxes(InputDevice dev){

        return dev != null &&(dev.getSources() & InputDevice.SOURCE_JOYSTICK)
                == InputDevice.SOURCE_JOYSTICK && getMotionRangeForJoystickAxis(dev,MotionEvent.AXIS_X) != null
                && getMotionRangeForJoystickAxis(dev,MotionEvent.AXIS_Y) != null;

    }

    public boolean hasGamepadButtons(InputDevice dev){

        return  dev != null &&(dev.getSources() & InputDevice.SOURCE_GAMEPAD)
                == InputDevice.SOURCE_GAMEPAD;

    }

    /**
     * Adds external deltas to the running relative position, then sends state as the action and
     * button as the button.
     */
    public void updateMouseMoveRealPos(int button, int state, float pos_x, float pos_y) {
        mMouseRelativeX += pos_x;
        mMouseRelativeY += pos_y;

        SendMouseEvent(state, button);
    }
    /**
     * The caller argument is not read. Down, up and scroll only refresh the absolute position;
     * moves also add to the relative sums.
     */
    public  void SaveMouseData(String caller,MotionEvent event) {
        mMouseAbsX = event.getRawX();
        mMouseAbsY = event.getRawY();

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_SCROLL:
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_HOVER_MOVE: {

                // A relative-mouse source reports deltas in getX and getY; other mouse sources
                // report them on the relative axes.
                boolean is_relative_mouse = ((event.getSource() & InputDevice.SOURCE_MOUSE_RELATIVE) != 0);

                if (is_relative_mouse)
                {
                    mMouseRelativeX += event.getX();
                    mMouseRelativeY += event.getY();
                }
                else
                {
                    mMouseRelativeX += event.getAxisValue(MotionEvent.AXIS_RELATIVE_X);
                    mMouseRelativeY += event.getAxisValue(MotionEvent.AXIS_RELATIVE_Y);
                }
            }
            break;
        }

    }

    /**
     * Sends the current absolute position and the running relative sums with the given action and
     * button.
     */
    public void SendMouseEvent(int wparam , int middleButton) {
        if(mKeyCodeCallback!=null) {
            mKeyCodeCallback.onMouseEvent(middleButton, wparam, mMouseAbsX, mMouseAbsY, mMouseRelativeX, mMouseRelativeY);
        }
    }

    /**
     * Down and up both go through handleKey, which reads the action from the event; the keyCode
     * parameter is not used.
     */
    public void defaultOnKeyDown(int keyCode, KeyEvent event){
        handleKey(event);
    }

    public void defaultOnKeyUp(int keyCode, KeyEvent event){
        handleKey(event);
    }

    /**
     * Joystick moves take priority over mouse handling; any other source class is ignored.
     */
    public void defaultOnGenericMotionEvent(MotionEvent event){


        // Only the current sample is read (history slot -1), so batched historical joystick
        // samples are not processed.
        if ((((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK)
                == InputDevice.SOURCE_CLASS_JOYSTICK)&& event.getAction() == MotionEvent.ACTION_MOVE)) {
            int user_index = WLCGGamePadUtility.getGamePadUserIndex(event.getDevice());

            if(user_index == -1) {
                WLLog.d(TAG, "onGenericMotionEvent. Fail to get user_index.");
                return;
            }

            // Same bound as inputGamepadKey, needed here because the index is used directly on
            // m_GamePads.
            if (user_index > WLCGGamePadUtility.m_GamePads.length -1 ) {
                WLLog.e(TAG,"user_index 过大!!!user_index:"+user_index+"，m_GamePads.length："+WLCGGamePadUtility.m_GamePads.length);
                return;
            }


            WLLog.d(TAG, "这里不是onKey事件 user_index=" + user_index);
            processJoystickInput( user_index, WLCGGamePadUtility.m_GamePads[user_index],event,-1);
        }
        else if (InputDevice.SOURCE_MOUSE == (event.getSource() & InputDevice.SOURCE_MOUSE) ||
                InputDevice.SOURCE_MOUSE_RELATIVE == (event.getSource() & InputDevice.SOURCE_MOUSE_RELATIVE)) {
            // Presses, releases and button actions send nothing from here.
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP: {

                    break;
                }
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_HOVER_MOVE: {
                    SaveMouseData("GamePadUtils",event);
                    // 8193: 鼠标移动
                    SendMouseEvent(MotionEvent.ACTION_MOVE, 8193);
                    break;
                }

                case MotionEvent.ACTION_BUTTON_PRESS:
                case MotionEvent.ACTION_BUTTON_RELEASE: {
                    break;
                }
                case MotionEvent.ACTION_SCROLL: {
                    int wparam = (int)event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    // 8197: 向上滚动，8198: 向下滚动
                    int button = (wparam > 0) ? 8197 : 8198;
                    SaveMouseData("GamePadUtils",event);
                    SendMouseEvent(MotionEvent.ACTION_SCROLL, button);
                    break;
                }
            }
        }
    }


    /**
     * Pass -1 to restore per-device indices.
     */
    public void setGamePadUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    /**
     * Passing false sends remote-control keys through the gamepad or keyboard checks instead.
     */
    public void setGameSchemeForArm(boolean m_GameSchemeForArm) {
        this.m_GameSchemeForArm = m_GameSchemeForArm;
        WLLog.e(TAG, "是否是ARM游戏 ->" + (m_GameSchemeForArm ? " 是" : " 不是"));
    }
}
