/*
 * Describes a predefined vibration effect by its effect id, its strength level and whether a
 * fallback effect may be used. The values are stored as given, with no check against the platform
 * constants, and a new instance holds 0, 0 and false.
 */
package com.obrevo.entities;

public class VibratePrebakedEntity {
    /**
     * 内置效果id,例如VibrationEffect#EFFECT_CLICK、VibrationEffect.EFFECT_DOUBLE_CLICK等等
     */
    private int effectId;

    /**
     * 振动强度。对应VibrationEffect的EFFECT_STRENGTH_LIGHT、EFFECT_STRENGTH_MEDIUM、EFFECT_STRENGTH_STRONG
     */
    private int effectStrength;

    /**
     * 如果fallback为true，而设备不支持该内置效果，则设备会使用后备的振动效果
     */
    private boolean fallback;

    public int getEffectId() {
        return effectId;
    }

    public int getEffectStrength() {
        return effectStrength;
    }

    public boolean isFallback() {
        return fallback;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    /**
     * Any int is accepted, including values that match none of the strength constants.
     */
    public void setEffectStrength(int effectStrength) {
        this.effectStrength = effectStrength;
    }

    public void setFallback(boolean fallback) {
        this.fallback = fallback;
    }
}
