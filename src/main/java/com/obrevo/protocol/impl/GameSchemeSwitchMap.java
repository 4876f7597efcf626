/*
 * Builds a lookup from each GameSchemeEnum ordinal to a small case number: ARM_GAME maps to 1,
 * X86_GAME to 2, and every other constant keeps the default 0.
 */
package com.obrevo.protocol.impl;

import com.obrevo.utils.prototol.GameSchemeEnum;

/** GameSchemeEnum 的 switch 映射表 */
public abstract class GameSchemeSwitchMap {
    public static final int[] $SwitchMap$com$obrevo$utils$prototol$GameSchemeEnum = new int[GameSchemeEnum.values().length];

    static {
        // Each assignment has its own try so that a constant absent at run time only leaves its
        // slot at 0 instead of stopping class initialization.
        try {
            $SwitchMap$com$obrevo$utils$prototol$GameSchemeEnum[GameSchemeEnum.ARM_GAME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obrevo$utils$prototol$GameSchemeEnum[GameSchemeEnum.X86_GAME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
