/*
 * Installs the native super-resolution libraries and then hands over to SuperResolutionManager to
 * request models. startRequest resets the manager and reloads the AES-encrypted record of
 * installed libraries from files/superScript/<id>/superSoInfo.txt. It then builds a hashed URL
 * from the script id and CPU name and sends a config request through doRequest. downloadSoFile
 * fetches a package into downloadFolder. unzipSoFile empties soDir, extracts the package after
 * checking every entry stays inside soDir, and records each .so path and MD5, encrypted, back to
 * that file. checkLocalSoInfo compares that record with the disk; when disabled, startRequest
 * skips all of this and calls requestSuperResolutionModel directly.
 */
package app.superresolution;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obrevo.entities.ConfigConstants;
import com.obrevo.entities.LocalSuperResolutionSoInfo;
import com.obrevo.entities.RemoteSuperResolutionSoEntity;
import com.obrevo.file_downloader.download.FileDownload;
import com.obrevo.http.HttpRequestFactory;
import com.obrevo.protocol.impl.CpuModelDetector;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.SocInfo;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTryAgainUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import app.valrolin.SuperResolutionHandler;
import app.resource.StringRes;
import archive.ZipArchive;
import game.protocol.GameLifeFeature;
import game.protocol.GameObserverTagA;
import game.protocol.GameObserverTagC;
import report.ErrorInfoBuilder;
import url.SdkUrlBuilder;
import zipdirectory.ZipDirectory;
import zipmodel.ZipContent;
import zipmodel.ZipEntryHeader;

public final class SuperResolutionSoLoader implements GameObserverTagC {

    /**
     * Tag for this loader's logs; the manager-side steps of requestSuperResolutionModel log under
     * SuperResolutionManager's tag instead.
     */
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("RequstSuperResolutionSo");
    /**
     * 可以关闭超分功能
     */
    public boolean enabled = true;
    /**
     * so文件存放目录，会清空该目录下，所有文件
     * 该项是动态的，在使用前一定要校验
     */
    public File soDir;
    /**
     * 下载so文件，放入so目录中，so包为zip格式，并且加密
     */
    public File downloadFolder;
    /**
     * 压缩包密码
     */
    public String password;

    /**
     * Supplies the files directory for superSoInfo.txt; it is set by startRequest, so unzipSoFile
     * needs startRequest to have run first.
     */
    public Context context;

    /**
     * Names the per-script folder of the record file, is passed to the AES encrypt and decrypt
     * calls, and starts the hash input for the config URL.
     */
    public String superScriptId;
    /**
     * 当前模型包名，在申请后台模型包条目时使用
     */
    public String modelKey;

    /**
     * Record of installed libraries: startRequest clears and reloads it, unzipSoFile replaces it,
     * checkLocalSoInfo verifies it, and requestSuperResolutionModel copies it into the manager;
     * null means nothing usable was loaded.
     */
    public LocalSuperResolutionSoInfo localSoInfo;

    /**
     * Epoch milliseconds at which startRequest sent the config request.
     */
    public long requestTime;

    /**
     * 整理一下结果
     */
    public SuperResolutionHandler callback;

    /**
     * Both counters are rebuilt on every enabled startRequest, so tries from an earlier request
     * don't carry over.
     */
    public WLCGTryAgainUtils requestRetry;
    public WLCGTryAgainUtils downloadRetry;

    /**
     * MD5 of superScriptId plus CPU name, with ".html?ts=" and the current time appended so each
     * request URL differs.
     */
    public String htmlFileName;

    public String fullUrl;

    public long elapsedTime;
    public final SoRequestFailHandler listener = new SoRequestFailHandler(this);

