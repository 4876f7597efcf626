/*
 * Manages the video decoder's life cycle around a rendering surface that can appear and disappear,
 * and tracks the stream resolution. Surface callbacks update shared flags and hand codec work to a
 * shared executor as CodecTask jobs. While a rebuild is pending, they instead defer an I-frame
 * request through a main-looper handler. A releasing flag stops rebuild requests from stacking,
 * and resetData clears it along with the other per-session state. Status, I-frame requests and
 * decoder switches go to the listener as JSON events, and incoming resolutions cancel the timeout
 * tasks held by the resolution helper.
 */
package game.video;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import app.codec.CodecUtils;
import app.decode.AsyncVideoDecoder;
import app.decode.NullDecoder;
import app.decode.NdkVideoDecoder;
import app.decode.SyncCodec;
import app.decode.VideoDecoder;
import codec.CodecConfig;
import com.obrevo.media.entity.GameContainerDestroyHappenType;
import com.obrevo.media.entity.VideoPlayParams;
import com.obrevo.mobile.GameActivity;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import gamebase.GameActivityBase;
import gamebase.ResizeListener;
import mediacodec.StateHandler;
import player.PlayerView;
import util.StringHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameVideoManager {
    public final String logTag = WLCGTAGUtils.INSTANCE.buildMediaLogTAG("WeLinkVideoUtil2");

    // 编解码器操作模式
    public int codecMode = CodecConfig.errorLevel;
    // 游戏传输协议
    public GameSchemeEnum gameScheme = GameSchemeEnum.UNKNOW_GAME_SCHEME;

    /**
     * Holds the origin and current size, the down-decode flag and pending timeout runnables keyed
     * by "WxH"; updateResolution, resetToOriginResolution and resetData all edit it.
     */
    public final ResolutionHelper resolutionHelper = new ResolutionHelper();
    /**
     * Bound to the main looper; onContainerChanged posts its delayed message here, and resetData
     * drops every queued message.
     */
    public final StateHandler handler = new StateHandler(this, Looper.getMainLooper(), 1);
    public Activity activity;
    public PlayerView container;
    public GameContainerCallback listener;
    /**
     * Starts as a SyncCodec and is replaced by changeDecode; the fps and time setters below write
     * into its play data, so they only affect the instance current at the time of the call.
     */
    public VideoDecoder decoder = new SyncCodec();
    public VideoPlayParams playParams = new VideoPlayParams();

    public boolean destroyed = false;
    /**
     * Volatile so that a write made on one thread is visible to every other thread reading these
     * flags.
     */
    public volatile boolean containerDestroyed = false;
    public volatile boolean surfaceReady = false;
    /**
     * Set by releaseAndInitCodec while a rebuild is queued; within this class only resetData
     * clears it.
     */
    public final AtomicBoolean releasing = new AtomicBoolean(false);
    public int errorCount = 0;
    public int sessionId;
    public Surface surface;
    /**
     * The wanted codec type; onContainerChanged compares it with the decoder's current type to
     * decide whether a full rebuild is needed.
     */
    public CodecTypeEnum codecType = CodecTypeEnum.H265;

    public GameVideoManager() {
        VideoLiveData.decodeType.postValue(1);
    }

    /**
     * Returns to a fresh-session state: flags, error count, resolution bookkeeping and all queued
     * messages on both handlers, so stale timeout tasks or deferred I-frame requests cannot fire
     * afterwards.
     */
    public final void resetData() {
        WLLog.e(logTag, "resetData");
        destroyed = false;
        surfaceReady = false;
        errorCount = 0;
        releasing.set(false);
        ResolutionHelper helper = resolutionHelper;
        helper.originSize.set(0, 0);
        helper.currentSize.set(0, 0);
        helper.resizeCount = 0;
        helper.downDecoded = false;
        helper.resizing = false;
        helper.resizeListener = null;
        helper.handler.removeCallbacksAndMessages(null);
        helper.pendingTasks.clear();
        handler.removeCallbacksAndMessages(null);
        VideoLiveData.resolution.postValue(null);
    }

    public final void setDecodeFps(int value) {
        decoder.getPlayData().decodeFps = value;
    }

    public final void setRenderFps(int value) {
        decoder.getPlayData().renderFps = value;
    }

    public final void setDecodeTime(long value) {
        decoder.getPlayData().decodeTime = value;
    }

    public final void clearSurfaceReady() {
        surfaceReady = false;
    }

    public final CodecTypeEnum getCodecType() {
        return codecType;
    }

    public final boolean isSurfaceReady() {
        return surfaceReady;
    }

    public final boolean isDestroyed() {
        return destroyed;
    }

    /** 接收到新的Surface */
    public final void onContainerChanged(Surface surface) {
        WLLog.i(logTag, " ZennoRioContainer Changed...");
        decoder.getDynamicParams().gameContainerState = 2;
        destroyed = false;
        reportStatus("gameContainerStatus", "GameContainerChanged", null, null);
        // The listener is cast to GameActivity here, so a listener of any other type throws at
        // this point.
        if (listener != null) {
            ((GameActivity) listener).initRender(surface, playParams.width, playParams.height);
        }

        // The surface is stored before the branch below, so recreateMediaCodec and the queued
        // codec task find it non-null.
        surfaceReady = true;
        GameVideoManager.this.surface = surface;
        // There are three outcomes. A codec type mismatch forces a full rebuild. Otherwise, with
        // no rebuild pending, a mode 1 CodecTask is queued. With a rebuild in flight, the I-frame
        // request is deferred instead.
        if (decoder.getDynamicParams().codecTypeEnum != codecType) {
            WLLog.d(logTag, "codecTypeIsChange releaseCode and init start codec");
            releaseAndInitCodec();
        } else {
            if (!releasing.get()) {
                ExecutorHolder.getExecutor().execute(new CodecTask(this, 1));
            } else {
                // 解码器正在重建，延迟请求I帧
                WLLog.d(logTag, "REQUEST_IFRAME GAME_CONTAINER_CHANGE");
                // Removing any earlier copy first means a burst of surface changes produces one
                // message, sent 300 ms after the last change.
                handler.removeMessages(32769);
                Message message = handler.obtainMessage(32769, 11, 0);
                handler.sendMessageDelayed(message, 300L);
            }
        }
    }

    /** 游戏画面销毁 */
    public final void onContainerDestroyed(GameContainerDestroyHappenType type) {
        WLLog.w(logTag, "ZennoRioContainer Destroyed happen type:" + type.name() + ",codec will operate " + codecMode);

        reportStatus("gameContainerStatus", "GameContainerDestroyed", "happen type:" + type.name(), null);
        decoder.getDynamicParams().gameContainerState = 4;
        destroyed = true;
        // With the surface cleared, recreateMediaCodec skips rebuilds until onContainerChanged
        // supplies a new surface.
        surface = null;

        containerDestroyed = true;

        // Queued after the flags and state above are set, so they are already in place when the
        // task runs.
        ExecutorHolder.getExecutor().execute(new CodecTask(this, 2));
    }

    /** 编解码器需要重启 */
    public final void recreateMediaCodec(String causeReason, JSONObject jsonForTest) {
        WLLog.d(logTag, "reCreateMediaCodec:".concat(causeReason));

        // No rebuild is started without a surface, but the cause is still reported below in both
        // branches.
        if (surface == null) {
            WLLog.w(logTag, "wait onZennoRioContainer Changed!!!");
        } else {
            releaseAndInitCodec();
        }

        reportStatus("recreateCodec", "reCreateMediaCodec", causeReason, jsonForTest);
    }

    /**
     * Builds a JSON object with type, class and methodName, plus msg and extraJson when they are
     * non-null, and sends it as event 6998. If a put throws, the exception is printed and the
     * partly built object is still sent. Nothing at all is built when listener is null.
     */
    public final void reportStatus(String type, String methodName, String message, JSONObject json) {
        if (listener != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", type);
                jsonObject.put("class", GameVideoManager.class.getName());
                jsonObject.put("methodName", methodName);
                if (message != null) {
                    jsonObject.put("msg", message);
                }
                if (json != null) {
                    jsonObject.put("extraJson", json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((GameActivityBase) listener).sendEvent(6998, jsonObject.toString());
        }
    }

    /** 释放解码并且初始化和新启动编解码 */
    public final void releaseAndInitCodec() {
        // Only one rebuild may be queued at a time; a second call while the flag is set is
        // reported and dropped, not queued.
        if (releasing.get()) {
            WLLog.d(logTag, "isReleaseAndInitStartCodec doing");
            reportStatus("releaseAndInitStartCodec", "releaseAndInitStartCodec", "found it doing!!!!", null);
            return;
        }

        /** 准备重新start */
        releasing.set(true);

        ExecutorHolder.getExecutor().execute(new CodecTask(this, 0));
    }

    /** 请求I帧 */
    public final void requestIFrame(int reason) {
        WLLog.d(logTag, "requestIFrame: " + reason);

        // With no listener nothing is sent, not even the command. Otherwise the command goes out
        // first, then event 6429 carrying the numeric reason and its text from CodecUtils.
        if (listener != null) {
            ((GameActivityBase) listener).sendCommand(CMDEnum.RequestIFrame.callCmd, "", "", "");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", reason);
                jsonObject.put("msg", CodecUtils.getIframeRequestReason(reason));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((GameActivityBase) listener).sendEvent(6429, jsonObject.toString());
        }
    }

    /** 切换解码器的实现 */
    public final void changeDecode(int toDecodeType) {
        int fromDecodeType = decoder.getDecoderType();
        // Requesting the type already in use returns at once, with no release, rebuild or event.
        if (toDecodeType == fromDecodeType) {
            WLLog.d(logTag, "目前已经是[" + toDecodeType + "]解码，不做切换");
            return;
        }
        WLLog.d(logTag, "chane decode from[" + fromDecodeType + "] to[" + toDecodeType + "]");
        // The old decoder is released only if it is currently playing.
        if (decoder.isPlaying()) {
            decoder.release();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", CodecUtils.getDecodeModeText(fromDecodeType));
            jsonObject.put("to", CodecUtils.getDecodeModeText(toDecodeType));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        VideoDecoder newDecoder;
        // Type 4 gives NdkVideoDecoder. Type 2 gives AsyncVideoDecoder on API 26 (O) and above,
        // and SyncCodec below that. Type 8 gives NullDecoder, and any other value, for example 1,
        // gives SyncCodec.
        switch (toDecodeType) {
            case 4:
                newDecoder = new NdkVideoDecoder();
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    newDecoder = new AsyncVideoDecoder();
                } else {
                    newDecoder = new SyncCodec();
                }
                break;
            case 8:
                newDecoder = new NullDecoder();
                break;
            default:
                newDecoder = new SyncCodec();
                break;
        }
        // Posts the type the new instance reports, not the requested value.
        VideoLiveData.decodeType.postValue(newDecoder.getDecoderType());
        decoder = newDecoder;
        // The stored game scheme is carried over onto the new instance before the rebuild is
        // requested.
        decoder.getDynamicParams().mGameSchemeEnum = gameScheme;
        // recreateMediaCodec skips the rebuild when there is no surface, but the I-frame request
        // and event 6270 are still sent.
        recreateMediaCodec("activeChangeDecode", jsonObject);
        requestIFrame(12);

        if (listener != null) {
            ((GameActivityBase) listener).sendEvent(6270, jsonObject.toString());
        }
    }

    /** 恢复到原始分辨率 */
    public final void resetToOriginResolution() {
        // Acts only when config allows it, a down-decode happened and an origin was recorded. For
        // example, origin 1920x1080 after a drop to 1280x720 calls changeResolution(1920, 1080,
        // -7).
        ResolutionHelper helper = resolutionHelper;
        if (!CodecConfig.supportResetResolution) {
            WLLog.d(ResolutionHelper.TAG, "config not support resetToOriginResolution");
        } else if (helper.downDecoded) {
            Point origin = helper.originSize;
            int x = origin.x;
            int y = origin.y;
            if (x != 0 && y != 0) {
                WLLog.d(ResolutionHelper.TAG, "do ResetGameResolution to origin Resolution " + x + "x" + y);
                ResizeListener resizeListener = helper.resizeListener;
                if (resizeListener != null) {
                    resizeListener.changeResolution(x, y, -7);
                }
                // Cleared even when no resizeListener is set, so the next call logs that no
                // down-decode happened.
                helper.downDecoded = false;
            } else {
                WLLog.e(ResolutionHelper.TAG, "when resetToOriginResolution fount no originWidth/originHeight");
            }
        } else {
            WLLog.d(ResolutionHelper.TAG, "last time not happen downDecode!!!");
        }
    }

    /** 开始使用新的分辨率 */
    public final void updateResolution(int width, int height) {
        ResolutionHelper helper = resolutionHelper;
        Point origin = helper.originSize;
        // 首次收到分辨率时记录为原始分辨率
        if (origin.x == 0 || origin.y == 0) {
            helper.originSize = new Point(width, height);
        }
        helper.currentSize = new Point(width, height);
        // This key format must match the one ResolutionTimeoutTask removes. For example, 1280 and
        // 720 give "1280x720", and a match cancels that pending timeout on the helper's handler.
        String key = width + "x" + height;
        Runnable runnable = helper.pendingTasks.remove(key);
        if (runnable != null) {
            WLLog.d(ResolutionHelper.TAG, StringHelper.concat("remove runnable with ", key));
            helper.handler.removeCallbacks(runnable);
        }
        VideoLiveData.resolution.postValue(new Point(width, height));
    }
}
