/*
 * Describes a remote video to be fetched for playback: the file name, the download address, the
 * expected MD5, whether that MD5 should be checked, and the mime type. Every String getter turns a
 * null field into an empty string, so callers can compare or concatenate without checking for
 * null.
 */
package com.obrevo.check_playperformance.entity;

/**
 * @Description 远程播放视频信息
 */
public class RemoteVideoInfo {
    /**
     * 播放文件名称
     */
    private String name;
    /**
     * 远程下载地址
     */
    private String address;
    /**
     * 远程文件MD5
     */
    private String md5;
    /**
     * 是否校验MD5
     */
    private boolean checkMD5;
    /**
     * 视频编码格式
     */
    private String mimeType;
    //================= get方法 ====================

    /**
     * 获取远程地址，为空时返回空字符串
     */
    public String getAddress() {
        return address == null ? "" : address;
    }

    /**
     * 获取远程文件MD5，为空时返回空字符串
     */
    public String getMd5() {
        return md5 == null ? "" : md5;
    }

    /**
     * 获取视频编码，为空时返回空字符串
     */
    public String getMimeType() {
        return mimeType == null ? "" : mimeType;
    }

    /**
     * 获取播放视频文件名，为空时返回空字符串
     */
    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * 是否校验MD5
     */
    public boolean isCheckMD5() {
        // The boolean defaults to false, so the MD5 flag stays off until setCheckMD5(true) is
        // called.
        return checkMD5;
    }

    //================= set方法 ====================
    /**
     * 设置远程地址
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 是否校验MD5
     */
    public void setCheckMD5(boolean checkMD5) {
        this.checkMD5 = checkMD5;
    }

    /**
     * 设置远程播放文件MD5
     */
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * 设置视频编码
     */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * 设置播放视频文件名
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters, so a value that was never set
        // prints as null here but comes back as an empty string from its getter.
        return "RemoteVideoInfo{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", md5='" + md5 + '\'' +
                ", checkMd5=" + checkMD5 +
                ", mimeType='" + mimeType + '\'' +
                '}';
    }
}
