/*
 * Lowers video decode load in stages: downResolution first tries a smaller stream size, and only
 * when no acceptable size is left does it fall back to downDecode, which picks a lower codec type.
 * A size is chosen either by stepping through fixed resolution caps from currentSize or by scaling
 * originSize by a configured percentage raised to the drop count. Each size request goes to the
 * listener and posts a 2000 ms DownResolutionTimeout on a main-looper handler, keyed by "WxH" in
 * pendingTimeouts. The caller must fill originSize or currentSize first. reset clears sizes,
 * counters, listener and every pending timeout.
 */
package app.decoder2;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.obrevo.media.entity.CodecDownConfig;
import com.obrevo.media.entity.VideoDecoderChangeEntity;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import app.game.session.ActivityCallback;
import codec.support.CloudReportConstants;

public final class DecodeDownController {

    public static final String logTag = WLCGTAGUtils.INSTANCE.buildMediaLogTAG("IDecodeDown");
    public ActivityCallback listener;
    public final Handler handler;
    /**
     * Maps the "WxH" of each requested size to its posted timeout; DownResolutionTimeout removes
     * its own key when it runs, and reset clears the whole map.
     */
    public final ConcurrentHashMap<String, Runnable> pendingTimeouts;
    public int downStepCount = 0;
    /**
     * Exponent for ratio-mode scaling; it goes up once per ratio-mode attempt and is zeroed by a
     * codec switch or by reset.
     */
    public int dropSizeCount = 0;
    /**
     * A zero width or height here makes downResolution log an error and return without doing
     * anything.
     */
    public Point originSize = new Point();
    public Point currentSize = new Point();
    public boolean hasDownDecoder = false;
    public boolean reported264Insufficient = false;
    public CodecDownConfig config = AppConfig.AppConfigHolder.downConfig;

    {
        // The handler is bound to the main looper, so the timeout runnables run on the main thread
        // whichever thread posts them.
        handler = new Handler(Looper.getMainLooper());
        pendingTimeouts = new ConcurrentHashMap<>();
    }

    public final void downResolution(int streamType, CodecTypeEnum decoderType) {
        int targetWidth = -1, targetHeight = -1;

        // downType 1 steps through fixed caps starting from the current size; any other value
        // scales the original size.
        boolean isOrderlyResolution = config.downType == 1;
        if (isOrderlyResolution) {
            int currentWidth = currentSize.x;
            int currentHeight = currentSize.y;
            if (currentWidth == 0 || currentHeight == 0) {
                WLLog.e(logTag, "no currentWidth/currentHeight");
                return;
            }

            WLLog.d(logTag, "down with order resolution --" + currentWidth + "--" + currentHeight);

            float ratio = 1.0f * currentWidth / currentHeight;
            // 根据分辨率判断横竖屏
            if (ratio > 1) {
                //横屏
                for (int resolution : AppConfig.AppConfigHolder.resolutionSteps) {
                    // Landscape keys on width and derives height from the aspect ratio; the first
                    // entry in array order that is below the current width wins, so the order of
                    // resolutionSteps decides which step is taken.
                    if (currentWidth > resolution) {
                        targetWidth = resolution;
                        targetHeight = (int) (resolution / ratio);
                        break;
                    }
                }
            } else {
                //竖屏
                for (int resolution : AppConfig.AppConfigHolder.resolutionSteps) {
                    // Example: 1080x1920 gives a ratio of 0.5625; if 1280 is the first step below
                    // 1920, the target is 1280 high and (int)(1280*0.5625) = 720 wide.
                    if (currentHeight > resolution) {
                        targetHeight = resolution;
                        targetWidth = (int) (resolution * ratio);
                        break;
                    }
                }
            }
        } else {
            // 每次使用原始分辨率按照比例操作
            int originWidth = originSize.x;
            int originHeight = originSize.y;
            if (originWidth == 0 || originHeight == 0) {
                WLLog.e(logTag, "no originWidth/originHeight");
                return;
            }

            ++dropSizeCount;
            // 动态减小分辨率采用配置的比例
            float ratio = 1;
            // dropSizeCount was just incremented, so the exponent is at least 1; for a downType
            // other than 2 the ratio stays 1 and the target equals the original size.
            if (config.downType == 2 && dropSizeCount > 0) {
                ratio = (float) Math.pow(config.downPercent, dropSizeCount);
            }

            WLLog.d(logTag, "down with ratio resolution --" + originWidth + "--" + originHeight + "--" + ratio);

            // Example: original 1920x1080, downPercent 0.8, second drop gives a ratio of 0.64, so
            // the width is 1228 and the height is (int)691.2 = 691, which the even rounding below
            // turns into 690.
            targetWidth = (int) (ratio * originWidth);
            targetHeight = (int) (ratio * originHeight);
        }

        // 确保targetWidth和targetHeight符合解码规范，必须为偶数
        if (targetWidth % 2 != 0) {
            // An odd value is rounded down; the -1 left when no step matched becomes -2.
            targetWidth = targetWidth - 1;
        }
        if (targetHeight % 2 != 0) {
            targetHeight = targetHeight - 1;
        }

        WLLog.d(logTag, "downResolution codeType" + decoderType + "--mDropSizeCount" + dropSizeCount + "--maybe down to[" + targetWidth + " " + targetHeight + "]");

        boolean isDownResolution;
        if (isOrderlyResolution) {
            // Orderly mode accepts any positive target; -2 means no step was below the current
            // size.
            isDownResolution = targetWidth > 0 && targetHeight > 0;
        } else {
            // Ratio mode stops scaling once the smaller side falls below downMinSize; for example,
            // 690 fails against a minimum of 720.
            isDownResolution = Math.min(targetWidth, targetHeight) >= config.downMinSize;
        }
        if (isDownResolution) {
            // 回调降低分辨率
            WLLog.d(logTag, "do ResetGameResolution to Resolution " + targetWidth + "x" + targetHeight);
            if (listener != null) {
                listener.onResolutionReset(targetWidth, targetHeight, streamType);
            }

            DownResolutionTimeout timeout = new DownResolutionTimeout(this, targetWidth, targetHeight, System.currentTimeMillis());
            // This key is the same one DownResolutionTimeout rebuilds when it removes itself.
            pendingTimeouts.put(targetWidth + "x" + targetHeight, timeout);
            // The timeout runs after 2000 ms unless reset removes it first.
            handler.postDelayed(timeout, 2000);

        } else {
            // No acceptable size is left, so the controller falls back to a lower codec.
            if (!downDecode(decoderType)) {
                // This reverses the increment made in ratio mode, so an attempt that neither
                // scaled nor changed codec does not raise the next ratio's exponent.
                --dropSizeCount;
            }
        }
    }

