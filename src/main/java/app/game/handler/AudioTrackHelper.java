/*
 * Puts an AudioTrack builder into low-latency performance mode, which must happen before the track
 * is built.
 */
package app.game.handler;

import android.media.AudioTrack;

public abstract class AudioTrackHelper {
    public static void setLowLatency(AudioTrack.Builder builder) {
        builder.setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY);
    }
}
