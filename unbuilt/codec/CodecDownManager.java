/*
 * Reacts to decoding that cannot keep up by first shrinking the stream resolution and, once it can
 * shrink no further, by dropping from H.265 to H.264 decoding. downResolution picks the next size
 * in one of two modes set by downConfig.downType: stepping through a fixed table below the current
 * size, or scaling the original size by a percentage that compounds with each drop. When a size is
 * chosen it is sent through decodeCallback, and a ResolutionRestoreTask is posted to the main
 * looper and stored by its size. Otherwise downDecode is called, which switches the codec or, if
 * already on H.264, reports the shortfall once.
 */
package codec;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.obrevo.media.entity.CodecDownConfig;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.gamesession.GameEventHandler;
import app.gamesession.GameSession;

import config.DownConfigHolder;

import resources.StringIds;

public final class CodecDownManager {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildMediaLogTAG("IDecodeDown");
    public GameEventHandler decodeCallback;
    /**
     * Not read or written by the methods shown here.
     */
    public int pendingDrops = 0;
    /**
     * Exponent for the ratio modes: incremented by each ratio-mode call, reset to 0 by a switch to
     * H.264 so later drops start again from one step below the original size.
     */
    public int dropSizeCount = 0;
    public Point originSize = new Point();
    public Point currentSize = new Point();
    public boolean h264Fallback = false; //记录是否已经降级到了h264
    public boolean insufficientTipShown = false; // 264已经是最低，弹窗只提示一次
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by "WxH"; a second drop to the same size replaces the map entry while the first task
     * stays posted on the handler.
     */
    public final ConcurrentHashMap<String, Runnable> pendingResolutions = new ConcurrentHashMap<>();
    public CodecDownConfig downConfig = DownConfigHolder.defaultConfig;


    /**
     * Order mode needs currentSize set and ratio modes need originSize set; with a zero dimension
     * the call only logs and returns, and dropSizeCount is not touched.
     */
    public final void downResolution(CodecTypeEnum codeType) {
        int downType = downConfig.downType;
        boolean isOrderResolution = downType == 1;
        int maybeWidth = -1;
        int maybeHeigt = -1;
        if (isOrderResolution) {
            int currentWidth = currentSize.x;
            int currentHeight = currentSize.y;
            if (currentWidth == 0 || currentHeight == 0) {
                WLLog.e(logTag, "no currentWidth/currentHeight");
                return;
            }
            WLLog.d(logTag, "down with order resolution --" + currentWidth + "--" + currentHeight);
            float cropHD = currentWidth * 1.0f / currentHeight;
            // The loop runs over the longer side and keeps the aspect ratio. For example,
            // 1920x1080 gives cropHD of about 1.778, and if the first step below 1920 is 1280, the
            // height becomes (int)(1280 / 1.778) = 720.
            if (cropHD > 1.0f) {
                // 横屏
                for (int decreaseSize : DownConfigHolder.resolutionSteps) {
                    if (currentWidth > decreaseSize) {
                        maybeWidth = decreaseSize;
                        maybeHeigt = (int) (maybeWidth / cropHD);
                        break;

                    }
                }
            } else {
                for (int decreaseSize : DownConfigHolder.resolutionSteps) {
                    if (currentHeight > decreaseSize) {
                        maybeHeigt = decreaseSize;
                        maybeWidth = (int) (maybeHeigt * cropHD);
                        break;

                    }
                }
            }
        } else {
            // 比例
            int originWidth = originSize.x;
            int originHeight = originSize.y;
            if (originWidth == 0 || originHeight == 0) {
                WLLog.e(logTag, "no originWidth/originHeight");
                return;
            }
            dropSizeCount++;
            float percent = 1.0f;
            // For downType other than 1 or 2 the percent stays 1.0, so the size equals the
            // original. Example with downPercent 0.8 and the second drop: 0.8^2 = 0.64, so
            // 1920x1080 becomes 1228x691, which the even check below turns into 1228x690.
            if (downType == 2 && dropSizeCount > 0) {
                percent = (float) Math.pow(downConfig.downPercent, dropSizeCount);
            }
            WLLog.d(logTag, "down with ratio resolution --" + originWidth + "--" + originHeight + "--" + percent);
            maybeWidth = (int) (originWidth * percent);
            maybeHeigt = (int) (originHeight * percent);
        }

        // 宽、高必须是2的倍数
        if (maybeWidth % 2 != 0) {
            maybeWidth -= 1;
        }
        if (maybeHeigt % 2 != 0) {
            maybeHeigt -= 1;
        }
        WLLog.d(logTag, "downResolution codeType" + codeType + "--" + "mDropSizeCount" + dropSizeCount + "--" + "maybe down to[" +
                maybeWidth + " " + maybeHeigt + "]");
        // Order mode only needs some smaller step to exist, while ratio mode stops once the
        // shorter side would fall under downConfig.downMinSize.
        boolean maybeDownReady = isOrderResolution ? (maybeWidth > 0 && maybeHeigt > 0) : (Math.min(maybeWidth, maybeHeigt) >= downConfig.downMinSize);
        if (maybeDownReady) {
            WLLog.d(logTag, "do ResetGameResolution to Resolution " + maybeWidth + "x" + maybeHeigt);
            if (null != decodeCallback) {
                decodeCallback.resetResolution(maybeWidth, maybeHeigt, -5);
            }
            ResolutionRestoreTask task = new ResolutionRestoreTask(this, maybeWidth, maybeHeigt, System.currentTimeMillis());
            pendingResolutions.put(maybeWidth + "x" + maybeHeigt, task);
            mainHandler.postDelayed(task, 2000L);
        } else {
            // 分辨率无法再降，尝试降级解码
            if (!downDecode(codeType)) {
                // Takes back the increment this call made in ratio mode so that a refused drop
                // does not raise the exponent.
                dropSizeCount--;
            }
        }
    }

    /**
     * Returns true only when it switched from H.265. A false return tells downResolution that no
     * fallback was made.
     */
    public final boolean downDecode(CodecTypeEnum currentCodeType) {
        WLLog.d(logTag, "will downDecode currentCodeType:" + currentCodeType);
        if (currentCodeType == CodecTypeEnum.H265) {
            dropSizeCount = 0;
            WLLog.d(logTag, "down to H264");
            if (null != decodeCallback) {
                WLLog.debug_d(GameSession.TAG, "xyz ResetVideoDecoderToAvc ");
                JSONObject demotionInfo = new JSONObject();
                try {
                    // A JSONException is caught and logged, and the partly filled object is still
                    // sent.
                    demotionInfo.put("value", -6);
                    demotionInfo.put("mime", CodecTypeEnum.H265.value);
                    demotionInfo.put("mimeType", CodecTypeEnum.H265.mimeType);
                    demotionInfo.put("msg", WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_decode_demotion_tips));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                decodeCallback.session.notifyEvent(6130, demotionInfo.toString());
            }
            // Set even when no callback is registered, so it records the decision rather than
            // confirmed delivery.
            h264Fallback = true;
            return true;
        } else {
            WLLog.w(logTag, "already is H264");
            // Once per manager instance: later calls on H.264 only log the warning and return
            // false.
            if (!insufficientTipShown) {
                insufficientTipShown = true;
                JSONObject jsonInfo = new JSONObject();
                try {
                    jsonInfo.put("mime", currentCodeType.value);
                    jsonInfo.put("mimeType", currentCodeType.mimeType);
                    jsonInfo.put("msg", WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_264_decode_insufficient));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != decodeCallback) {
                    decodeCallback.reportError(6265, jsonInfo.toString());
                }
            }
        }
        return false;
    }


}
