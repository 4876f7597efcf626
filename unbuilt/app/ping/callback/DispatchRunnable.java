/*
 * Runs one of several deferred tasks, chosen by an integer type code, on a target object and a
 * payload whose classes depend on that code. Codes 0 to 2 turn speed-test results and CDN retries
 * into callback replies, and 3 and 5 attach a surface or apply layout to the game view. Code 4
 * samples stream statistics into a shared static list and reports it, 6 and 7 prepare folders,
 * download and unzip a super-resolution library, and 8 reports device and vendor XML information.
 * Any other code runs an ExecTaskHolder task. Callers must pair each code with matching target and
 * payload classes, or the casts throw ClassCastException.
 */
package app.ping.callback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.obrevo.entities.ConfigConstants;
import com.obrevo.entities.GameData;
import com.obrevo.entities.LocalSuperResolutionSoInfo;
import com.obrevo.entities.RemoteSuperResolutionSoEntity;
import com.obrevo.measurenetwork.entity.NodesResult;
import com.obrevo.measurenetwork.entity.ServerLineResult;
import com.obrevo.mobile.entity.GameMsg;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import gamestream.adapter.ZennoRioAdapter;
import codec.ZennoRioContainer;
import error.ErrorBuilder;
import exec.ExecTaskHolder;
import game.control.ReportWorkManager;
import game.control.ServiceHolder;
import game.control.SuperResolutionDispatcher;
import measure.ObrevoStringIds;
import jalrotro.JsonArrayRecorder;
import sdk.report.PingHolder;
import sdk.report.ReportFactory;
import resources.ResStrings;
import superres.SoDownloadCallback;
import superres.SuperResolutionCheckHolder;
import superres.SuperResolutionInstaller;
import surface.ResumeState;
import task.TaskException;
import tvtun.TvTunInfoReader;
import tvtun.TvTunUtils;
import tvtun.VendorXmlFilter;

