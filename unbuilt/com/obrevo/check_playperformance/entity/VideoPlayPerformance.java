/*
 * Collects playback statistics for one video: decode and render frame counters, decode time, frame
 * stay time, play position and length, and the time of the last record. Each decoded or rendered
 * frame raises both a running total and a window counter. resetAvg clears only the window
 * counters, so if it is called at a fixed interval, the Avg fields hold frames per interval while
 * the totals keep growing. isValid accepts a snapshot only if it is recent and not empty, so
 * setLastRecordTime must be kept current.
 */
package com.obrevo.check_playperformance.entity;

import com.obrevo.utils.log.WLLog;

import report.GameSdkApi;

public class VideoPlayPerformance {
    /**
     * 最近一次监听时间
     */
    private long lastRecordTime;
    /**
     * 播放video的mimeType
     */
    private String mimeType;
    /**
     * 解码耗时
     */
    private int decodeTime;
    /**
     * 帧停留时间
     */
    private int frameStayTime;
    /**
     * 当前平均解码帧率
     */
    private int decodeFpsAvg;
    /**
     * 总解码帧数
     */
    private int decodeFpsTotal;
    /**
     * 当前平均渲染帧率
     */
    private int renderFpsAvg;
    /**
     * 总渲染帧数
     */
    private int renderFpsTotal;
    /**
     * 视频当前播放时长
     */
    private long currentPlayTime;
    /**
     * 视频时长
     */
    private long totalPlayTime;

    /**
     * 解码统计方法
     */
    public void addDecodeCount(){
        // The Avg field is a plain count since the last resetAvg, not a computed mean; it becomes
        // a rate only relative to the time between resets.
        decodeFpsAvg++;
        decodeFpsTotal++;
    }

    /**
     * 渲染统计方法
     */
    public void addRenderCount(){
        renderFpsAvg++;
        renderFpsTotal++;
    }

    /**
     * 判断当前性能记录是否可用
     */
    public boolean isValid(){
        // Uses wall-clock milliseconds; lastRecordTime defaults to 0, so an instance that never
        // got a record time gives a huge duration and fails.
        long duration = System.currentTimeMillis()-getLastRecordTime();
        // The timeout is in seconds, hence the × 1000; with a timeout of 5, a record 5001 ms old
        // fails, while one exactly 5000 ms old still passes.
        if (duration>GameSdkApi.recordTimeoutSeconds*1000){
            WLLog.w("VideoPlayPerfor","last record time is invalide!");
            return false;
        }
        // Even a recent record is rejected until playback has a positive position and at least one
        // frame has been both decoded and rendered.
        if (getCurrentPlayTime() <=0 || getDecodeFpsTotal()<=0 || getRenderFpsTotal()<=0){
            return false;
        }
        return true;
    }

    /**
     * 重置平均值
     */
    public void resetAvg(){
        // The totals are left alone, so isValid's frame checks still pass after a reset.
        decodeFpsAvg = 0;
        renderFpsAvg = 0;

    }
    /**
     * 获取视频当前播放时长
     */
    public long getCurrentPlayTime() {
        return currentPlayTime;
    }

    /**
     * 获取当前平均解码帧率
     */
    public int getDecodeFpsAvg() {
        return decodeFpsAvg;
    }

    /**
     * 获取总解码帧数统计
     */
    public int getDecodeFpsTotal() {
        return decodeFpsTotal;
    }

    /**
     * 获取解码耗时
     */
    public int getDecodeTime() {
        return decodeTime;
    }

    /**
     * 获取帧停留时间
     */
    public int getFrameStayTime() {
        return frameStayTime;
    }

    /**
     * 获取最近一次监听时间
     */
    public long getLastRecordTime() {
        return lastRecordTime;
    }

    /**
     * 获取当前播放视频的mimeType，为空时返回空字符串
     */
    public String getMimeType() {
        return mimeType == null ? "": mimeType;
    }

    /**
     * 获取当前平均渲染帧率统计
     */
    public int getRenderFpsAvg() {
        return renderFpsAvg;
    }

    /**
     * 获取总渲染帧数统计
     */
    public int getRenderFpsTotal() {
        return renderFpsTotal;
    }

    /**
     * 获取视频时长
     */
    public long getTotalPlayTime() {
        return totalPlayTime;
    }

    /**
     * 设置视频当前播放时长
     */
    public void setCurrentPlayTime(long currentPlayTime) {
        this.currentPlayTime = currentPlayTime;
    }

    /**
     * 设置当前平均解码帧率统计
     */
    public void setDecodeFpsAvg(int decodeFpsAvg) {
        this.decodeFpsAvg = decodeFpsAvg;
    }

    /**
     * 设置总解码帧数统计
     */
    public void setDecodeFpsTotal(int decodeFpsTotal) {
        this.decodeFpsTotal = decodeFpsTotal;
    }

    /**
     * 设置解码耗时
     */
    public void setDecodeTime(int decodeTime) {
        this.decodeTime = decodeTime;
    }

    /**
     * 设置帧停留时间
     */
    public void setFrameStayTime(int frameStayTime) {
        this.frameStayTime = frameStayTime;
    }

    /**
     * 设置最近一次监听时间
     */
    public void setLastRecordTime(long lastRecordTime) {
        this.lastRecordTime = lastRecordTime;
    }

    /**
     * 设置视频编码方式
     */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * 设置当前平均渲染帧率统计
     */
    public void setRenderFpsAvg(int renderFpsAvg) {
        this.renderFpsAvg = renderFpsAvg;
    }

    /**
     * 设置总渲染帧数
     */
    public void setRenderFpsTotal(int renderFpsTotal) {
        this.renderFpsTotal = renderFpsTotal;
    }

    /**
     * 设置视频时长
     */
    public void setTotalPlayTime(long totalPlayTime) {
        this.totalPlayTime = totalPlayTime;
    }

    @Override
    public String toString() {
        // Prints mimeType under the label videoCodecName and reads the raw field, so an unset type
        // shows as null; lastRecordTime is not included.
        return "VideoPlayPerformance{" +
                "videoCodecName='" + mimeType + '\'' +
                ", decodeTime=" + decodeTime +
                ", frameStayTime=" + frameStayTime +
                ", decodeFpsAvg=" + decodeFpsAvg +
                ", decodeFpsTotal=" + decodeFpsTotal +
                ", renderFpsAvg=" + renderFpsAvg +
                ", renderFpsTotal=" + renderFpsTotal +
                ", currentPlayTime=" + currentPlayTime +
                ", totalPlayTime=" + totalPlayTime +
                '}';
    }


}
