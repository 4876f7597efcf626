/*
 * Runs one of several deferred jobs, chosen by an integer task type, so that callers can post a
 * single Runnable class and have it act on a target object with one argument. The constructor
 * stores the type, target and argument. run() then casts target and argument to the types that
 * branch expects, so a caller must pair each type with matching objects. Branches cover gamepad
 * device-list delivery, speed-test result handling, surface and session lifecycle, sampling of
 * stream statistics, cancelling a chunked file upload, and preparing and unpacking a downloaded
 * native library. Another branch surveys display HDR and decoder capabilities. Unrecognised types
 * fall to a default branch that runs an ExecutorTaskHolder and shuts its executor down.
 */
package gamepad.input;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.obrevo.entities.ConfigConstants;
import com.obrevo.entities.GameData;
import com.obrevo.entities.RemoteSuperResolutionSoEntity;
import com.obrevo.measurenetwork.entity.NodesResult;
import com.obrevo.measurenetwork.entity.ServerLineResult;
import com.obrevo.mobile.GameActivity;
import com.obrevo.mobile.entity.GameMsg;
import com.obrevo.protocol.impl.PartFileUploader;
import com.obrevo.protocol.impl.SendFileCallback;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import app.speedtest.DispatchingCallback;
import app.speedtest.GameNodeFetcher;
import app.speedtest.NodePingMeasurer;
import app.speedtest.OldCdnSpeedTester;
import app.speedtest.ServerLineComparator;

import app.valrolin.SharedHolder;
import app.valrolin.SuperResolutionHandler;

import app.decoder2.VideoUtil;

import app.game.handler.SendFileMeta;
import app.game.handler.SendFileSplitter;
import app.game.session.GameCommands;
import app.game.session.GameSessionController;
import app.input.control.GamePadEventHandler;
import app.resource.StringRes;
import app.sensor.ConfigUtils;
import app.superresolution.SoDownloadListener;
import app.superresolution.SoRequestFailHandler;
import app.superresolution.SuperResolutionSoLoader;
import archive.error.ArchiveException;
import codec.support.CodecConfigFilter;
import codec.support.CodecXmlHandler;
import codec.support.DecodeUtils;
import game.container.api.LayoutWatcherApi;
import game.container.impl.GLSurfaceContainer;
import gamepadcore.GameAdapter;
import measure.net.SpeedErrorCodes;
import tasks.ExecutorTaskHolder;
import report.ReportFactory;
import video.playback.DecryptingCallback;

/**
 * All three fields are final and public, so a built task can be inspected but not redirected.
 */
public final class CapabilityTask implements Runnable {
    /**
     * Selects the branch in run(): 0 to 10 have dedicated cases, and any other value is handled as
     * an ExecutorTaskHolder job.
     */
    public final int taskType;
    /**
     * The object the branch acts on; its required runtime type depends on taskType, e.g.
     * GamePadInputManager for 0 or GameAdapter for 6.
     */
    public final Object target;
    /**
     * Per-branch payload, such as the int array given to onInputDeviceList for 0, a raw JSON
     * string for 1 and 3, a Surface for 4, or the Context needed by type 10.
     */
    public final Object argument;