/**
 * All three fields are final, so the values captured at construction are exactly the ones used
 * when run is called later.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run: 0 to 8 have their own cases, and any other value goes to the
     * ExecTaskHolder path.
     */
    public final int type;
    /**
     * The object the branch works on; its required class differs per type, such as CdnRetryState
     * for 2 or ZennoRioAdapter for 4 and 5.
     */
    public final Object target;
    /**
     * Input data for the branch, such as a JSON string for 0 and 2, a Surface for 3, a GameMsg for
     * 4 or a Context for 8.
     */
    public final Object payload;

    /**
     * Parameter order is target, payload, type, which differs from the order the fields are
     * declared in.
     */
    public DispatchRunnable(Object target, Object payload, int type) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // These locals each serve one branch: tunInfo is filled only by type 8 and stays empty
        // unless the vendor XML yields entries, while dirsReady and mkdirsError belong to type 6.
        String tunInfo = "";
        boolean dirsReady = true;
        Exception mkdirsError = null;
        int type = this.type;
        Object payload = this.payload;
        Object target = this.target;
        // The type selects the deferred task; target and payload are cast accordingly.
        switch (type) {
            // Type 0 turns a raw speed-test string into the reply for the request held by the
            // listener.
            case 0: {
                PingResultListener pingResultListener = (PingResultListener) target;
                String speedResult = (String) payload;
                // The listener's payload carries both the request config and the callback that
                // receives the reply.
                CodecDemotionTips codecDemotionTips = (CodecDemotionTips) pingResultListener.payload;
                // When the config does not ask for an optimal node, the raw speed-test string is
                // returned unchanged and no parsing happens.
                if (!codecDemotionTips.config.isNeedOptimalNode()) {
                    codecDemotionTips.callback.success(codecDemotionTips.config, speedResult);
                    return;
                }
                NodesResult nodesResult = null;
                // A parse failure is only printed; nodesResult then stays null and is handled by
                // the check below.
                try {
                    nodesResult = (NodesResult) WLCGGsonUtils.parseObject(speedResult, NodesResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Error 6018 covers both a parse failure and a result with no nodes, and the raw
                // speed result is put into the message so the reply shows what could not be used.
                if (nodesResult == null || WLCGCommonUtils.isEmpty(nodesResult.getNodeResult())) {
                    codecDemotionTips.callback.error(codecDemotionTips.config, 6018,
                            WLCGResUtils.INSTANCE.getString(ObrevoStringIds.obrevo_game_speed_parse_testspeed_result_failed,
                            new Object[]{speedResult}));
                    return;
                }
                List<ServerLineResult> nodeResult = nodesResult.getNodeResult();
                // The ordering comes from ServerLineComparator built on the same tips object, and
                // the first element after sorting is taken as the chosen node; with a single node
                // that node is used.
                Collections.sort(nodeResult, new ServerLineComparator(codecDemotionTips));
                ServerLineResult serverLineResult = nodeResult.get(0);
                // The reply keeps only bandwidth and the chosen node, and every other node is
                // dropped. With nodes sorted into A, B, C, nodeResult is A, or [A] when the config
                // asks for a list.
                HashMap<String, Object> resultMap = new HashMap<>();
                resultMap.put("bandwidth", nodesResult.getBandwidth());
                if (codecDemotionTips.config.isNeedOptimalNodeAsList()) {
                    resultMap.put("nodeResult", Collections.singletonList(serverLineResult));
                } else {
                    resultMap.put("nodeResult", serverLineResult);
                }
                codecDemotionTips.callback.success(codecDemotionTips.config, WLCGGsonUtils.toJSONString(resultMap));
                return;
            }
            // Type 1 skips node selection and serializes the whole NodesResult payload for the JS
            // callback.
            case 1:
                ((JsCallbackHolder) target).callback.success(WLCGGsonUtils.toJSONString((NodesResult) payload));
                return;
            // Type 2 counts calls on the shared CdnRetryState. Calls one to three pass the payload
            // on as a success, and the fourth reports node failure -1243 and passes it on as a
            // failure.
            case 2: {
                CdnRetryState cdnRetryState = (CdnRetryState) target;
                int retryCount = cdnRetryState.retryCount + 1;
                cdnRetryState.retryCount = retryCount;
                if (retryCount > 3) {
                    cdnRetryState.nodeFailure(-1243,
                            WLCGResUtils.INSTANCE.getString(ObrevoStringIds.obrevo_game_speed_old_cdn_allnode_is_empty),
                            cdnRetryState.nodeUrl, "");
                    cdnRetryState.handleResult(false, (String) payload);
                    // The count only ever grows here, so resetting it after the failure starts a
                    // fresh round of three; without the reset, every later call would also fail.
                    cdnRetryState.retryCount = 0;
                    return;
                }
                cdnRetryState.handleResult(true, (String) payload);
                return;
            }
            // Type 3 hands a Surface to the session only while the owner is resumed; a surface
            // that arrives otherwise is dropped with a debug log.
            case 3: {
                ResumeState resumeState = (ResumeState) target;
                if (!resumeState.resumed) {
                    WLLog.d(resumeState.logTag, "current is not onResume");
                    return;
                }
                // A null session leaves nothing to attach to, so the surface is ignored without a
                // log.
                ZennoRioContainer zennoRioContainer = resumeState.session;
                if (zennoRioContainer != null) {
                    WLLog.w(zennoRioContainer.logTag, "ZennoRioContainer Created");
                    // The container is marked created and its status reported before setSurface
                    // runs, so the status report goes out before the surface is handed over.
                    zennoRioContainer.container.getContainerState().gameContainerState = 1;
                    zennoRioContainer.creating = false;
                    zennoRioContainer.reportStatus("gameContainerStatus", "GameContainerCreated", null, null);
                    resumeState.session.setSurface((Surface) payload);
                }
                return;
            }
            // Type 4 turns one GameMsg into a GameData sample, mixing values from the message with
            // counters kept on the adapter.
            case 4: {
                ZennoRioAdapter zennoRioAdapter = (ZennoRioAdapter) target;
                GameMsg gameMsg = (GameMsg) payload;
                String logTag = ZennoRioAdapter.LOG_TAG;
                try {
                    // refreshMode acts as a call counter: it is raised and the message dropped
                    // until it equals sdkVersion, then set back to 1 and the message recorded.
                    // With sdkVersion 3 and refreshMode 1, the first two calls raise it to 2 and
                    // 3, and the third records a sample, so one message in three is kept.
                    if (WLCGStartService.sdkVersion != zennoRioAdapter.refreshMode) {
                        zennoRioAdapter.refreshMode++;
                        return;
                    }
                    zennoRioAdapter.refreshMode = 1;
                    // Audio lost, carton time, drop frames and audio carton time come from adapter
                    // counters, and the two list fields come from adapter lists serialized to
                    // JSON; everything else is copied from the message.
                    GameData gameData = new GameData();
                    gameData.setAudioLost(zennoRioAdapter.udpCount);
                    gameData.setBandWidth(gameMsg.getBandWidth());
                    gameData.setBitrate(gameMsg.getBitrate());
                    gameData.setCartonTime(zennoRioAdapter.lineCounter);
                    gameData.setDecodecTime(gameMsg.getDecodecTime());
                    gameData.setErrorMsg(gameMsg.getErrorMsg());
                    gameData.setFps(gameMsg.getFps());
                    gameData.setDropFrames(zennoRioAdapter.latencyCounter);
                    gameData.setNetWorkDelay(gameMsg.getNetWorkDelay());
                    gameData.setAudioCatonTime(zennoRioAdapter.lagCounter);
                    gameData.setServerFps(gameMsg.getServerFps());
                    gameData.setPacketLossCont(gameMsg.getPacketLossCont());
                    gameData.setPacketLossRate(gameMsg.getPacketLossRate());
                    gameData.setPacketLossTime(gameMsg.getPacketLossTime());
                    gameData.setDecodeFps(gameMsg.getDecodeFps());
                    gameData.setRenderFps(gameMsg.getRenderFps());
                    gameData.setNetWorkDelayUDP(gameMsg.getNetWorkDelayUDP());
                    gameData.setNowTime(gameMsg.getNowTime());
                    gameData.setAudioCartonList(WLCGGsonUtils.toJSONString(zennoRioAdapter.pendingIds));
                    gameData.setCartonTimeList(WLCGGsonUtils.toJSONString(zennoRioAdapter.ackCodes));
                    gameData.setPacketLoss(gameMsg.getPacketLoss());
                    gameData.setPacketTime(gameMsg.getPacketTime());
                    gameData.setPacketTotal(gameMsg.getPacketTotal());
                    gameData.setReceiveAudioNum(gameMsg.getReceiveAudioNum());
                    gameData.setPlayAudioNum(gameMsg.getPlayAudioNum());
                    gameData.setCurrentSetBitrate(zennoRioAdapter.bitrateConfig);
                    gameData.setCurrentSetFps(zennoRioAdapter.fpsConfig);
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
                    // pendingRequests is static, so samples from every adapter share one list. It
                    // is created on first use and cleared when it holds more than 200 entries
                    // before the add, so it peaks at 201: at 200 the add makes 201, and the next
                    // call clears it and leaves 1.
                    List<GameData> pendingRequests = ZennoRioAdapter.pendingRequests;
                    if (pendingRequests == null) {
                        ZennoRioAdapter.pendingRequests = new ArrayList<>();
                    } else if (pendingRequests.size() > 200) {
                        ZennoRioAdapter.pendingRequests.clear();
                    }
                    ZennoRioAdapter.pendingRequests.add(gameData);
                    // Lists and counters are reset after being copied, so each sample covers only
                    // the events since the previous recorded sample.
                    ArrayList<?> pendingIds = zennoRioAdapter.pendingIds;
                    if (pendingIds != null && pendingIds.size() > 0) {
                        zennoRioAdapter.pendingIds.clear();
                    }
                    ArrayList<?> ackCodes = zennoRioAdapter.ackCodes;
                    if (ackCodes != null && ackCodes.size() > 0) {
                        zennoRioAdapter.ackCodes.clear();
                    }
                    zennoRioAdapter.udpCount = 0;
                    zennoRioAdapter.lineCounter = 0;
                    zennoRioAdapter.latencyCounter = 0;
                    zennoRioAdapter.lagCounter = 0;
                    // Once qualityLevel has reached logFreq, it is set to zero and the whole list
                    // goes to reportSdkDetailInfo and is then emptied. Otherwise the list is
                    // passed to reportBandwidth and kept, so it grows toward the 200-entry cap.
                    if (zennoRioAdapter.qualityLevel >= WLCGStartService.logFreq) {
                        zennoRioAdapter.qualityLevel = 0;
                        String reportFactoryTag = ReportFactory.TAG;
                        ReportFactory reportFactory = PingHolder.reportFactory;
                        Context context = WLCGStartService.appContext;
                        List<GameData> reportList = ZennoRioAdapter.pendingRequests;
                        ReportFactory.reportSdkDetailInfo(context, reportList);
                        ZennoRioAdapter.pendingRequests.clear();
                        return;
                    }
                    String reportTag = ReportWorkManager.TAG;
                    ServiceHolder.INSTANCE.reportBandwidth(ZennoRioAdapter.pendingRequests);
                    return;
                } catch (Exception e) {
                    WLLog.e(ZennoRioAdapter.LOG_TAG, "saveGameData has error:", e);
                    return;
                }
            }
            // Type 5 applies the payload layout params only to the first SurfaceView child of the
            // adapter's frame layout; other children keep their params, and nothing changes when
            // there is no SurfaceView.
            case 5: {
                ZennoRioAdapter zennoRioAdapter = (ZennoRioAdapter) target;
                int childCount = zennoRioAdapter.frameLayout.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View childAt = zennoRioAdapter.frameLayout.getChildAt(index);
                    if (childAt instanceof SurfaceView) {
                        childAt.setLayoutParams((FrameLayout.LayoutParams) payload);
                        break;
                    }
                }
                return;
            }
            // Type 6 decides whether the super-resolution library must be downloaded, and prepares
            // its folders before any download.
            case 6: {
                String logTag = SuperResolutionInstaller.logTag;
                Log.d(logTag, "run check---->");
                SuperResolutionCheckHolder superResolutionCheckHolder = (SuperResolutionCheckHolder) target;
                RemoteSuperResolutionSoEntity remoteSoInfo = (RemoteSuperResolutionSoEntity) payload;
                LocalSuperResolutionSoInfo localSuperResolutionSoInfo = superResolutionCheckHolder.installer.localSoInfo;
                // The local copy is reused only when local info exists, its version matches the
                // remote version and checkLocalSo accepts it; TextUtils.equals also treats two
                // null versions as equal.
                if (localSuperResolutionSoInfo != null && TextUtils.equals(localSuperResolutionSoInfo.getVersion(), remoteSoInfo.getRemoteSoVersion()) && SuperResolutionInstaller.checkLocalSo(superResolutionCheckHolder.installer)) {
                    SuperResolutionInstaller installer = superResolutionCheckHolder.installer;
                    // Reuse is reported with code 6437 and the local info as JSON, and finish then
                    // ends the install without a download.
                    SuperResolutionInstaller.report(6437, WLCGResUtils.INSTANCE.getString(ResStrings.obrevo_game_sr_so_use_local_exist_so,
                            new Object[]{WLCGGsonUtils.toJSONString(installer.localSoInfo)}));
                    superResolutionCheckHolder.installer.finish();
                    return;
                }
                SuperResolutionInstaller installer = superResolutionCheckHolder.installer;
                String remoteSoVersion = remoteSoInfo.getRemoteSoVersion();
                // The download folder is keyed by soKey and version: for soKey k and version 2 it
                // is superScript/k/srso/download/2 under the app files directory.
                File downloadDir = new File(installer.context.getFilesDir(), String.format("superScript/%s/srso/download/%s", installer.soKey, remoteSoVersion));
                installer.downloadDir = downloadDir;
                // After this block, exists is true when the folder was already there or mkdirs
                // succeeded. A thrown exception is kept in mkdirsError for the report, and it
                // stays null when mkdirs just returns false.
                boolean exists = downloadDir.exists();
                if (!installer.downloadDir.exists()) {
                    try {
                        exists = installer.downloadDir.mkdirs();
                    } catch (Exception e) {
                        mkdirsError = e;
                        mkdirsError.printStackTrace();
                        exists = false;
                    }
                }
                // On failure the report uses code 6430 with error -1011 and the path, and clearing
                // dirsReady blocks the download.
                if (!exists) {
                    WLLog.e(logTag, installer.downloadDir.getAbsolutePath() + "----mkdirs fail");
                    SuperResolutionInstaller.report(6430, ErrorBuilder.build(-1011,
                            WLCGResUtils.INSTANCE.getString(ResStrings.obrevo_game_create_download_dir_failed,
                            new Object[]{installer.downloadDir.getAbsolutePath()}), mkdirsError).toString());
                    dirsReady = false;
                } else {
                    // Every sibling of the current version folder is deleted, so only one
                    // downloaded version is kept. This happens before the unzip folder is checked,
                    // so old versions are gone even if that later step fails.
                    File parentFile = installer.downloadDir.getParentFile();
                    if (parentFile != null) {
                        File[] listFiles = parentFile.listFiles();
                        if (listFiles != null) {
                            for (File file : listFiles) {
                                if (!file.getName().equals(installer.downloadDir.getName())) {
                                    boolean deleteDir = WLCGFileUtils.deleteDir(file);
                                    WLLog.d(logTag, "dele[" + file.getName() + "]" + deleteDir);
                                }
                            }
                        }
                    }
                    // When sdkEnv is 1, the unzip target is the app's native library directory
                    // instead of a folder under the files directory.
                    if (ConfigConstants.sdkEnv != 1) {
                        installer.unzipDir = new File(installer.context.getFilesDir(), String.format("superScript/%s/srso/unzip", installer.soKey));
                    } else {
                        installer.unzipDir = new File(installer.context.getApplicationInfo().nativeLibraryDir);
                    }
                    WLLog.d(logTag, "srso unzip---> " + installer.unzipDir);
                    // mkdirsError is still null on entry here, because a throw from the download
                    // mkdirs takes the failure branch, so this report carries only an exception
                    // from the unzip folder attempt.
                    boolean unzipDirExists = installer.unzipDir.exists();
                    if (!installer.unzipDir.exists()) {
                        try {
                            unzipDirExists = installer.unzipDir.mkdirs();
                        } catch (Exception e) {
                            mkdirsError = e;
                            mkdirsError.printStackTrace();
                            unzipDirExists = false;
                        }
                    }
                    if (!unzipDirExists) {
                        WLLog.e(logTag, installer.unzipDir.getAbsolutePath() + "----mkdirs fail");
                        SuperResolutionInstaller.report(6430, ErrorBuilder.build(-1011,
                                WLCGResUtils.INSTANCE.getString(ResStrings.obrevo_game_create_unzip_dir_failed,
                                new Object[]{installer.unzipDir.getAbsolutePath()}), mkdirsError).toString());
                        dirsReady = false;
                    }
                }
                // The download starts only when both folders exist, and startTime is recorded
                // immediately before it.
                if (dirsReady) {
                    superResolutionCheckHolder.installer.startTime = System.currentTimeMillis();
                    SuperResolutionInstaller.startDownload(superResolutionCheckHolder.installer, remoteSoInfo);
                }
                return;
            }
            // Type 7 unzips the downloaded file into the owner's folders, reports success as 6437
            // with the entity as JSON and finishes the install.
            case 7:
                try {
                    SoDownloadCallback soDownloadCallback = (SoDownloadCallback) target;
                    SuperResolutionInstaller.unzip(soDownloadCallback.owner, (File) payload, soDownloadCallback.soEntity);
                    String message = WLCGResUtils.INSTANCE.getString(ResStrings.obrevo_game_sr_so_download_success_use_this,
                            new Object[]{WLCGGsonUtils.toJSONString(soDownloadCallback.soEntity)});
                    SuperResolutionInstaller.report(6437, message);
                    soDownloadCallback.owner.finish();
                } catch (Exception e) {
                    // A failure in unzip, in the success report or in finish all land here, so a
                    // throw from finish after the success report also sends this failure report.
                    // It reports 6431 with error -1402 and, when a dispatcher is set, passes it a
                    // failure message naming soVersion; finish is not called on this path.
                    WLLog.e(SuperResolutionInstaller.logTag, "解压失败：", e);
                    SoDownloadCallback soDownloadCallback = (SoDownloadCallback) target;
                    JSONObject build = ErrorBuilder.build(-1402,
                            WLCGResUtils.INSTANCE.getString(ResStrings.obrevo_game_sr_so_unzip_failed,
                            new Object[]{WLCGGsonUtils.toJSONString(soDownloadCallback.soEntity)}), e);
                    SuperResolutionInstaller.report(6431, build.toString());
                    SuperResolutionDispatcher superResolutionDispatcher = soDownloadCallback.owner.dispatcher;
                    if (superResolutionDispatcher != null) {
                        superResolutionDispatcher.onModelComplete("unzip soFiles fail " + soDownloadCallback.owner.soVersion);
                    }
                }
                return;
            case 8: {
                // Type 8 reports device information from the Context payload as point 6632 first,
                // whatever the XML scan later finds.
                String deviceInfo = TvTunUtils.getTunInfo((Context) payload);
                WLCGStartService.reportPoint(6632, deviceInfo);
                try {
                    // listFiles returns null when /vendor/etc is missing or unreadable, which
                    // leaves the array empty and skips the second report.
                    File[] vendorFiles = new File("/vendor/etc").listFiles(new VendorXmlFilter());
                    JSONArray jsonArray = new JSONArray();
                    if (vendorFiles != null && vendorFiles.length > 0) {
                        for (int index = 0; index < vendorFiles.length; index++) {
                            // All files feed one JSONArray, each through its own TvTunInfoReader,
                            // and try-with-resources closes each stream. The catches sit outside
                            // the loop, so an error in one file stops the scan, and because
                            // tunInfo is set only after the loop, nothing from earlier files is
                            // reported.
                            try (FileInputStream fileInputStream = new FileInputStream(vendorFiles[index])) {
                                XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                                xmlReader.setContentHandler(new TvTunInfoReader(new JsonArrayRecorder(3, jsonArray)));
                                xmlReader.parse(new InputSource(fileInputStream));
                            }
                        }
                    }
                    WLLog.d(TvTunUtils.logTag, "xyz+ getTvTunInfo :" + jsonArray.toString());
                    // An empty array serializes as [], so point 6633 is sent only when at least
                    // one entry was recorded.
                    if (!"[]".equals(jsonArray.toString())) {
                        tunInfo = jsonArray.toString();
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
                if (!TextUtils.isEmpty(tunInfo)) {
                    WLCGStartService.reportPoint(6633, tunInfo);
                }
                return;
            }
            default:
                // Any type without its own case lands here and needs an ExecTaskHolder target,
                // which runs the payload with the holder's own taskType.
                ExecTaskHolder execTaskHolder = (ExecTaskHolder) target;
                try {
                    execTaskHolder.execute(payload, execTaskHolder.taskType);
                } catch (TaskException ignored) {
                    // a failed task is dropped; the executor is shut down either way
                } finally {
                    // The finally block also runs when execute throws something other than
                    // TaskException; that exception then leaves run after the shutdown.
                    execTaskHolder.executor.shutdown();
                }
                return;
        }
    }
}
