/*
 * Plays streamed PCM audio. Callers push byte arrays into a concurrent queue through receiveAudio,
 * and a worker thread launched by start polls that queue and writes each chunk to an AudioTrack in
 * streaming mode. init builds and starts the track the worker writes to. The worker runs until
 * onPause or exitGame becomes true. start will not launch a second worker until release clears
 * isStarted. release waits up to 500 ms for the worker, then stops and frees the track and empties
 * the queue.
 */
package com.obrevo.media.audio_play;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.util.Log;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.util.concurrent.ConcurrentLinkedQueue;

public class AudioPlayUtil {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildGameSdkLogTAG("AudioPlay");

    /**
     * Unbounded FIFO shared between the thread calling receiveAudio and the play thread. Nothing
     * caps its length, so chunks pile up if the worker is not running.
     */
    public volatile ConcurrentLinkedQueue<byte[]> mAudioBuffQueue = new ConcurrentLinkedQueue<>();
    public AudioPlayThread mAudioPlayThread;

    public AudioTrack mAudioTrack;

    public int mFrequency;
    public int mChannel;
    public int mSampBit;

    /**
     * Setting either flag to true makes the play loop return on its next pass. Neither start nor
     * release resets them.
     */
    public volatile boolean onPause = false;
    public volatile boolean exitGame = false;

    /**
     * Stops start from launching a second worker. Only release sets it back to false.
     */
    public boolean isStarted = false;

    public AudioPlayUtil(int frequency, int channel, int sampbit) {
        this.mFrequency = frequency;
        this.mChannel = channel;
        this.mSampBit = sampbit;
    }

    public void clearAudioBufferQueue() {
        WLLog.d(TAG, "clearAudioBufferQueue");
        mAudioBuffQueue.clear();
    }

    public void init() {
        WLLog.d(TAG, "init");
        // Calling init again first tears down the previous worker, track and queue, which also
        // resets isStarted.
        if (mAudioTrack != null) {
            release();
        }
        int mMinAudioTrackBufferSize;
        // If the format triple is unsupported, this returns a negative error code and the
        // constructor below throws. The catch only prints the trace.
        mMinAudioTrackBufferSize = AudioTrack.getMinBufferSize(mFrequency, mChannel, mSampBit);
        try {
            mAudioTrack = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    mFrequency,
                    mChannel,
                    mSampBit,
                    mMinAudioTrackBufferSize,
                    AudioTrack.MODE_STREAM);
            // In stream mode the track starts playing now and outputs data as write calls deliver
            // it.
            mAudioTrack.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void receiveAudio(byte[] audioBuffer) {
        mAudioBuffQueue.offer(audioBuffer);
    }

    public void setExitGame(boolean isExitGame) {
        this.exitGame = isExitGame;
    }

    public void setOnPause(boolean paused) {
        this.onPause = paused;
    }

    public void release() {
        WLLog.d(TAG, "release");
        // The join only waits and does not signal the worker. Callers should set exitGame or
        // onPause first; otherwise release goes on after 500 ms with the worker still looping.
        if (mAudioPlayThread != null && mAudioPlayThread.isAlive()) {
            WLLog.d(TAG, "Begin wait mAudioPlayThread stopping");
            try {
                mAudioPlayThread.join(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            WLLog.d(TAG, "mAudioPlayThread stopped");
        }
        mAudioPlayThread = null;

        // stop throws IllegalStateException on a track that never initialized; the catch keeps
        // release going so the queue is still cleared.
        try {
            if (mAudioTrack != null) {
                mAudioTrack.stop();
                mAudioTrack.release();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mAudioBuffQueue.clear();

        isStarted = false;
    }

    public void start() {
        WLLog.d(TAG, "start");
        if (isStarted) {
            WLLog.d(TAG, "already started");
            return;
        }
        isStarted = true;
        // Drops chunks queued before start so playback begins with fresh data.
        mAudioBuffQueue.clear();
        if (mAudioPlayThread != null) {
            Log.e(TAG, "Last mAudioPlayThread not stopped");
        }
        mAudioPlayThread = new AudioPlayThread();
        mAudioPlayThread.start();
    }

    private class AudioPlayThread extends Thread {
        @Override
        public void run() {
            WLLog.d(TAG, "AudioPlay start:" + mAudioBuffQueue.size());
            super.run();
            try {
                loopToAudioPlay();
            } catch (Exception e) {
                e.printStackTrace();
            }
            WLLog.d(TAG, "AudioPlay end:" + mAudioBuffQueue.size());
        }

        private void loopToAudioPlay() {
            while (true) {
                // The flags are checked before every poll, so the loop exits within one chunk
                // write plus 3 ms of a flag being set.
                if (onPause || exitGame) {
                    return;
                }
                byte[] bytes = mAudioBuffQueue.poll();
                // A null poll (empty queue) or a zero-length chunk is skipped without writing.
                if (bytes != null && bytes.length > 0) {
                    try {
                        // 输出播放音频数据
                        mAudioTrack.write(bytes, 0, bytes.length);
                    } catch (Exception e) {
                        WLLog.e(TAG, "AudioTrack Exception : ", e);
                    }
                }
                // Sleeps after every pass, including after a write, so an empty queue is polled
                // about every 3 ms instead of spinning.
                SystemClock.sleep(3);
            }
        }
    }
}
