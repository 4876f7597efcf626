package com.obrevo.check_playperformance.entity;

/** The play-performance check's thresholds; the static config and the tenant config may set them. */
public class CheckPlayPerformanceConstants {
    /** decoded frames a second that a codec must reach to be suggested */
    public static int PLAY_PERFORMANCE_DECODE_FPS_THRESHOLD = 30;

    /** decoded frames a second that a codec must reach to be suggested at 60 fps */
    public static int PLAY_PERFORMANCE_RENDER_FPS_THRESHOLD = 60;

    /** seconds a verdict stays valid before the check runs again */
    public static int PLAY_PERFORMANCE_VALID_TIME = 7 * 24 * 3600;
}
