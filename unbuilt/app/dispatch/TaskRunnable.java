/*
 * Runs the job picked by the type fixed at construction, reading and updating the task object it
 * was given. The jobs include an error callback, handing surfaces to a renderer, re-enabling error
 * reports, clearing a cache folder, a capped repeated state query, starting downloads, and a
 * fallback to a local library copy. The largest job runs after super-resolution model downloads
 * finish. It checks each file's MD5 and reuses an unpacked model whose encrypted info file still
 * matches. Otherwise it unzips again and rewrites that file. It then records each model in the
 * loader's map and notifies the loader's listener. Any type outside 0 to 9 requests library info
 * through a manager.
 */
package app.dispatch;

import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.obrevo.entities.LocalSrsModelInfoEntity;
import com.obrevo.entities.SuperReslutionDownInfo;
import com.obrevo.entities.SuperResolutionInfo;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.solid.entity.constant.WLCGSDKConstants;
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

import callback.ResultListener;
import container.SurfaceRenderer;
import decoder.ResetReporter;
import error.ErrorInfo;
import perf.ToggleTask;
import render.CombinedSurfaceTask;
import render.RenderLog;
import render.SetSurfaceTask;
import render.SurfaceCallback;
import report.AudioVideoStateQuery;
import report.TransCacheCleaner;
import res.StringIds;
import stats.EventReporter;
import superres.CompletionTask;
import superres.FallbackTask;
import superres.NodeResult;
import superres.PrepareTask;
import superres.SoLibraryManager;
import superres.SrModelLoader;

/**
 * Shared runnable; {@code type} selects which task object it works on and what it does.
 */
public final class TaskRunnable implements Runnable {

    /**
     * Object the job reads and updates; each case casts it to its expected class.
     */
    public final Object task;
    /**
     * Selects the job in run. Values 0 to 9 have their own cases, and every other value takes the
     * default case.
     */
    public final int type;

    /**
     * The instance holds no other state, so posting the same instance again repeats the same job.
     */
    public TaskRunnable(int i, Object obj) {
        this.type = i;
        this.task = obj;
    }

