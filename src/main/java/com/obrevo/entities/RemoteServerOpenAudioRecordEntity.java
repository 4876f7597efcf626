/*
 * Holds an audio recording setup: an enable switch, the format, sample rate, channel and source
 * ints, and a package string. The ints are returned exactly as set, and the package getter turns
 * null into an empty string.
 */
package com.obrevo.entities;

import android.text.TextUtils;

/**
 * 远端下发的AudioRecord配置
 */
public class RemoteServerOpenAudioRecordEntity {

    //是否开启录音
    private boolean enable;

    //audio采样格式
    private int format;

    //audio采样频率
    private int sampleRate;

    //channel格式
    private int channel;

    //录音源
    private int audioSource;

    //过滤的包名
    private String pkg;


    public int getAudioSource() {
        return audioSource;
    }

    public int getChannel() {
        return channel;
    }

    public int getFormat() {
        return format;
    }

    public String getPkg() {
        return pkg == null ? "" : pkg;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Reads the raw pkg field, so both null and empty give false. The exact string
     * "android_recoder" also gives false, and any other non-empty package gives true.
     */
    public boolean isPkgFilterArmGameApp() {
        return !TextUtils.isEmpty(pkg) && !TextUtils.equals(pkg, "android_recoder");
    }

    public void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }
}
