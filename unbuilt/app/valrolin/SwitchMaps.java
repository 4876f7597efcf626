/*
 * Holds lookup tables indexed by ordinal that let switch statements over five enums turn each
 * constant into a fixed case number starting at 1. All tables are filled once in the static
 * initializer. Each entry is written inside its own try, so a constant missing from the enum at
 * runtime raises a NoSuchFieldError that is caught. That slot stays 0, which matches no case,
 * while the other entries still load. Array sizes come from values().length when the class loads,
 * so every ordinal of the loaded enum fits.
 */
package app.valrolin;

import com.obrevo.solid.entity.ActiveSetInGameingEnum;
import com.obrevo.solid.entity.GenericMethodEnum;
import com.obrevo.solid.entity._enum.NetworkTypeEnum;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.eldanex.bridge.entity.BroadcastCallbackEnum;
import com.eldanex.bridge.entity.SDKTypeEnum;

/**
 * Ordinal lookup tables used by switches over these enums.
 */
public abstract class SwitchMaps {
    /**
     * Maps eleven GenericMethodEnum constants to case numbers 1 through 11, and every other
     * constant's slot stays 0.
     */
    public static final int[] $SwitchMap$com$obrevo$solid$entity$GenericMethodEnum = new int[GenericMethodEnum.values().length];
    /**
     * Assigned in the static block; X86_GAME maps to 1 and ARM_GAME to 2.
     */
    public static final int[] $SwitchMap$com$obrevo$utils$prototol$GameSchemeEnum;
    /**
     * Only NoHotfix is mapped, to 1, so every other SDK type reads 0.
     */
    public static final int[] $SwitchMap$com$eldanex$bridge$entity$SDKTypeEnum;
    /**
     * Example: a switch over WIFI reads the slot at WIFI.ordinal(), finds 2 and takes case 2.
     * Because cases are keyed by these numbers and not by ordinals, reordering the enum does not
     * change which case runs.
     */
    public static final int[] $SwitchMap$com$obrevo$solid$entity$_enum$NetworkTypeEnum;
    /**
     * Maps openSensor to 1 and handleMuteButton to 2.
     */
    public static final int[] $SwitchMap$com$obrevo$solid$entity$ActiveSetInGameingEnum;

    static {
        try {
            $SwitchMap$com$obrevo$solid$entity$GenericMethodEnum[GenericMethodEnum.ignoreDeviceInput.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obrevo$solid$entity$GenericMethodEnum[GenericMethodEnum.setStreamStrategy.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obrevo$solid$entity$GenericMethodEnum[GenericMethodEnum.defineVibrationStrength
                    .ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obrevo$solid$entity$GenericMethodEnum[GenericMethodEnum.executeCmd.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obrevo$solid$entity$GenericMethodEnum[GenericMethodEnum.updateAudioRingMode
                    .ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obrevo$solid$entity$GenericMethodEnum[GenericMethodEnum.cloudLogin.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obrevo$solid$entity$GenericMethodEnum[GenericMethodEnum.showOrHideControlUI
                    .ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obrevo$solid$entity$GenericMethodEnum[GenericMethodEnum.recognizeQRCode.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obrevo$solid$entity$GenericMethodEnum[GenericMethodEnum.switchSteamAccount.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obrevo$solid$entity$GenericMethodEnum[GenericMethodEnum.queryImeInputStatus
                    .ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obrevo$solid$entity$GenericMethodEnum[GenericMethodEnum.switchImeInputStatus
                    .ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        // Each array is created outside the try blocks, so the table exists even if every one of
        // its entries fails.
        $SwitchMap$com$obrevo$utils$prototol$GameSchemeEnum = new int[GameSchemeEnum.values().length];
        try {
            $SwitchMap$com$obrevo$utils$prototol$GameSchemeEnum[GameSchemeEnum.X86_GAME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obrevo$utils$prototol$GameSchemeEnum[GameSchemeEnum.ARM_GAME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$eldanex$bridge$entity$SDKTypeEnum = new int[SDKTypeEnum.values().length];
        try {
            $SwitchMap$com$eldanex$bridge$entity$SDKTypeEnum[SDKTypeEnum.NoHotfix.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$obrevo$solid$entity$_enum$NetworkTypeEnum = new int[NetworkTypeEnum.values().length];
        // NetworkTypeEnum entries cover five constants, CONNECTED through NOT_CONNECTED, numbered
        // 1 to 5 in the order written here.
        try {
            $SwitchMap$com$obrevo$solid$entity$_enum$NetworkTypeEnum[NetworkTypeEnum.CONNECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obrevo$solid$entity$_enum$NetworkTypeEnum[NetworkTypeEnum.WIFI.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obrevo$solid$entity$_enum$NetworkTypeEnum[NetworkTypeEnum.MOBILE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obrevo$solid$entity$_enum$NetworkTypeEnum[NetworkTypeEnum.ETHERNET.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obrevo$solid$entity$_enum$NetworkTypeEnum[NetworkTypeEnum.NOT_CONNECTED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$obrevo$solid$entity$ActiveSetInGameingEnum = new int[ActiveSetInGameingEnum.values().length];
        try {
            $SwitchMap$com$obrevo$solid$entity$ActiveSetInGameingEnum[ActiveSetInGameingEnum.openSensor
                    .ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obrevo$solid$entity$ActiveSetInGameingEnum[ActiveSetInGameingEnum.handleMuteButton
                    .ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        int[] broadcastCallbackMap = new int[BroadcastCallbackEnum.values().length];
        try {
            broadcastCallbackMap[BroadcastCallbackEnum.AudioRingerMode.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
    }
}
