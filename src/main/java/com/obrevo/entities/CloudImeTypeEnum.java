package com.obrevo.entities;

/** The cloud IME's kind, by the number "imes" that the cloud sends: 0 none, 1 the cloud's own, 2 the local one. */
public enum CloudImeTypeEnum {
    _null,
    cloudIme,
    localIme;

    public static CloudImeTypeEnum create(int imes) {
        return imes > 0 && imes < values().length ? values()[imes] : _null;
    }
}
