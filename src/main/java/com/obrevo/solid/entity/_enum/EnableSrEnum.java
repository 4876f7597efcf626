/*
 * Carries wire values 0 to 2; no lookup from an int exists here, so a receiver compares against
 * value.
 */
package com.obrevo.solid.entity._enum;

/** The super-resolution switch as the cloud command carries it. */
public enum EnableSrEnum {
    DISABLE(0),
    ENABLE(1),
    CLOSE_WITH_SET_GAME_RESOLUTION(2);

    public final int value;

    EnableSrEnum(int value) {
        this.value = value;
    }
}
