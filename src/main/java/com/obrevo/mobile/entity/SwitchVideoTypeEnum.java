/*
 * Three video-switch kinds, each with a fixed int value; create maps a number back to its
 * constant.
 */
package com.obrevo.mobile.entity;

public enum SwitchVideoTypeEnum {
    /**
     * 切换视频类型
     */
    NULL(0, "无"),
    RESET_DECODER(1, "收到ResetDecoder进行横竖屏切换"),
    REMOTE_RESOLUTION_CHANGE(2, "远端机器分辨率变了进行横竖屏切换");

    public final int value;
    public final String explain;

    SwitchVideoTypeEnum(int value, String explain) {
        this.value = value;
        this.explain = explain;
    }

    /**
     * Linear scan over the three constants. Any value with no match, e.g. 5 or -1, yields NULL,
     * the same result as passing 0, so a caller cannot tell an unknown code from 0.
     */
    public static SwitchVideoTypeEnum create(int value) {
        for (SwitchVideoTypeEnum type : SwitchVideoTypeEnum.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NULL;
    }

    @Override
    public String toString() {
        return "SwitchVideoTypeEnum{" +
                "value=" + value +
                ", explain='" + explain + '\'' +
                '}';
    }
}
