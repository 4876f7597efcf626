/*
 * Immutable pair of a double value and a boolean flag, both public.
 */
package com.obrevo.protocol.impl;

public final class ValueWithFlag {
    public final double value;
    public final boolean flag;

    public ValueWithFlag(double value, boolean flag) {
        this.value = value;
        this.flag = flag;
    }
}
