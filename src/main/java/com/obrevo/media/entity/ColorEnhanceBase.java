/*
 * Base fields for color presets; toString joins desc and level, so the defaults print "--1".
 */
package com.obrevo.media.entity;

public class ColorEnhanceBase{
    /**
     * 具体画质类型
     */
    public int level = -1;

    /**
     * 描述
     */
    public String desc = "";

    /**
     * 默认基准值  不做调节
     */
    public boolean isDefault = false;

    @Override
    public String toString() {
        return desc + "--" + level;
    }
}
