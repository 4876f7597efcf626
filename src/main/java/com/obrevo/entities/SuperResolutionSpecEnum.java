/*
 * Maps a string code to a resolution and frame-rate combination. The codes are not consecutive;
 * 1080P at 45 fps uses "10".
 */
package com.obrevo.entities;

import android.text.TextUtils;

public enum SuperResolutionSpecEnum {
    NULL("-100", "null"),
    _720P_30Fps("1", "720P_30FPS"),
    _720P_60Fps("2", "720P_60FPS"),
    _1080P_30Fps("3", "1080P_30FPS"),
    _1080P_60Fps("4", "1080P_60FPS"),
    _1080P_45Fps("10", "1080P_45FPS"),;
    public final String value;
    public final String desc;

    SuperResolutionSpecEnum(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    /**
     * Matches exactly, so "4" gives _1080P_60Fps, while "04", null or any unknown code gives NULL,
     * whose value is -100.
     */
    public static SuperResolutionSpecEnum create(final String value) {
        SuperResolutionSpecEnum[] enums = SuperResolutionSpecEnum.values();
        for (SuperResolutionSpecEnum loopValue : enums) {
            if (TextUtils.equals(loopValue.value, value)) {
                return loopValue;
            }
        }
        return SuperResolutionSpecEnum.NULL;
    }
}
