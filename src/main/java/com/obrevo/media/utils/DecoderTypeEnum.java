/*
 * Two constants naming a kind of decoder: hardware or software.
 */
package com.obrevo.media.utils;

public enum DecoderTypeEnum {
    HARDWARE,
    SOFTWARE
}
