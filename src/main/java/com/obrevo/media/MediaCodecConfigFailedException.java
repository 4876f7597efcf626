/*
 * Checked exception that wraps a message and its underlying cause.
 */
package com.obrevo.media;

import androidx.annotation.Keep;

@Keep
public class MediaCodecConfigFailedException extends Exception {

    public MediaCodecConfigFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
