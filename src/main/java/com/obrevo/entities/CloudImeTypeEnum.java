package com.obrevo.entities;

/**
 * The cloud IME's mode, by the number "imes" that the cloud sends: 0 none, 1 the game's own input, 2 replace mode
 * (the last text is kept to be sent again), 3 append mode (the SDK opens the input method).
 */
public enum CloudImeTypeEnum {
    _null,
    gameIme,
    replaceMode,
    appendMode;

    public static CloudImeTypeEnum create(int imes) {
        return imes > 0 && imes < values().length ? values()[imes] : _null;
    }
}
