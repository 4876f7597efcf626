/*
 * Fetches, verifies and installs a per-tenant super-resolution native library package, then hands
 * its description to the SuperResolutionController service. request() builds a config URL from the
 * tenant key and CPU model, fetches and decrypts the config, and compares its version with an
 * encrypted local record kept at superScript/<tenant>/superSoInfo.txt. If the versions match and
 * every recorded .so still has its recorded MD5, the cached files are used; otherwise the zip is
 * downloaded, MD5-checked and extracted, and a new local record is written. Fields carry state
 * between these asynchronous steps, so request() must run first. Failures are reported as
 * statistics dots rather than thrown.
 */
package com.obrevo.protocol.impl.srs;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.monitor.SdkConfigUtils;
import app.game.spi.CpuModelProvider;
import app.game.spi.SuperResolutionController;
import app.game.spi.SrSoRequester;

import com.obrevo.entities.LocalSuperResolutionSoInfo;
import com.obrevo.entities.RemoteSuperResolutionSoEntity;
import com.obrevo.file_downloader.AsyncTask;
import com.obrevo.file_downloader.Progress;
import com.obrevo.file_downloader.download.FileDownload;
import com.obrevo.http.HttpRequestFactory;
import com.obrevo.http.ResponseSuccessFulCallback;
import com.obrevo.listener.FileDownloadListener;
import com.obrevo.listener.RequestSuperResolutionListener;
import com.obrevo.listener.RequestSuperResolutionSoListener;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.Base64ModeEnum;
import com.obrevo.solid.entity._enum.EncryptModeEnum;
import com.obrevo.solid.entity._enum.SRCpuEnum;
import com.obrevo.solid.entity.constant.WLCGSDKConstants;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTryAgainUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkFactory;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.obrevo.wlcgsdk.R;

import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.AbstractFileHeader;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Implements SrSoRequester; one instance holds the state of the latest request() call, so
 * overlapping calls on the same instance share and overwrite these fields.
 */
public class RequestSuperResolutionSoImpl implements SrSoRequester {

    public static final String TAG = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("RequstSuperResolutionSo");

    /**
     * When true, unZipSRSoFiles deletes the downloaded zip and its version folder after a
     * successful extract; nothing in this class sets it, so it stays false unless a caller changes
     * it.
     */
    public boolean delSRSoDownload = false;
    /**
     * Joins the .so paths and their MD5s in the local record; checkLoalSoInfo splits both lists on
     * this same separator and pairs them by index, so a path containing a comma would shift the
     * pairing.
     */
    public static final String LOCAL_SOINFO_SPLIT = ",";

    public String mTenantKey;
    public String mGameId;
    /**
     * Cached description of the installed package: loaded from disk by
     * initLocalSuperResolutionSoInfo, replaced after each successful extract, and passed to the
     * controller; it may be null when no readable record exists.
     */
    public LocalSuperResolutionSoInfo mLocalSuperResolutionSoInfo;
    /**
     * Both directories are assigned only in downloadPreCheckDir, which must succeed before
     * downloadSRSoFiles and unZipSRSoFiles use them.
     */
    public File mSRSoDownloadDir;
    public File mSRSoUnzipDir;
    /**
     * Retry counters are recreated on every request() call; the HTTP and download failure
     * callbacks dereference them, so they must exist before either request starts.
     */
    public WLCGTryAgainUtils mRequestTryAgain;
    public WLCGTryAgainUtils mDownloadTryAgain;
    public long requestConfigStartTime;
    public long downloadStartTime;
    public Context mContext;
    /**
     * Ends with a ts query parameter holding the current time, so every request() produces a
     * distinct URL; the HTTP retry reuses this exact value.
     */
    public String mConfigSuffix;
    public String mMainUrl;
    public String unZipPwd;
    //默认允许请求超分 so 配置
    public boolean canRequestSrSo = true;

    /**
     * When false, the next request() skips the network and directory work and goes straight to the
     * controller with whatever record is already in memory.
     */
    @Override
    public void canRequestSrSo(boolean canRequestSrSo) {
        this.canRequestSrSo = canRequestSrSo;
    }

