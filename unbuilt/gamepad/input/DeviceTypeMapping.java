/*
 * Maps each DeviceType constant's ordinal to a fixed case number from 1 to 5, DPAD as 1 through
 * UNKNOW as 5, so code can switch on a plain int; a slot for any other constant stays 0.
 */
package gamepad.input;

import com.obrevo.gamepad.entity.DeviceType;

public abstract class DeviceTypeMapping {
    /**
     * Sized from the enum's value count at run time, so every ordinal has a slot.
     */
    public static final int[] $SwitchMap$com$obrevo$gamepad$entity$DeviceType = new int[DeviceType.values().length];

    static {
        // Each store sits in its own try, so a constant that is missing at run time throws
        // NoSuchFieldError, leaves only its own slot at 0, and the other stores still run.
        try {
            $SwitchMap$com$obrevo$gamepad$entity$DeviceType[DeviceType.DPAD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obrevo$gamepad$entity$DeviceType[DeviceType.GAMEPAD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obrevo$gamepad$entity$DeviceType[DeviceType.KEYBOARD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obrevo$gamepad$entity$DeviceType[DeviceType.MOUSE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obrevo$gamepad$entity$DeviceType[DeviceType.UNKNOW.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
