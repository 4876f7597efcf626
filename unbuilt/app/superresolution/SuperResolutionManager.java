/*
 * Drives super-resolution for one game session, from model files to the loaded engine. It unpacks
 * downloaded model zips and, in applySuperResolutionConfig, picks the downloaded model whose spec
 * matches the session's srs value. It then checks that model's resolutions, initialises an
 * SrEngine on the SuperResolutionService, loads the model and reports the outcome to the listener
 * (6449) and the start service. Its public fields are shared state that
 * SuperResolutionInfoCallback reads and writes during the request and download phase. srInfoList
 * and localSoInfo must therefore be filled before the config is applied, and onGameExit clears the
 * per-game selection.
 */
package app.superresolution;

import android.content.Context;
import android.text.TextUtils;

import com.obrevo.entities.ConfigConstants;
import com.obrevo.entities.LocalSuperResolutionSoInfo;
import com.obrevo.entities.SuperReslutionDownInfo;
import com.obrevo.entities.SuperResolutionInfo;
import com.obrevo.entities.WLCGSDKGameParam;
import com.obrevo.file_downloader.download.FileDownload;
import com.obrevo.http.HttpRequestFactory;
import com.obrevo.mobile.entity.ObrevoSRInitResult;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTryAgainUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.listener.WLCGListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CyclicBarrier;

import org.json.JSONException;
import org.json.JSONObject;

import game.protocol.GameLifeFeature;
import game.protocol.SuperResolutionFeature;
import game.protocol.SuperResolutionStateFeature;

import app.valrolin.SuperResolutionHandler;

import archive.model.ZipContent;
import archive.model.ZipEntryHeader;
import archive.model.ZipEntryInfo;
import archive.zip.ZipFileReader;

import archive.error.ArchiveException;
import app.resource.StringRes;
import app.service.ServiceUtils;
import engine.AdspSrEngine;
import engine.RemoteSrEngine;
import engine.SrEngine;
import app.game.session.GameCommands;

/**
 * Of the GameLifeFeature callbacks, only onGameExit does anything; the others are empty.
 */
public final class SuperResolutionManager implements GameLifeFeature {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("RequestSuperResolution");
    public final HashMap resourceCache = new HashMap();
    public ArrayList srInfoList = new ArrayList();
    public final ConcurrentHashMap activeDownloads = new ConcurrentHashMap();
    public CyclicBarrier barrier;
    public String gameId;
    public String gameSessionId;
    public WLCGListener gameListener;
    /**
     * "-100" is the reset value, restored on exit and overwritten by the config's srs. It is
     * matched against each model's spec string.
     */
    public String selectedSpec = "-100";
    public String sdkVersion;
    /**
     * This is the retry budget for the model list request as a whole, consumed by
     * SuperResolutionInfoCallback.onFail.
     */
    public WLCGTryAgainUtils retryPolicy;
    public String requestDescription;
    public Context context;
    public long downloadStartTime;
    public String requestUrl;
    /**
     * Used as a String.format pattern with one argument, the model's package address, to build the
     * download URL.
     */
    public String packageAddressFormat;
    public boolean hasSuperResolution = false;
    /**
     * null means no config has been applied since the last exit. Only the value 1 lets a model be
     * chosen and loaded.
     */
    public Integer sreSupportState = null;
    public LocalSuperResolutionSoInfo localSoInfo;
    public long requestStartTime;
    public SuperReslutionDownInfo selectedDownloadInfo;
    public String superInfoKey;
    public SuperResolutionHandler statusReporter;
    public String statusMessage = "";
    public SoRequestFailHandler stateTracker;
    public String resourceTag;

