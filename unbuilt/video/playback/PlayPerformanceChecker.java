/*
 * Picks a video codec and frame-rate setting from measured playback performance and hands it to
 * codecCallback, optionally reporting the choice. suggestCodec turns the decode and render frame
 * totals over play time into per-second rates, rounded up. It compares them with the thresholds in
 * GameDataSerializer: the decode rate chooses H264 or H265, and the render rate chooses 30 or 60.
 * suggestDefault always sends H264_30 and reports it with its reason as point 6318. codecCallback
 * must be set before either method runs.
 */
package video.playback;

import com.obrevo.check_playperformance.entity.VideoPlayPerformance;
import com.obrevo.service.WLCGStartService;
import com.obrevo.storage.StorageProtol;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.entity.VideoCodecFpsEnum;

import org.json.JSONObject;

import app.msg.BaseCodecPlayer;
import app.valrolin.PlayPerformanceListenerWrapper;
import report.GameDataSerializer;

public final class PlayPerformanceChecker implements PlaybackState {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("CheckJalroTro");

    public BaseCodecPlayer perfConfig;
    public PlayPerformanceListenerWrapper codecCallback;

    public RemoteVideoDownloader remoteDownloader;
    public StorageProtol storage;

    public PlayPerformanceChecker() {
        WLLog.d(logTag, "create");
    }

    /**
     * Returns the two thresholds as JSON under cDecodeFps and cRenderFps; if building the JSON
     * throws, it returns them as "decode_render" text.
     */
    public static String getThresholdsJson() {
        try {
            JSONObject perfJO = new JSONObject();
            perfJO.put("cDecodeFps", GameDataSerializer.decodeFpsThreshold);
            perfJO.put("cRenderFps", GameDataSerializer.renderFpsThreshold);
            return perfJO.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return GameDataSerializer.decodeFpsThreshold + "_" + GameDataSerializer.renderFpsThreshold;
        }
    }

    /**
     * Reports the default together with msg and the thresholds, so the report shows why measured
     * rates were not used.
     */
    public void suggestDefault(String msg) {
        WLLog.e(logTag, "because [" + msg + "] will retrun the defult config!!!");

        VideoCodecFpsEnum defaultConfig = VideoCodecFpsEnum.H264_30;
        WLLog.d(logTag, "retrunDefaultSuggest" + defaultConfig.name());
        PlayPerformanceListenerWrapper npListener = codecCallback;
        npListener.onSuggestCodecConfig(defaultConfig);
        String reportData = defaultConfig.name() + "_" + msg + "_" + getThresholdsJson();
        WLCGStartService service = npListener.service;
        service.reportPoint(6318, reportData);
    }

    public void suggestCodec(VideoPlayPerformance videoPlayPerformance, String msg, boolean isUpload) {
        // Play time is in milliseconds: 1500 frames over 50000 ms gives 30. With play time 0,
        // float division gives infinity, which the int cast turns into Integer.MAX_VALUE. A total
        // of 0 over 0 gives NaN, which the cast turns into 0.
        int decodeFps = (int) Math.ceil(videoPlayPerformance.getDecodeFpsTotal() * 1000f / videoPlayPerformance.getCurrentPlayTime());
        int renderFps = (int) Math.ceil(videoPlayPerformance.getRenderFpsTotal() * 1000f / videoPlayPerformance.getCurrentPlayTime());
        WLLog.d("VideoCodecFps", "decodeFps=" + decodeFps + " renderFps=" + renderFps);
        WLLog.d("VideoCodecFps", "decodeFpsThreshold=" + GameDataSerializer.decodeFpsThreshold + " renderFpsThreshold=" + GameDataSerializer.renderFpsThreshold);
        // 解码帧率决定H264/H265，渲染帧率决定30/60
        final VideoCodecFpsEnum suggestConfig;
        // Comparisons are strict, so a rate equal to its threshold passes: with thresholds 50 and
        // 55, decode 48 and render 55 give H264_60.
        if (decodeFps < GameDataSerializer.decodeFpsThreshold) {
            if (renderFps < GameDataSerializer.renderFpsThreshold) {
                suggestConfig = VideoCodecFpsEnum.H264_30;
            } else {
                suggestConfig = VideoCodecFpsEnum.H264_60;
            }
        } else {
            if (renderFps < GameDataSerializer.renderFpsThreshold) {
                suggestConfig = VideoCodecFpsEnum.H265_30;
            } else {
                suggestConfig = VideoCodecFpsEnum.H265_60;
            }
        }

        codecCallback.onSuggestCodecConfig(suggestConfig);

        // The callback already has the suggestion; isUpload only decides whether point 6318 is
        // reported.
        if (!isUpload) {
            return;
        }

        /*sendSuggestConfig2SDK*/
        WLLog.d(logTag, "suggestConfig will send2SdkInfo");
        PlayPerformanceListenerWrapper npListener = codecCallback;
        String reportData = suggestConfig.toString() + "_" + msg + "_" + getThresholdsJson();
        WLCGStartService service = npListener.service;
        service.reportPoint(6318, reportData);
    }
}