    /**
     * Builds two diagnostic reports from the Context held in argument. The first is a JSON object
     * with the display's HDR types and the HDR-related profiles of each HEVC or Dolby Vision
     * decoder, sent as report point 6632. The second is a JSON array parsed from codec XML files
     * under /vendor/etc, sent as point 6633 only when it is non-empty. JSON errors are printed and
     * skipped, so a partial report is still sent.
     */
    private void reportHdrAndCodecInfo() {
        final Display display = ((WindowManager) ((Context) argument).getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final JSONObject info = new JSONObject();
        StringBuilder hdr = new StringBuilder();
        // getHdrCapabilities exists from API 24 (N); on older devices the
        // display_hdr_dolby_ability key is absent. Each recognised type appends its label followed
        // by " > ", so a display with HDR10 and HLG yields "HDR10 > HLG > " with a trailing
        // separator. Unrecognised type codes add nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Display.HdrCapabilities capabilities = display.getHdrCapabilities();
            for (int i = 0; i < capabilities.getSupportedHdrTypes().length; i++) {
                if (capabilities.getSupportedHdrTypes()[i] == Display.HdrCapabilities.HDR_TYPE_HDR10) {
                    hdr.append("HDR10 > ");
                } else if (capabilities.getSupportedHdrTypes()[i] == Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION) {
                    hdr.append("DOLBY_VISION > ");
                } else if (capabilities.getSupportedHdrTypes()[i] == Display.HdrCapabilities.HDR_TYPE_HLG) {
                    hdr.append("HLG > ");
                } else if (capabilities.getSupportedHdrTypes()[i] == Display.HdrCapabilities.HDR_TYPE_HDR10_PLUS) {
                    hdr.append("HDR_TYPE_HDR10_PLUS > ");
                }
            }
            // The key is only written when at least one known HDR type matched, so an empty string
            // is never reported.
            if (!TextUtils.isEmpty(hdr)) {
                WLLog.debug_d(DecodeUtils.logTag, "abc+ " + hdr.toString());
                try {
                    info.put("display_hdr_dolby_ability", hdr.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Encoders are filtered out below, so only decoders from the full codec list are surveyed.
        final MediaCodecInfo[] codecInfos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
        JSONObject names = new JSONObject();
        for (MediaCodecInfo info2 : codecInfos) {
            // 如果是解码器，判断是否支持doby
            if (!info2.isEncoder()) {
                JSONArray resArray = new JSONArray();
                for (int i = 0; i < info2.getSupportedTypes().length; i++) {
                    String type = info2.getSupportedTypes()[i];
                    // Only the Dolby Vision and HEVC MIME types are examined; every other type a
                    // decoder supports is skipped.
                    if (!type.equals(MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION) &&
                            !type.equals(MediaFormat.MIMETYPE_VIDEO_HEVC))
                        continue;
                    JSONObject codeInfo = null;
                    if (!TextUtils.isEmpty(type)) {
                        MediaCodecInfo.CodecCapabilities codecCapabilities = info2.getCapabilitiesForType(type);
                        codeInfo = new JSONObject();
                        JSONArray aArray = new JSONArray();
                        // Each profile/level pair is checked against the HDR10, HDR10+ and Dolby
                        // Vision profile constants. A pair matching none leaves the builder empty
                        // and is not recorded. A matching pair becomes a one-entry object whose
                        // label key maps to "Profile: " and "Level: " text built from the pair's
                        // two numbers.
                        for (MediaCodecInfo.CodecProfileLevel lel : codecCapabilities.profileLevels) {
                            JSONObject jsonObject = new JSONObject();
                            StringBuilder stringBuilder = new StringBuilder();
                            if (lel.profile == MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10) {
                                stringBuilder.append("Support HDR10");
                            } else if (lel.profile == MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10Plus) {
                                stringBuilder.append("Support HDRPLUS");
                            } else if (lel.profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvavPen) {
                                stringBuilder.append("Support 杜比DolbyVisionProfileDvavPen");
                            } else if (lel.profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvavPer) {
                                stringBuilder.append("Support 杜比DolbyVisionProfileDvavPer");
                            } else if (lel.profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDen) {
                                stringBuilder.append("Support 杜比DolbyVisionProfileDvheDen");
                            } else if (lel.profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDer) {
                                stringBuilder.append("Support 杜比DolbyVisionProfileDvheDer");
                            } else if (lel.profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDtb) {
                                stringBuilder.append("Support 杜比DolbyVisionProfileDvheDtb");
                            } else if (lel.profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDth) {
                                stringBuilder.append("Support 杜比DolbyVisionProfileDvheDth");
                            } else if (lel.profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDtr) {
                                stringBuilder.append("Support 杜比DolbyVisionProfileDvheDtr");
                            } else if (lel.profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheStn) {
                                stringBuilder.append("Support 杜比DolbyVisionProfileDvheStn");
                            }
                            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                                try {
                                    jsonObject.put(stringBuilder.toString(), "Profile: " + lel.profile + ", Level: " + lel.level);
                                    aArray.put(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        try {
                            // The type key is written even when no profile matched, so an HEVC
                            // decoder with no HDR profiles still appears with an empty array.
                            codeInfo.put(type, aArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (codeInfo != null) {
                        resArray.put(codeInfo);
                    }
                }
                // A decoder that supports neither examined type leaves resArray empty, which
                // serialises as "[]", and is left out of names. A decoder with either type is kept
                // under its codec name.
                if (!"[]".equals(resArray.toString())) {
                    try {
                        names.put(info2.getName(), resArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        try {
            info.put("codec_ability", names);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WLLog.debug_d(DecodeUtils.logTag, "abc getHdrInfo: " + info.toString());
        // The first report is sent before the XML scan, so a failure while parsing vendor files
        // cannot hold it back.
        WLCGStartService.reportRealTimeReportPoint(6632, info.toString());
        String tvTunInfoString = "";
        try {
            // listFiles returns null when the directory cannot be listed, and the null check below
            // turns that into an empty result.
            File[] files = new File("/vendor/etc").listFiles(new CodecConfigFilter());
            //用于存储解析结果的array
            JSONArray tvTunArray = new JSONArray();
            // The exception handlers sit outside the loop. One unreadable or malformed file
            // therefore stops the scan and leaves tvTunInfoString empty, even if earlier files
            // added entries.
            if (files != null && files.length > 0)
                //遍历/vendor/etc，进行xml文件解析，并存入tvTunArray
                for (int i = 0; i < files.length; i++) {
                    FileInputStream inputStream = new FileInputStream(files[i]);
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    XMLReader reader = parser.getXMLReader();
                    //XMLReader的作用是将xml文档解析为标签（比如<xxxxx></xxxxxx>）、字符（比如"xxxxxxxxxxxxxxxxx"）和结束符（比如<\xxxxx>）
                    CodecXmlHandler xmlHandler = new CodecXmlHandler(new DecryptingCallback(3, tvTunArray));
                    reader.setContentHandler(xmlHandler);
                    reader.parse(new InputSource(inputStream));
                }
            WLLog.d(DecodeUtils.logTag, "abc+ getTvTunInfo :" + tvTunArray.toString());
            if (!"[]".equals(tvTunArray.toString())) {
                tvTunInfoString = tvTunArray.toString();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // tvTunInfoString stays empty when nothing was parsed or an exception occurred, and then
        // point 6633 is not sent.
        if (!TextUtils.isEmpty(tvTunInfoString)) {
            WLCGStartService.reportRealTimeReportPoint(6633, tvTunInfoString);
        }
    }

    /**
     * Dispatches on taskType; each case reads target and argument as the types it needs and
     * reports results through callbacks, logs or report calls rather than a return value.
     */
    @Override
    public final void run() {
        JSONObject errJson;
        switch (taskType) {
            case 0: {
                GamePadInputManager inputManager = (GamePadInputManager) target;
                if (inputManager.inputDeviceEventListener != null) {
                    // The device list is delivered only when a listener exists, events are
                    // suspended and eventsEnabled is still false. The flag is set afterwards, so a
                    // later run in the same state delivers nothing.
                    if (inputManager.eventsSuspended && !((GamePadInputManager) target).eventsEnabled) {
                        ((GamePadInputManager) target).inputDeviceEventListener.onInputDeviceList((int[]) argument);
                        ((GamePadInputManager) target).eventsEnabled = true;
                    }
                }
                break;
            }
            case 1: {
                DispatchingCallback callback = (DispatchingCallback) target;
                // When no optimal node is requested, the raw speed-test string is forwarded
                // unchanged to success without being parsed.
                if (!((GameNodeFetcher) callback.payload).measureParams.isNeedOptimalNode()) {
                    ((GameNodeFetcher) callback.payload).resultListener.success(((GameNodeFetcher) callback.payload).measureParams, (String) argument);
                    break;
                }
                NodesResult nodesResult = null;
                // A parse exception is printed and leaves nodesResult null, which takes the same
                // error path as an empty node list.
                try {
                    nodesResult = WLCGGsonUtils.parseObject((String) argument, NodesResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Error 6018 carries a message built from the raw string, so the unparsable
                // payload reaches the listener.
                if (nodesResult == null || WLCGCommonUtils.isEmpty(nodesResult.getNodeResult())) {
                    ((GameNodeFetcher) callback.payload).resultListener.error(((GameNodeFetcher) callback.payload).measureParams, 6018, WLCGResUtils.INSTANCE.getString(SpeedErrorCodes.obrevo_game_speed_parse_testspeed_result_failed, (String) argument));
                } else {
                    List<ServerLineResult> serverLineList = nodesResult.getNodeResult();
                    // After sorting with the fetcher-aware comparator, index 0 is taken as the
                    // optimal node. The list cannot be empty here because the empty case was
                    // handled above.
                    Collections.sort(serverLineList, new ServerLineComparator((GameNodeFetcher) callback.payload));
                    ServerLineResult optimalNode = serverLineList.get(0);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("bandwidth", nodesResult.getBandwidth());
                    // The caller's flag decides the JSON shape under nodeResult: a one-element
                    // array or a single object holding the same node. The map also carries the
                    // parsed bandwidth.
                    if (((GameNodeFetcher) callback.payload).measureParams.isNeedOptimalNodeAsList()) {
                        map.put("nodeResult", Collections.singletonList(optimalNode));
                    } else {
                        map.put("nodeResult", optimalNode);
                    }
                    ((GameNodeFetcher) callback.payload).resultListener.success(((GameNodeFetcher) callback.payload).measureParams, WLCGGsonUtils.toJSONString(map));
                }
                break;
            }
            case 2: {
                ((NodePingMeasurer) target).callback.success(WLCGGsonUtils.toJSONString((NodesResult) argument));
                break;
            }
            case 3: {
                OldCdnSpeedTester tester = (OldCdnSpeedTester) target;
                // retryCount is incremented before the check. Starting from 0, the first three
                // runs compare with true. The fourth run (count 4) reports error -1243, compares
                // with false and resets the count to 0, which begins a new cycle.
                ++tester.retryCount;
                if (tester.retryCount > 3) {
                    tester.reportError(WLCGResUtils.INSTANCE.getString(SpeedErrorCodes.obrevo_game_speed_old_cdn_allnode_is_empty),
                            -1243, tester.gameId2, "");
                    tester.compareNodeList(false, (String) this.argument);
                    tester.retryCount = 0;
                    break;
                }
                tester.compareNodeList(true, (String) this.argument);
                break;
            }
            case 4: {
                GLSurfaceContainer glsContainer = (GLSurfaceContainer) target;
                // The Surface in argument is passed on only while the container is resumed and has
                // a VideoUtil; otherwise it is dropped, with a log only in the not-resumed case.
                if (!glsContainer.resumed) {
                    WLLog.d(glsContainer.logTag, "current is not onResume");
                } else {
                    if (glsContainer.videoUtil != null) {
                        VideoUtil videoUtil = glsContainer.videoUtil;
                        WLLog.w(videoUtil.logTag, "ZennoRioContainer Created");
                        // The state is set to 1 and containerDestroyed is cleared before the
                        // status message and onContainerChanged, so code reacting to the new
                        // surface sees the container as created.
                        videoUtil.codecStrategy.getGameContainer().gameContainerState = 1;
                        videoUtil.containerDestroyed = false;
                        videoUtil.sendStatus("gameContainerStatus", "GameContainerCreated", null, null);
                        glsContainer.videoUtil.onContainerChanged((Surface) this.argument);
                    }
                }
                break;
            }
            case 5:
                // Pads are reset through the registered LayoutWatcherApi service, which is cast to
                // GamePadEventHandler; when no service is registered, this step is skipped.
                LayoutWatcherApi resetTask0 = (LayoutWatcherApi) WLCGProtocolService.getService(LayoutWatcherApi.class);
                if (resetTask0 != null) {
                    ((GamePadEventHandler) resetTask0).resetPads();
                }
                GameSessionController gameSessionController = (GameSessionController) target;

                // Removing the pending disconnectTask first keeps it from firing after the release
                // has been sent; a null handler skips this step.
                Handler messageHandler = gameSessionController.messageHandler;
                if (messageHandler != null) {
                    messageHandler.removeCallbacks(gameSessionController.disconnectTask);
                }
                // The target must also be a GameActivity, since the RELEASE command is sent
                // through its AndroidCmd with empty extra arguments.
                String cmd = CMDEnum.RELEASE.callCmd;
                ((GameActivity) gameSessionController).AndroidCmd(cmd, "", "", "");
                // The optional callback in argument runs last, after the pads are reset and
                // RELEASE is sent; null is allowed.
                Runnable onReleased = (Runnable) this.argument;
                if (onReleased != null) {
                    onReleased.run();
                }
                break;
            case 6: {
                GameAdapter adapter = (GameAdapter) target;
                GameMsg gameMsg = (GameMsg) argument;
                try {
                    // saveCounter counts calls up to configVersion. While the two differ it is
                    // incremented; when they match, a sample is recorded and the counter restarts
                    // at 1. With configVersion 3 and saveCounter 1, two calls raise it to 3 and
                    // the third records and resets, giving one sample per three calls.
                    int createdCount = WLCGStartService.configVersion;
                    if (createdCount != adapter.saveCounter) {
                        adapter.saveCounter++;
                    } else {
                        adapter.saveCounter = 1;
                        // The sample combines values kept on the adapter with the latest values
                        // carried by the GameMsg argument. The adapter supplies audioLost,
                        // cartonTime, dropFrames, audioCartonTime, both list fields and the set
                        // bitrate and fps.
                        GameData gameData = new GameData();
                        gameData.setAudioLost(adapter.audioLost);
                        gameData.setBandWidth(gameMsg.getBandWidth());
                        gameData.setBitrate(gameMsg.getBitrate());
                        gameData.setCartonTime(adapter.cartonTime);
                        gameData.setDecodecTime(gameMsg.getDecodecTime());
                        gameData.setErrorMsg(gameMsg.getErrorMsg());
                        gameData.setFps(gameMsg.getFps());
                        gameData.setDropFrames(adapter.dropFrames);
                        gameData.setNetWorkDelay(gameMsg.getNetWorkDelay());
                        gameData.setAudioCatonTime(adapter.audioCartonTime);
                        gameData.setServerFps(gameMsg.getServerFps());
                        gameData.setPacketLossCont(gameMsg.getPacketLossCont());
                        gameData.setPacketLossRate(gameMsg.getPacketLossRate());
                        gameData.setPacketLossTime(gameMsg.getPacketLossTime());
                        gameData.setDecodeFps(gameMsg.getDecodeFps());
                        gameData.setRenderFps(gameMsg.getRenderFps());
                        gameData.setNetWorkDelayUDP(gameMsg.getNetWorkDelayUDP());
                        gameData.setNowTime(gameMsg.getNowTime());
                        gameData.setAudioCartonList(WLCGGsonUtils.toJSONString(adapter.audioCartonList));
                        gameData.setCartonTimeList(WLCGGsonUtils.toJSONString(adapter.cartonTimeList));
                        gameData.setPacketLoss(gameMsg.getPacketLoss());
                        gameData.setPacketTime(gameMsg.getPacketTime());
                        gameData.setPacketTotal(gameMsg.getPacketTotal());
                        gameData.setReceiveAudioNum(gameMsg.getReceiveAudioNum());
                        gameData.setPlayAudioNum(gameMsg.getPlayAudioNum());
                        gameData.setCurrentSetBitrate(adapter.currentSetBitrate);
                        gameData.setCurrentSetFps(adapter.currentSetFps);
                        gameData.setSrAvgTime(gameMsg.getSrAvgTime());
                        gameData.setSrMaxTime(gameMsg.getSrMaxTime());
                        gameData.setJank(gameMsg.getJank());
                        gameData.setBigJank(gameMsg.getBigJank());
                        gameData.setLargeJank(gameMsg.getLargeJank());
                        gameData.setStrSession(gameMsg.getStrSession());
                        gameData.setCurrentFlow(gameMsg.getCurrentFlow());
                        gameData.setTotalFlow(gameMsg.getTotalFlow());
                        gameData.setLatency(gameMsg.getLatency());
                        gameData.setDownloadLimitInfo(gameMsg.getDownloadLimitInfo());
                        gameData.setAudioBps(gameMsg.getAudioBps());
                        gameData.setVideoAllBps(gameMsg.getVideoAllBps());
                        gameData.setVideoFecBps(gameMsg.getVideoFecBps());
                        gameData.setVideoFecPacketes(gameMsg.getVideoFecPacketes());
                        gameData.setVideoPacketes(gameMsg.getVideoPacketes());
                        gameData.setVideoPacketesLost(gameMsg.getVideoPacketesLost());
                        gameData.setVideoRtxBps(gameMsg.getVideoRtxBps());
                        gameData.setVideoRtxPacketes(gameMsg.getVideoRtxPacketes());
                        gameData.setVideoSrcBps(gameMsg.getVideoSrcBps());
                        gameData.setJitter(gameMsg.getJitter());

                        gameData.setTimeJitter(gameMsg.getTimeJitter());
                        gameData.setLastPacketReceived(gameMsg.getLastPacketReceived());
                        // The list is created lazily. Once it exceeds 200 entries it is cleared
                        // before the add, so it holds at most 201 samples; for example, 201
                        // entries become 1 after this call.
                        if (adapter.gameDataList == null) {
                            adapter.gameDataList = new ArrayList<>();
                        } else {
                            if (adapter.gameDataList.size() > 200) {
                                adapter.gameDataList.clear();
                            }
                        }
                        adapter.gameDataList.add(gameData);
                        // The adapter's accumulators are emptied and zeroed after being copied, so
                        // the next sample covers only later events. The list fields were already
                        // serialised to JSON strings above, so clearing them does not alter the
                        // recorded sample.
                        if (adapter.audioCartonList != null && adapter.audioCartonList.size() > 0) {
                            adapter.audioCartonList.clear();
                        }
                        if (adapter.cartonTimeList != null && adapter.cartonTimeList.size() > 0) {
                            adapter.cartonTimeList.clear();
                        }
                        adapter.audioLost = 0;
                        adapter.cartonTime = 0;
                        adapter.dropFrames = 0;
                        adapter.audioCartonTime = 0;
                        // When uploadTick has reached logFrequency, it is reset and the whole list
                        // is reported and cleared; otherwise the list is handed to SharedHolder.
                        // Any exception in this branch is logged under saveGameData.
                        int logDuration = WLCGStartService.logFrequency;
                        if (adapter.uploadTick >= logDuration) {
                            adapter.uploadTick = 0;
                            ReportFactory.reportSdkDetailInfo(WLCGStartService.appContext, adapter.gameDataList);
                            adapter.gameDataList.clear();
                        } else {
                            SharedHolder.INSTANCE.holdSdkDetailInfo(adapter.gameDataList);
                        }
                    }
                } catch (Exception e) {
                    WLLog.e(GameAdapter.LOG_TAG, "saveGameData has error:", e);
                }
                break;
            }
            case 7: {
                PartFileUploader fileUploader = (PartFileUploader) target;
                String logTag = fileUploader.logTag;
                WLLog.d(logTag, "start cancelUploadFile:" + argument);
                // The upload is identified by the MD5 of the file at the path in argument, so the
                // path must still point at the same contents. The cancel command carries that
                // digest.
                String md5 = WLCGFileUtils.getFileMD5ToString(new File((String) argument));
                GameCommands.sendCmdAfterConnect(CMDEnum.UPLOAD_FILE_WITH_PART_CANCEL.callCmd, md5, "", "");
                WLLog.d(fileUploader.logTag, "end cancelUploadFile:" + argument + " " + md5);
                // The md5 is recorded in cancelledArgs before the local task lookup, so the
                // cancellation is remembered even when no running task is found.
                fileUploader.cancelledArgs.put(md5, argument);
                // Two lookups lead to the sender: md5 to task key via taskKeys, then key to
                // SendFileSplitter via sendTasks. A miss at either step only logs a warning.
                String taskKey = (String) fileUploader.taskKeys.get(md5);
                if (taskKey != null) {
                    SendFileSplitter sender = (SendFileSplitter) fileUploader.sendTasks.get(taskKey);
                    if (sender != null) {
                        WLLog.d(SendFileSplitter.logTag, "UpdateSendStatus: cancelUpload");
                        // Clearing running marks the splitter as stopped. finishTask is then
                        // called on the uploader that owns the splitter's callback, with the
                        // splitter's file info.
                        sender.running = false;
                        SendFileCallback cb = sender.protocol;
                        if (cb != null) {
                            PartFileUploader callback = (PartFileUploader) cb.owner;
                            String logTag2 = callback.logTag;
                            SendFileMeta fileInfo = sender.fileInfo;
                            WLLog.d(logTag2, fileInfo.filePath + " calceled");
                            PartFileUploader.finishTask(callback, fileInfo);
                        }
                    } else {
                        WLLog.w(fileUploader.logTag, "mSendFileSplitStreamMap未找到该任务：" + taskKey);
                    }
                } else {
                    WLLog.w(fileUploader.logTag, "mUploadFileMd5Map未找到该任务：" + md5);
                }
                break;
            }
            case 8: {
                Log.d(SuperResolutionSoLoader.logTag, "run check---->");
                // If the local library has the same version as the remote entity and passes
                // checkLocalSoInfo, it is reported with 6437 and used directly via
                // requestSuperResolutionModel. The branch then returns without touching any
                // directory; otherwise the download path below runs.
                if (((SoRequestFailHandler) target).session.localSoInfo != null && TextUtils.equals(((SoRequestFailHandler) target).session.localSoInfo.getVersion(), ((RemoteSuperResolutionSoEntity) argument).getRemoteSoVersion())) {
                    if (SuperResolutionSoLoader.checkLocalSoInfo(((SoRequestFailHandler) target).session)) {
                        SuperResolutionSoLoader.reportErrorCode(6437, WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_so_use_local_exist_so, WLCGGsonUtils.toJSONString(((SoRequestFailHandler) target).session.localSoInfo)));
                        ((SoRequestFailHandler) target).session.requestSuperResolutionModel();
                        return;
                    }
                }
                SuperResolutionSoLoader superResolutionSoLoader = ((SoRequestFailHandler) target).session;
                RemoteSuperResolutionSoEntity remoteSoEntity = (RemoteSuperResolutionSoEntity) argument;
                boolean resultDir1 = false;
                boolean resultDir2 = false;
                Exception mkdirsError = null;
                String version = remoteSoEntity.getRemoteSoVersion();
                // The download folder is keyed by superScriptId and the remote version,
                // superScript/<id>/srso/download/<version> under the app files dir, so each
                // version gets its own folder.
                superResolutionSoLoader.downloadFolder = new File(superResolutionSoLoader.context.getFilesDir(),
                        String.format("superScript/%s/srso/download/%s", superResolutionSoLoader.superScriptId, version));
                resultDir1 = superResolutionSoLoader.downloadFolder.exists();
                // resultDir1 is true when the folder already existed or mkdirs succeeded. A thrown
                // exception is kept in mkdirsError for the 6430 report.
                if (!superResolutionSoLoader.downloadFolder.exists()) {
                    try {
                        resultDir1 = superResolutionSoLoader.downloadFolder.mkdirs();
                    } catch (Exception e) {
                        mkdirsError = e;
                        e.printStackTrace();
                        resultDir1 = false;
                    }
                }
                if (!resultDir1) {
                    String errMsg = superResolutionSoLoader.downloadFolder.getAbsolutePath() + "----mkdirs fail";
                    WLLog.e(SuperResolutionSoLoader.logTag, errMsg);
                    SuperResolutionSoLoader.reportErrorCode(6430,
                            ConfigUtils.buildErrorJsonWithThrowable(-1011,
                                    WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_create_download_dir_failed, superResolutionSoLoader.downloadFolder.getAbsolutePath()),
                                    mkdirsError).toString());
                } else {
                    // Every sibling of the current version folder is deleted, so only this
                    // version's folder remains under download.
                    File parentDir = superResolutionSoLoader.downloadFolder.getParentFile();
                    if (parentDir != null) {
                        File[] children = parentDir.listFiles();
                        if (children != null) {
                            for (File child : children) {
                                if (!child.getName().equals(superResolutionSoLoader.downloadFolder.getName())) {
                                    boolean del = WLCGFileUtils.deleteDir(child);
                                    WLLog.d(SuperResolutionSoLoader.logTag, "dele[" + child.getName() + "]" + del);
                                }
                            }
                        }
                    }
                    // When sdkEnv is 1, the app's native library directory is used as soDir; any
                    // other value sends libraries to superScript/<id>/srso/unzip under the files
                    // dir.
                    if (ConfigConstants.sdkEnv != 1) {
                        superResolutionSoLoader.soDir = new File(superResolutionSoLoader.context.getFilesDir(),
                                String.format("superScript/%s/srso/unzip", superResolutionSoLoader.superScriptId));
                    } else {
                        superResolutionSoLoader.soDir = new File(superResolutionSoLoader.context.getApplicationInfo().nativeLibraryDir);
                    }
                    WLLog.d(SuperResolutionSoLoader.logTag, "srso unzip---> " + superResolutionSoLoader.soDir);
                    resultDir2 = superResolutionSoLoader.soDir.exists();
                    if (!superResolutionSoLoader.soDir.exists()) {
                        try {
                            resultDir2 = superResolutionSoLoader.soDir.mkdirs();
                        } catch (Exception e) {
                            mkdirsError = e;
                            e.printStackTrace();
                            resultDir2 = false;
                        }
                    }
                    if (!resultDir2) {
                        String errMsg = superResolutionSoLoader.soDir.getAbsolutePath() + "----mkdirs fail";
                        WLLog.e(SuperResolutionSoLoader.logTag, errMsg);
                        SuperResolutionSoLoader.reportErrorCode(6430,
                                ConfigUtils.buildErrorJsonWithThrowable(-1011,
                                        WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_create_unzip_dir_failed, superResolutionSoLoader.soDir.getAbsolutePath()),
                                        mkdirsError).toString());
                    }

                    // The download starts only when both folders exist. pingUrl is stamped with
                    // the current time in milliseconds just before downloadSoFile is called.
                    if (resultDir1 && resultDir2) {
                        superResolutionSoLoader.pingUrl = System.currentTimeMillis();
                        SuperResolutionSoLoader.downloadSoFile(superResolutionSoLoader, remoteSoEntity);
                    }
                }
                break;
            }
            case 9:
                try {
                    // Unzips the downloaded File in argument for the session, then reports 6437
                    // and requests the model. If any of these steps throws, error -1402 is wrapped
                    // into a 6431 report, and the session callback, if set, receives a message
                    // holding the model key.
                    SuperResolutionSoLoader.unzipSoFiles(((SoDownloadListener) target).session, (File) argument, ((SoDownloadListener) target).soEntity);
                    SuperResolutionSoLoader.reportErrorCode(6437,
                            WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_so_download_success_use_this, WLCGGsonUtils.toJSONString(((SoDownloadListener) target).soEntity)));
                    ((SoDownloadListener) target).session.requestSuperResolutionModel();
                } catch (Exception e) {
                    WLLog.e(SuperResolutionSoLoader.logTag, "解压失败：", e);
                    errJson = ConfigUtils.buildErrorJsonWithThrowable(-1402,
                            WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_so_unzip_failed, WLCGGsonUtils.toJSONString(((SoDownloadListener) target).soEntity)), e);
                    SuperResolutionSoLoader.reportErrorCode(6431, errJson.toString());
                    SuperResolutionHandler callback = ((SoDownloadListener) target).session.callback;
                    if (callback != null) {
                        callback.onComplete("unzip soFiles fail " + ((SoDownloadListener) target).session.modelKey);
                    }
                }
                break;
            case 10:
                reportHdrAndCodecInfo();
                break;
            default: {
                // Types outside 0 to 10 expect an ExecutorTaskHolder, which is run with argument
                // and its own taskType.
                ExecutorTaskHolder task = (ExecutorTaskHolder) target;
                try {
                    task.execute(argument, task.taskType);
                } catch (final ArchiveException e) {
                } finally {
                    // The holder's executor is shut down in finally, whether execute returns or
                    // throws, so it accepts no new tasks afterwards.
                    task.executor.shutdown();
                }
            }
        }
    }

    /**
     * Parameters come in the order target, argument, taskType, unlike the field declarations.
     * Swapping the two Objects still compiles but breaks the casts in run().
     */
    public CapabilityTask(Object target, Object argument, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
    }
}
