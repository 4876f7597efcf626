/*
 * Each constant stores flag bits for android.util.Base64: NO_WRAP omits line breaks, and URL_SAFE
 * writes - and _ instead of + and /.
 */
package com.obrevo.solid.entity._enum;

import android.util.Base64;

/** The android.util.Base64 flags of each kind of encrypted text. */
public enum Base64ModeEnum {
    DECRYPT_DATA_FROM_PAAS(Base64.DEFAULT),
    SEND_PARAMS_TO_PAAS(Base64.NO_WRAP | Base64.URL_SAFE),
    LOCAL_ENCRYPT_DECRYPT(Base64.NO_WRAP);

    public final int flags;

    Base64ModeEnum(int flags) {
        this.flags = flags;
    }
}
