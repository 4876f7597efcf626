/*
 * Holds one snapshot of stream playback and network statistics as public mutable fields, each also
 * reachable through a plain getter and setter. Two derived readers turn raw values into display
 * values: getCalRtt picks the UDP heartbeat delay and falls back to the TCP one when UDP is not
 * positive, and getCalPlr clamps the loss rate at zero from below. Only getGsIp, getGsPort and
 * getMachineRoom map null to an empty string; every other String getter returns its field as is,
 * possibly null. Because the fields are public, a direct write and a setter call have the same
 * effect.
 */
package com.obrevo.mobile.entity;

public class GameMsg {

    /**
     * fps and serverFps are separate counters; setServerFps writes only serverFps, so the two
     * never change together.
     */
    public int fps;
    public int serverFps;
    public int bitrate;
    public double packetLossRate; //丢包率，单位为百分比
    public int packetLossCont; //丢包次数
    public int packetLossTime; //丢包时长
    public int packetLoss; //丢包数量
    /**
     * currentflow and totalflow are longs, so large running totals do not wrap the way an int
     * would past about 2.1 billion.
     */
    public long currentflow;
    public long totalflow;
    public int renderFps;
    public int decodeFps;
    public long latency;
    public long bandWidth;
    public long jank; // 卡顿
    public long bigJank; // 大卡顿
    /**
     * jitter and timeJitter are Strings rather than numbers, so any comparison or arithmetic needs
     * the caller to parse them; both start null.
     */
    public String jitter;
    public String timeJitter;

    public int receiveAudioNum;
    public int playAudioNum;

    public long decodecTime;
    public int packetTotal;
    public int packetTime;
    public long nowTime;

    /**
     * Every bitrate and packet-count field in this group is a String that starts null, and its
     * getter returns it unchanged with no null-to-empty mapping.
     */
    public String videoSrcBps;//原始视频码率
    public String videoFecBps;//Fec视频码率
    public String videoRtxBps;//Rtx视频码率
    public String videoAllBps;//总视频码率
    public String audioBps;//音频码率

    public String videoPacketes;//视频收包数
    public String videoFecPacketes;//视频Fec收包数量
    public String videoRtxPacketes;//视频Rtx收包数量
    public String videoPacketesLost;//视频丢包数量

    /**
     * lastPacketReceived is also a String, so it keeps whatever form the setter was given.
     */
    public String lastPacketReceived;

    /**
     * errorMsg and downloadLimitInfo start null, and their getters pass null through.
     */
    public String errorMsg;//错误信息
    public String downloadLimitInfo;//下载限流提示
    /**
     * srAvgTime and srMaxTime are plain ints starting at 0; nothing here keeps the average at or
     * below the maximum.
     */
    public int srAvgTime;
    public int srMaxTime;

    /**
     * gsPort is held as text rather than an int, and its getter, like getGsIp, maps null to an
     * empty string.
     */
    public String gsPort;
    public String gsIp;

    /**
     * netWorkDelay and netWorkDelayUDP are the only inputs to getCalRtt, which chooses between
     * them.
     */
    public long netWorkDelay; //  心跳包 tcp ping
    public long netWorkDelayUDP; //  心跳包 udp ping
    public String machineRoom;


    // 获取网络延迟
    public long getCalRtt() {
        // The starting 0 is never returned, because both branches below overwrite it.
        long result = 0;
        // A UDP value of zero or less counts as not available, so the TCP delay is used instead.
        // Example: UDP 30 and TCP 45 give 30; UDP 0 and TCP 45 give 45; UDP -1 and TCP 0 give 0.
        // The TCP fallback is returned as is, so a negative TCP value comes back negative.
        if (netWorkDelayUDP <= 0) {
            result = netWorkDelay;
        } else {
            result = netWorkDelayUDP;
        }
        return result;

    }

    // 获取丢包
    public double getCalPlr() {
        // Negative rates read as 0.0 and others pass through, e.g. -1.0 gives 0.0 and 2.5 gives
        // 2.5. A NaN rate is not below 0, so NaN is returned unchanged.
        return packetLossRate < 0 ? 0.0 : packetLossRate;
    }


    public String getDownloadLimitInfo() {
        return downloadLimitInfo;
    }

