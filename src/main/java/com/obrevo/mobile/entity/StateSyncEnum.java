/*
 * Two app lifecycle states, each carrying a fixed int value, 0 or 1, and a description; toString
 * prints both inside braces.
 */
package com.obrevo.mobile.entity;

/**
 * @description: 状态同步枚举
 */
public enum StateSyncEnum {
    /**
     * app切到前台
     */
    ON_RESUME(0, "app切到前台"),
    /**
     * app切到后台
     */
    ON_PAUSE(1, "app切到后台");

    public final int value;
    public final String explain;

    StateSyncEnum(int value, String explain) {
        this.value = value;
        this.explain = explain;
    }

    /**
     * Output looks like {value=1, explain='...'}, with no enum name in the text.
     */
    @Override
    public String toString() {
        return "{" +
                "value=" + value +
                ", explain='" + explain + '\'' +
                '}';
    }
}
