/*
 * Holds lookup arrays that turn enum ordinals into small case numbers, so a switch can branch on
 * an int: X86_GAME maps to 1, ARM_GAME to 2, NoHotfix to 1, and every other constant stays 0.
 */
package app.game.connection;

import com.obrevo.utils.prototol.GameSchemeEnum;
import com.eldanex.bridge.entity.SDKTypeEnum;

/**
 * Ordinal lookup tables for switches over GameSchemeEnum and SDKTypeEnum.
 */
public abstract class SwitchMaps {
    public static final int[] $SwitchMap$com$obrevo$utils$prototol$GameSchemeEnum = new int[GameSchemeEnum.values().length];
    public static final int[] $SwitchMap$com$eldanex$bridge$entity$SDKTypeEnum;

    static {
        // Each assignment has its own try, so a constant missing from the enum at run time throws
        // NoSuchFieldError and leaves only its slot at 0.
        try {
            $SwitchMap$com$obrevo$utils$prototol$GameSchemeEnum[GameSchemeEnum.X86_GAME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obrevo$utils$prototol$GameSchemeEnum[GameSchemeEnum.ARM_GAME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$eldanex$bridge$entity$SDKTypeEnum = new int[SDKTypeEnum.values().length];
        try {
            $SwitchMap$com$eldanex$bridge$entity$SDKTypeEnum[SDKTypeEnum.NoHotfix.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