    public void setDownloadLimitInfo(String downloadLimitInfo) {
        this.downloadLimitInfo = downloadLimitInfo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getReceiveAudioNum() {
        return receiveAudioNum;
    }

    public void setReceiveAudioNum(int receiveAudioNum) {
        this.receiveAudioNum = receiveAudioNum;
    }

    public int getPlayAudioNum() {
        return playAudioNum;
    }

    public void setPlayAudioNum(int playAudioNum) {
        this.playAudioNum = playAudioNum;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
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

    public long getNetWorkDelay() {
        return netWorkDelay;
    }

    public void setNetWorkDelay(long netWorkDelay) {
        this.netWorkDelay = netWorkDelay;
    }

    public long getNetWorkDelayUDP() {
        return netWorkDelayUDP;
    }

    public void setNetWorkDelayUDP(long netWorkDelayUDP) {
        this.netWorkDelayUDP = netWorkDelayUDP;
    }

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

    public String getGsIp() {
        // Null becomes an empty string, so callers can join the IP and port into text without a
        // null check.
        return gsIp == null ? "" : gsIp;
    }

    public void setGsIp(String gsIp) {
        this.gsIp = gsIp;
    }

    public String getGsPort() {
        return gsPort == null ? "" : gsPort;
    }

    public void setGsPort(String gsPort) {
        this.gsPort = gsPort;
    }

    public String getMachineRoom() {
        return machineRoom == null ? "" : machineRoom;
    }

    public void setMachineRoom(String machineRoom) {
        this.machineRoom = machineRoom;
    }

    public int getSrAvgTime() {
        return srAvgTime;
    }

    public void setSrAvgTime(int srAvgTime) {
        this.srAvgTime = srAvgTime;
    }

    public int getSrMaxTime() {
        return srMaxTime;
    }

    public void setSrMaxTime(int srMaxTime) {
        this.srMaxTime = srMaxTime;
    }

    /**
     * Unlike getCalPlr, this returns the raw stored rate, negative values included.
     */
    public double getPacketLossRate() {
        return packetLossRate;
    }

    public void setPacketLossRate(double packetLossRate) {
        this.packetLossRate = packetLossRate;
    }

    public int getPacketLossCont() {
        return packetLossCont;
    }

    public void setPacketLossCont(int packetLossCont) {
        this.packetLossCont = packetLossCont;
    }

    public int getPacketLossTime() {
        return packetLossTime;
    }

    public void setPacketLossTime(int packetLossTime) {
        this.packetLossTime = packetLossTime;
    }

    public int getPacketLoss() {
        return packetLoss;
    }

    public void setPacketLoss(int packetLoss) {
        this.packetLoss = packetLoss;
    }

    public int getServerFps() {
        return serverFps;
    }

    /**
     * The parameter is named fps, but the value goes to serverFps and fps is left untouched.
     */
    public void setServerFps(int fps) {
        this.serverFps = fps;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public long getCurrentflow() {
        return currentflow;
    }

    public void setCurrentflow(long currentflow) {
        this.currentflow = currentflow;
    }

    public long getTotalflow() {
        return totalflow;
    }

    public void setTotalflow(long totalflow) {
        this.totalflow = totalflow;
    }

    public int getRenderFps() {
        return renderFps;
    }

    public void setRenderFps(int renderFps) {
        this.renderFps = renderFps;
    }

    public int getDecodeFps() {
        return decodeFps;
    }

    public void setDecodeFps(int decodeFps) {
        this.decodeFps = decodeFps;
    }

    /**
     * latency is a separate field and is not read by getCalRtt, which uses only the two heartbeat
     * delays.
     */
    public long getLatency() {
        return latency;
    }

    public void setLatency(long latency) {
        this.latency = latency;
    }

    public long getBandWidth() {
        return bandWidth;
    }

    public void setBandWidth(long bandWidth) {
        this.bandWidth = bandWidth;
    }

    public long getJank() {
        return jank;
    }

    public void setJank(long jank) {
        this.jank = jank;
    }

    public long getBigJank() {
        return bigJank;
    }

    public void setBigJank(long bigJank) {
        this.bigJank = bigJank;
    }

    public String getJitter() {
        return jitter;
    }

    public void setJitter(String jitter) {
        this.jitter = jitter;
    }

    public long getDecodecTime() {
        return decodecTime;
    }

    public void setDecodecTime(long decodecTime) {
        this.decodecTime = decodecTime;
    }

    public int getPacketTotal() {
        return packetTotal;
    }

    public void setPacketTotal(int packetTotal) {
        this.packetTotal = packetTotal;
    }

    public int getPacketTime() {
        return packetTime;
    }

    public void setPacketTime(int packetTime) {
        this.packetTime = packetTime;
    }
}
