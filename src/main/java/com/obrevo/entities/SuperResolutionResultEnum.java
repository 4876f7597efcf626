/*
 * The two outcomes for super-resolution support: 1 means supported and 0 means not.
 */
package com.obrevo.entities;

public enum SuperResolutionResultEnum {
    SUPPORT(1),
    UN_SUPPORT(0),;
    public final int value;

    SuperResolutionResultEnum(int value) {
        this.value = value;
    }


}
