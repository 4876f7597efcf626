/*
 * Pairs each native codec step (init, make, start, stop, release, and a fix for bars on some
 * devices that takes the height from slice_height) with its command string and a description.
 */
package com.obrevo.media;

public enum NDKMediaCodecCMDEnum {
    init("initMediaCodecType","NDKMediaCodecC初始化"),
    make("NDKMediaCodecMake","NDKMediaCodecC创建"),
    start("NDKMediaCodecStart","NDKMediaCodecC启动"),
    stop("NDKMediaCodecStop","NDKMediaCodecC停止"),
    release("NDKMediaCodecRelease","NDKMediaCodecC释放"),
    FixNDKRendGrayBars("FixNDKRendGrayBars","ndk解码部分机型会出现绿条，使用slice_height获取高度修复绿条"),
    ;

    public String cmd;

    public String desc;

    NDKMediaCodecCMDEnum(String cmd, String desc) {
        this.cmd = cmd;
        this.desc = desc;
    }



}
