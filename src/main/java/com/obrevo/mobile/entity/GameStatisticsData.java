/*
 * Accumulates per-session statistics whose numeric fields start at zero and whose error_msg starts
 * as an empty string, so a fresh instance reads as nothing measured. resetAllData puts every
 * numeric counter and the error message back to those starting values, then calls resetSRData.
 * resetSRData can also be called on its own to clear just the two SR timings. The String fields
 * for jitter, bitrates, packet counts and last-packet time start null and are touched by neither
 * reset, so they keep their last set values. Only those String fields have getters and setters;
 * the numeric ones are read and written directly.
 */
package com.obrevo.mobile.entity;

public class GameStatisticsData {
    /**
     * Each numeric field is set to zero here, and resetAllData later assigns the same zero, so a
     * reset instance matches a new one in these fields.
     */
    public int receiveFps=0; // 采集Fps
    public int serverFps=0; // 服务器Fps
    public long bandWidth=0; // 下载带宽
    public long ping_data=0; // 延迟  tcp ping
    public long udpping = 0; // udpPing

    public double packetLossRate=0; //丢包率，单位为百分比
    public int packetLossCont=0; //丢包次数
    public int packetLossTime=0; //丢包时间
    public int packetLossNum=0; //丢包数量
    public int packetLossTotalNum=0; //丢包总数量
    public int packetLossTotalTime=0; //丢包总时间

    public int receiveAudioNum=0; //收音频包数量
    public int playAudioNum=0; //播放的音频包数量

    /**
     * error_msg starts as an empty string rather than null, and resetAllData restores that, so it
     * can be compared or appended to without a null check.
     */
    public String error_msg=""; // 报错信息
    public int srAvgTime = 0; // 超分平均时间
    public int srMaxTime = 0; // 超分最大时间

    /**
     * From here down, the fields start null, have getters and setters, and keep their values
     * through both reset methods.
     */
    public String lastPacketReceived; // 最后收包时间

    public String timeJitter;// 时间抖动
    public String jitter; // 抖动

    public String videoSrcBps;//原始视频码率
    public String videoFecBps;//Fec视频码率
    public String videoRtxBps;//Rtx视频码率
    public String videoAllBps;//总视频码率
    public String audioBps;//音频码率

    public String videoPacketes;//视频收包数
    public String videoFecPacketes;//视频Fec收包数量
    public String videoRtxPacketes;//视频Rtx收包数量
    public String videoPacketesLost;//视频丢包数量


    public String getVideoSrcBps() {
        return videoSrcBps;
    }

    public void setVideoSrcBps(String videoSrcBps) {
        this.videoSrcBps = videoSrcBps;
    }

    public String getVideoFecBps() {
        return videoFecBps;
    }

    public void setVideoFecBps(String videoFecBps) {
        this.videoFecBps = videoFecBps;
    }

    public String getVideoRtxBps() {
        return videoRtxBps;
    }

    public void setVideoRtxBps(String videoRtxBps) {
        this.videoRtxBps = videoRtxBps;
    }

    public String getVideoAllBps() {
        return videoAllBps;
    }

    public void setVideoAllBps(String videoAllBps) {
        this.videoAllBps = videoAllBps;
    }

    public String getAudioBps() {
        return audioBps;
    }

    public void setAudioBps(String audioBps) {
        this.audioBps = audioBps;
    }

    public String getVideoPacketes() {
        return videoPacketes;
    }

    public void setVideoPacketes(String videoPacketes) {
        this.videoPacketes = videoPacketes;
    }

    public String getVideoFecPacketes() {
        return videoFecPacketes;
    }

    public void setVideoFecPacketes(String videoFecPacketes) {
        this.videoFecPacketes = videoFecPacketes;
    }

    public String getVideoRtxPacketes() {
        return videoRtxPacketes;
    }

    public void setVideoRtxPacketes(String videoRtxPacketes) {
        this.videoRtxPacketes = videoRtxPacketes;
    }

    public String getVideoPacketesLost() {
        return videoPacketesLost;
    }

    public void setVideoPacketesLost(String videoPacketesLost) {
        this.videoPacketesLost = videoPacketesLost;
    }

    public String getLastPacketReceived() {
        return lastPacketReceived;
    }

    public void setLastPacketReceived(String lastPacketReceived) {
        this.lastPacketReceived = lastPacketReceived;
    }

    public String getTimeJitter() {
        return timeJitter;
    }

    public void setTimeJitter(String timeJitter) {
        this.timeJitter = timeJitter;
    }

    public String getJitter() {
        return jitter;
    }

    public void setJitter(String jitter) {
        this.jitter = jitter;
    }


    // 重置所有统计数据
    public void resetAllData(){
        ping_data=0; // 延迟  tcp ping
        udpping = 0; //udpPing
        bandWidth=0; // 下载带宽
        serverFps=0; // 服务器Fps
        receiveFps=0; // 采集Fps
        packetLossRate=0; //丢包率，单位为百分比
        packetLossTime=0; //丢包时间
        packetLossCont=0; //丢包次数
        packetLossNum=0; //丢包数量
        packetLossTotalNum=0; //丢包总数量
        packetLossTotalTime=0;//丢包总时间
        receiveAudioNum=0; //收音频包数量
        playAudioNum=0; //播放的音频包数量
        error_msg=""; // 报错信息
        // SR timing is cleared through resetSRData, so the same two assignments also serve callers
        // that want to clear only those values.
        resetSRData();
    }

    /**
     * Zeroes only srAvgTime and srMaxTime; all other counters keep their values.
     */
    public void resetSRData(){
        srAvgTime = 0;
        srMaxTime = 0;
    }

}