    @Override
    public final void run() {
        switch (type) {
            // Passes a fixed failure text to the callback of the comparator held by the
            // node-select task.
            case 0:
                ((NodeLatencyComparator) ((NodeSelectTask) task).comparator).callback.onError("get video stream failed");
                return;
            case 1: {
                ToggleTask toggleTask = (ToggleTask) task;
                String tag = ToggleTask.TAG;
                toggleTask.setActive(false);
                return;
            }
            case 2: {
                SetSurfaceTask setSurfaceTask = (SetSurfaceTask) task;
                SurfaceCallback callback = setSurfaceTask.callback;
                // Hands the task's surface to the renderer only when a callback is set. The
                // callback must be a SurfaceRenderer for the cast to succeed.
                if (callback != null) {
                    Surface surface = setSurfaceTask.surface;
                    ((SurfaceRenderer) callback).setSurface(surface);
                }
                return;
            }
            case 3: {
                CombinedSurfaceTask combinedTask = (CombinedSurfaceTask) task;
                SurfaceCallback callback = combinedTask.callback;
                if (callback != null) {
                    Surface surface = combinedTask.surface;
                    ((SurfaceRenderer) callback).setSurface(surface);
                }
                View view = combinedTask.view;
                // Stores the size of one pixel as a fraction of the view; a 1080-wide view gives
                // 1/1080, about 0.000926. Because this is float division, a zero width yields
                // infinity instead of an exception.
                combinedTask.stepWidth = 1.0F / view.getWidth();
                combinedTask.stepHeight = 1.0F / view.getHeight();
                WLLog.d(RenderLog.TAG, "stepw:" + combinedTask.stepWidth + "--steph:" + combinedTask.stepHeight);
                return;
            }
            case 4: {
                WLLog.d(ResetReporter.TAG, "run: resetReportCodecErrorRunnable");
                ResetReporter reporter = (ResetReporter) task;
                // Re-enables both codec and decode error reports, so the next error of each kind
                // can be reported again.
                reporter.codecErrorReportEnabled.set(true);
                reporter.decodeErrorReportEnabled.set(true);
                return;
            }
            case 5: {
                String tag = TransCacheCleaner.TAG;
                WLLog.d(TransCacheCleaner.TAG, "start clearTransCache");
                // Creates the cache subfolder when it is missing, then empties it.
                File file = new File(WLCGStartService.appContext.getCacheDir(), "wl_arm_trans");
                WLCGFileUtils.createOrExistsDir(file);
                TransCacheCleaner.clearDir(file);
                return;
            }
            case 6: {
                String tag = AudioVideoStateQuery.TAG;
                WLLog.d(tag, "audioVideoStateRunnable run...");
                // Each run asks for the audio and video state, then increments queryCount. It
                // posts queryRunnable again after the configured interval only while the new count
                // is at most 4. Starting from 0, the runs that bring the count to 1 through 4 post
                // again, and the run that brings it to 5 stops.
                WLCGStartService.getInstance().sendCmd(CMDEnum.CONSULT_AUDIO_VIDEO_STATE.callCmd, "", "");
                AudioVideoStateQuery query = (AudioVideoStateQuery) task;
                if (++query.queryCount <= 4) {
                    long delay = WLCGSDKConstants.Time.QUERY_AUDIO_VIDEO_STATE_INTERVAL;
                    WLCGConfigUtils.postDelay(query.queryRunnable, delay);
                } else {
                    WLLog.d(tag, "do not query audioVideoState");
                }
                return;
            }
            case 7: {
                String tag = SrModelLoader.TAG;
                long currentTimeMillis = System.currentTimeMillis();
                // Runs once the loader's downloads are done, and logs the time elapsed since
                // barrierStartTime.
                CompletionTask completionTask = (CompletionTask) task;
                WLLog.d(tag, "CyclicBarrier-------end" + (currentTimeMillis - completionTask.loader.barrierStartTime));
                SrModelLoader loader = completionTask.loader;
                // Each entry maps a model's info to its downloaded file. A null file means no
                // download and falls to the error report at the end of the loop.
                for (Map.Entry entry : (Set<Map.Entry>) loader.downloadedFiles.entrySet()) {
                    SuperResolutionInfo key = (SuperResolutionInfo) entry.getKey();
                    File value = (File) entry.getValue();
                    if (value != null) {
                        String fileMD5ToString = WLCGFileUtils.getFileMD5ToString(value);
                        boolean equals = TextUtils.equals(fileMD5ToString, key.getPackageMd5());
                        String modelTag = SrModelLoader.TAG;
                        // A file whose MD5 differs from the expected package MD5 is deleted,
                        // reported with code -1403 and skipped. The delete call sits inside the
                        // log message.
                        if (!equals) {
                            WLLog.e(modelTag,
                                    "onFinish check md5 fail\uff1afileMD5=" + fileMD5ToString + ",infoMD5="
                                    + key.getPackageMd5() + " [" + value.getAbsolutePath() + "]del="
                                    + value.delete());
                            EventReporter.report(ErrorInfo.create(-1403,
                                    WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_sr_model_md5_verify_failed,
                                    new Object[]{fileMD5ToString, WLCGGsonUtils.toJSONString(key)}), ""),
                                    WLCGStartService.getInstance(), 6431);
                            continue;
                        }
                        // The info file and the unzip folder both sit under
                        // superScript/<scopeKey>/model_<packageMd5> in the app's files directory,
                        // so each package MD5 gets its own directory.
                        String infoPath = String.format("superScript/%s/model_%s/superModelInfo.txt", loader.scopeKey,
                                key.getPackageMd5());
                        File infoFile = new File(loader.context.getFilesDir(), infoPath);
                        boolean exists = infoFile.exists();
                        ConcurrentHashMap modelMap = loader.modelsByKey;
                        // 1 once a valid, already unpacked model was found on disk
                        int loaded;
                        // Reuse path. The info file holds AES-encrypted JSON naming an unpacked
                        // model folder and its MD5, and the model is reused only when that
                        // folder's current MD5 matches. An exception before the match leaves
                        // loaded at 0, so the code falls through to unzipping again.
                        if (exists) {
                            String encrypted = WLCGFileUtils.readInfoFromFile(infoFile);
                            if (!TextUtils.isEmpty(encrypted)) {
                                loaded = 0;
                                try {
                                    String decrypted = WLCGSignUtils.decryptByAES(encrypted, loader.scopeKey, 8, 0);
                                    WLLog.debug_d(modelTag, "srsModelFile-->" + decrypted);
                                    LocalSrsModelInfoEntity entity = (LocalSrsModelInfoEntity) WLCGGsonUtils.parseObject(decrypted,
                                            LocalSrsModelInfoEntity.class);
                                    File modelDir = new File(entity.filePath);
                                    if (TextUtils.equals(WLCGFileUtils.getFileMD5ToString(modelDir), entity.md5)) {
                                        WLLog.d(modelTag, "check local srsModelInfo success");
                                        loaded = 1;
                                        SuperReslutionDownInfo info = new SuperReslutionDownInfo(key, modelDir);
                                        loader.downInfos.add(info);
                                        // Adds the model to the list stored under modelKey. The
                                        // list is created on first use, and an equal entry is
                                        // replaced in place instead of being added twice.
                                        List list = (List) modelMap.get(loader.modelKey);
                                        if (list == null) {
                                            list = new ArrayList<>();
                                        }
                                        int indexOf = list.indexOf(info);
                                        if (indexOf != -1) {
                                            list.set(indexOf, info);
                                        } else {
                                            list.add(info);
                                        }
                                        modelMap.put(loader.modelKey, list);
                                        loaded = 1;
                                    } else {
                                        loaded = 0;
                                    }
                                } catch (Exception e) {
                                    Log.e(modelTag,
                                            "checkSuperResolutionDownloadModels check localSrcModelInfo error", e);
                                }
                            } else {
                                loaded = 0;
                            }
                        } else {
                            loaded = 0;
                        }
                        // Unpack path, taken when the info file is missing, empty or mismatched.
                        // It unzips the download and records the model the same way. It then
                        // replaces the info file with a fresh encrypted record of the folder's
                        // MD5, path and package version, so a later run can take the reuse path.
                        if (loaded == 0) {
                            try {
                                String unzipPath = String.format("superScript/%s/model_%s/unzip", loader.scopeKey,
                                        key.getPackageMd5());
                                File modelDir = SrModelLoader.unzipModel(value,
                                        new File(loader.context.getFilesDir(), unzipPath), loader.unzipOptions);
                                SuperReslutionDownInfo info = new SuperReslutionDownInfo(key, modelDir);
                                loader.downInfos.add(info);
                                List list = (List) modelMap.get(loader.modelKey);
                                if (list == null) {
                                    list = new ArrayList<>();
                                }
                                int indexOf = list.indexOf(info);
                                if (indexOf != -1) {
                                    list.set(indexOf, info);
                                } else {
                                    list.add(info);
                                }
                                modelMap.put(loader.modelKey, list);
                                if (infoFile.exists()) {
                                    infoFile.delete();
                                }
                                LocalSrsModelInfoEntity entity = new LocalSrsModelInfoEntity();
                                entity.md5 = WLCGFileUtils.getFileMD5ToString(modelDir);
                                entity.filePath = modelDir.getPath();
                                entity.version = key.getPackageVer();
                                String json = WLCGGsonUtils.toJSONString(entity);
                                String encrypted = WLCGSignUtils.encryptByAES(json, loader.scopeKey, 8, 0);
                                WLLog.debug_d(modelTag, "will write[" + json + "] to " + infoFile);
                                WLCGFileUtils.writeInfo2File(infoFile, encrypted);
                            } catch (Exception e) {
                                e.printStackTrace();
                                EventReporter.report(ErrorInfo.fromException(-1402,
                                        WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_sr_unzip_model_failed,
                                        new Object[]{WLCGGsonUtils.toJSONString(key)}), e),
                                        WLCGStartService.getInstance(), 6431);
                            }
                        }
                        // Skips the failure report below, which is reached only when the file is
                        // null.
                        continue;
                    }
                    // Reports code 107 for an entry with no downloaded file.
                    EventReporter.report(ErrorInfo.create(107,
                            WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_sr_download_model_failed,
                            new Object[]{WLCGGsonUtils.toJSONString(key)}), ""), WLCGStartService.getInstance(),
                            6431);
                }
                // Reached after every entry whatever its outcome, so the success log and listener
                // call also happen when some models failed.
                WLLog.d(SrModelLoader.TAG,
                        "all super resolution model prepare success\uff0cconsume\uff1a"
                        + (System.currentTimeMillis() - loader.prepareStartTime));
                ResultListener listener = loader.listener;
                if (listener != null) {
                    listener.onResult("prepare srsModel success " + loader.srsModels);
                }
                return;
            }
            case 8: {
                PrepareTask prepareTask = (PrepareTask) task;
                // Starts the download with the loader, model infos and callback carried by the
                // prepare task.
                SrModelLoader.startDownload(prepareTask.loader, prepareTask.infos, prepareTask.callback);
                return;
            }
            case 9: {
                FallbackTask fallbackTask = (FallbackTask) task;
                // When a library copy is found on the device, reports event 6437 with the version
                // and local info and loads that copy. Otherwise the listener is told that the
                // request failed and the local check was false.
                boolean hasLocalSo = SoLibraryManager.checkLocalSoInfo(fallbackTask.manager);
                SoLibraryManager manager = fallbackTask.manager;
                if (hasLocalSo) {
                    SoLibraryManager.reportInfo(6437,
                            WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_sr_so_request_failed_use_local,
                            new Object[]{manager.soVersion, WLCGGsonUtils.toJSONString(manager.localSoInfo)}));
                    manager.loadLocalSo();
                } else {
                    ResultListener listener = manager.listener;
                    if (listener != null) {
                        listener.onResult("requestSRSoInfos fail& checkLoalSoInfo=false " + manager.soInfos);
                    }
                }
                return;
            }
            default: {
                NodeResult nodeResult = (NodeResult) task;
                // Requests library info through the manager, passing the attempt value the node
                // result carries.
                SoLibraryManager.requestSoInfos(nodeResult.manager, nodeResult.attempt);
                return;
            }
        }
    }
}
