package com.obrevo.solid.entity._enum;

/** How WLCGSignUtils builds the AES key from the SDK's method key and the key the caller gives; value as older callers pass it. */
public enum EncryptModeEnum {
    ONLY_AESKEY(2),
    METHODKEY_AESKEY(4),
    METHODKEY_AESKEY_MD5(8),
    AESKEY_METHODKEY(16);

    public final int value;

    EncryptModeEnum(int value) {
        this.value = value;
    }

    /**
     * valueOf(int) overloads the built-in valueOf(String), which still throws on an unknown name.
     */
    public static EncryptModeEnum valueOf(int value) {
        for (EncryptModeEnum mode : values()) {
            if (mode.value == value) return mode;
        }
        // Any other number, such as 0 or 6, falls back to METHODKEY_AESKEY_MD5 (8) instead of
        // failing.
        return METHODKEY_AESKEY_MD5;
    }
}
