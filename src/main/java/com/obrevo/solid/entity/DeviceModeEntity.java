/*
 * Holds one model string, read through getM; there is no setter.
 */
package com.obrevo.solid.entity;

/** A device model on a white list ("m", compared without case). */
public class DeviceModeEntity {
    private String m;

    public String getM() {
        return m;
    }
}
