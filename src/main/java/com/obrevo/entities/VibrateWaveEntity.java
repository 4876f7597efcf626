/*
 * Describes a waveform vibration as parallel arrays of amplitudes and millisecond timings plus a
 * repeat index. For example, amplitudes {0, 255} with timings {100, 200} play amplitude 0 for 100
 * ms and then 255 for 200 ms.
 */
package com.obrevo.entities;

public class VibrateWaveEntity {
    /**
     * 一个 数组索引 对应一个 时间，即amplitudes长度和timings长度相同
     * amplitudes.length == timings.length
     * <p>
     * 从index=0起点，启动amplitudes[index]振幅的震动，继续timings[index]指定的时长
     */
    private int[] amplitudes;

    /**
     * 重复索引repeat重复执行。-1表示不重复，0表示重复完整数组；
     */
    private int repeat;

    /**
     * 毫秒数
     */
    private long[] timings;

    /**
     * The stored array is returned as-is, so changes the caller makes to it change this entity.
     */
    public int[] getAmplitudes() {
        return amplitudes;
    }

    public int getRepeat() {
        return repeat;
    }

    public long[] getTimings() {
        return timings;
    }

    /**
     * Nothing checks that amplitudes and timings have the same length; callers must keep them
     * matched.
     */
    public void setAmplitudes(int[] amplitudes) {
        this.amplitudes = amplitudes;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setTimings(long[] timings) {
        this.timings = timings;
    }
}
