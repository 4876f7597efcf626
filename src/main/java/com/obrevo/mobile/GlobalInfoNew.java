/*
 * Mutable holder of stream values with public fields. The constructor sets receiveDataTime to 1,
 * decodeFailedTime to 15 and audioChannelType to 1, and leaves the video fields at 0.
 */
package com.obrevo.mobile;

public class GlobalInfoNew {

    public int video_width;
    public int video_height;
    public int video_bitrate;
    public int video_codec;
    public int receiveDataTime,decodeFailedTime;
    public int audioChannelType;

    public GlobalInfoNew() {
        receiveDataTime = 1;
        decodeFailedTime = 15;
        audioChannelType = 1;
    }

    /**
     * Clears only width, height and bitrate; codec, timings and audio type survive a reset.
     */
    public void resetData() {
        video_width = 0;
        video_height = 0;
        video_bitrate = 0;
    }


    @Override
    public String toString() {
        return "GlobalInfoNew{" +
                ", video_bitrate=" + video_bitrate +
                ", video_codec=" + video_codec +
                ", receiveDataTime=" + receiveDataTime +
                ", decodeFailedTime=" + decodeFailedTime +
                '}';
    }
}