    /**
     * Before anything is written, every entry is checked to resolve inside destDir; extraction
     * runs only after all pass. It returns the last non-directory entry in central-directory
     * order. Any Throwable, including checked ones, leaves through sneakyThrow unwrapped.
     */
    public static File unzipModelFile(File destFile, File destDir, String superResolutionPwd) {
        try {
            ZipFileReader zl = new ZipFileReader(destFile);
            if (zl.isEncrypted()) {
                WLLog.debug_d(logTag, "该压缩包是加密的需要使用密码解压");
                // The password is applied only when the archive reports encryption; plain archives
                // ignore superResolutionPwd.
                zl.password = superResolutionPwd.toCharArray();
            }
            zl.read();
            final ZipContent en = zl.content;
            // A missing content or central directory gives an empty list. Nothing is then
            // validated or selected, and the ArchiveException below is thrown after extraction.
            List entryInfoList = en != null && en.centralDirectory != null
                    ? (List) en.centralDirectory.entries
                    : Collections.emptyList();
            String basePath = destDir.getCanonicalPath();
            for (Object entry : entryInfoList) {
                ZipEntryInfo info = (ZipEntryHeader) entry;
                String entryPath = new File(destDir, info.fileName).getCanonicalPath();
                // Canonical paths resolve ".." and links. Example: with destDir /d/m, entry "../x"
                // becomes /d/x and is rejected. Appending the separator stops a sibling such as
                // /d/m2 from passing the prefix test.
                if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
                    throw new ArchiveException("Zip entry is outside of the target directory: " + info.fileName);
                }
            }
            zl.extractTo(destDir.getAbsolutePath());
            File target = null;
            // When the zip holds several files, target ends on the last one listed. Earlier files
            // are extracted but not returned.
            for (Object entry : entryInfoList) {
                ZipEntryInfo info = (ZipEntryHeader) entry;
                if (!info.isDirectory) {
                    WLLog.d(logTag, "unZip succes:" + info.fileName);
                    target = new File(destDir, info.fileName);
                }
            }
            zl.close();
            if (target == null) {
                throw new ArchiveException(WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_unzip_model_failed_no_modelfile, destFile.getName()));
            }
            return target;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void onGameStart(final GameSchemeEnum type) {
    }

    @Override
    public final void onGamePause() {
    }

    @Override
    public final void onGameResume() {
    }

    @Override
    public final void onGameExit(final boolean forced) {
        // This clears what applySuperResolutionConfig selected, so the next session starts with no
        // spec, support state, chosen model or listener.
        this.selectedSpec = "-100";
        this.hasSuperResolution = false;
        this.sreSupportState = null;
        this.selectedDownloadInfo = null;
        this.gameListener = null;
    }

