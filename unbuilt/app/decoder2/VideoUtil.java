/*
 * Runs the video decoding side of a streamed game session: it picks and initialises a decoder,
 * follows the render surface as the container changes or is destroyed, and restarts the codec when
 * needed. Container callbacks update shared flags and the surface, then hand the work to a
 * DelayStartDecodeRunnable on ThreadDispatcher with mode 0, 1 or 2. start() has to run before
 * anything is reported, because sendStatus and requestIFrame send nothing while gameContainer is
 * null. Render sizes and resolution downgrades are tracked in a DecodeDownController, whose config
 * and listener come from setCodecDownConfig after attach, and size changes are published through
 * LiveDataMonitor.
 */
package app.decoder2;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.obrevo.media.entity.CodecDownConfig;
import com.obrevo.media.entity.GameContainerDestroyHappenType;
import com.obrevo.media.entity.VideoPlayParams;
import com.obrevo.mobile.GameActivity;
import com.obrevo.mobile.entity.GameConfigParams;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import app.decoder.AsyncDecoder;
import app.decoder.NdkVideoDecoder;
import app.decoder.NoOpDecoder;
import app.decoder.SyncVideoDecoder;
import app.decoder.VideoDecoder;
import app.game.session.ActivityCallback;
import app.game.session.GameSchemeSwitchMap;
import app.game.session.GameSessionController;
import codec.support.CloudReportConstants;
import game.container.impl.BaseGameContainer;

public final class VideoUtil {
    public final String logTag = WLCGTAGUtils.INSTANCE.buildMediaLogTAG("WeLinkVideoUtil2");
    /**
     * Holds the origin and current render sizes, pending timeout runnables keyed by "WxH", the
     * downgrade flag and the listener. It is final, so resetData clears it in place instead of
     * replacing it.
     */
    public final DecodeDownController downDecoder;
    /**
     * Runs on the main looper. resetData drops everything queued on it, including a delayed 32769
     * retry from onContainerChanged.
     */
    public final MessageDispatchHandler handler;
    /**
     * Replaced in start() only when a different decoder type is chosen.
     */
    public VideoDecoder videoDecoder = new SyncVideoDecoder();
    /**
     * Set by onContainerChanged and cleared by onContainerDestroyed. reCreateMediaCodec only
     * restarts the codec while this is non-null.
     */
    public Surface surface;
    /**
     * The codec the stream wants, H264 until setCodecType runs. onContainerChanged compares it
     * with the decoder's codecTypeEnum to decide whether a full release is needed.
     */
    public CodecTypeEnum codecType;
    /**
     * Replaced as a whole in start(), which carries over only configRetryIndex. onContainerChanged
     * reads its width and height for initRender.
     */
    public VideoPlayParams playParams = new VideoPlayParams();
    public int renderCount;
    /**
     * Reloaded from the AppConfig default in start(). Here it is only logged when the container is
     * destroyed.
     */
    public int codecOperateType;
    public int decodeErrorCount;
    public Activity activity;
    /**
     * Set by onContainerDestroyed and cleared by onContainerChanged and resetData.
     */
    public boolean containerDestroyed;
    public GameSchemeEnum gameScheme;
    /**
     * Set only in releaseAndInitStartCodec and cleared by resetData. While it is set,
     * onContainerChanged queues a delayed message instead of dispatching mode 1.
     */
    public final AtomicBoolean releaseInProgress;
    public BaseGameContainer containerHost;
    /**
     * Volatile so other threads see the write. Set by onContainerDestroyed and cleared only by
     * resetData.
     */
    public volatile boolean destroying;
    /**
     * Set true by onContainerChanged after the renderer is initialised, and cleared by resetData
     * and clearContainerReady.
     */
    public volatile boolean containerReady;
    /**
     * Assigned in start(). It is cast to GameActivity for initRender and to GameSessionController
     * for messages, so the object passed to start must be both.
     */
    public DecodeMarker gameContainer;

    {
        // Publishes 1 at construction. start() later publishes the new decoder's type whenever it
        // replaces the decoder.
        LiveDataMonitor.resolutionLiveData.postValue(1);
        downDecoder = new DecodeDownController();
        containerDestroyed = false;
        destroying = false;
        containerReady = false;
        releaseInProgress = new AtomicBoolean(false);
        decodeErrorCount = 0;
        codecType = CodecTypeEnum.H264;
        codecOperateType = AppConfig.AppConfigHolder.defaultOperateType;
        gameScheme = GameSchemeEnum.UNKNOW_GAME_SCHEME;
        handler = new MessageDispatchHandler(this, Looper.getMainLooper(), 2);
    }

