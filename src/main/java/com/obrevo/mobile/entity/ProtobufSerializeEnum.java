/*
 * Lists seven kinds of input message, each tagged with a readable description; getDesc returns an
 * empty string for a null description, although every constant here sets one.
 */
package com.obrevo.mobile.entity;

public enum ProtobufSerializeEnum {
    /**
     * Protobuf序列化消息枚举
     */
    TOUCH("触摸消息的序列化"),
    KEYBOARD("键盘消息序列化"),
    MOUSE_KEY("鼠标按键消息序列化"),
    MOUSE_MOVE("鼠标移动消息序列化"),
    ON_GYROSCOPE("传感器消息序列化"),
    XINPUT_KEY("xbox按键消息序列化"),
    XINPUT_JOYSTICK("xbox摇杆消息序列化");

    public final String desc;

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    ProtobufSerializeEnum(String desc) {
        this.desc = desc;
    }
}
