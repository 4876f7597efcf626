package com.obrevo.game.utils;

import com.obrevo.mobile.entity.Inputv2.OneInputOPData;
import com.obrevo.mobile.entity.ProtobufSerializeEnum;
import com.obrevo.mobile.protocol.ProtobufSerializeFailListener;

/**
 * Builds the input messages of the first input protocol (native Input / InputSensor), one OneInputOPData each.
 * A message that can't be serialized gives null, and the failure listener is told.
 */
public class ProtoBufUtils {

    private static final ProtoBufUtils INSTANCE = new ProtoBufUtils();

    private ProtobufSerializeFailListener failListener;

    public static ProtoBufUtils getInstance() {
        return INSTANCE;
    }

    public void setProtobufSerializeFailListener(ProtobufSerializeFailListener listener) {
        failListener = listener;
    }

    byte[] serialize(ProtobufSerializeEnum kind, OneInputOPData data) {
        try {
            return data.toByteArray();
        } catch (Exception e) {
            if (failListener != null) failListener.happenFailed(kind, e);
            return null;
        }
    }

    public byte[] setKeyBoardValue(int index, int keyCode, int action) {
        return serialize(ProtobufSerializeEnum.KEYBOARD, new OneInputOPData(OneInputOPData.OP_KEYBOARD, index, keyCode, action));
    }

    public byte[] setMouseKeyValue(int index, int keyCode, int action, float x, float y) {
        return setMouseKeyValue(index, keyCode, action, x, y, -1, -1);
    }

    public byte[] setMouseKeyValue(int index, int keyCode, int action, float x, float y, float relativeX, float relativeY) {
        return serialize(ProtobufSerializeEnum.MOUSE_KEY, new OneInputOPData(OneInputOPData.OP_MOUSE_KEY, index, keyCode, action,
                Math.round(x), Math.round(y), Math.round(relativeX), Math.round(relativeY)));
    }

    public byte[] setMouseMoveValue(int index, float x, float y) {
        return setMouseMoveValue(index, x, y, -1, -1);
    }

    public byte[] setMouseMoveValue(int index, float x, float y, float relativeX, float relativeY) {
        return serialize(ProtobufSerializeEnum.MOUSE_MOVE, new OneInputOPData(OneInputOPData.OP_MOUSE_MOVE, index,
                Math.round(x), Math.round(y), Math.round(relativeX), Math.round(relativeY)));
    }

    /** A touch of one pointer; count is how many pointers are down, last whether it is the last of the event. */
    public byte[] setOnTouchValue(int action, int count, int pointerId, float x, float y, boolean last) {
        OneInputOPData data = new OneInputOPData(OneInputOPData.OP_TOUCH, count);
        data.touchPoints.add(new OneInputOPData.TouchPoint(action, pointerId, Math.round(x), Math.round(y), last));
        return serialize(ProtobufSerializeEnum.TOUCH, data);
    }

    /** A sensor sample (keyValue names the sensor) as the screen's rotation turns it. */
    public byte[] setOnGyroscope(int rotation, int keyValue, int x, int y, int z) {
        return serialize(ProtobufSerializeEnum.ON_GYROSCOPE, new OneInputOPData(OneInputOPData.OP_GYROSCOPE, rotation, keyValue, x, y, z));
    }

    public byte[] setTVControlValue(byte index, boolean released, int keyCode) {
        return serialize(ProtobufSerializeEnum.KEYBOARD, new OneInputOPData(OneInputOPData.OP_TV_CONTROL, index, released ? 1 : 0, keyCode));
    }

    public byte[] setXinPutKeyValue(int userIndex, int button, int value) {
        return serialize(ProtobufSerializeEnum.XINPUT_KEY, new OneInputOPData(OneInputOPData.OP_XINPUT_KEY, userIndex, button, value));
    }

    /** A stick (1 left, 2 right) axis (1 x, 2 y) value. */
    public byte[] setXinPutValue(int userIndex, int stick, int axis, int value) {
        return serialize(ProtobufSerializeEnum.XINPUT_JOYSTICK, new OneInputOPData(OneInputOPData.OP_XINPUT_JOYSTICK, userIndex, stick, axis, value));
    }
}