    /**
     * Binds the activity and host, registers this object with the host, then clears session flags,
     * pending messages and the decoder's statistics.
     */
    public final void attach(Activity activity, BaseGameContainer containerHost) {
        this.activity = activity;
        this.containerHost = containerHost;
        containerHost.setVideoUtil(this);
        // Runs downDecoder.reset(), which clears its listener. setCodecDownConfig therefore has to
        // be called after attach.
        resetData();
        videoDecoder.getPlayData().clearStatisticsData();
        renderCount = 0;
    }

    public final void onContainerChanged(Surface newSurface) {
        WLLog.i(logTag, " ZennoRioContainer Changed...");
        // Records state 2 in the decoder's dynamic params; onContainerDestroyed records 4.
        videoDecoder.getDynamicParams().gameContainerState = 2;
        containerDestroyed = false;
        sendStatus("gameContainerStatus", "GameContainerChanged", null, null);
        // Skipped before start(). Otherwise the renderer gets the new surface with the current
        // playParams size.
        if (gameContainer != null) {
            ((GameActivity) gameContainer).initRender(newSurface, playParams.width, playParams.height);
        }
        containerReady = true;
        // The surface is stored before either restart path runs, so releaseAndInitStartCodec and
        // the runnables can see it.
        surface = newSurface;
        // A codec change needs a full release and re-init, not just a restart on the new surface.
        if (videoDecoder.getDynamicParams().codecTypeEnum != codecType) {
            WLLog.d(logTag, "codecTypeIsChange [" + videoDecoder.getDynamicParams().codecTypeEnum + "] to [" + codecType + "]releaseCode and init start codec");
            releaseAndInitStartCodec();
            return;
        }
        // A release is already running, so this re-queues message 32769 (arg1 11) after 300 ms.
        // Any earlier copy is removed first, so only one stays pending.
        if (releaseInProgress.get()) {
            WLLog.d(logTag, "REQUEST_IFRAME GAME_CONTAINER_CHANGE");
            handler.removeMessages(32769);
            Message msg = handler.obtainMessage(32769);
            msg.arg1 = 11;
            handler.sendMessageDelayed(msg, 300);
            return;
        }
        // Normal path, with an unchanged codec and no release pending: mode 1 is dispatched to
        // another thread.
        ThreadDispatcher.getInstance().runOnThread(new DelayStartDecodeRunnable(this, 1));
    }

    /**
     * Without a surface nothing is rebuilt yet; the next onContainerChanged starts decoding. The
     * status report is sent either way.
     */
    public final void reCreateMediaCodec(String reason, JSONObject extraJson) {
        WLLog.d(logTag, "reCreateMediaCodec:" + reason);
        if (surface == null) {
            WLLog.w(logTag, "wait onZennoRioContainer Changed!!!");
        } else {
            releaseAndInitStartCodec();
        }
        sendStatus("recreateCodec", "reCreateMediaCodec", reason, extraJson);
    }

    /**
     * Marks the container destroyed and destroying, drops the surface and dispatches mode 2.
     * containerReady is left as it is.
     */
    public final void onContainerDestroyed(GameContainerDestroyHappenType happenType) {
        WLLog.w(logTag, "ZennoRioContainer Destroyed happen type:" + happenType.name() + ",codec will operate " + codecOperateType);
        sendStatus("gameContainerStatus", "GameContainerDestroyed", "happen type:" + happenType.name(), null);
        videoDecoder.getDynamicParams().gameContainerState = 4;
        containerDestroyed = true;
        destroying = true;
        // Clearing the surface makes reCreateMediaCodec wait for the next container.
        surface = null;
        ThreadDispatcher.getInstance().runOnThread(new DelayStartDecodeRunnable(this, 2));
    }

    public final void releaseAndInitStartCodec() {
        // Guard against overlapping restarts. Repeat calls only send a status message while the
        // flag is set; resetData clears it.
        if (releaseInProgress.get()) {
            WLLog.d(logTag, "isReleaseAndInitStartCodec doing");
            sendStatus("releaseAndInitStartCodec", "releaseAndInitStartCodec", "found it doing!!!!", null);
            return;
        }
        releaseInProgress.set(true);
        // Mode 0 is dispatched with the flag already set, so any call made before the next
        // resetData is refused and only reported.
        ThreadDispatcher.getInstance().runOnThread(new DelayStartDecodeRunnable(this, 0));
    }

    /**
     * Clears every flag and counter, the down controller state and all queued handler work, then
     * posts null to the latency and error LiveData.
     */
    public final void resetData() {
        WLLog.e(logTag, "resetData");
        destroying = false;
        containerDestroyed = false;
        containerReady = false;
        decodeErrorCount = 0;
        releaseInProgress.set(false);
        downDecoder.reset();
        handler.removeCallbacksAndMessages(null);
        LiveDataMonitor.latencyLiveData.postValue(null);
        LiveDataMonitor.errorLiveData.postValue(null);
    }

