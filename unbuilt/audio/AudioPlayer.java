/*
 * Creates and tears down an Android AudioTrack that streams 48 kHz, stereo, 16-bit PCM for game
 * audio. init releases any existing track, sizes the buffer from the platform minimum, builds the
 * track and starts it playing. release waits briefly for playThread, stops and frees the track,
 * empties queue and drops callback. Failures in either step go through reportError, which sends a
 * JSON description to callback while one is set.
 */
package audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.obrevo.solid.callback.SdkDotCallback;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

import app.msg.PlaybackThread;

import app.valrolin.DotCallbackDispatcher;

import app.game.handler.AudioTrackHelper;

/**
 * 音频播放器
 */
public final class AudioPlayer {

    public static final String logTag = WLCGTAGUtils.INSTANCE.buildMediaLogTAG("AudioPlay");
    /**
     * At 48000 Hz with 2 channels of 2 bytes each, one frame is 4 bytes, so one second of audio is
     * 192000 bytes.
     */
    public final int sampleRate = 48000;
    public final int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;

    public final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public volatile boolean stopped = false;
    public boolean initialized = false;
    public volatile boolean running = false;
    public AudioTrack audioTrack;
    public PlaybackThread playThread;
    /**
     * Cleared on release so that no stale audio survives into a later init.
     */
    public volatile ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
    public SdkDotCallback callback;

    public int state;

    public AudioPlayer(DotCallbackDispatcher dotCallbackDispatcher) {
        state = AudioTrack.PLAYSTATE_PLAYING;
        callback = dotCallbackDispatcher;
    }

    public final void init() {
        WLLog.d(logTag, "init");
        if (this.audioTrack != null) {
            this.release();
        }
        int size = AudioTrack.getMinBufferSize(this.sampleRate, this.channelConfig, this.audioFormat);
        // getMinBufferSize returns these error codes when the rate, channel mask or encoding is
        // unsupported; no track is built then.
        if (size == AudioTrack.ERROR || size == AudioTrack.ERROR_BAD_VALUE) {
            this.reportError("getMinBufferSize", new IllegalStateException("getMinBufferSize error whih --sampleRate=" + this.sampleRate + "--channelConfig=" + this.channelConfig + "--audioFormatEncoding=" + this.audioFormat + "--minBufSize=" + size));
        } else {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    AudioFormat format = new AudioFormat.Builder().setSampleRate(sampleRate).setChannelMask(channelConfig).setEncoding(audioFormat).build();
                    AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
                    // The buffer is the platform minimum, the smallest the track accepts, which
                    // keeps queued audio short.
                    AudioTrack.Builder audioTrackBuilder = new AudioTrack.Builder().setAudioAttributes(attributes).setAudioFormat(format).setBufferSizeInBytes(size).setTransferMode(AudioTrack.MODE_STREAM);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        WLLog.d(logTag, "use low latency");
                        // The low-latency setting is applied only on API 26 and above.
                        AudioTrackHelper.setLowLatency(audioTrackBuilder);
                    }
                    audioTrack = audioTrackBuilder.build();
                } else {
                    // Devices below API 23 use the legacy constructor, so they get neither audio
                    // attributes nor the low-latency setting.
                    this.audioTrack = new AudioTrack(3, this.sampleRate, this.channelConfig, this.audioFormat, size, 1);
                }
                WLLog.d(logTag, "create AudioTrack success");
                // Playback starts at once, so data written in streaming mode plays as soon as it
                // arrives.
                this.audioTrack.play();
            } catch (Exception e) {
                e.printStackTrace();
                this.reportError("createAudioTrack", e);
            }

        }
    }

    public final void release() {
        WLLog.d(logTag, "release");
        if (this.playThread != null && this.playThread.isAlive()) {
            WLLog.d(logTag, "Begin wait mAudioPlayThread stopping");

            try {
                // The wait is capped at 500 ms; if the thread is still alive after that, its
                // reference is dropped anyway.
                this.playThread.join(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            WLLog.d(logTag, "mAudioPlayThread stopped");
        }

        this.playThread = null;

        try {
            if (this.audioTrack != null) {
                // stop is called only on an initialized track, because stopping an uninitialized
                // one throws; release runs in either case.
                if (this.audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    this.audioTrack.stop();
                }

                this.audioTrack.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.reportError("releaseAudioTrack", e);
        }

        this.queue.clear();
        this.initialized = false;
        // Once this is null, reportError drops every later report until a new callback is
        // assigned.
        this.callback = null;
    }

    public final void reportError(String methodName, Throwable exception) {
        JSONObject extendInfo = new JSONObject();
        try {
            extendInfo.put("type", "audioTrack");
            extendInfo.put("class", AudioPlayer.class.getName());
            extendInfo.put("methodName", methodName);
            // If building the JSON fails, the error is only printed, and the partly filled object
            // is still sent.
            extendInfo.put("exception", WLCGCommonUtils.getStackFromException(exception));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (this.callback != null) {
            // Every audio-track failure is reported with the same event code, 6998; methodName
            // tells the steps apart.
            this.callback.dot(6998, extendInfo.toString());
        }
    }
}
