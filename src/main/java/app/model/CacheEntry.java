/*
 * Serializable holder for one cached message packet: its bytes, index, length, add time and key,
 * exposed both as public fields and through getters and setters.
 */
package app.model;

import java.io.Serializable;

/**
 * 缓存实体类
 */
public class CacheEntry implements Serializable {

    public byte[] data;  //缓存包内容
    public int index;  //缓存包索引
    public int length; //当前缓存消息包的长度
    public long addTime;
    public String key; //缓存包序号key

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getIndex() {
        return index;
    }

    public String getKey() {
        // Returns an empty string instead of null when no key was set, so callers can compare or
        // concatenate without a null check; the field itself may still be null.
        return key != null ? key : "";
    }

    public int getLength() {
        return length;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
