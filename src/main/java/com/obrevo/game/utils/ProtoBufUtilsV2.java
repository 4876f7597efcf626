/*
 * Turns client input into serialized messages. Keyboard, mouse and gyroscope calls pass straight
 * to one shared ProtoBufUtils. Touches and gamepad states are first packed into a OneInputOPData
 * here, then serialized under a ProtobufSerializeEnum channel. A whole touch event takes two
 * steps: setOnTouchValues makes one TouchPoint per pointer, and getOnToucValue sends the list as
 * one message. Gamepad buttons, triggers and connection changes go on the XINPUT_KEY channel, and
 * sticks go on XINPUT_JOYSTICK. Every caller shares the singleton, and so shares the one encoder
 * and its fail listener.
 */
package com.obrevo.game.utils;

import com.obrevo.gamepad.entity.WLCGGamePadBean;
import com.obrevo.mobile.entity.Inputv2.OneInputOPData;
import com.obrevo.mobile.entity.ProtobufSerializeEnum;

import java.util.List;

/**
 * Builds the input messages of the new input method (native InputV2 / InputSensorV2): whole touch events and whole
 * gamepad states in one message.
 */
public class ProtoBufUtilsV2 {

    private static final ProtoBufUtilsV2 INSTANCE = new ProtoBufUtilsV2();

    private final ProtoBufUtils encoder = new ProtoBufUtils();

    public static ProtoBufUtilsV2 getInstance() {
        return INSTANCE;
    }

    public void setProtobufSerializeFailListener(com.obrevo.mobile.protocol.ProtobufSerializeFailListener listener) {
        encoder.setProtobufSerializeFailListener(listener);
    }

    public byte[] setKeyBoardValue(int index, int keyCode, int action) {
        return encoder.setKeyBoardValue(index, keyCode, action);
    }

    public byte[] setMouseKeyValue(int keyCode, int action, float x, float y) {
        // Without an index, the mouse message goes out with index 0.
        return encoder.setMouseKeyValue(0, keyCode, action, x, y);
    }

    public byte[] setMouseKeyValue(int index, int keyCode, int action, float x, float y, float relativeX, float relativeY) {
        return encoder.setMouseKeyValue(index, keyCode, action, x, y, relativeX, relativeY);
    }

    public byte[] setMouseMoveValue(float x, float y) {
        // Both setMouseMoveValue forms always send index 0.
        return encoder.setMouseMoveValue(0, x, y);
    }

    public byte[] setMouseMoveValue(float x, float y, float relativeX, float relativeY) {
        return encoder.setMouseMoveValue(0, x, y, relativeX, relativeY);
    }

    public byte[] setOnGyroscope(int rotation, int keyValue, int x, int y, int z) {
        return encoder.setOnGyroscope(rotation, keyValue, x, y, z);
    }

    public OneInputOPData.TouchPoint setOnTouchValues(int action, int pointerId, float x, float y, boolean last) {
        // Coordinates are rounded to whole pixels with Math.round, so 10.5 becomes 11 and 10.4
        // becomes 10; last is passed through as given.
        return new OneInputOPData.TouchPoint(action, pointerId, Math.round(x), Math.round(y), last);
    }

    /** All pointers of one touch event in one message. */
    public byte[] getOnToucValue(List<OneInputOPData.TouchPoint> points) {
        // The point count is the list's size, so an empty list gives a message with no points.
        OneInputOPData data = new OneInputOPData(OneInputOPData.OP_TOUCH, points.size());
        data.touchPoints.addAll(points);
        return encoder.serialize(ProtobufSerializeEnum.TOUCH, data);
    }

    public byte[] setGamePadConnectStatus(boolean connected, int userIndex, int padType) {
        // Connection is sent as 1 or 0 on the same channel as button states, followed by the user
        // index and the pad type.
        return encoder.serialize(ProtobufSerializeEnum.XINPUT_KEY,
                new OneInputOPData(OneInputOPData.OP_GAMEPAD_CONNECT, connected ? 1 : 0, userIndex, padType));
    }

    /** A gamepad's buttons and triggers. */
    public byte[] setXinPutKeyValue(int userIndex, WLCGGamePadBean pad) {
        return encoder.serialize(ProtobufSerializeEnum.XINPUT_KEY, new OneInputOPData(OneInputOPData.OP_XINPUT_KEY, userIndex,
                pad.wButtons, pad.bLeftTrigger, pad.bRightTrigger, pad.serialIndex));
    }

    /** A gamepad's sticks. */
    public byte[] setXinPutValue(int userIndex, WLCGGamePadBean pad) {
        return encoder.serialize(ProtobufSerializeEnum.XINPUT_JOYSTICK, new OneInputOPData(OneInputOPData.OP_XINPUT_JOYSTICK, userIndex,
                pad.sThumbLX, pad.sThumbLY, pad.sThumbRX, pad.sThumbRY, pad.serialIndex));
    }

    /** A PlayStation pad's whole state, with its special buttons. */
    public byte[] setPSKeyValue(WLCGGamePadBean pad, boolean isPs4) {
        // The pad's own userIndex is used, since none is passed; the second value is 4 for a
        // PlayStation 4 pad and 5 otherwise.
        return encoder.serialize(ProtobufSerializeEnum.XINPUT_KEY, new OneInputOPData(OneInputOPData.OP_PS_KEY, pad.userIndex,
                isPs4 ? 4 : 5, pad.wButtons, pad.wButtons2, pad.bLeftTrigger, pad.bRightTrigger, pad.sThumbLX, pad.sThumbLY,
                pad.sThumbRX, pad.sThumbRY, pad.serialIndex));
    }
}