    /**
     * Returns true only if the comma-separated path and MD5 lists have equal length and every path
     * exists with a matching MD5; the first failure stops the loop. Null info returns false
     * without a report, while other failures are reported as point 6999 with a -1501 error
     * payload. For example, lists "a.so,b.so" and "x" give lengths 2 and 1 and fail before any
     * file is read.
     */
    public static boolean checkLocalSoInfo(SuperResolutionSoLoader service) {
        LocalSuperResolutionSoInfo info = service.localSoInfo;
        boolean valid = false;
        if (info == null) {
            WLLog.e(logTag, "\u672c\u5730\u6ca1\u6709\u8d85\u5206so\u4fe1\u606f");
        } else {
            // An empty list splits into one empty entry, which then fails the existence check; a
            // list of only "," splits into no entries, so the loop never runs and the record
            // counts as valid.
            String[] soArrays = info.getSoFileList().split(",");
            String[] soMD5Arrays = service.localSoInfo.getSoFileMD5List().split(",");
            JSONObject errorInfo;
            if (soArrays.length == soMD5Arrays.length) {
                errorInfo = null;
                valid = true;
                for (int i = 0; i < soArrays.length; i++) {
                    File file = new File(soArrays[i]);
                    String fileMD5 = WLCGFileUtils.getFileMD5ToString(file);
                    if (!file.exists()) {
                        WLLog.e(logTag, "so[" + file.getAbsolutePath() + "]\u4e0d\u5b58\u5728");
                        errorInfo = ErrorInfoBuilder.build(-1501, "sr so[" + file.getAbsolutePath() + "]not exist", "");
                        valid = false;
                        break;
                    }
                    // TextUtils.equals is case-sensitive, so the stored digests must use the same
                    // case WLCGFileUtils produces, which holds because unzipSoFile computes them
                    // with the same call.
                    if (!TextUtils.equals(fileMD5, soMD5Arrays[i])) {
                        WLLog.e(logTag, "so[" + file.getAbsolutePath() + "]\u6821\u9a8c\u4e0d\u901a\u8fc7");
                        errorInfo = ErrorInfoBuilder.build(-1501,
                                "sr so[" + file.getAbsolutePath() + "]verify failed,fileMD5=" + fileMD5 + "-"
                                        + soMD5Arrays[i], "");
                        valid = false;
                        break;
                    }
                }
            } else {
                WLLog.e(logTag, "soArrays-soMD5Arrays\u4e0d\u5339\u914d");
                errorInfo = ErrorInfoBuilder.build(-1501,
                        "soArrays-soMD5Arrays not compare:" + WLCGGsonUtils.toJSONString(service.localSoInfo), "");
            }
            // errorInfo is set on every failing path here, so each invalid result is reported
            // once.
            if (!valid && errorInfo != null) {
                reportErrorCode(6999, errorInfo.toString());
            }
            WLLog.d(logTag, "checkLoalSoInfo: " + valid);
        }
        return valid;
    }

    /**
     * Builds the URL from the remote path via SdkUrlBuilder and downloads into downloadFolder,
     * which must already be set. Results go to SoDownloadListener off the main thread, since
     * postOnMainThread is false.
     */
    public static void downloadSoFile(SuperResolutionSoLoader service,
                                      RemoteSuperResolutionSoEntity soEntity) {
        String soPath = soEntity.getRemoteSoPath();
        String downloadUrl = SdkUrlBuilder.build("download_superscript_so", soPath);
        FileDownload.getInstance().request(downloadUrl, soPath)
                .folder(service.downloadFolder.getAbsolutePath())
                .postOnMainThread(false)
                .register(new SoDownloadListener(service, downloadUrl, soEntity))
                .save()
                .start();
    }

