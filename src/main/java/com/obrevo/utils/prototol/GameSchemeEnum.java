/*
 * create compares the given text with each constant's scheme type, ignoring case, so "ARM" gives
 * ARM_GAME and "X86" gives X86_GAME. Any text that matches no type falls through to
 * UNKNOW_GAME_SCHEME.
 */
package com.obrevo.utils.prototol;

/** How the cloud runs the game; its scheme type is the text that the start parameters carry. */
public enum GameSchemeEnum {
    X86_GAME("x86"),
    ARM_GAME("arm"),
    UNKNOW_GAME_SCHEME("");

    private final String schemeType;

    GameSchemeEnum(String schemeType) {
        this.schemeType = schemeType;
    }

    public String getSchemeType() {
        return schemeType;
    }

    public static GameSchemeEnum create(String schemeType) {
        for (GameSchemeEnum scheme : values()) {
            // A null text matches no constant, because equalsIgnoreCase(null) is false, so it also
            // ends at UNKNOW_GAME_SCHEME.
            if (scheme.schemeType.equalsIgnoreCase(schemeType)) return scheme;
        }
        return UNKNOW_GAME_SCHEME;
    }
}
