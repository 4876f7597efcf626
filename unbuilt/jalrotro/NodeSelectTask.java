/*
 * Turns the decode and render frame rates measured while a test video plays into a suggested codec
 * setting and passes it to the listener. Each rate is compared with a threshold held in static
 * fields of DecoderDowngradeTask. The result can also be sent with sendSdkInfo under code 6318.
 * useDefaultConfig is the fallback when measurement cannot happen. The listener must be set before
 * either method is called, because both call it unconditionally.
 */
package jalrotro;

import com.obrevo.check_playperformance.entity.VideoPlayPerformance;
import com.obrevo.service.WLCGStartService;
import com.obrevo.storage.StorageProtol;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.entity.VideoCodecFpsEnum;

import org.json.JSONObject;

import control.CodecListener;
import dispatch.ThresholdSource;
import report.DecoderDowngradeTask;

public final class NodeSelectTask implements H265CheckProtocol {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("CheckJalroTro");
    /**
     * Left null by the constructor; VideoLoader.playFile fills it on first use.
     */
    public ThresholdSource thresholdSource;
    public ConfigHolder configHolder;
    public CodecListener listener;
    public StorageProtol storage;

    public NodeSelectTask() {
        WLLog.d(TAG, "create");
    }

    /**
     * Reports the current thresholds, not the measured rates, as JSON. If building the JSON
     * throws, it falls back to "decode_render", e.g. thresholds 30 and 25 give "30_25".
     */
    public static String buildFpsJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("cDecodeFps",DecoderDowngradeTask.decodeFps);
            json.put("cRenderFps",DecoderDowngradeTask.renderFps);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DecoderDowngradeTask.decodeFps+"_"+DecoderDowngradeTask.renderFps;
    }

    /**
     * Always suggests H264_30, the pairing of the weaker codec and lower rate in
     * suggestCodecConfig. It always reports, with the reason joined by underscores.
     */
    public final void useDefaultConfig(String msg) {
        String log = "because [" + msg + "] will retrun the defult config!!!";
        WLLog.e(TAG, log);
        VideoCodecFpsEnum configEnum = VideoCodecFpsEnum.H264_30;
        WLLog.d(TAG, "retrunDefaultSuggest" + configEnum.name());
        listener.onSuggestCodecConfig(configEnum);
        // 上报默认的建议配置
        WLCGStartService.sendSdkInfo(6318, configEnum.name() + "_" + msg + "_" + buildFpsJson());
    }

    /**
     * 根据解码帧率和渲染帧率与阈值的比较结果给出建议的编码配置
     *
     * @param performance 视频播放性能
     */
    public final void suggestCodecConfig(VideoPlayPerformance performance, String singe, boolean send2SdkInfo) {
        // The totals are divided by the play time in milliseconds and scaled by 1000 to give
        // frames per second, rounded up. For example, 1500 frames over 30000 ms gives 50.
        int decodeFps = (int) Math.ceil(performance.getDecodeFpsTotal() * 1000f / performance.getCurrentPlayTime());
        int renderFps = (int) Math.ceil(performance.getRenderFpsTotal() * 1000f / performance.getCurrentPlayTime());

        WLLog.d("VideoCodecFps","decodeFps="+decodeFps+" renderFps="+renderFps);
        WLLog.d("VideoCodecFps","decodeFpsThreshold="+DecoderDowngradeTask.decodeFps+" renderFpsThreshold="+DecoderDowngradeTask.renderFps);

        VideoCodecFpsEnum configEnum;
        // The decode rate chooses H265 or H264, and the render rate chooses 60 or 30. Equality
        // counts as passing. For example, decode 50 against 45 and render 28 against 30 gives
        // H265_30.
        if (decodeFps >= DecoderDowngradeTask.decodeFps) {
            if (renderFps >= DecoderDowngradeTask.renderFps) {
                configEnum = VideoCodecFpsEnum.H265_60;
            } else {
                configEnum = VideoCodecFpsEnum.H265_30;
            }
        } else {
            if (renderFps >= DecoderDowngradeTask.renderFps) {
                configEnum = VideoCodecFpsEnum.H264_60;
            } else {
                configEnum = VideoCodecFpsEnum.H264_30;
            }
        }
        listener.onSuggestCodecConfig(configEnum);
        if (send2SdkInfo) {
            WLLog.d(TAG, "suggestConfig will send2SdkInfo");
            WLCGStartService.sendSdkInfo(6318, configEnum.toString() + "_" + singe + "_" + buildFpsJson());
        }
    }
}
