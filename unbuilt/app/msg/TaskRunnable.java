/*
 * Runs one deferred action picked by an integer kind that is fixed at construction, with twelve
 * branches: cases 0 to 10 plus a default that takes every other value. Each branch casts the
 * target to the type that its kind expects, so whoever builds the task must pair kind and target
 * correctly, or run throws ClassCastException. The actions are: report a stream error, restart a
 * download, hand a surface to a GL container, post a message, report a send error, prune a cache
 * directory, poll audio/video state with bounded retries, verify and unpack super-resolution
 * models, retry or fall back on library downloads, and show an IME popup. The task keeps no state
 * of its own beyond its two final fields; any shared state lives in the targets.
 */
package app.msg;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.obrevo.entities.LocalSrsModelInfoEntity;
import com.obrevo.entities.SuperReslutionDownInfo;
import com.obrevo.entities.SuperResolutionInfo;
import com.obrevo.protocol.impl.AudioVideoStateHandler;
import com.obrevo.protocol.impl.CacheCleaner;
import com.obrevo.protocol.impl.SendFileCallback;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.log.WLLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.game.handler.ChunkSendWorker;
import app.game.handler.SendFileSplitter;
import app.game.session.DecoderDowngradeTask;
import app.render.MediaCodecRenderer;
import app.render.RenderCallback;
import app.superresolution.SoDownloadCallback;
import app.superresolution.SoDownloadListener;
import app.superresolution.SoRequestFailHandler;
import app.superresolution.SuperResolutionInfoCallback;
import app.superresolution.SuperResolutionManager;
import app.superresolution.SuperResolutionSoLoader;
import app.valrolin.SuperResolutionHandler;
import game.container.impl.GLSurfaceContainer;
import game.display.ImePopupWindow;