    public final void reset() {
        originSize.set(0, 0);
        currentSize.set(0, 0);
        dropSizeCount = 0;
        hasDownDecoder = false;
        reported264Insufficient = false;
        listener = null;
        // Passing null removes every runnable still pending on this handler, in step with the map
        // clear below.
        handler.removeCallbacksAndMessages(null);
        pendingTimeouts.clear();
    }

    public final boolean downDecode(CodecTypeEnum currentCodeType) {
        WLLog.d(logTag, "will downDecode currentCodeType:" + currentCodeType);

        // A null result means no lower codec type exists for currentCodeType.
        CodecTypeEnum lowerCodeType = CloudReportConstants.DecodeUtils.getLowerCodecType(currentCodeType);
        if (lowerCodeType != null) {
            // =================== clean data ===================
            dropSizeCount = 0;
            WLLog.d(logTag, "down to " + lowerCodeType);
            if (listener != null) {
                String decodeDownTips = WLCGResUtils.INSTANCE.getString(GamePadRegistry.obrevo_game_decode_demotion_tips, new Object[]{currentCodeType, lowerCodeType});
                VideoDecoderChangeEntity videoDecoderChangeEntity = new VideoDecoderChangeEntity(currentCodeType, lowerCodeType,
                        -6, decodeDownTips, true);
                // The change entity carries the old and new codec types, code -6, and a tip string
                // built by WLCGResUtils from both types.
                listener.activity.onDecoderChange(videoDecoderChangeEntity);
            }
            hasDownDecoder = true;
            return true;
        } else {
            WLLog.w(logTag, "already is H264");

            // The flag is set before the listener check, so at most one such report is attempted
            // until reset clears it.
            if (!reported264Insufficient) {
                reported264Insufficient = true;
                JSONObject json = new JSONObject();
                try {
                    json.put("mime",
                            currentCodeType.value
                    );
                    json.put("mimeType",
                            currentCodeType.mimeType
                    );
                    String msg = WLCGResUtils.INSTANCE.getString(GamePadRegistry.obrevo_game_264_decode_insufficient);
                    json.put("msg",
                            msg
                    );
                } catch (Exception e) {
                    // On a JSON error the trace is printed, and whatever fields were added are
                    // still sent.
                    e.printStackTrace();
                }

                if (listener != null) {
                    listener.report(6265, json.toString());
                }
            }
        }
        // False tells downResolution that neither a resize nor a codec change happened.
        return false;
    }
}
