/*
 * Builds lookup tables that turn an enum constant's ordinal into a small case number starting at
 * 1, for GenericMethodEnum, GameSchemeEnum, SDKTypeEnum and NetworkTypeEnum. Each table is sized
 * to its enum's constant count and filled once in the static initializer. Constants that are not
 * listed keep 0; for example, a sixth NetworkTypeEnum constant would read 0 and match none of the
 * numbered cases.
 */
package game.control;

import com.obrevo.solid.entity._enum.NetworkTypeEnum;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.eldanex.bridge.entity.BroadcastCallbackEnum;
import com.eldanex.bridge.entity.GenericMethodEnum;
import com.eldanex.bridge.entity.SDKTypeEnum;

public abstract class EnumSwitchMapHolder {
    /**
     * Maps gameScreenAdaptation to 1, ignoreDeviceInput to 2, handleMuteButton to 3 and
     * updateAudioRingMode to 4.
     */
    public static final int[] $SwitchMap$com$eldanex$bridge$entity$GenericMethodEnum = new int[GenericMethodEnum.values().length];
    /**
     * These three finals have no initializer, so the static block must assign each exactly once,
     * as it does below.
     */
    public static final int[] $SwitchMap$com$obrevo$utils$prototol$GameSchemeEnum;
    public static final int[] $SwitchMap$com$eldanex$bridge$entity$SDKTypeEnum;
    public static final int[] $SwitchMap$com$obrevo$solid$entity$_enum$NetworkTypeEnum;

    static {
        // The NoSuchFieldError catch keeps the class loadable if this constant is missing at run
        // time, leaving its slot 0.
        try {
            $SwitchMap$com$eldanex$bridge$entity$GenericMethodEnum[GenericMethodEnum.gameScreenAdaptation.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$eldanex$bridge$entity$GenericMethodEnum[GenericMethodEnum.ignoreDeviceInput.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$eldanex$bridge$entity$GenericMethodEnum[GenericMethodEnum.handleMuteButton.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$eldanex$bridge$entity$GenericMethodEnum[GenericMethodEnum.updateAudioRingMode.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // Each array is created before its entries are written; writing into the still-null field
        // would throw NullPointerException.
        $SwitchMap$com$obrevo$utils$prototol$GameSchemeEnum = new int[GameSchemeEnum.values().length];
        try {
            $SwitchMap$com$obrevo$utils$prototol$GameSchemeEnum[GameSchemeEnum.X86_GAME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obrevo$utils$prototol$GameSchemeEnum[GameSchemeEnum.ARM_GAME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Only NoHotfix is mapped here, so Hotfix reads 0 in this table, while
        // SdkTypeSwitchMapHolder gives it 2.
        $SwitchMap$com$eldanex$bridge$entity$SDKTypeEnum = new int[SDKTypeEnum.values().length];
        try {
            $SwitchMap$com$eldanex$bridge$entity$SDKTypeEnum[SDKTypeEnum.NoHotfix.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // CONNECTED through NOT_CONNECTED get 1 to 5, in the order listed.
        $SwitchMap$com$obrevo$solid$entity$_enum$NetworkTypeEnum = new int[NetworkTypeEnum.values().length];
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
        int[] broadcastCallbackMap = new int[BroadcastCallbackEnum.values().length];
        try {
            broadcastCallbackMap[BroadcastCallbackEnum.AudioRingerMode.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
    }
}