/**
 * Runs one of several deferred tasks on the given target, chosen by kind.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run; values 0 to 10 each have their own case, and any other value
     * falls to the default, which treats the target as an ImePopupWindow.
     */
    public final int kind;
    /**
     * Object the chosen branch acts on; its required type depends entirely on kind.
     */
    public final Object target;

    /**
     * No validation happens here, so a mismatched kind and target only fails later, when run casts
     * the target.
     */
    public TaskRunnable(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The target here is a PlaybackThread, and it is that thread's own target that
                // gets cast to BaseCodecPlayer to reach the listener.
                BaseCodecPlayer baseCodecPlayer = (BaseCodecPlayer) ((PlaybackThread) this.target).target;
                baseCodecPlayer.listener.onError("get video stream failed");
                return;
            case 1:
                video.playback.RemoteVideoDownloader remoteVideoDownloader = (video.playback.RemoteVideoDownloader) this.target;
                String str = video.playback.RemoteVideoDownloader.logTag;
                remoteVideoDownloader.startDownload(false);
                return;
            case 2:
                MediaCodecRenderer mediaCodecRenderer = (MediaCodecRenderer) this.target;
                RenderCallback renderCallback = mediaCodecRenderer.callback;
                // With no callback registered this branch does nothing; a registered callback is
                // assumed to be a GLSurfaceContainer, and any other RenderCallback implementation
                // throws ClassCastException.
                if (renderCallback != null) {
                    Surface surface = mediaCodecRenderer.surface;
                    ((GLSurfaceContainer) renderCallback).onGLSurfaceCreate(surface);
                    return;
                }
                return;
            case 3:
                DecoderDowngradeTask decoderDowngradeTask = (DecoderDowngradeTask) this.target;
                // Forwards the task's entity to its owner as message 60 with -1 as the last
                // argument.
                decoderDowngradeTask.owner.sendMessage(60, decoderDowngradeTask.entity, -1);
                return;
            case 4:
                SendFileSplitter sendFileSplitter = ((ChunkSendWorker) this.target).session;
                SendFileCallback sendFileCallback = sendFileSplitter.protocol;
                // The error, carrying the file info, code -1900 and an empty message, is reported
                // only when a protocol callback is set.
                if (sendFileCallback != null) {
                    sendFileCallback.onError(sendFileSplitter.fileInfo, -1900, "");
                    return;
                }
                return;
            case 5:
                CacheCleaner cacheCleaner = (CacheCleaner) this.target;
                String str2 = CacheCleaner.logTag;
                cacheCleaner.getClass();
                WLLog.d(CacheCleaner.logTag, "start clearTransCache");
                // The directory is created if it is missing, so deleteExpiredFiles always has a
                // directory to scan; which files count as expired is decided by
                // deleteExpiredFiles.
                File file = new File(WLCGStartService.appContext.getCacheDir(), "wl_arm_trans");
                WLCGFileUtils.createOrExistsDir(file);
                CacheCleaner.deleteExpiredFiles(file);
                return;
            case 6:
                String str3 = AudioVideoStateHandler.logTag;
                WLLog.d(str3, "audioVideoStateRunnable run...");
                // Each run sends the consult command with three empty arguments, before the retry
                // count is checked.
                WLCGStartService.getInstance().sendCmd(CMDEnum.CONSULT_AUDIO_VIDEO_STATE.callCmd, "", "", "");
                AudioVideoStateHandler audioVideoStateHandler = (AudioVideoStateHandler) this.target;
                // The count is incremented before the check, so the reschedule happens while the
                // new count is at most 4. If the count starts at 0 and queryRunnable leads back
                // here, runs 1 to 4 each repost one second later, and the fifth run sends its
                // command and then stops polling.
                int i = audioVideoStateHandler.retryCount + 1;
                audioVideoStateHandler.retryCount = i;
                if (i <= 4) {
                    WLCGConfigUtils.postDelay(audioVideoStateHandler.queryRunnable, 1000);
                    return;
                } else {
                    WLLog.d(str3, "do not query audioVideoState");
                    return;
                }
            case 7:
                String str4 = SuperResolutionManager.logTag;
                WLLog.d(str4, "CyclicBarrier-------end" + (System.currentTimeMillis() - ((SuperResolutionInfoCallback) this.target).manager.downloadStartTime));
                SuperResolutionManager superResolutionManager = ((SuperResolutionInfoCallback) this.target).manager;
                // Each cache entry pairs a model's info with its downloaded package file; a null
                // file means the download did not produce a package, which is reported with code
                // 107 instead of being processed.
                for (Map.Entry next : (Set<Map.Entry>) superResolutionManager.resourceCache.entrySet()) {
                    SuperResolutionInfo superResolutionInfo = (SuperResolutionInfo) next.getKey();
                    File file2 = (File) next.getValue();
                    if (file2 != null) {
                        String fileMD5ToString = WLCGFileUtils.getFileMD5ToString(file2);
                        // The package's MD5 must match the MD5 in the info. On a mismatch the file
                        // is deleted (the delete call sits inside the log string, so it runs as
                        // part of the message), -1403 is reported, and the model is not added.
                        if (!TextUtils.equals(fileMD5ToString, superResolutionInfo.getPackageMd5())) {
                            WLLog.e(str4, "onFinish check md5 fail：fileMD5=" + fileMD5ToString + ",infoMD5=" + superResolutionInfo.getPackageMd5() + " [" + file2.getAbsolutePath() + "]del=" + file2.delete());
                            LogHelper.ServiceUtils.sendJson(ErrorReports.ConfigUtils.buildErrorJson(-1403, WLCGResUtils.INSTANCE.getString(Res.StringRes.obrevo_game_sr_model_md5_verify_failed, new Object[]{fileMD5ToString, WLCGGsonUtils.toJSONString(superResolutionInfo)}), ""), WLCGStartService.getInstance(), 6431);
                        } else {
                            // The path is keyed by game id and package MD5, so game "g1" with MD5
                            // "abc" gives superScript/g1/model_abc/superModelInfo.txt, an
                            // encrypted record of an earlier unzip of that package.
                            String format = String.format("superScript/%s/model_%s/superModelInfo.txt", new Object[]{superResolutionManager.gameId, superResolutionInfo.getPackageMd5()});
                            File file3 = new File(superResolutionManager.context.getFilesDir(), format);
                            ConcurrentHashMap activeDownloads = superResolutionManager.activeDownloads;
                            // Stays false when the record is missing or empty, fails to decrypt or
                            // parse, or points at a file whose hash differs; any of these forces
                            // the unzip below.
                            boolean z = false;
                            if (file3.exists()) {
                                String readInfoFromFile = WLCGFileUtils.readInfoFromFile(file3);
                                if (!TextUtils.isEmpty(readInfoFromFile)) {
                                    try {
                                        // Decryption uses the game id with arguments 8 and 0,
                                        // matching the encryption at the write below, so the two
                                        // calls must be kept in step or cached records become
                                        // unreadable.
                                        String decryptByAES = WLCGSignUtils.decryptByAES(readInfoFromFile, superResolutionManager.gameId, 8, 0);
                                        WLLog.debug_d(str4, "srsModelFile-->" + decryptByAES);
                                        LocalSrsModelInfoEntity localSrsModelInfoEntity = (LocalSrsModelInfoEntity) WLCGGsonUtils.parseObject(decryptByAES, LocalSrsModelInfoEntity.class);
                                        File file4 = new File(localSrsModelInfoEntity.filePath);
                                        // The earlier unzip is reused only if the file at the
                                        // recorded path still hashes to the recorded MD5.
                                        if (TextUtils.equals(WLCGFileUtils.getFileMD5ToString(file4), localSrsModelInfoEntity.md5)) {
                                            WLLog.d(str4, "check local srsModelInfo success");
                                            z = true;
                                            SuperReslutionDownInfo superReslutionDownInfo = new SuperReslutionDownInfo(superResolutionInfo, file4);
                                            superResolutionManager.srInfoList.add(superReslutionDownInfo);
                                            // activeDownloads holds one list per resource tag; an
                                            // equal entry, per SuperReslutionDownInfo equality, is
                                            // replaced, otherwise the new one is appended, and the
                                            // list is put back so that a newly created list gets
                                            // stored.
                                            List list = (List) activeDownloads.get(superResolutionManager.resourceTag);
                                            if (list == null) {
                                                list = new ArrayList();
                                            }
                                            int indexOf = list.indexOf(superReslutionDownInfo);
                                            if (indexOf != -1) {
                                                list.set(indexOf, superReslutionDownInfo);
                                            } else {
                                                list.add(superReslutionDownInfo);
                                            }
                                            activeDownloads.put(superResolutionManager.resourceTag, list);
                                            z = true;
                                        }
                                    } catch (Exception e) {
                                        Log.e(str4, "checkSuperResolutionDownloadModels check localSrcModelInfo error", e);
                                    }
                                }
                            }
                            if (!z) {
                                try {
                                    // Unzips into the sibling unzip directory under the same game
                                    // id and MD5 folder.
                                    File unzipModelFile = SuperResolutionManager.unzipModelFile(file2, new File(superResolutionManager.context.getFilesDir(), String.format("superScript/%s/model_%s/unzip", new Object[]{superResolutionManager.gameId, superResolutionInfo.getPackageMd5()})), superResolutionManager.statusMessage);
                                    SuperReslutionDownInfo superReslutionDownInfo2 = new SuperReslutionDownInfo(superResolutionInfo, unzipModelFile);
                                    superResolutionManager.srInfoList.add(superReslutionDownInfo2);
                                    List list2 = (List) activeDownloads.get(superResolutionManager.resourceTag);
                                    if (list2 == null) {
                                        list2 = new ArrayList();
                                    }
                                    int indexOf2 = list2.indexOf(superReslutionDownInfo2);
                                    if (indexOf2 != -1) {
                                        list2.set(indexOf2, superReslutionDownInfo2);
                                    } else {
                                        list2.add(superReslutionDownInfo2);
                                    }
                                    activeDownloads.put(superResolutionManager.resourceTag, list2);
                                    // The old record is removed before the new one is written for
                                    // the freshly unzipped file.
                                    if (file3.exists()) {
                                        file3.delete();
                                    }
                                    // The record stores the MD5 and path of the unzipped file plus
                                    // the package version, which is exactly what the reuse check
                                    // above reads back.
                                    LocalSrsModelInfoEntity localSrsModelInfoEntity2 = new LocalSrsModelInfoEntity();
                                    localSrsModelInfoEntity2.md5 = WLCGFileUtils.getFileMD5ToString(unzipModelFile);
                                    localSrsModelInfoEntity2.filePath = unzipModelFile.getPath();
                                    localSrsModelInfoEntity2.version = superResolutionInfo.getPackageVer();
                                    String json = WLCGGsonUtils.toJSONString(localSrsModelInfoEntity2);
                                    String encryptByAES = WLCGSignUtils.encryptByAES(json, superResolutionManager.gameId, 8, 0);
                                    WLLog.debug_d(str4, "will write[" + json + "] to " + file3);
                                    WLCGFileUtils.writeInfo2File(file3, encryptByAES);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                    LogHelper.ServiceUtils.sendJson(ErrorReports.ConfigUtils.buildErrorJsonWithThrowable(-1402, WLCGResUtils.INSTANCE.getString(Res.StringRes.obrevo_game_sr_unzip_model_failed, new Object[]{WLCGGsonUtils.toJSONString(superResolutionInfo)}), e2), WLCGStartService.getInstance(), 6431);
                                }
                            }
                        }
                    } else {
                        LogHelper.ServiceUtils.sendJson(ErrorReports.ConfigUtils.buildErrorJson(107, WLCGResUtils.INSTANCE.getString(Res.StringRes.obrevo_game_sr_download_model_failed, new Object[]{WLCGGsonUtils.toJSONString(superResolutionInfo)}), ""), WLCGStartService.getInstance(), 6431);
                    }
                }
                // Reached after every entry, whether it succeeded or not, so the success log and
                // onComplete fire even when some models were only reported as failures.
                WLLog.d(str4, "all super resolution model prepare success，consume：" + (System.currentTimeMillis() - superResolutionManager.requestStartTime));
                SuperResolutionHandler superResolutionHandler = superResolutionManager.statusReporter;
                if (superResolutionHandler != null) {
                    superResolutionHandler.onComplete("prepare srsModel success " + superResolutionManager.gameSessionId);
                    return;
                }
                return;
            case 8:
                SoDownloadCallback soDownloadCallback = (SoDownloadCallback) this.target;
                // Delegates the retry to the manager's static method, using the service, info and
                // retry helper held by the callback.
                SuperResolutionManager.retryDownload(soDownloadCallback.service, soDownloadCallback.info, soDownloadCallback.retryUtils);
                return;
            case 9:
                SoRequestFailHandler soRequestFailHandler = (SoRequestFailHandler) this.target;
                // If the local library info checks out, 6437 is reported with the URL and local
                // info, and the model request goes ahead. Otherwise the callback, if set, is only
                // told the request is complete, and no models are requested.
                if (SuperResolutionSoLoader.checkLocalSoInfo(soRequestFailHandler.session)) {
                    SuperResolutionSoLoader.reportErrorCode(6437, WLCGResUtils.INSTANCE.getString(Res.StringRes.obrevo_game_sr_so_request_failed_use_local, new Object[]{soRequestFailHandler.session.fullUrl, WLCGGsonUtils.toJSONString(soRequestFailHandler.session.localSoInfo)}));
                    soRequestFailHandler.session.requestSuperResolutionModel();
                    return;
                } else {
                    SuperResolutionHandler superResolutionHandler2 = soRequestFailHandler.session.callback;
                    if (superResolutionHandler2 != null) {
                        superResolutionHandler2.onComplete("requestSRSoInfos fail& checkLoalSoInfo=false " + soRequestFailHandler.session.modelKey);
                        return;
                    }
                    return;
                }
            case 10:
                // Starts the library file download for the session and entity held by the
                // listener.
                SuperResolutionSoLoader.downloadSoFile(((SoDownloadListener) this.target).session, ((SoDownloadListener) this.target).soEntity);
                return;
            default:
                ImePopupWindow imePopupWindow = (ImePopupWindow) this.target;
                WLLog.d("UltraImeImpl", "showAtLocation----" + imePopupWindow.rootContent.getWindowToken());
                // A ColorDrawable of 0 gives a fully transparent background; the popup is anchored
                // to rootContent with Gravity.NO_GRAVITY and a zero offset.
                imePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                imePopupWindow.showAtLocation(imePopupWindow.rootContent, 0, 0, 0);
                return;
        }
    }
}
