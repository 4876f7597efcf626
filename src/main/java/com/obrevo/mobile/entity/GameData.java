/*
 * Serializable holder for one chunk of data: a byte array with its length and index, a key, the
 * time it was added and the SDK method call type.
 */
package com.obrevo.mobile.entity;

import com.obrevo.solid.entity._enum.SdkMethodCallType;

import java.io.Serializable;

public class GameData implements Serializable {
    public static final String DEFAULT_KEY = "_obrevo_Android_";
    private byte[] data;
    /**
     * Stored separately from data.length; the setters do not check that the two agree.
     */
    private int length;
    private int index;
    private String key;

    private long addTime;//初始化时间

    //SDK 方法的调用类型
    private SdkMethodCallType mSdkMethodCallType;

    public long getAddTime() {
        return addTime;
    }

    public byte[] getData() {
        return data;
    }

    public int getIndex() {
        return index;
    }

    public String getKey() {
        // An unset key reads as an empty string; DEFAULT_KEY is not applied here.
        return null == key ? "" : key;
    }

    public int getLength() {
        return length;
    }

    public SdkMethodCallType getSdkMethodCallType() {
        return mSdkMethodCallType;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setSdkMethodCallType(SdkMethodCallType sdkMethodCallType) {
        mSdkMethodCallType = sdkMethodCallType;
    }
}
