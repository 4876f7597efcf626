/*
 * Looks up a constant by the action text it carries. create compares exactly, case included, and
 * returns _null for unknown or null text.
 */
package com.obrevo.mobile.entity;

/** What a cloud device-status message is about; action is the text it carries. */
public enum CloudDeviceStatusActionEnum {
    _null(""),
    IME("ime"),
    GPS("gps"),
    NOTCH("notch");

    public final String action;

    CloudDeviceStatusActionEnum(String action) {
        this.action = action;
    }

    public static CloudDeviceStatusActionEnum create(String action) {
        for (CloudDeviceStatusActionEnum e : values()) {
            if (e.action.equals(action)) return e;
        }
        return _null;
    }
}
