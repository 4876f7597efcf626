/*
 * Holds one sample of streaming session statistics as a Serializable bean: connection type and
 * error text, traffic counters, delay and decode timings, stall figures, frame rates, packet and
 * audio counts, and per-stream rates. Every field is public and has a matching getter and setter
 * that only read or assign it, so filling a field directly or through its setter has the same
 * effect. Nothing here computes, validates or links values; units and string formats are whatever
 * the producer writes.
 */
package com.obrevo.entities;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and older serialized samples will then no longer read back.
 */
public class GameData implements Serializable {
    /**
     * Held as text here, while LocalStartGameData keeps its connectType as an int, so passing a
     * value from one to the other needs a conversion.
     */
    public String connectType;
    public String errorMsg;
    //服务器当前下载限速信息
    public String downloadLimitInfo;
    //采样时间
    public long nowTime;
    //当前已使用流量
    public long currentFlow;
    //总流量
    public long totalFlow;
    //网络延迟
    public long netWorkDelay;
    /**
     * Kept beside netWorkDelay as a second long delay value; nothing here picks between the two or
     * combines them.
     */
    public long netWorkDelayUDP;
    //解码时间
    public long decodecTime;
    //总的卡顿时长
    public long cartonTime;
    /**
     * Text rather than a collection, so the producer encodes any list shape and readers must parse
     * it.
     */
    public String cartonTimeList;
    //当前带宽
    public long bandWidth;
    //当前编码类型
    public String codecType;
    //最后收到包的时间
    public String lastPacketReceived;
    //帧率
    public long fps;
    /**
     * An int, while fps is a long; arithmetic that mixes the two widens to long.
     */
    public int dropFrames;
    //客户端当前设置帧率
    public int currentSetFps;
    //客户端当前设置码率
    public int currentSetBitrate;
    //解码帧率
    public int decodeFps;
    //渲染帧率
    public int renderFps;
    //卡顿Jitter值
    public String jitter;
    /**
     * These rate and packet fields, and the FEC and RTX packet fields further down, are Strings,
     * so readers must parse them and should expect null when a producer never set them.
     */
    public String videoSrcBps;
    public String videoFecBps;
    public String videoRtxBps;
    public String videoAllBps;
    public String videoPacketes;
    public String videoPacketesLost;
    public int packetTime;
    /**
     * The only double field; nothing ties it to packetLoss and packetTotal, so 5 lost of 200 might
     * be stored as 0.025 or as 2.5, depending on the producer.
     */
    public double packetLossRate;
    public int packetLoss;
    public int packetTotal;
    /**
     * latency, jank and bigJank are longs whose unset value is 0, so a real 0 cannot be told apart
     * from a missing reading.
     */
    public long latency;
    public long jank;
    public long bigJank;
    /**
     * srAvgTime and srMaxTime are ints, with no check that the average stays at or below the
     * maximum.
     */
    public int srAvgTime;
    public int srMaxTime;

    /**
     * Paired with receiveAudioNum, but no difference is derived from the two here; the lost count
     * is stored on its own in audioLost.
     */
    public int playAudioNum;
    //当前传过来的音频数量
    public int receiveAudioNum;
    /**
     * A long, unlike the int audio counts around it.
     */
    public long audioLost;
    //音频卡顿次数
    public int audioCatonTime;
    //音频卡顿列表
    public String audioCartonList;
    public String videoFecPacketes;
    public String videoRtxPacketes;
    //服务器当前帧率
    public int serverFps;
    //当前码率
    public int bitrate;
    //时间抖动
    public String timeJitter;
    /**
     * packetLossTime and packetLossCont are ints set independently of packetLoss and packetTotal.
     */
    public int packetLossTime;

    /**
     * Stored as text, like the video rate fields.
     */
    public String audioBps;
    public int packetLossCont;


    /**
     * Each getter below returns its field unchanged, with no copy, default or conversion, so unset
     * Strings come back null and unset numbers come back 0.
     */
    public String getAudioBps() {
        return audioBps;
    }