    @Override
    public void request(Context context, String tenantKey, String gameId) {
        WLLog.d(TAG, new StringBuilder("start request ").append(canRequestSrSo).toString());
        this.mTenantKey = tenantKey;
        this.mGameId = gameId;
        this.mContext = context;
        // This path skips initLocalSuperResolutionSoInfo, so the controller receives the record
        // from an earlier call on this instance, or null on the first call.
        if (!canRequestSrSo) {
            requestSuperResolutionModel();
            return;
        }
        this.mRequestTryAgain = new WLCGTryAgainUtils("RequestSRSo", 1);
        this.mDownloadTryAgain = new WLCGTryAgainUtils("DownloadSRSo", 1);

        // Derived from a fixed string; unZipSRSoFiles applies it only when the downloaded zip
        // reports itself as encrypted.
        this.unZipPwd = WLCGSignUtils.md5EncodeContent("WLSRSo123");
        SuperResolutionController srController = WLCGProtocolService.getService(SuperResolutionController.class);
        // The controller is reset before the local record is read and before any network call, so
        // it never holds data from a previous run while this one is in progress.
        if (srController != null) srController.resetData();
        // Must run before requestSRSoInfos, because both callbacks compare against or fall back to
        // the record it loads.
        initLocalSuperResolutionSoInfo();

        // The config key is the tenant key followed by the CPU type, or Build.HARDWARE when the
        // provider is missing or reports other; for tenant t1 on hardware qcom, the MD5 of t1qcom
        // becomes the file name, giving SR_SO_CONFIG_URL/t1/<md5>.html?ts=<millis>.
        StringBuffer cpuInfos = new StringBuffer();
        cpuInfos.append(this.mTenantKey);
        CpuModelProvider cpuModelProvider = WLCGProtocolService.getService(CpuModelProvider.class);
        SRCpuEnum cpuModel = cpuModelProvider != null ? cpuModelProvider.getCpuModel() : SRCpuEnum.other;
        if (cpuModel == SRCpuEnum.other) {
            cpuInfos.append(Build.HARDWARE);
        } else {
            cpuInfos.append(cpuModel.cpuType);
        }
        WLLog.debug_d(TAG, new StringBuilder("--->").append(cpuInfos.toString()).toString());
        mConfigSuffix = WLCGSignUtils.md5FromContent(cpuInfos.toString()) + ".html" + "?ts=" + System.currentTimeMillis();
        mMainUrl = String.format("%s/%s/%s", WLCGSDKUrlConstant.SR_SO_CONFIG_URL, this.mTenantKey, mConfigSuffix);
        requestConfigStartTime = System.currentTimeMillis();
        requestSRSoInfos(mMainUrl, new RequestSuperResolutionSoListener() {
            @Override
            public void onFail(int code, String msg) {
                // The elapsed time is measured from requestConfigStartTime, set just before the
                // request was sent.
                WLLog.d(TAG, "requestSRSoInfos fail:" + code + " " + msg + " " + (System.currentTimeMillis() - requestConfigStartTime));
                reportDot(code, msg);
                AsyncTask.run(new Runnable() {
                    @Override
                    public void run() {
                        // Falls back only when the cached record exists and every listed file
                        // still verifies; if that check fails, this path ends without calling the
                        // controller at all.
                        if (checkLoalSoInfo()) {
                            reportDot(6437, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_so_request_failed_use_local, mMainUrl, WLCGGsonUtils.toJSONString(mLocalSuperResolutionSoInfo)));
                            //没有网络，使用本地最后一次已下载的模型
                            requestSuperResolutionModel();
                        }
                    }
                }, 101);
            }

            @Override
            public void onSuccess(RemoteSuperResolutionSoEntity entity) {
                // The version comparison and file verification below hash files, so they are moved
                // onto AsyncTask rather than run inside the network callback.
                WLLog.d(TAG, new StringBuilder("requestSRSoInfos success ").append(System.currentTimeMillis() - requestConfigStartTime).toString());
                AsyncTask.run(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "run check---->");
                        //比较 远程和本地 version
                        if (mLocalSuperResolutionSoInfo != null
                                && TextUtils.equals(mLocalSuperResolutionSoInfo.getVersion(), entity.getRemoteSoVersion())
                                && checkLoalSoInfo()) {
                            reportDot(6437, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_so_use_local_exist_so, WLCGGsonUtils.toJSONString(mLocalSuperResolutionSoInfo)));
                            requestSuperResolutionModel();
                        } else {
                            //1创建下载文件路径 2 download so 3 so 校验
                            if (downloadPreCheckDir(entity.getRemoteSoVersion())) {
                                downloadStartTime = System.currentTimeMillis();
                                downloadSRSoFiles(entity);
                            }
                        }
                    }
                }, 101);
            }
        });
    }

    public LocalSuperResolutionSoInfo getLocalSuperResolutionSoInfo() {
        return mLocalSuperResolutionSoInfo;
    }

    /**
     * Turns the HTTP response into a validated RemoteSuperResolutionSoEntity, or into a JSON error
     * passed to listener.onFail; the steps are decrypt, parse, then entity.checkSelf(), each with
     * its own inner error code.
     */
    private void requestSRSoInfos(String url, RequestSuperResolutionSoListener listener) {
        WLLog.debug_d(TAG, "doRequest->" + url);

        HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest().get(url, new ResponseSuccessFulCallback() {
            @Override
            public void onCallbackSuccess(Call call, String content) {
                WLLog.debug_d(TAG, "请求超分so配置=" + content);
                String decryptStr = null;
                Exception exception = null;
                try {  //获取到配置后解密
                    // The body is decrypted with the tenant key; an exception leaves decryptStr
                    // null, which the empty check below turns into error -1401, carrying the
                    // exception.
                    decryptStr = WLCGSignUtils.decryptByAES(content, mTenantKey, EncryptModeEnum.METHODKEY_AESKEY_MD5, Base64ModeEnum.DECRYPT_DATA_FROM_PAAS);
                } catch (Exception e) {
                    e.printStackTrace();
                    exception = e;
                }
                WLLog.debug_d(TAG, "解密超分so配置=" + decryptStr);
                if (TextUtils.isEmpty(decryptStr)) {
                    JSONObject errorJson = SdkConfigUtils.buildErrorJson(-1401, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_so_request_result_decrypt_failed, content), exception);
                    listener.onFail(6430, errorJson.toString());
                } else {
                    RemoteSuperResolutionSoEntity entity = null;
                    try {
                        entity = WLCGGsonUtils.parseObject(decryptStr, RemoteSuperResolutionSoEntity.class);
                    } catch (Exception e) {
                        exception = e;
                        e.printStackTrace();
                    }

                    // A null entity covers both a parse exception and JSON that maps to nothing,
                    // and is reported with code -1400.
                    if (entity == null) {
                        JSONObject errorJson = SdkConfigUtils.buildErrorJson(-1400, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_so_request_result_json_parse_failed, decryptStr), exception);
                        listener.onFail(6430, errorJson.toString());
                    } else if (!entity.checkSelf()) {
                        JSONObject errorJson = SdkConfigUtils.buildErrorJson(-1500, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_so_request_result_verify_failed, decryptStr), "");
                        listener.onFail(6430, errorJson.toString());
                    } else {
                        listener.onSuccess(entity);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Only transport failures are retried; decrypt, parse and validation failures
                // above go straight to onFail. The retry resends mMainUrl rather than the url
                // argument, which is the same value when called from request().
                if (mRequestTryAgain.canTryAgain()) {
                    mRequestTryAgain.doTryAgain();
                    requestSRSoInfos(mMainUrl, listener);
                } else {
                    // When retries are exhausted, the error keeps the transport code and message,
                    // and the listener receives 6434, separate from the 6430 used for bad content.
                    JSONObject errorJson = SdkConfigUtils.buildErrorJson(code, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_so_request_failed, mConfigSuffix), msg);
                    listener.onFail(6434, errorJson.toString());
                }
            }
        });
    }

    /**
     * Prepares superScript/<tenant>/srso/download/<version> and the unzip directory, reporting and
     * returning false on the first failure; mSRSoUnzipDir depends on the SDK environment.
     */
    private boolean downloadPreCheckDir(String version) {
        mSRSoDownloadDir = new File(mContext.getFilesDir(), String.format("superScript/%s/srso/download/%s", this.mTenantKey, version));
        boolean mkdirSuccess = true;
        Exception exception = null;
        // An existing directory counts as success; mkdirs() returning false or throwing counts as
        // failure, and the exception, if any, goes into the report.
        if (!mSRSoDownloadDir.exists()) {
            try {
                mkdirSuccess = mSRSoDownloadDir.mkdirs();
            } catch (Exception e) {
                exception = e;
                e.printStackTrace();
                mkdirSuccess = false;
            }
        }

        if (!mkdirSuccess) {
            WLLog.e(TAG, mSRSoDownloadDir.getAbsolutePath() + "----mkdirs fail");
            reportDot(6430, SdkConfigUtils.buildErrorJson(-1011, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_create_download_dir_failed, mSRSoDownloadDir.getAbsolutePath()), exception).toString());
            return false;
        }

        // 删除下载目录的兄弟文件夹，只保留当前最新的
        File superScriptParent = mSRSoDownloadDir.getParentFile();
        if (superScriptParent != null) {
            File[] files = superScriptParent.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (!f.getName().equals(mSRSoDownloadDir.getName()))
                    {
                        boolean result = WLCGFileUtils.deleteDir(f);
                        WLLog.d(TAG, new StringBuilder("dele[").append(f.getName()).append("]").append(result).toString());
                    }
                }
            }
        }

        switch (WLCGStartService.getInstance().getSdkEnv()) {
            case IN_PLUGIN_MODE:
                // In plugin mode, nativeLibraryDir must split on a colon into exactly two entries,
                // and the first one becomes the extract target; any other shape is reported as a
                // failure and the download is abandoned.
                String nativeLibraryDir = mContext.getApplicationInfo().nativeLibraryDir;
                String[] split = nativeLibraryDir.split(":");
                if (split != null && split.length == 2) {
                    mSRSoUnzipDir = new File(split[0]);
                } else {
                    WLLog.e(TAG, "解析nativeLibraryDir失败：" + nativeLibraryDir);
                    reportDot(6430, SdkConfigUtils.buildErrorJson(-1011, "parse nativeLibraryDir error：" + nativeLibraryDir, "").toString());
                    return false;
                }
                break;
            default:
                // Outside plugin mode, one shared unzip folder per tenant is used, independent of
                // version, so each extract overwrites the previous one.
                mSRSoUnzipDir = new File(mContext.getFilesDir(), String.format("superScript/%s/srso/unzip", this.mTenantKey));
                break;
        }
        WLLog.d(TAG, new StringBuilder("srso unzip---> ").append(mSRSoUnzipDir).toString());
        // Starts as the existence result, so an existing directory passes without calling
        // mkdirs().
        boolean mkdirSuccess2 = mSRSoUnzipDir.exists();
        if (!mSRSoUnzipDir.exists()) {
            try {
                mkdirSuccess2 = mSRSoUnzipDir.mkdirs();
            } catch (Exception e) {
                exception = e;
                e.printStackTrace();
                mkdirSuccess2 = false;
            }
        }

        if (!mkdirSuccess2) {
            WLLog.e(TAG, mSRSoUnzipDir.getAbsolutePath() + "----mkdirs fail");
            reportDot(6430, SdkConfigUtils.buildErrorJson(-1011, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_create_unzip_dir_failed, mSRSoUnzipDir.getAbsolutePath()), exception).toString());
            return false;
        }
        return true;
    }

    /**
     * Downloads entity.getRemoteSoPath() into mSRSoDownloadDir, retries on error, and on finish
     * verifies the MD5 before extracting and handing off to the controller.
     */
    private void downloadSRSoFiles(RemoteSuperResolutionSoEntity entity) {
        String remoteSoPath = entity.getRemoteSoPath();
        // The task tag is built from the remote path, so a retry of the same entity registers
        // under the same tag.
        String tag = "download_superscript_so" + remoteSoPath;
        FileDownload
                .getInstance()
                .request(tag, remoteSoPath)
                .folder(mSRSoDownloadDir.getAbsolutePath())
                .postOnMainThread(false)
                .register(new FileDownloadListener(tag) {
                    @Override
                    public void onError(Progress progress) {
                        super.onError(progress);
                        Log.d(TAG, new StringBuilder("download error ").append(System.currentTimeMillis() - downloadStartTime).toString());
                        // A retry runs at once when the network is connected; otherwise it is
                        // posted after DOWNLOAD_SUPER_SCRIPT_RETRY_DELAY_TIME. Only after retries
                        // are exhausted is failure 6431 reported with the progress exception.
                        if (mDownloadTryAgain.canTryAgain()) {
                            mDownloadTryAgain.doTryAgain();

                            Runnable tryAgainRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    downloadSRSoFiles(entity);
                                }
                            };
                            if (NetworkFactory.getInstance().isNetworkConnected()) {
                                WLLog.i(TAG, new StringBuilder("will retry download,current retry download count = ").append(mDownloadTryAgain.getCurrentTryCount()).toString());
                                tryAgainRunnable.run();
                            } else {
                                WLLog.i(TAG, new StringBuilder("network is not connected,will retry download after ").append(WLCGSDKConstants.Time.DOWNLOAD_SUPER_SCRIPT_RETRY_DELAY_TIME).append("ms,current retry download count = ").append(mDownloadTryAgain.getCurrentTryCount()).toString());
                                WLCGConfigUtils.postDelay(tryAgainRunnable, WLCGSDKConstants.Time.DOWNLOAD_SUPER_SCRIPT_RETRY_DELAY_TIME);
                            }

                            return;
                        }

                        JSONObject errorJson = SdkConfigUtils.buildErrorJson(107, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_so_download_failed, WLCGGsonUtils.toJSONString(entity)), progress.exception);
                        reportDot(6431, errorJson.toString());
                    }

                    @Override
                    public void onFinish(File file, Progress progress) {
                        super.onFinish(file, progress);
                        WLLog.d(TAG, new StringBuilder("download success ").append(System.currentTimeMillis() - downloadStartTime).toString());
                        //校验so数据
                        String fileMD5 = WLCGFileUtils.getFileMD5ToString(file);

                        String infoMD5 = entity.getRemoteSoMd5();
                        if (TextUtils.equals(fileMD5, infoMD5)) {
                            AsyncTask.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Extraction and the controller hand-off share one try block,
                                    // so the controller is called only when the extract and its
                                    // checks finish without throwing.
                                    try {
                                        unZipSRSoFiles(file, entity);
                                        reportDot(6437, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_so_download_success_use_this, WLCGGsonUtils.toJSONString(entity)));
                                        requestSuperResolutionModel();
                                    } catch (Exception e) {
                                        WLLog.e(TAG, "解压失败：", e);
                                        JSONObject errorJson = SdkConfigUtils.buildErrorJson(-1402, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_so_unzip_failed, WLCGGsonUtils.toJSONString(entity)), e);
                                        reportDot(6431, errorJson.toString());
                                    }
                                }
                            }, 101);

                        } else {
                            // The bad download is removed by the file.delete() call inside this
                            // log message, so editing or dropping this log expression would leave
                            // the bad file on disk.
                            WLLog.e(TAG, "onFinish check md5 fail：fileMD5=" + fileMD5 + ",infoMD5=" + infoMD5
                                    + " [" + (file == null ? "file is null " : file.getAbsolutePath() + "]del=" + file.delete()));
                            JSONObject errorJson = SdkConfigUtils.buildErrorJson(-1403, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_so_md5_verify_failed, fileMD5, WLCGGsonUtils.toJSONString(entity)), "");
                            reportDot(6431, errorJson.toString());
                        }
                    }
                }).save().start();
    }

    /**
     * Replaces the contents of mSRSoUnzipDir with the zip's entries, checks that the entity's load
     * library is present, then records every extracted .so with its MD5 in memory and in the
     * encrypted record file.
     */
    private void unZipSRSoFiles(File srSoZipFile, RemoteSuperResolutionSoEntity entity) throws Exception {
        // Existing entries are deleted one by one with File.delete() before extraction, so
        // leftovers from an older version that the new zip lacks are removed.
        File[] files = mSRSoUnzipDir.listFiles();
        if (files != null) {
            for (File f : files) {
                boolean del = f.delete();
                WLLog.d(TAG, new StringBuilder("unZip del exists file[").append(f.getName()).append("]").append(del).toString());
            }
        }

        net.lingala.zip4j.ZipFile zipFile = new net.lingala.zip4j.ZipFile(srSoZipFile);
        if (zipFile.isEncrypted()) {
            WLLog.debug_d(TAG, "该压缩包是加密的需要使用密码解压");
            //加密的
            zipFile.setPassword(unZipPwd.toCharArray());//设置密码
        }

        // The header loop only logs entry names; extraction below does not depend on it.
        List<FileHeader> headList = zipFile.getFileHeaders();
        for (FileHeader fileHeader : headList) {
            WLLog.debug_d(TAG, new StringBuilder("fileHeader:").append(fileHeader.getFileName()).toString());
        }

        zipFile.extractAll(mSRSoUnzipDir.getAbsolutePath());
        //解压后校验文件  //再次校验解压后的文件

        String loadSoName = entity.getLoadSoName();
        File[] extracteFiles = null;
        // The entity's load library must exist directly under the unzip directory after
        // extraction; otherwise an IllegalStateException reaches the caller's catch, which reports
        // -1402 and skips the controller.
        File loadSoFile = new File(mSRSoUnzipDir, loadSoName);
        if (!loadSoFile.exists()) {
            throw new IllegalStateException(WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_so_missing_load_so));
        } else {
            // Only top-level files ending in .so are recorded; subdirectories and other files are
            // extracted but left out of the record.
            extracteFiles = mSRSoUnzipDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().endsWith(".so");
                }
            });

            if (extracteFiles == null) {
                throw new IllegalStateException(WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_so_missing_so));
            }

            StringBuffer soFileList = new StringBuffer();
            StringBuffer soFileMD5List = new StringBuffer();
            int length = extracteFiles.length;
            // Builds two parallel lists in the same order, for example /u/a.so,/u/b.so and m1,m2,
            // with no trailing separator; checkLoalSoInfo relies on this index pairing.
            for (int i = 0; i < length; i++) {
                File f = extracteFiles[i];
                soFileList.append(f.getAbsolutePath());
                soFileMD5List.append(WLCGFileUtils.getFileMD5ToString(f));
                if(i < length - 1){
                    soFileList.append(LOCAL_SOINFO_SPLIT);
                    soFileMD5List.append(LOCAL_SOINFO_SPLIT);
                }
            }

            LocalSuperResolutionSoInfo soInfo = new LocalSuperResolutionSoInfo();   //生成SR so 配置文件 下次判断是否可以使用已缓存的 缓存
            soInfo.setVersion(entity.getRemoteSoVersion());
            soInfo.setLoadSoName(entity.getLoadSoName());
            soInfo.setSoParendDir(mSRSoUnzipDir.getAbsolutePath());
            soInfo.setSoFileList(soFileList.toString());
            soInfo.setSoFileMD5List(soFileMD5List.toString());
            // The in-memory record is replaced before the file write, so a failed write still
            // leaves this run using the new files; only the next request() would lack the record.
            mLocalSuperResolutionSoInfo = soInfo;
            try {
                // The old record file is deleted first, then the new record is written after being
                // encrypted with the tenant key in local mode, the same form that
                // initLocalSuperResolutionSoInfo decrypts.
                File localSoInfoFile = new File(mContext.getFilesDir(), String.format("superScript/%s/superSoInfo.txt", mTenantKey));
                if (localSoInfoFile.exists()) {
                    localSoInfoFile.delete();
                }
                String contentStr = WLCGGsonUtils.toJSONString(soInfo);
                WLCGFileUtils.writeInfo2File(localSoInfoFile, WLCGSignUtils.encryptByAES(contentStr, mTenantKey, EncryptModeEnum.METHODKEY_AESKEY_MD5, Base64ModeEnum.LOCAL_ENCRYPT_DECRYPT));
            } catch (Exception e) {
                WLLog.e(TAG, "gen localSRSoInfo file has exception: ", e);
            }

            if (delSRSoDownload) {
                //下载压缩包 是 否删除
                try {
                    srSoZipFile.delete();
                    mSRSoDownloadDir.delete();
                } catch (Exception e) {
                    WLLog.e(TAG, "删除SRSo file has exception: ", e);
                }
            }
        }
    }

    /**
     * Returns true only when a record exists, its path and MD5 lists have the same count, and
     * every listed file exists with a matching MD5. The first problem found is reported as 6999.
     */
    private boolean checkLoalSoInfo() {
        boolean lastSoExists;
        JSONObject errorJson = null;
        if (mLocalSuperResolutionSoInfo == null) {
            lastSoExists = false;
            WLLog.e(TAG, "本地没有超分so信息");
        } else {
            // An empty file list splits into one empty path, which never exists, so a record with
            // no files fails the check instead of passing vacuously.
            String[] localSoFiles = mLocalSuperResolutionSoInfo.getSoFileList().split(LOCAL_SOINFO_SPLIT);
            String[] localSoMD5s = mLocalSuperResolutionSoInfo.getSoFileMD5List().split(LOCAL_SOINFO_SPLIT);
            if (localSoFiles.length == localSoMD5s.length) {
                lastSoExists = true;
                // Stops at the first missing or mismatched file; the MD5 is computed before the
                // existence test, and a missing file is reported as not existing rather than as a
                // mismatch.
                int l = 0, length = localSoFiles.length;
                while (l < length) {
                    File f = new File(localSoFiles[l]);
                    String fileMD5 = WLCGFileUtils.getFileMD5ToString(f);
                    if (!f.exists()) {
                        lastSoExists = false;
                        WLLog.e(TAG, new StringBuilder("so[").append(f.getAbsolutePath()).append("]不存在").toString());
                        errorJson = SdkConfigUtils.buildErrorJson(-1501, "sr so[" + f.getAbsolutePath() + "]not exist", "");
                        break;
                    } else if (!TextUtils.equals(fileMD5, localSoMD5s[l])) {
                        lastSoExists = false;
                        WLLog.e(TAG, new StringBuilder("so[").append(f.getAbsolutePath()).append("]校验不通过").toString());
                        errorJson = SdkConfigUtils.buildErrorJson(-1501, "sr so[" + f.getAbsolutePath() + "]verify failed,fileMD5=" + fileMD5 + "-" + localSoMD5s[l], "");
                        break;
                    }
                    l++;
                }
            } else {
                lastSoExists = false;
                WLLog.e(TAG, "soArrays-soMD5Arrays不匹配");
                errorJson = SdkConfigUtils.buildErrorJson(-1501, "soArrays-soMD5Arrays not compare:" + WLCGGsonUtils.toJSONString(mLocalSuperResolutionSoInfo), "");
            }
        }
        if (!lastSoExists && errorJson != null) {
            reportDot(6999, errorJson.toString());
        }
        WLLog.d(TAG, "checkLoalSoInfo: " + lastSoExists);
        return lastSoExists;
    }

    /**
     * Loads and decrypts the tenant's record file into mLocalSuperResolutionSoInfo. A missing or
     * empty file, or a decrypt or parse exception, only logs, and the field keeps any value it
     * already had.
     */
    private void initLocalSuperResolutionSoInfo() {
        File localSoInfoFile = new File(mContext.getFilesDir(), String.format("superScript/%s/superSoInfo.txt", mTenantKey));
        if (localSoInfoFile.exists()) {
            String content = WLCGFileUtils.readInfoFromFile(localSoInfoFile);
            if (!TextUtils.isEmpty(content)) {
                try {
                    String contentStr = WLCGSignUtils.decryptByAES(content, mTenantKey, EncryptModeEnum.METHODKEY_AESKEY_MD5, Base64ModeEnum.LOCAL_ENCRYPT_DECRYPT);
                    mLocalSuperResolutionSoInfo = WLCGGsonUtils.parseObject(contentStr, LocalSuperResolutionSoInfo.class);
                    WLLog.debug_d(TAG, "localSRSoInfo-->" + contentStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                WLLog.w(TAG, "localSoInfoFile content is empty");
            }
        } else {
            WLLog.w(TAG, "localSoInfoFile donot exists");
        }
    }

    /**
     * Final hand-off: passes the current record, possibly null, to the controller if one is
     * registered; controller failures are forwarded to reportDot with the controller's own code,
     * and success is only logged.
     */
    private void requestSuperResolutionModel() {
        WLLog.d(TAG, "requestSuperResolutionModel--->");
        final SuperResolutionController srController = WLCGProtocolService.getService(SuperResolutionController.class);
        if (srController != null) {
            srController.request(mContext, mTenantKey, mGameId, mLocalSuperResolutionSoInfo, new RequestSuperResolutionListener() {
                @Override
                public void onFail(int errorCode, String errorMsg) {
                    WLLog.e(TAG, "requestSuperResolution,code:" + errorCode + ",msg:" + errorMsg);
                    reportDot(errorCode, errorMsg);
                }

                @Override
                public void onSuccess(String successMsg) {
                    WLLog.d(TAG, "requestSuperResolution success:" + successMsg);
                }
            });
        }
    }

    /**
     * Every failure and status in this class is sent through here as a statistic, so the request
     * flow itself never throws to its caller.
     */
    private void reportDot(int dotId, String message) {
        WLCGStartService.getInstance().reportStatistics(dotId, message);
    }
}
