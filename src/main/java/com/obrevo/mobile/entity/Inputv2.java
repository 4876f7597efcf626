/*
 * Builds one input operation and encodes it by hand with CodedOutputStream, in the layout the
 * class comment gives. A caller makes a OneInputOPData with an OP_ type and its numbers, adds
 * TouchPoint objects to touchPoints, then calls toByteArray. Each point is encoded on its own and
 * written into the outer message as the length-delimited field 3.
 */
package com.obrevo.mobile.entity;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The input message sent to the cloud (natives Input, InputV2, InputSensor): one operation, in protobuf's wire format.
 * <pre>
 * message OneInputOPData {
 *   int32 op_type = 1;                  // one of the OP_ constants
 *   repeated sint32 values = 2;         // the operation's numbers, in the order its builder gives them
 *   repeated TouchPoint touch_points = 3;
 *   message TouchPoint { int32 action = 1; int32 pointer_id = 2; sint32 x = 3; sint32 y = 4; bool last = 5; }
 * }
 * </pre>
 */
public class Inputv2 {

    public static class OneInputOPData {
        public static final int OP_KEYBOARD = 1;
        public static final int OP_MOUSE_KEY = 2;
        public static final int OP_MOUSE_MOVE = 3;
        public static final int OP_TOUCH = 4;
        public static final int OP_GYROSCOPE = 5;
        public static final int OP_XINPUT_KEY = 6;
        public static final int OP_XINPUT_JOYSTICK = 7;
        public static final int OP_TV_CONTROL = 8;
        public static final int OP_GAMEPAD_CONNECT = 9;
        public static final int OP_PS_KEY = 10;

        public final int opType;

        /**
         * Kept as passed, not copied. An empty array writes no field 2 entries.
         */
        public final int[] values;

        /**
         * Starts empty and can be changed. Points added after construction and before toByteArray
         * are all encoded, in list order.
         */
        public final List<TouchPoint> touchPoints = new ArrayList<>();

        public OneInputOPData(int opType, int... values) {
            this.opType = opType;
            this.values = values;
        }

        public byte[] toByteArray() throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            out.writeInt32(1, opType);
            // Each value gets its own tag (unpacked) and zigzag encoding, so -1 takes one byte
            // instead of the ten a plain int32 would take.
            for (int value : values) out.writeSInt32(2, value);
            for (TouchPoint point : touchPoints) out.writeByteArray(3, point.toByteArray());
            // CodedOutputStream buffers its writes, so without flush the returned bytes would miss
            // their tail.
            out.flush();
            return bytes.toByteArray();
        }

        public static class TouchPoint {
            public final int action;
            public final int pointerId;
            public final int x;
            public final int y;
            public final boolean last;

            public TouchPoint(int action, int pointerId, int x, int y, boolean last) {
                this.action = action;
                this.pointerId = pointerId;
                this.x = x;
                this.y = y;
                this.last = last;
            }

            /**
             * Called by the outer toByteArray. Every field is written, even when it is zero or
             * false.
             */
            byte[] toByteArray() throws IOException {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                CodedOutputStream out = CodedOutputStream.newInstance(bytes);
                out.writeInt32(1, action);
                out.writeInt32(2, pointerId);
                out.writeSInt32(3, x);
                out.writeSInt32(4, y);
                out.writeBool(5, last);
                out.flush();
                return bytes.toByteArray();
            }
        }
    }
}