    public String getAudioCartonList() {
        return audioCartonList;
    }

    public int getAudioCatonTime() {
        return audioCatonTime;
    }

    public long getAudioLost() {
        return audioLost;
    }

    public long getBandWidth() {
        return bandWidth;
    }

    public long getBigJank() {
        return bigJank;
    }

    public int getBitrate() {
        return bitrate;
    }

    public long getCartonTime() {
        return cartonTime;
    }

    public String getCartonTimeList() {
        return cartonTimeList;
    }

    public String getCodecType() {
        return codecType;
    }

    public String getConnectType() {
        return connectType;
    }

    public long getCurrentFlow() {
        return currentFlow;
    }

    public int getCurrentSetBitrate() {
        return currentSetBitrate;
    }

    public int getCurrentSetFps() {
        return currentSetFps;
    }

    public int getDecodeFps() {
        return decodeFps;
    }

    public long getDecodecTime() {
        return decodecTime;
    }

    public String getDownloadLimitInfo() {
        return downloadLimitInfo;
    }

    public int getDropFrames() {
        return dropFrames;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public long getFps() {
        return fps;
    }

    public long getJank() {
        return jank;
    }

    public String getJitter() {
        return jitter;
    }

    public String getLastPacketReceived() {
        return lastPacketReceived;
    }

    public long getLatency() {
        return latency;
    }

    public long getNetWorkDelay() {
        return netWorkDelay;
    }

    public long getNetWorkDelayUDP() {
        return netWorkDelayUDP;
    }

    public long getNowTime() {
        return nowTime;
    }

    public int getPacketLoss() {
        return packetLoss;
    }

    public int getPacketLossCont() {
        return packetLossCont;
    }

    public double getPacketLossRate() {
        return packetLossRate;
    }

    public int getPacketLossTime() {
        return packetLossTime;
    }

    public int getPacketTime() {
        return packetTime;
    }

    public int getPacketTotal() {
        return packetTotal;
    }

    public int getPlayAudioNum() {
        return playAudioNum;
    }

    public int getReceiveAudioNum() {
        return receiveAudioNum;
    }

    public int getRenderFps() {
        return renderFps;
    }

    public int getServerFps() {
        return serverFps;
    }

    public int getSrAvgTime() {
        return srAvgTime;
    }

    public int getSrMaxTime() {
        return srMaxTime;
    }

    public String getTimeJitter() {
        return timeJitter;
    }

    public long getTotalFlow() {
        return totalFlow;
    }

    public String getVideoAllBps() {
        return videoAllBps;
    }

    public String getVideoFecBps() {
        return videoFecBps;
    }

    public String getVideoFecPacketes() {
        return videoFecPacketes;
    }

    public String getVideoPacketes() {
        return videoPacketes;
    }

    public String getVideoPacketesLost() {
        return videoPacketesLost;
    }

    public String getVideoRtxBps() {
        return videoRtxBps;
    }

    public String getVideoRtxPacketes() {
        return videoRtxPacketes;
    }

    public String getVideoSrcBps() {
        return videoSrcBps;
    }

    /**
     * Each setter below assigns without validation, so negative or inconsistent values are stored
     * as given.
     */
    public void setAudioBps(String audioBps) {
        this.audioBps = audioBps;
    }

    public void setAudioCartonList(String audioCartonList) {
        this.audioCartonList = audioCartonList;
    }

    public void setAudioCatonTime(int audioCatonTime) {
        this.audioCatonTime = audioCatonTime;
    }

    public void setAudioLost(long audioLost) {
        this.audioLost = audioLost;
    }

    public void setBandWidth(long bandWidth) {
        this.bandWidth = bandWidth;
    }

    public void setBigJank(long bigJank) {
        this.bigJank = bigJank;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setCartonTime(long cartonTime) {
        this.cartonTime = cartonTime;
    }

    public void setCartonTimeList(String cartonTimeList) {
        this.cartonTimeList = cartonTimeList;
    }

    public void setCodecType(String codecType) {
        this.codecType = codecType;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public void setCurrentFlow(long currentFlow) {
        this.currentFlow = currentFlow;
    }

    public void setCurrentSetBitrate(int currentSetBitrate) {
        this.currentSetBitrate = currentSetBitrate;
    }

    public void setCurrentSetFps(int currentSetFps) {
        this.currentSetFps = currentSetFps;
    }

    public void setDecodeFps(int decodeFps) {
        this.decodeFps = decodeFps;
    }

    public void setDecodecTime(long decodecTime) {
        this.decodecTime = decodecTime;
    }

    public void setDownloadLimitInfo(String downloadLimitInfo) {
        this.downloadLimitInfo = downloadLimitInfo;
    }

    public void setDropFrames(int dropFrames) {
        this.dropFrames = dropFrames;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setFps(long fps) {
        this.fps = fps;
    }

    public void setJank(long jank) {
        this.jank = jank;
    }

    public void setJitter(String jitter) {
        this.jitter = jitter;
    }

    public void setLastPacketReceived(String lastPacketReceived) {
        this.lastPacketReceived = lastPacketReceived;
    }

    public void setLatency(long latency) {
        this.latency = latency;
    }

    public void setNetWorkDelay(long netWorkDelay) {
        this.netWorkDelay = netWorkDelay;
    }

    public void setNetWorkDelayUDP(long netWorkDelayUDP) {
        this.netWorkDelayUDP = netWorkDelayUDP;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public void setPacketLoss(int packetLoss) {
        this.packetLoss = packetLoss;
    }

    public void setPacketLossCont(int packetLossCont) {
        this.packetLossCont = packetLossCont;
    }

    public void setPacketLossRate(double packetLossRate) {
        this.packetLossRate = packetLossRate;
    }

    public void setPacketLossTime(int packetLossTime) {
        this.packetLossTime = packetLossTime;
    }

    public void setPacketTime(int packetTime) {
        this.packetTime = packetTime;
    }

    public void setPacketTotal(int packetTotal) {
        this.packetTotal = packetTotal;
    }

    public void setPlayAudioNum(int playAudioNum) {
        this.playAudioNum = playAudioNum;
    }

    public void setReceiveAudioNum(int receiveAudioNum) {
        this.receiveAudioNum = receiveAudioNum;
    }

    public void setRenderFps(int renderFps) {
        this.renderFps = renderFps;
    }

    public void setServerFps(int serverFps) {
        this.serverFps = serverFps;
    }

    public void setSrAvgTime(int srAvgTime) {
        this.srAvgTime = srAvgTime;
    }

    public void setSrMaxTime(int srMaxTime) {
        this.srMaxTime = srMaxTime;
    }

    public void setTimeJitter(String timeJitter) {
        this.timeJitter = timeJitter;
    }

    public void setTotalFlow(long totalFlow) {
        this.totalFlow = totalFlow;
    }

    public void setVideoAllBps(String videoAllBps) {
        this.videoAllBps = videoAllBps;
    }

    public void setVideoFecBps(String videoFecBps) {
        this.videoFecBps = videoFecBps;
    }

    public void setVideoFecPacketes(String videoFecPacketes) {
        this.videoFecPacketes = videoFecPacketes;
    }

    public void setVideoPacketes(String videoPacketes) {
        this.videoPacketes = videoPacketes;
    }

    public void setVideoPacketesLost(String videoPacketesLost) {
        this.videoPacketesLost = videoPacketesLost;
    }

    public void setVideoRtxBps(String videoRtxBps) {
        this.videoRtxBps = videoRtxBps;
    }

    public void setVideoRtxPacketes(String videoRtxPacketes) {
        this.videoRtxPacketes = videoRtxPacketes;
    }

    public void setVideoSrcBps(String videoSrcBps) {
        this.videoSrcBps = videoSrcBps;
    }
}
