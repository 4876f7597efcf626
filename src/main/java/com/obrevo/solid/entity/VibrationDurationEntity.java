/*
 * Public int fields ordered by strengthMin alone; two ranges with the same strengthMin compare as
 * equal, whatever their other bounds.
 */
package com.obrevo.solid.entity;

/** One range of the vibration table: a strength in [strengthMin, strengthMax) vibrates for duration ms. */
public class VibrationDurationEntity implements Comparable<VibrationDurationEntity> {
    public int strengthMin;

    public int strengthMax;

    public int duration;

    /** In the order of their lower bounds. */
    @Override
    public int compareTo(VibrationDurationEntity other) {
        // Integer.compare rather than subtraction, so extreme values cannot overflow into the
        // wrong sign.
        return Integer.compare(strengthMin, other.strengthMin);
    }
}