    public final void onRenderSizeChanged(int width, int height) {
        DecodeDownController downDecoder = this.downDecoder;
        // An x or y of 0 means no size has been recorded since the down controller was reset.
        Point originSize = downDecoder.originSize;
        if (originSize.x == 0 || originSize.y == 0) {
            // The first non-zero size becomes the origin and is kept until reset. Later sizes only
            // update currentSize.
            downDecoder.originSize = new Point(width, height);
        }
        downDecoder.currentSize = new Point(width, height);
        // The key must match how pendingTimeouts is keyed; for example, 960 and 540 give
        // "960x540".
        String sizeStr = "" + width + "x" + height;
        // the requested size arrived, so its timeout report is no longer needed
        Runnable timeout = downDecoder.pendingTimeouts.remove(sizeStr);
        if (timeout != null) {
            WLLog.d(DecodeDownController.logTag, "remove runnable with " + sizeStr);
            downDecoder.handler.removeCallbacks(timeout);
        }
        Point point = new Point(width, height);
        // The reported size is published for observers; resetData later posts null to the same
        // LiveData.
        LiveDataMonitor.latencyLiveData.postValue(point);
    }

    /**
     * Builds a JSON report with type, class name, methodName, and msg and extraJson only when they
     * are non-null. For example, a destroyed container sends type "gameContainerStatus" with
     * methodName "GameContainerDestroyed".
     */
    public final void sendStatus(String type, String methodName, String msg, JSONObject extraJson) {
        // Does nothing before start() has set gameContainer. Message 6998 is also used for the
        // down-resolution timeout report.
        if (gameContainer != null) {
            JSONObject paramJson = new JSONObject();
            try {
                paramJson.put("type", type);
                paramJson.put("class", VideoUtil.class.getName());
                paramJson.put("methodName", methodName);
                if (msg != null) {
                    paramJson.put("msg", msg);
                }
                if (extraJson != null) {
                    paramJson.put("extraJson", extraJson);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((GameSessionController) gameContainer).postMessage(6998, paramJson.toString());
        }
    }

    /**
     * Chooses the decoder type, swaps in the new play parameters and initialises the decoder with
     * the current codecType.
     */
    public final void start(GameActivity gameActivity, boolean sync, boolean noop, VideoPlayParams playParams) {
        this.gameContainer = gameActivity;
        this.codecOperateType = AppConfig.AppConfigHolder.defaultOperateType;
        // configRetryIndex survives the swap of play parameters. The new object is used directly,
        // so the caller's instance is the one changed.
        int configRetryIndex = this.playParams.configRetryIndex;
        this.playParams = playParams;
        this.playParams.configRetryIndex = configRetryIndex;

        // noop wins over sync; otherwise the configured default is used.
        int choiceDecode = AppConfig.AppConfigHolder.defaultVideoDecoderType;
        if (noop) {
            choiceDecode = 8;
        } else if (sync) {
            choiceDecode = 1;
        }
        // An unchanged choice keeps the existing decoder instance and its statistics.
        if (choiceDecode != videoDecoder.getCodecType()) {
            VideoDecoder option;
            switch (choiceDecode) {
                case 2:
                    // AsyncDecoder is chosen only on API 26 and later; older devices fall back to
                    // the synchronous decoder.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        option = new AsyncDecoder();
                    } else {
                        option = new SyncVideoDecoder();
                    }
                    break;
                case 4:
                    option = new NdkVideoDecoder();
                    break;
                case 8:
                    option = new NoOpDecoder();
                    break;
                default:
                    option = new SyncVideoDecoder();
                    break;
            }
            // The value published is the new decoder's own getCodecType, not choiceDecode.
            LiveDataMonitor.resolutionLiveData.postValue(option.getCodecType());
            this.videoDecoder = option;
        }
        // The scheme is copied before init so the decoder has it during initialisation.
        this.videoDecoder.getDynamicParams().mGameSchemeEnum = gameScheme;
        // Initialises with the caller's playParams object, which now carries the restored retry
        // index.
        videoDecoder.init(codecType, this.playParams, gameContainer);
    }

    /**
     * Restores the first reported size only after a codec downgrade, and only when downType is 2.
     * Without a listener the type stays -1 and nothing happens.
     */
    public final void resetToOriginResolution() {
        DecodeDownController downDecoder = this.downDecoder;
        String downTag = DecodeDownController.logTag;
        if (!AppConfig.AppConfigHolder.supportResetToOriginResolution) {
            WLLog.d(downTag, "config not support resetToOriginResolution");
            return;
        }
        int videoDecoderDownType = -1;
        ActivityCallback listener = downDecoder.listener;
        if (listener != null) {
            GameConfigParams configParams = listener.activity.gameConfigParams;
            // Mapped case 1 gives type 1. Case 2 gives 1 for a fixed-resolution ARM game and 2
            // otherwise. Any other scheme keeps -1.
            switch (GameSchemeSwitchMap.$SwitchMap$com$obrevo$utils$prototol$GameSchemeEnum[configParams.mGameSchemeEnum.ordinal()]) {
                case 1:
                    videoDecoderDownType = 1;
                    break;
                case 2:
                    if (configParams.armGameIsFixedResolution) {
                        videoDecoderDownType = 1;
                        break;
                    }
                    videoDecoderDownType = 2;
                    break;
                default:
                    break;
            }
        }
        // Example: scheme case 2, not fixed, a downgrade recorded and an origin of 1280x720
        // reported. The listener then gets onResolutionReset(1280, 720, -110) and the flags are
        // cleared.
        if (downDecoder.hasDownDecoder && videoDecoderDownType == 2) {
            Point originSize = downDecoder.originSize;
            int originWidth = originSize.x;
            int originHeight = originSize.y;
            // A zero origin means no size has been reported since the down controller was reset,
            // so nothing is restored.
            if (originWidth != 0 && originHeight != 0) {
                WLLog.d(downTag, "do ResetGameResolution to origin Resolution " + originWidth + "x" + originHeight);
                ActivityCallback resetListener = downDecoder.listener;
                if (resetListener != null) {
                    resetListener.onResolutionReset(originWidth, originHeight, -110);
                }
                // Clearing both flags means later drops start again from the origin with no
                // earlier exponent.
                downDecoder.hasDownDecoder = false;
                downDecoder.dropSizeCount = 0;
            } else {
                WLLog.e(downTag, "when resetToOriginResolution fount no originWidth/originHeight");
            }
        } else {
            WLLog.d(downTag, "last hasDownDecoder\uff1a" + downDecoder.hasDownDecoder + " videoDecoderDownType\uff1a" + videoDecoderDownType);
        }
    }

    /**
     * Asks the remote side for a key frame, then posts report 6429 describing the request type.
     */
    public final void requestIFrame(int requestIFrameType) {
        WLLog.d(logTag, "requestIFrame: " + requestIFrameType);
        // Before start() no command or report is sent.
        if (gameContainer != null) {
            ((GameSessionController) gameContainer).sendAndroidCmd(CMDEnum.RequestIFrame.callCmd, "", "", "");
            JSONObject paramJson = new JSONObject();
            try {
                paramJson.put("type", requestIFrameType);
                // The description text is looked up from the request type.
                paramJson.put("msg", CloudReportConstants.DecodeUtils.getIFrameRequestDescription(requestIFrameType));
            } catch (
                    JSONException e) {
                e.printStackTrace();
            }
            ((GameSessionController) gameContainer).postMessage(6429, paramJson.toString());
        }
    }

    public final void setCodecDownConfig(ActivityCallback listener) {
        CodecDownConfig downConfig = AppConfig.AppConfigHolder.downConfig;
        DecodeDownController downDecoder = this.downDecoder;
        WLLog.d(DecodeDownController.logTag, "setCodecDownConfig:" + WLCGGsonUtils.toJSONString(downConfig));
        // Takes the current global config each call, replacing whatever the controller held.
        downDecoder.config = downConfig;
        downDecoder.listener = listener;
    }

    /**
     * The same size is handed to the decoder and published on errorLiveData, which resetData sets
     * back to null.
     */
    public final void updateSurfaceSize(int width, int height) {
        videoDecoder.setSize(new Point(width, height));
        Point point = new Point(width, height);
        LiveDataMonitor.errorLiveData.postValue(point);
    }

    public final boolean isContainerReady() {
        return containerReady;
    }

    public final CodecTypeEnum getCodecType() {
        return codecType;
    }

    /**
     * Only logs a warning and changes no state.
     */
    public final void ignoreResetMediaCodec() {
        WLLog.w(logTag, "new mediacodec ignore ResetMediaCodec!!!");
    }

    /**
     * Takes effect at the next start() or container change; the running decoder is not touched
     * here.
     */
    public final void setCodecType(CodecTypeEnum codecType) {
        this.codecType = codecType;
    }

    /**
     * Writes into the current decoder's play data, so a decoder replaced by start() keeps the old
     * value.
     */
    public final void setRenderFps(int computerFps) {
        videoDecoder.getPlayData().renderFps = computerFps;
    }

    public final void setDecodeTime(long decodeTime) {
        videoDecoder.getPlayData().decodeTime = decodeTime;
    }

    public final void setDecodeFps(int computerFps) {
        videoDecoder.getPlayData().decodeFps = computerFps;
    }

    public final boolean isContainerDestroyed() {
        return containerDestroyed;
    }

    /**
     * Clears readiness alone; surface and the other flags keep their values.
     */
    public final void clearContainerReady() {
        containerReady = false;
    }
}
