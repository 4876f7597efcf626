/*
 * Holds the shared state of a codec test player and builds its decoder format. PlaybackThread
 * reads inputStream, cuts it on startCode into frameQueue, checks stopped and sets finished.
 * ResultReporter then reads startTime, performance and listener on the main thread. createFormat
 * picks resolution and low-latency keys from device model, brand and SDK level. closeInputStream
 * drops the source once reading ends.
 */
package app.msg;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Looper;
import android.view.Surface;

import com.obrevo.check_playperformance.entity.VideoPlayPerformance;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.io.InputStream;
import java.util.concurrent.ConcurrentLinkedQueue;

import video.playback.DecryptingCallback;

public abstract class BaseCodecPlayer {

    public DecryptingCallback listener;

    public String mimeType;

    public ConcurrentLinkedQueue frameQueue;

    public InputStream inputStream;

    public Surface surface;

    public boolean finished = false;

    /**
     * Four-byte start code that PlaybackThread searches for to cut the stream into frames.
     */
    public final byte[] startCode = {0, 0, 0, 1};

    public MediaCodec codec;

    public VideoPlayPerformance performance;

    public boolean released = false;

    public long lastFrameTime = 0;

    public long frameCount = 0;

    public BaseCodecPlayer() {
        WLCGTAGUtils.INSTANCE.buildLogTAG("Codec");
    }

    /**
     * Reads mimeType, so that field must be set first. Model and brand are lowercased, so the
     * substring checks ignore case. Any model or brand containing "mi" anywhere gets the low-delay
     * key.
     */
    public final MediaFormat createFormat() {
        MediaFormat format;
        String deviceModel = Build.MODEL.toLowerCase(); // 获取设备型号，使用小写
        String deviceBrand = Build.BRAND.trim().toLowerCase();
        WLLog.e(this.logTag,"model----->>" + deviceModel + "  brand----->>" + deviceBrand);
        // 部分设备做个定制化处理
        if(deviceModel.contains("pixel") || deviceModel.contains("vivo x9") || deviceModel.contains("m2011k2c") || deviceModel.contains("mitv")){
            format = MediaFormat.createVideoFormat(mimeType, 1920, 1080);
        }else{
            format = MediaFormat.createVideoFormat(mimeType, 1280, 720);
        }
        if(deviceModel.contains("mi") || deviceBrand.contains("mi")){
            format.setInteger("video-lowdelay-mode", 1);
        }
        if (Build.VERSION.SDK_INT < 30) {
            format.setInteger("low-latency", 1);
        }
        // 华为设备（排除部分型号）开启海思低延迟解码
        if(WLCGConfigUtils.isHUAWEI() && !deviceModel.contains("duk-al20") &&!deviceModel.contains("hwi-al00")){
            format.setInteger("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-req", 1);
            format.setInteger("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-rdy", -1);
        }
        return format;
    }

    /**
     * Field initializers run before the constructor body, so logTag carries the concrete subclass
     * name and handler exists before the constructor runs.
     */
    public String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG(getClass().getSimpleName());

    public final MessageDispatchHandler handler = new MessageDispatchHandler(this, Looper.getMainLooper(), 0);

    public long startTime;

    public boolean stopped;

    /**
     * The null check makes repeat calls harmless. If close throws, the error is logged and
     * inputStream stays non-null.
     */
    public final void closeInputStream() {
        if (this.inputStream == null) return;
        try {
            WLLog.d(this.logTag, "closeInputStream");
            this.inputStream.close();
            this.inputStream = null;
        } catch (Exception e) {
            WLLog.e(this.logTag, "close stream error:" + e.toString());
        }
    }

}