    /**
     * The model is enabled only when sre is 1, a downloaded model matches srs, and its resolutions
     * pass the checks below. Every other case sends enableSuperResolution 0 to the listener,
     * unless qualityEnhancement is 1, in which case nothing is sent.
     */
    public final void applySuperResolutionConfig(WLCGSDKGameParam config, WLCGListener gl) {
        String str = WLCGGsonUtils.toJSONString(config);
        WLLog.debug_jsonLog(logTag, str);
        gameListener = gl;
        hasSuperResolution = config.isHasSre();
        sreSupportState = config.getSre();
        selectedSpec = config.getSrs();

        // This is an unchecked view, and entries are read as SuperReslutionDownInfo. Something
        // else stored in srInfoList would fail with a ClassCastException in the loop.
        List<SuperReslutionDownInfo> info = Collections.unmodifiableList(srInfoList);
        JSONObject srConfig = new JSONObject();
        try {
            srConfig.put("sre", sreSupportState);
            srConfig.put("srs", selectedSpec);
            srConfig.put("srInfos", WLCGGsonUtils.toJSONString(info));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The 6432 report carries the raw config and the candidate list before any selection, so
        // it is sent even when support is later refused.
        WLCGStartService.getInstance().reportError(6432, srConfig.toString());
        for (SuperReslutionDownInfo downInfo : info) {
            // The first entry whose spec equals srs wins, and later duplicates are ignored. With
            // no match, selectedDownloadInfo keeps its earlier value, which is null after an exit.
            if (TextUtils.equals(selectedSpec, downInfo.getSuperResolutionInfo().getSuperResolutionSpec())) {
                selectedDownloadInfo = downInfo;
                break;
            }
        }
        String message = "";
        boolean complete = true;
        if (sreSupportState == null) {
            message = WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_not_support_unexpected_case);
            complete = false;
        } else if (sreSupportState == 1) {
            if (selectedDownloadInfo != null) {
                SuperResolutionInfo srInfo = selectedDownloadInfo.getSuperResolutionInfo();
                if (srInfo == null) {
                    message = (WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_no_available_model2));
                    complete = false;
                } else {
                    // Resolutions are "WIDTHxHEIGHT" strings, and lower-casing lets "1920X1080"
                    // split as well.
                    String gameResolution = srInfo.getGameResolution().toLowerCase();
                    String streamResolution = srInfo.getStreamResolution().toLowerCase();
                    String[] gameResolutionTmps = gameResolution.split("x");
                    String[] streamResolutionTmps = streamResolution.split("x");
                    try {
                        // A value without an "x" or with non-numeric parts throws here, which the
                        // catch turns into the same config-error message.
                        int gameResolutionX = Integer.parseInt(gameResolutionTmps[0]);
                        int gameResolutionY = Integer.parseInt(gameResolutionTmps[1]);
                        int streamResolutionX = Integer.parseInt(streamResolutionTmps[0]);
                        int streamResolutionY = Integer.parseInt(streamResolutionTmps[1]);
                        if (gameResolutionX < streamResolutionX || gameResolutionY < streamResolutionY) {
                            message = (WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_resolution_config_error,gameResolution,streamResolution));
                            complete = false;
                        } else {
                            // Stream width must be a multiple of 16 and the area at most 2073600.
                            // For 1920x1080: 1920 % 16 = 0 and the area is exactly 2073600, so it
                            // is accepted. 1366x768 fails because 1366 % 16 = 6, and 2560x1440
                            // fails because its area of 3686400 is over the limit.
                            if (streamResolutionX % 16 != 0 || streamResolutionX * streamResolutionY > 2073600) {
                                message = (WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_resolution_config_error,gameResolution,streamResolution));
                                complete = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        message = WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_resolution_config_error, gameResolution, streamResolution);
                        complete = false;
                    }
                }
            } else {
                message = WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_no_available_model);
                complete = false;
            }

            // 6436 is sent only for failures inside the sre == 1 branch. A null or non-1 value
            // goes straight to the listener path below.
            if (!complete) {
                WLCGStartService.getInstance().reportError(6436, message);
            }
        } else {
            message = WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_not_support_because_paas_return_false);
            complete = false;
        }

        if (complete) {
            // The registered SuperResolutionFeature is cast to SuperResolutionService, so it must
            // be that class. If no service is registered, nothing is loaded or reported at all.
            SuperResolutionFeature sgl = (SuperResolutionFeature) WLCGProtocolService.getService(SuperResolutionFeature.class);
            if (sgl != null) {
                LocalSuperResolutionSoInfo soInfo = localSoInfo;
                SuperReslutionDownInfo downloadInfo = selectedDownloadInfo;
                SuperResolutionService srService = (SuperResolutionService) sgl;
                if (ConfigConstants.sdkEnv == 2) {
                    srService.engine = new AdspSrEngine();
                } else {
                    srService.engine = new RemoteSrEngine();
                }
                // modelLoaded starts false for each apply, so every failure path below leaves it
                // false.
                srService.modelLoaded = false;
                // downloadInfo is non-null here, because complete stays true only when
                // selectedDownloadInfo was found.
                File modelFile = downloadInfo.getFile();
                String srTag = SuperResolutionService.logTag;
                String resultMessage = "";
                if (modelFile != null && modelFile.exists()) {
                    if (soInfo == null) {
                        srService.modelLoaded = false;
                        resultMessage = WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_so_info_not_exist);
                    } else {
                        SrEngine engine = srService.engine;
                        // Engine init takes the library's parent directory and file name from
                        // localSoInfo. The model is loaded only after init succeeds.
                        ObrevoSRInitResult initResult = engine.init(soInfo.getSoParendDir(), soInfo.getLoadSoName());
                        if (initResult.isInitSuccess()) {
                            boolean loaded = srService.engine.loadModel(modelFile.getAbsolutePath());
                            if (loaded) {
                                ((SuperResolutionState) WLCGProtocolService.getService(SuperResolutionStateFeature.class)).waitingForModel = false;
                            }
                            srService.modelLoaded = loaded;
                            WLLog.debug_d(srTag, "load[" + modelFile.getAbsolutePath() + "] result=" + srService.modelLoaded);
                            if (!srService.modelLoaded) {
                                resultMessage = WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_init_model_failed);
                            }
                        } else {
                            WLLog.d(srTag, "ObreVoSR 初始化失败！！！" + initResult.getMsg());
                            srService.modelLoaded = false;
                            resultMessage = initResult.getMsg();
                        }
                    }
                } else {
                    srService.modelLoaded = false;
                    resultMessage = WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_model_not_exist);
                }
                // The command layer is told the final load result whichever branch produced it.
                GameCommands.setSuperResolutionLoaded(srService.modelLoaded);
                JSONObject obj = new JSONObject();

                try {
                    if (srService.modelLoaded) {
                        obj.put("enableSuperResolution", 1);
                        obj.put("msg", resultMessage);
                        if (gl != null) {
                            gl.startGameInfo(6449, obj.toString());
                        }
                    } else if (WLCGStartService.getInstance().qualityEnhancement == 1) {
                        WLLog.d(srTag, "support qualityEnhance!");
                    } else {
                        obj.put("enableSuperResolution", 0);
                        obj.put("msg", resultMessage);
                        if (gl != null) {
                            gl.startGameInfo(6449, obj.toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The failure report reuses obj, so besides the file path it carries
                // enableSuperResolution and msg whenever they were put above.
                if (!srService.modelLoaded) {
                    try {
                        obj.put("file", modelFile == null ? "file is null" : modelFile.getAbsolutePath());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ServiceUtils.sendJson(obj, WLCGStartService.getInstance(), 6433);
                }
            }
        } else {
            // 不使用超分 参数不支持
            boolean supportQualityEnhance = WLCGStartService.getInstance().qualityEnhancement == 1;
            // The same rule applies without a load attempt: with qualityEnhancement at 1, the
            // refusal is only logged.
            if (supportQualityEnhance) {
                WLLog.d(logTag, "support qualityEnhance!");
            } else {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("enableSuperResolution", 0);
                    obj.put("msg", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (gl != null) {
                    gl.startGameInfo(6449, obj.toString());
                }
            }
        }
    }

    /**
     * Each call registers a fresh callback, and SuperResolutionInfoCallback.onFail calls this
     * again to retry.
     */
    public final void sendModelInfoRequest(String url) {
        WLLog.debug_d(logTag, "doRequest:" + url);
        HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest().get(url, new SuperResolutionInfoCallback(this));
    }

    /**
     * The download id comes from the server path, so the same address always maps to the same id.
     * Files go under filesDir/superScript/<gameId>/model_<md5>/download; for gameId "g1" and md5
     * "ab12" that is .../superScript/g1/model_ab12/download. Results arrive on a background thread
     * in SoDownloadCallback, which holds the per-file retry counter.
     */
    public static void downloadSuperResolutionFile(SuperResolutionManager requestSuperResolution, SuperResolutionInfo srInfo, WLCGTryAgainUtils retryPolicy) {
        WLLog.d(logTag, "start downloadSuperResolutionFile " + retryPolicy.getCurrentTryCount());
        String serverPath = String.format(requestSuperResolution.packageAddressFormat, srInfo.getPackageAddress());
        String dowloadId = "download_superscript_" + serverPath;
        String message = String.format("superScript/%s/model_%s/download", requestSuperResolution.gameId, srInfo.getPackageMd5());
        File modelFileDownloadDir = new File(requestSuperResolution.context.getFilesDir(), message);
        WLLog.d(logTag, "downloadSuperResolutionFile to " + modelFileDownloadDir);
        FileDownload.getInstance()
                .request(dowloadId, serverPath)
                .folder(modelFileDownloadDir.getAbsolutePath())
                .postOnMainThread(false)
                .register(new SoDownloadCallback(requestSuperResolution, dowloadId, retryPolicy, srInfo))
                .save()
                .start();
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(e)"; the method
        // never returns.
        throw (T) thrown;
    }
}
