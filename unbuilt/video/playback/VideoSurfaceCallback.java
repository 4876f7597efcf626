/*
 * Starts and stops hardware decoding of a downloaded video as the SurfaceView's surface comes and
 * goes. On creation it wires the file stream, MIME type, surface and a kind-0 DecryptingCallback
 * into the session's shared codec player. It then creates the MediaCodec, resets playback
 * counters, starts a DecodeThread and starts the codec in asynchronous mode. On destruction it
 * stops the player and frees the codec and surface, so the next creation starts from a fresh
 * decoder.
 */
package video.playback;

import android.media.MediaCodec;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obrevo.check_playperformance.entity.RemoteVideoInfo;
import com.obrevo.check_playperformance.entity.VideoPlayPerformance;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGDeviceUtil;
import com.obrevo.utils.log.WLLog;

import java.io.FileInputStream;
import java.util.concurrent.ConcurrentLinkedQueue;

import codec.AsyncDecodeCallback;
import app.msg.BaseCodecPlayer;
import codec.CodecErrorTask;
import codec.CodecPlayer;
import codec.DecodeThread;
import report.GameDataSerializer;

public final class VideoSurfaceCallback implements SurfaceHolder.Callback {
    public final RemoteVideoLoader loader;

    /**
     * The stream is opened by RemoteVideoLoader and handed to the player unchanged in
     * surfaceCreated.
     */
    public final FileInputStream inputStream;

    public final RemoteVideoInfo videoInfo;

    public final SurfaceView surfaceView;

    
    @Override
    // android.view.SurfaceHolder.Callback
    public final void surfaceCreated(final SurfaceHolder holder) {
        loader.session.codecCallback.onPlayStart();
        CodecPlayer player = loader.session.perfConfig;
        String mimeType = videoInfo.getMimeType();
        Surface surface = holder.getSurface();
        // The kind-0 callback is used only for onPlayStartFailed, which routes start failures back
        // through this object's loader to the session.
        DecryptingCallback listener = new DecryptingCallback(0, this);
        player.inputStream = inputStream;
        player.mimeType = mimeType;
        player.surface = surface;
        player.listener = listener;
        player.frameQueue = new ConcurrentLinkedQueue<>();
        if (!WLCGDeviceUtil.INSTANCE.isCanUseH265Codec()) {
            // Without H.265 support no codec is created, and error task 0 is posted to the main
            // thread.
            WLCGConfigUtils.runOnMainThread(new CodecErrorTask(player, 0));
        } else {
            try {
                if (player.codec == null) {
                    // A codec kept from an earlier run is reused. One is created only when the
                    // field is null, and surfaceDestroyed sets it to null.
                    player.codec = MediaCodec.createDecoderByType(player.mimeType);
                }
            } catch (Exception e) {
                WLLog.e(player.tag, "create codec error:" + e.toString());
            }
            // A failed creation is only logged above, and this null check turns it into error task
            // 1.
            if (player.codec == null) {
                WLCGConfigUtils.runOnMainThread(new CodecErrorTask(player, 1));
            } else {
                try {
                    WLLog.d(player.tag, "start play");
                    WLLog.d(player.tag, "resetData");
                    player.frameQueue.clear();
                    player.frameCount = 0L;
                    player.stopped = false;
                    player.endOfStream = false;
                    player.finished = false;
                    player.lastFrameTime = 0L;
                    (player.performance = new VideoPlayPerformance()).setMimeType(player.mimeType);
                    // Pending messages with what 289 are dropped, so nothing queued by an earlier
                    // run acts on the new one.
                    player.handler.removeMessages(289);
                    // The DecodeThread is started before the codec is configured.
                    new DecodeThread(0, player).start();
                    // The cast holds because RemoteVideoLoader fills an empty perfConfig with a
                    // BaseCodecPlayer.
                    BaseCodecPlayer asyncPlayer = (BaseCodecPlayer) player;
                    // MediaCodec requires the asynchronous callback to be set before configure for
                    // it to take effect.
                    asyncPlayer.codec.setCallback(new AsyncDecodeCallback(asyncPlayer));
                    // Flag 2 is MediaCodec.CONFIGURE_FLAG_USE_BLOCK_MODEL and is chosen only when
                    // useBlockModel returns true. Otherwise the codec is configured with no flags.
                    asyncPlayer.codec.configure(asyncPlayer.createFormat(), asyncPlayer.surface, null, GameDataSerializer.useBlockModel() ? 2 : 0);
                    asyncPlayer.codec.start();
                } catch (Exception e) {
                    WLLog.e(player.tag, "decode error:" + e.toString());
                    player.listener.onPlayStartFailed("play Fail:" + e.toString());
                }
            }
        }
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceDestroyed(SurfaceHolder holder) {
        CodecPlayer player = loader.session.perfConfig;
        if (player != null) {
            WLLog.d(player.tag, "onDestroy");
            // stopped is set first, so code that checks the flag can stop before the codec is
            // released.
            player.stopped = true;
            player.handler.removeMessages(289);
            player.frameQueue.clear();
            if (player.codec != null) {
                WLLog.d(player.tag, "stopVideoCodec");
                player.codec.stop();
                player.codec.release();
                // Setting the field to null makes the next surfaceCreated build a new decoder
                // instead of reusing a released one.
                player.codec = null;
            }
            player.releaseResources();
            try {
                // Releasing the surface is wrapped separately, so a failure there is logged
                // without stopping the callback removal below.
                player.surface.release();
                player.surface = null;
            } catch (Exception e) {
                WLLog.e(player.tag, "release surface error:" + e.toString());
            }
        }
        try {
            // Unregistering stops this holder from calling surfaceCreated again on this object
            // after teardown.
            holder.removeCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public VideoSurfaceCallback(RemoteVideoLoader remoteVideoLoader, FileInputStream fileInputStream, RemoteVideoInfo remoteVideoInfo, SurfaceView surfaceView) {
        this.loader = remoteVideoLoader;
        this.inputStream = fileInputStream;
        this.videoInfo = remoteVideoInfo;
        this.surfaceView = surfaceView;
    }
}
