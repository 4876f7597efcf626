/*
 * Frame counters for decode and render plus two timestamps; clearStatisticsData zeroes only the
 * counters, while clear also zeroes decodeTime and nanoTime.
 */
package com.obrevo.media.entity;

public class VideoPlayData {

    public long decodeTime;

    public long nanoTime;

    public int  decodeFps;

    public int  renderFps;
    public void clear(){
        clearStatisticsData();
        decodeTime = 0;
        nanoTime = 0;
    }
    public void clearStatisticsData(){
         decodeFps = 0;
         renderFps = 0;
    }

    public void addDecodeFps(){
        this.decodeFps ++;
    }
    public void addRenderFps(){
        this.renderFps++;
    }
}