    /**
     * Replaces soDir's contents with the package and persists a new record of it. Throws
     * IllegalStateException if an entry would land outside soDir, the load library is missing
     * after extraction, or soDir can't be listed; a failure writing the record file is only
     * logged.
     */
    public static void unzipSoFile(SuperResolutionSoLoader service, File zipFile,
                                   RemoteSuperResolutionSoEntity entity) {
        File[] oldFiles = service.soDir.listFiles();
        // listFiles gives null when soDir is not a readable directory, in which case nothing is
        // deleted.
        if (oldFiles != null) {
            for (File oldFile : oldFiles) {
                if (service.listener != null) {
                    // 在插件环境下保留核心库与插件本身
                    boolean deletable;
                    // Matching is by substring, so any name merely containing "wlcgcore" or the
                    // plugin name is kept, e.g. "libwlcgcore_x.so".
                    if (ConfigConstants.sdkEnv == 1) {
                        String name = oldFile.getName();
                        deletable = !(name.contains("wlcgcore") || name.contains(ConfigConstants.pluginName));
                    } else {
                        deletable = true;
                    }
                    if (deletable) {
                        // A failed delete is only logged; extraction still goes ahead over the
                        // remaining file.
                        WLLog.d(logTag, "unZip del exists file[" + oldFile.getName() + "]" + oldFile.delete());
                    }
                }
            }
        }
        ZipArchive archive = new ZipArchive(zipFile);
        // The password is applied only to encrypted archives, and it must be set before
        // readZipInfo reads the entries.
        if (archive.isEncrypted()) {
            WLLog.debug_d(logTag,
                    "\u8be5\u538b\u7f29\u5305\u662f\u52a0\u5bc6\u7684\u9700\u8981\u4f7f\u7528\u5bc6\u7801\u89e3\u538b");
            archive.password = service.password.toCharArray();
        }
        archive.readZipInfo();
        ZipContent zipContent = archive.zipContent;
        ZipDirectory directory;
        List headers;
        // With no content or no directory the header list is empty, so the path check passes and
        // extractAll still runs.
        if (zipContent != null && (directory = zipContent.directory) != null) {
            headers = (List) directory.headers;
        } else {
            headers = Collections.emptyList();
        }
        Iterator iterator = headers.iterator();
        while (iterator.hasNext()) {
            String entryName = ((ZipEntryHeader) iterator.next()).fileName;
            WLLog.debug_d(logTag, "fileHeader:" + entryName);
            // Every entry is checked before extraction starts, so one bad entry aborts with
            // nothing extracted, though the old files are already deleted.
            if (!isInsideDir(service.soDir, entryName)) {
                throw new IllegalStateException("zip entry outside so dir: " + entryName);
            }
        }
        archive.extractAll(service.soDir.getAbsolutePath());
        String loadSoName = entity.getLoadSoName();
        // The load library named by the remote entity must sit at the top level of soDir.
        if (!new File(service.soDir, loadSoName).exists()) {
            throw new IllegalStateException(WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_so_missing_load_so));
        }
        // Only top-level .so files are recorded; an empty array passes and yields empty lists, and
        // only an unreadable soDir gives null.
        File[] soFiles = service.soDir.listFiles(new SoFileFilter());
        if (soFiles == null) {
            throw new IllegalStateException(WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_so_missing_so));
        }
        StringBuffer pathBuffer = new StringBuffer();
        StringBuffer md5Buffer = new StringBuffer();
        int length = soFiles.length;
        // For files a.so and b.so this yields "<dir>/a.so,<dir>/b.so" and "md5a,md5b", the comma
        // format checkLocalSoInfo splits.
        for (int i = 0; i < length; i++) {
            File soFile = soFiles[i];
            pathBuffer.append(soFile.getAbsolutePath());
            md5Buffer.append(WLCGFileUtils.getFileMD5ToString(soFile));
            if (i < length - 1) {
                pathBuffer.append(",");
                md5Buffer.append(",");
            }
        }
        LocalSuperResolutionSoInfo info = new LocalSuperResolutionSoInfo();
        info.setVersion(entity.getRemoteSoVersion());
        info.setLoadSoName(entity.getLoadSoName());
        info.setSoParendDir(service.soDir.getAbsolutePath());
        info.setSoFileList(pathBuffer.toString());
        info.setSoFileMD5List(md5Buffer.toString());
        service.localSoInfo = info;
        try {
            File infoFile = new File(service.context.getFilesDir(),
                    String.format("superScript/%s/superSoInfo.txt", service.superScriptId));
            if (infoFile.exists()) {
                infoFile.delete();
            }
            // Encrypted with the same superScriptId, 8, 0 arguments that startRequest passes to
            // decryptByAES, so the two calls must change together.
            WLCGFileUtils.writeInfo2File(infoFile,
                    WLCGSignUtils.encryptByAES(WLCGGsonUtils.toJSONString(info), service.superScriptId, 8, 0));
        } catch (Exception e) {
            WLLog.e(logTag, "gen localSRSoInfo file has exception: ", e);
        }
    }

    /**
     * The inputs are stored before the enabled check because requestSuperResolutionModel reads
     * them on the disabled path too.
     */
    public final void startRequest(Context context, String superScriptId, String modelKey, SuperResolutionHandler callback) {
        WLLog.d(logTag, "start request " + enabled + "--" + modelKey);
        this.callback = callback;
        this.superScriptId = superScriptId;
        this.modelKey = modelKey;
        this.context = context;
        if (!enabled) {
            requestSuperResolutionModel();
            return;
        }
        requestRetry = new WLCGTryAgainUtils("RequestSRSo", 1);
        downloadRetry = new WLCGTryAgainUtils("DownloadSRSo", 1);
        // Derives the zip password used by unzipSoFile from a fixed seed; it is only set on the
        // enabled path.
        password = WLCGSignUtils.md5EncodeContent("<SR_SO_PASSWORD_SEED>");

        GameLifeFeature superResolutionService = (GameLifeFeature) WLCGProtocolService
                .getService(GameLifeFeature.class);
        // The cast assumes the registered GameLifeFeature is the SuperResolutionManager. Clearing
        // its results and caches keeps an earlier request's data from being reused.
        if (superResolutionService != null) {
            SuperResolutionManager manager = (SuperResolutionManager) superResolutionService;
            manager.statusCode = "-100";
            manager.requestFinished = false;
            manager.resultData = null;
            manager.resultDetail = null;
            manager.resourceCache.clear();
            manager.modelInfos.clear();
            manager.localSoInfo = null;
        }
        // Cleared first, so a missing, empty or undecryptable file leaves it null.
        localSoInfo = null;
        final File localSoInfoFile = new File(this.context.getFilesDir(),
                String.format("superScript/%s/superSoInfo.txt", this.superScriptId));
        if (!localSoInfoFile.exists()) {
            WLLog.w(logTag, "localSoInfoFile donot exists");
        } else {
            String content = WLCGFileUtils.readInfoFromFile(localSoInfoFile);
            if (TextUtils.isEmpty(content)) {
                WLLog.w(logTag, "localSoInfoFile content is empty");
            } else {
                try {
                    String decryptContent = WLCGSignUtils.decryptByAES(content, this.superScriptId, 8, 0);
                    localSoInfo = WLCGGsonUtils.parseObject(decryptContent, LocalSuperResolutionSoInfo.class);
                    WLLog.debug_d(logTag, "localSRSoInfo-->" + decryptContent);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append(superScriptId);
        GameObserverTagA tagA = (GameObserverTagA) WLCGProtocolService.getService(GameObserverTagA.class);
        String cpuName = "null";
        if (tagA != null) {
            SocInfo socInfo = ((CpuModelDetector) tagA).socInfo;
            if (socInfo != null) {
                cpuName = socInfo.getName();
            }
        }
        // The literal "null" marks an unknown SoC, so the hash uses Build.HARDWARE then; a null
        // name from getName is appended by StringBuffer as the text "null".
        if (TextUtils.equals(cpuName, "null")) {
            buffer.append(Build.HARDWARE);
        } else {
            buffer.append(cpuName);
        }
        WLLog.debug_d(logTag, "--->" + buffer.toString());
        htmlFileName = WLCGSignUtils.md5FromContent(buffer.toString()) + ".html?ts=" +System.currentTimeMillis();
        fullUrl = String.format("https://super-resolution-so.vendor.example/%s/%s", this.superScriptId, htmlFileName);
        requestTime = System.currentTimeMillis();
        // A fresh fail handler is passed rather than the listener field.
        doRequest(fullUrl, new SoRequestFailHandler(this));
    }

    /**
     * Sends a GET with the default-timeout client; the response goes to SoConfigCallback along
     * with this loader and the fail handler.
     */
    public final void doRequest(String url, SoRequestFailHandler handler) {
        WLLog.debug_d(logTag, "doRequest->" + url);
        HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest().get(url, new SoConfigCallback(this, handler));
    }

    /**
     * Sets up the registered SuperResolutionManager for one model request and starts it on the
     * primary URL. It reads the fields startRequest assigned and does nothing if no manager is
     * registered.
     */
    public final void requestSuperResolutionModel() {
        WLLog.d(logTag, "requestSuperResolutionModel--->");
        GameLifeFeature superResolutionService = (GameLifeFeature) WLCGProtocolService
                .getService(GameLifeFeature.class);
        if (superResolutionService != null) {
            SuperResolutionManager manager = (SuperResolutionManager) superResolutionService;
            String managerTag = SuperResolutionManager.logTag;
            WLLog.d(managerTag, "start request --" + superScriptId + "--" + modelKey);
            manager.statusCode = "-100";
            manager.requestFinished = false;
            manager.resultData = null;
            manager.resultDetail = null;
            manager.resourceCache.clear();
            manager.modelInfos.clear();
            // On the disabled path startRequest returns before clearing localSoInfo, so this
            // passes whatever the loader held before.
            manager.localSoInfo = localSoInfo;
            manager.requestRetry = new WLCGTryAgainUtils("RequestSuperResolution", 1);
            manager.failHandler = new SoRequestFailHandler(this);
            manager.callback = callback;
            manager.context = context;
            manager.superScriptId = superScriptId;
            manager.modelKey = modelKey;
            // remove takes the cached list out, so a cached entry is used by only one request; the
            // manager gets a copy of that list.
            List cachedInfos = (List) manager.cachedModelInfos.remove(modelKey);
            if (cachedInfos != null) {
                manager.modelInfos = new ArrayList<>(cachedInfos);
            }
            WLLog.d(managerTag, "cache srsModelInfos:" + WLCGGsonUtils.toJSONString(manager.modelInfos));
            // 只保留模型名的后六位，并去掉开头的0
            manager.shortModelKey = modelKey;
            if (modelKey.length() > 6) {
                String shortKey = manager.shortModelKey;
                manager.shortModelKey = shortKey.substring(shortKey.length() - 6);
                while (manager.shortModelKey != null && manager.shortModelKey.length() >= 1
                        && manager.shortModelKey.startsWith("0")) {
                    manager.shortModelKey = manager.shortModelKey.substring(1);
                }
            }
            manager.modelPassword = WLCGSignUtils.md5EncodeContent("<SR_MODEL_PASSWORD_SEED>");
            // SDK level followed by "200000", e.g. SDK 33 gives "33200000".
            manager.localKey = String.valueOf(Build.VERSION.SDK_INT) + String.valueOf(200000);
            WLLog.d(managerTag, "genSuperInfo,locakKey=" + manager.localKey);
            String brand = Build.BRAND.toLowerCase();
            String model = Build.MODEL.toLowerCase();
            String hardware = Build.HARDWARE.toLowerCase();
            // Hash input is script id, short model key, then the lowercased brand, model and
            // hardware, so the device's reported case doesn't change the file name.
            StringBuffer buffer = new StringBuffer();
            buffer.append(manager.superScriptId);
            buffer.append(manager.shortModelKey);
            buffer.append(brand);
            buffer.append(model);
            buffer.append(hardware);
            WLLog.d(managerTag, "info->" + buffer.toString());
            manager.htmlFileName = WLCGSignUtils.md5FromContent(buffer.toString()) + ".html";
            List urls = WLCGConfigUtils.randomUrl(new String[]{WLCGSDKUrlConstant.PING_URL,
                    WLCGSDKUrlConstant.PING_URL_BACKUP});
            // Primary and backup URLs take the first and second entries that randomUrl returns
            // from the two ping hosts.
            manager.primaryUrl = String.format("%s/super-resolution/white/%s", urls.get(0), manager.htmlFileName);
            manager.backupUrl = String.format("%s/super-resolution/white/%s", urls.get(1), manager.htmlFileName);
            manager.pingUrlFormat = WLCGSDKUrlConstant.PING_URL + "/%s";
            manager.requestStartTime = System.currentTimeMillis();
            manager.doRequest(manager.primaryUrl);
        }
    }

    /**
     * Forwards a numeric point and message to WLCGStartService; checkLocalSoInfo uses 6999 with
     * the error JSON as the message.
     */
    public static void reportErrorCode(int code, String msg) {
        WLCGStartService.getInstance().reportPoint(code, msg);
    }

    /**
     * Both paths are canonicalised, so ".." segments and symlinks resolve before comparison. With
     * soDir /d, "../x.so" becomes /x.so and is rejected, while "lib/a.so" becomes /d/lib/a.so and
     * passes. Adding the separator keeps a sibling like /d2 from matching /d; null names and IO
     * errors count as outside.
     */
    private static boolean isInsideDir(File dir, String name) {
        if (name == null) {
            return false;
        }
        try {
            String base = dir.getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
