/*
 * Fetches an encrypted super-resolution configuration for this device, downloads and verifies the
 * model packages it lists, unzips them, and later decides for each game whether one of those
 * models can be used. request builds the config URL from an MD5 of the tenant key, game id and
 * device strings, and tries a main URL and then a backup. genSuperResolutionInfo decrypts the
 * response and filters its model list. Each model gets its own download task, and a CyclicBarrier
 * sized to the model count runs the MD5 checks and unzipping once every task has ended. When game
 * parameters arrive, parsePassSdkMsg picks a matching unzipped model and checkAndInitSR validates
 * its resolutions before handing it to the SuperResolutionSupport service or reporting why it is
 * disabled. The fields are mutable state shared by these callbacks: resetData clears all of it at
 * the start of each request, while onGameExit clears only the per-game selection.
 */
package com.obrevo.protocol.impl.srs;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.adapter.ZennoRioAdapter;
import app.monitor.SdkConfigUtils;
import app.game.spi.SuperResolutionController;
import app.game.spi.SuperResolutionSupport;
import app.game.spi.MultiWindowRegistrar;

import com.obrevo.entities.LocalSuperResolutionSoInfo;
import com.obrevo.entities.SuperReslutionDownInfo;
import com.obrevo.entities.SuperResolutionInfo;
import com.obrevo.entities.SuperResolutionResultEnum;
import com.obrevo.entities.SuperResolutionSpecEnum;
import com.obrevo.entities.SuperResolutionStep;
import com.obrevo.entities.WLCGSDKGameParam;
import com.obrevo.file_downloader.Progress;
import com.obrevo.file_downloader.download.FileDownload;
import com.obrevo.http.HttpRequestFactory;
import com.obrevo.http.ResponseSuccessFulCallback;
import com.obrevo.listener.FileDownloadListener;
import com.obrevo.listener.OpenSuperResolutionListener;
import com.obrevo.listener.RequestSuperResolutionListener;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.Base64ModeEnum;
import com.obrevo.solid.entity._enum.EnableSrEnum;
import com.obrevo.solid.entity._enum.EncryptModeEnum;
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
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.obrevo.wlcgsdk.R;
import com.eldanex.bridge.entity.SdkPlatformEnum;
import com.eldanex.bridge.listener.WLCGListener;

import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.AbstractFileHeader;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance carries one request cycle at a time, because request begins by calling resetData;
 * later calls such as parsePassSdkMsg read whatever the most recent cycle produced.
 */
public class RequestSuperResolutionImpl implements SuperResolutionController {

    public static final String TAG = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("RequestSuperResolution");
    /**
     * The full download URL is appended to this prefix to form the FileDownload task tag, so two
     * models with the same package address get the same tag.
     */
    public static final String TASK_TAG_PREFIX = "download_superscript_";//下载任务ID前缀

    public String mConfigSuffix;//超分配置地址后缀 {md5}.html
    public Context mContext;//by request
    public String mTenantKey;//开发者key by request
    /**
     * The trimmed value is also a path segment in checkDir, so it decides which storage folder the
     * models of a game use.
     */
    public String mGameId;//当前云游戏id by request 最多 6 位
    /**
     * Created fresh in every request; it decides whether a failed config request is sent again to
     * mBackUpUrl.
     */
    public WLCGTryAgainUtils mRequestTryAgain;//请求是否重试
    public RequestSuperResolutionListener mSuperResolutionListener;//超分相关的请求回调
    /**
     * Both directory fields are set by checkDir for each non-empty config response, and they stay
     * null until the first such response.
     */
    public File mSuperResolutionUnzipDir;//超分文件的解压目录
    public File mSuperResolutionDownloadDir;//超分文件的下载目录
    /**
     * 第一次请求链接主要用 PING_URL
     * 第二次请求主要用 PING_URL_BACKUP
     */
    public String mMainUrl, mBackUpUrl, mCdnDownUrl;
    /**
     * 本地key：系统版本号 + 200000，用于从超分配置中选取对应的模型列表
     */
    public String mLocalKey;
    /**
     * 下载完成的文件信息 key:下载模型的信息  value:模型的结果
     */
    public Map<SuperResolutionInfo, File> mDownloadResultList = new HashMap<>();
    /**
     * 当前下载并且解压完成的所有模型
     */
    public List<SuperReslutionDownInfo> mSuperReslutionDownInfoList = new ArrayList<>();

    /**
     * Recomputed in every request from a fixed string; unZipSuperResolutionFile applies it only
     * when the archive reports itself encrypted.
     */
    public String unZipPwd = "";//解压时候需要使用到的密码
    /**
     * In this class it is read only in log lines. It normally moves pre, request_main, optionally
     * request_backup, decrypt, parse_json, check_dir, download, check_download, end, or it stops
     * at request_fail.
     */
    public SuperResolutionStep mSuperResolutionStep = SuperResolutionStep.pre;//超分过程中所处的步骤
    /**
     * Recreated for each config response with one party per model. Every download task must call
     * await exactly once, on final success or final failure, or the model check never runs.
     */
    public CyclicBarrier mDownCyclicBarrier;//控制下载的过程
    public LocalSuperResolutionSoInfo mLocalSuperResolutionSoInfo;//本地的超分so文件信息
    public long downloadStartTime;//下载开始时间，计算下载时间用
    public long requestConfigStartTime;//请求超分配置开始时间，计算请求时间用
    /**
     * Copied from isHasSre of the game parameters; doSuperResolutionResize uses it only to choose
     * between two refusal messages.
     */
    public boolean mHasSre = false;
    /**
     * Null until parsePassSdkMsg runs; doSuperResolutionResize treats null as being called before
     * the game started.
     */
    public Integer mSupportSre = null;
    // 当前选中的超分模型信息
    public SuperReslutionDownInfo mSelectSuperReslutionDownInfo;
    /**
     * Kept from parsePassSdkMsg so that doSuperResolutionResize can send 6450 errors to the game
     * side; cleared on game exit.
     */
    public WLCGListener mWLCGListener;
    // 超分规格，用于选择匹配的超分模型
    public SuperResolutionSpecEnum mSuperResolutionSpecEnum = SuperResolutionSpecEnum.NULL;

    /**
     * gameId must be non-null, because its length is read before any check. The config request is
     * asynchronous, so this method returns before any model is downloaded.
     */
    @Override
    public void request(Context context, String tenantKey, String gameId, LocalSuperResolutionSoInfo localSuperResolutionSoInfo, RequestSuperResolutionListener listener) {
        WLLog.d(TAG,"request start..." + gameId);
        //进行初始化,清理旧数据
        resetData();
        this.mLocalSuperResolutionSoInfo = localSuperResolutionSoInfo;
        //初始化可重试工具类
        this.mRequestTryAgain = new WLCGTryAgainUtils("RequestSuperResolution", 1);
        //记录监听器
        this.mSuperResolutionListener = listener;
        //记录上下文对象
        this.mContext = context;
        //记录开发者key和游戏id
        this.mTenantKey = tenantKey;
        this.mGameId = gameId;
        /**
         * 游戏id过长时只取后6位，并去掉开头的0
         */
        if (mGameId.length() > 6) {
            // Example: "1000045" keeps its last six characters "000045" and then loses the leading
            // zeros, giving "45". An id of six characters or fewer is kept as is, zeros included,
            // and an all-zero tail ends as an empty string because the loop stops at length 0.
            mGameId = mGameId.substring(mGameId.length() - 6);
            while (mGameId != null && mGameId.length() >= 1 && mGameId.startsWith("0")) {
                this.mGameId = this.mGameId.substring(1);
            }
        }
        /**
         * 解压密码
         */
        unZipPwd = WLCGSignUtils.md5EncodeContent("WLModel123");
        /**
         * 根据安卓版本、 android-build、
         * 生成请求超分配置文件的本地key
         */
        mLocalKey = android.os.Build.VERSION.SDK_INT + "";
        // This is string concatenation, not addition: SDK_INT 33 gives "33" and then "33200000".
        // The result is the member looked up under superInfo in the config and a path segment in
        // checkDir.
        mLocalKey += "" + 200000;
        WLLog.d(TAG,"genSuperInfo,locakKey="+mLocalKey);
        /**
         * 设备信息
         */
        String MANUFACTURER = android.os.Build.BRAND.toLowerCase();
        String MODEL = android.os.Build.MODEL.toLowerCase();
        String HARDWARE = android.os.Build.HARDWARE.toLowerCase();
        // The hash input joins the tenant key, the trimmed game id and the lowercased brand, model
        // and hardware with no separators, so each game and device model maps to its own config
        // file name.
        StringBuffer info = new StringBuffer();
        info.append(mTenantKey);
        info.append(mGameId);
        info.append(MANUFACTURER);
        info.append(MODEL);
        info.append(HARDWARE);
        WLLog.d(TAG, "info->" + mGameId + MANUFACTURER + MODEL + HARDWARE);
        //对设备信息做md5,生成超分配置后缀 {md5}.html
        mConfigSuffix = WLCGSignUtils.md5FromContent(info.toString()) + ".html";
        //根据当前平台和生成的超分配置后缀，生成目标请求链接和备用请求链接
        SdkPlatformEnum sdkPlatformEnum = SdkPlatformEnum.create("ARM");
        if (sdkPlatformEnum == SdkPlatformEnum.CLOUD_GENSHIN) {
            mMainUrl = String.format("%s/super-resolution/white/%s", WLCGSDKUrlConstant.PING_URL_MIHOYO, mConfigSuffix);
            mBackUpUrl = String.format("%s/super-resolution/white/%s", WLCGSDKUrlConstant.PING_URL_MIHOYO_BACKUP, mConfigSuffix);
            mCdnDownUrl = WLCGSDKUrlConstant.PING_URL_MIHOYO + "/%s";
        } else {
            mMainUrl = String.format("%s/super-resolution/white/%s", WLCGSDKUrlConstant.PING_URL, mConfigSuffix);
            mBackUpUrl = String.format("%s/super-resolution/white/%s", WLCGSDKUrlConstant.PING_URL_BACKUP, mConfigSuffix);
            mCdnDownUrl = WLCGSDKUrlConstant.PING_URL + "/%s";
        }
        // The step and start time are set before sending, so the success and failure logs in
        // requestConfig measure elapsed time from this point.
        mSuperResolutionStep = SuperResolutionStep.request_main;
        requestConfigStartTime = System.currentTimeMillis();
        requestConfig(mMainUrl);
    }

    @Override
    public void onGameStart(GameSchemeEnum schemeEnum){}
    @Override
    public void onGamePause(){}
    @Override
    public void onGameResume(){}

    /**
     * Clears only what belongs to one game session. The downloaded model list and directories
     * remain, so the next game can select from them without a new request.
     */
    @Override
    public void onGameExit(boolean app_will_destroy){
        mSuperResolutionSpecEnum = SuperResolutionSpecEnum.NULL;
        mHasSre = false;
        mSupportSre=null;
        mSelectSuperReslutionDownInfo = null;
        mWLCGListener = null;
    }

    /**
     * 根据paas返回值判断是否支持超分
     * @param adapter 游戏适配器
     * @param listener 游戏启动信息回调监听
     */
    private void checkAndInitSR(ZennoRioAdapter adapter,WLCGListener listener) {
        // Resolution validation runs only when the platform reported support and a model is
        // selected. Every failing branch leaves a message in msg, and that message goes to the
        // listener at the end.
        boolean isSupported = false;
        String msg = "";

        if (mSupportSre == SuperResolutionResultEnum.SUPPORT.value) {
            if (mSelectSuperReslutionDownInfo != null) {
                SuperResolutionInfo info = mSelectSuperReslutionDownInfo.getSuperResolutionInfo();
                //不支持超分，报错
                if( info == null){
                    msg = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_no_available_model2);
                } else {
                    String gameResolution = info.getGameResolution().toLowerCase();
                    String streamResolution = info.getStreamResolution().toLowerCase();
                    String[] gameRes = gameResolution.split("x");
                    String[] streamRes = streamResolution.split("x");
                    // Example: game "1920x1080" with stream "1280x720" passes, because 1920>=1280,
                    // 1080>=720, 1280%16 is 0 and 921600 pixels is within 2073600. A stream of
                    // "1366x768" fails because 1366%16 is 6.
                    try {
                        int gameWidth = Integer.parseInt(gameRes[0]);
                        int gameHeight = Integer.parseInt(gameRes[1]);
                        int streamWidth = Integer.parseInt(streamRes[0]);
                        int streamHeight = Integer.parseInt(streamRes[1]);
                        if (gameWidth < streamWidth || gameHeight < streamHeight) {
                            //游戏分辨率必须大于等于流分辨率
                            msg = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_resolution_config_error, gameResolution, streamResolution);
                        }else{
                            if (streamWidth % 16 != 0 || streamWidth * streamHeight > 1920 * 1080) {
                                //流宽度必须能被16整除，且像素数不超过1080p
                                msg = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_resolution_config_error, gameResolution, streamResolution);
                            }else{
                                isSupported = true;
                            }
                        }
                    } catch (Exception e) {
                        // A resolution without an x makes index 1 throw, and a non-numeric part
                        // makes parseInt throw; both end with the same config-error message as the
                        // size checks.
                        e.printStackTrace();
                        msg = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_resolution_config_error, gameResolution, streamResolution);
                    }
                }
            } else {
                //不支持超分，报错
                msg = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_no_available_model);
                isSupported=false;
            }
            if(!isSupported){
                // Statistic 6436 covers only the case where the platform said yes but no usable
                // model or resolution was found; the case where the platform said no is not
                // reported here.
                WLCGStartService.getInstance().reportStatistics(6436,msg);
            }
        }else{
            //不支持超分，报错
            msg = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_not_support_because_paas_return_false);
            isSupported=false;
        }

        if (isSupported) {
            // If the SuperResolutionSupport service is not registered, nothing is initialised and
            // no error reaches the listener.
            SuperResolutionSupport srGameHelper = (SuperResolutionSupport) WLCGProtocolService.getService(SuperResolutionSupport.class);
            if (srGameHelper != null) {
                srGameHelper.init(adapter, listener, mLocalSuperResolutionSoInfo,mSelectSuperReslutionDownInfo);
            }
        } else {
            //不支持超分，将错误信息反馈给UI层
            JSONObject msgJson = new JSONObject();
            // The UI receives code 6449 with enableSuperResolution set to DISABLE and the reason
            // text; if the listener is null, the refusal is dropped.
            try {
                msgJson.put("enableSuperResolution", EnableSrEnum.DISABLE.value);
                msgJson.put("msg", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (listener != null) {
                listener.startGameInfo(6449, msgJson.toString());
            }
        }
    }

    /**
     * Called once game parameters arrive. It selects only from mSuperReslutionDownInfoList as it
     * stands at that moment, so models still downloading are not considered. Statistic 6432
     * carries the raw sre and srs values with the serialized model list.
     */
    @Override
    public void parsePassSdkMsg(WLCGSDKGameParam sdkGameParam, ZennoRioAdapter adapter, WLCGListener listener) {
        WLLog.d(TAG,"parsePassSdkMsg,Step:"+mSuperResolutionStep.name());
        WLLog.debug_jsonLog(TAG,WLCGGsonUtils.toJSONString(sdkGameParam));
        mWLCGListener = listener;
        mHasSre = sdkGameParam.isHasSre();
        mSupportSre = sdkGameParam.getSre();
        final String srs = sdkGameParam.getSrs();
        //根据srs生成超分规格，用于选择匹配的超分模型
        mSuperResolutionSpecEnum = SuperResolutionSpecEnum.create(srs);

        List<SuperReslutionDownInfo> superInfos = getSuperResolutionDownInfoList();
        JSONObject outterJson = new JSONObject();
        try {
            outterJson.put("sre", mSupportSre);
            outterJson.put("srs", srs);
            outterJson.put("srInfos", WLCGGsonUtils.toJSONString(superInfos));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WLCGStartService.getInstance().reportStatistics(6432,outterJson.toString());

        // The first model is taken whose spec, converted through SuperResolutionSpecEnum.create,
        // equals the spec built from srs. When nothing matches, mSelectSuperReslutionDownInfo
        // keeps what it held before, which is null after resetData or onGameExit.
        for (SuperReslutionDownInfo info : superInfos) {
            if (mSuperResolutionSpecEnum == SuperResolutionSpecEnum.create(info.getSuperResolutionInfo().getSuperResolutionSpec())) {
                mSelectSuperReslutionDownInfo = info;
                break;
            }
        }

        checkAndInitSR(adapter, listener);
    }

    /**
     * Returns true only when at least one model has been downloaded, verified and unzipped, and
     * the device is not in multi-window mode. A missing MultiWindowRegistrar service counts as not
     * being in multi-window mode.
     */
    @Override
    public boolean superResolutionEnable() {
        WLLog.d(TAG, "superResolutionEnable,Step:" + mSuperResolutionStep.name());
        boolean enable = !mSuperReslutionDownInfoList.isEmpty();
        if(enable){
            MultiWindowRegistrar inteaction = (MultiWindowRegistrar) WLCGProtocolService.getService(MultiWindowRegistrar.class);
            boolean isSmallWindow = inteaction != null ? inteaction.isInMultiWindowMode() : false;
            if(isSmallWindow){
                //屏幕处于多窗口模式，上报且不支持超分
                enable = false;
                // The refusal is reported as statistic 6430 with code -1803. The model list is
                // left untouched, so the answer can change once multi-window mode ends.
                JSONObject outterJson = SdkConfigUtils.buildErrorJson(-1803, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_not_support_because_int_splitwindow),"");
                WLCGStartService.getInstance().reportStatistics(6430, outterJson.toString());
                WLLog.w(TAG,"superResolutionEnable false 当前处于小窗模式，不能进行超分");
            }
        }
        return enable;
    }

    @Override
    public SuperReslutionDownInfo getSelectSuperResolutionDownInfo() {
        WLLog.d(TAG, "getSelectSuperResolutionDownInfo,Step:" + mSuperResolutionStep.name());
        return mSelectSuperReslutionDownInfo;
    }

    /**
     * Returns the live field, so callers see later additions from the barrier check and the
     * clearing done by resetData.
     */
    @Override
    public List<SuperReslutionDownInfo> getSuperResolutionDownInfoList() {
        return mSuperReslutionDownInfoList;
    }

    /**
     * Checks run in this order: no platform answer yet, platform said no (split by mHasSre into
     * two messages), then no selected model. Each one calls error(-1, ...) and stops. Only the
     * stream resolution is parsed; the game resolution is used only to set resize.
     */
    @Override
    public void doSuperResolutionResize(boolean openSR, OpenSuperResolutionListener openSuperResolutionListener) {
        WLLog.d(TAG, "getSuperResolutionInfoResizeString,Step:" + mSuperResolutionStep.name());
        if (mSupportSre == null) {
            //paas未返回，不能开启超分
            openSuperResolutionListener.error(-1,
                    WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_call_sr_call_not_support_before_startgame));
        } else if (mSupportSre != SuperResolutionResultEnum.SUPPORT.value) {
            //游戏不支持超分
            if (mHasSre) {
                //游戏返回不支持超分
                openSuperResolutionListener.error(-1,
                        WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_call_sr_not_support_because_paas_return_false));
            } else {
                //游戏未返回是否支持超分的结果
                openSuperResolutionListener.error(-1,
                        WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_call_sr_not_support_because_paas_notsupport));
            }
        } else if (mSelectSuperReslutionDownInfo == null) {
            //超分没有可用的模型
            openSuperResolutionListener.error(-1,
                    WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_call_sr_not_support_because_no_model));
        } else {
            //获取到可用超分模型参数
            SuperResolutionInfo info = mSelectSuperReslutionDownInfo.getSuperResolutionInfo();
            String gameResolution = info.getGameResolution().toLowerCase();
            String streamResolution = info.getStreamResolution().toLowerCase();
            // Both strings are lowercased first, so "1280X720" and "1280x720" count as equal.
            // Example: game "1920x1080" with stream "1280x720" gives resize true and the JSON
            // {resize_width:1280, resize_height:720, open_resize_texture:openSR}.
            boolean resize = !TextUtils.equals(gameResolution, streamResolution);

            String[] streamRes = streamResolution.split("x");
            // Anything other than exactly one x, such as "1280" or "1280x720x1", is rejected here.
            // The game listener also gets 6450, but only when the caller asked to open
            // super-resolution.
            if (streamRes == null || streamRes.length != 2) {
                String error = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_call_sr_not_support_because_resolution_error, streamResolution);
                openSuperResolutionListener.error(-1, error);
                if (openSR && mWLCGListener != null) {
                    mWLCGListener.startGameInfo(6450, error);
                }
                return;
            }
            try {
                //游戏流宽
                int exchangeRegionWidth = Integer.parseInt(streamRes[0]);
                //游戏流高
                int exchangeRegionHeight = Integer.parseInt(streamRes[1]);
                JSONObject json = new JSONObject();
                json.put("resize_width", exchangeRegionWidth);
                json.put("resize_height", exchangeRegionHeight);
                json.put("open_resize_texture", openSR);
                openSuperResolutionListener.success(resize, json.toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                String error = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_call_sr_not_support_because_resolution_error, streamResolution);
                openSuperResolutionListener.error(-1, error);
                if (openSR && mWLCGListener != null) {
                    mWLCGListener.startGameInfo(6450, error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据流分辨率重新选择超分模型，并重新判断是否支持超分
     */
    @Override
    public void updateSelectSuperResolution(ZennoRioAdapter adapter, WLCGListener listener, int width, int height) {
        // The selection is cleared first, so if nothing matches, checkAndInitSR reports that no
        // model is available instead of keeping the old one. The match is an exact string compare:
        // width 1280 and height 720 give "1280x720", which does not match a stored "1280X720".
        mSelectSuperReslutionDownInfo = null;
        for (SuperReslutionDownInfo info : getSuperResolutionDownInfoList()) {
            SuperResolutionInfo superResolutionInfo = info.getSuperResolutionInfo();
            //遍历匹配流分辨率
            if (TextUtils.equals(width + "x" + height, superResolutionInfo.getStreamResolution())) {
                mSelectSuperReslutionDownInfo = info;
                break;
            }
        }
        checkAndInitSR(adapter, listener);
    }

    /**
     * Unlike onGameExit, this also drops download results, the unzipped model list and the local
     * so info. The listener fields, URLs and directory fields are left as they are.
     */
    @Override
    public void resetData() {
        mSuperResolutionSpecEnum = SuperResolutionSpecEnum.NULL;
        mHasSre = false;
        mSupportSre = null;
        mSelectSuperReslutionDownInfo = null;

        mSuperResolutionStep = SuperResolutionStep.pre;//当前超分流程
        //清空下载信息
        mDownloadResultList.clear();
        //清空解压后的文件
        mSuperReslutionDownInfoList.clear();
        mLocalSuperResolutionSoInfo=null;
    }

    /**
     * 请求服务器超分信息配置
     * @param url 请求地址
     */
    private void requestConfig(String url) {
        // The listener receives the raw response body before any decryption. Decryption and
        // parsing failures never reach it; genSuperResolutionInfo only reports them as statistics.
        WLLog.debug_d(TAG,"doRequest:"+url);
        HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest().get(url, new ResponseSuccessFulCallback() {
            @Override
            public void onCallbackSuccess(Call call, String result) {
                WLLog.d(TAG, "requestSRModelInfos success "+(System.currentTimeMillis()-requestConfigStartTime));
                //回调请求结果
                mSuperResolutionListener.onSuccess(result);
                //处理超分信息

                /**
                 * 信息可能的异常分支
                 * 1、请求服务器超分信息失败
                 * 2、超分信息加密字段不正确，无法解密信息
                 * 3、解密后的超分信息为空
                 * 4、解密后的超分信息格式错误
                 * 5、不支持超分
                 * 6、支持超分，且超分信息中含有超分所需信息
                 */
                List<SuperResolutionInfo> superResolutionInfo = genSuperResolutionInfo(result);
                // A null or empty list ends the flow with nothing downloaded;
                // mSuperReslutionDownInfoList stays empty, so superResolutionEnable returns false.
                if (superResolutionInfo == null || superResolutionInfo.isEmpty()) {
                    //超分信息中无可用模型，跳过下载
                } else {
                    //超分信息中有N个可用模型，逐个下载
                    //创建下载目录和解压目录
                    if (!checkDir()) {
                        //创建目录失败，结束流程
                        return;
                    }
                    //每个模型一个下载任务
                    int downloadCount = superResolutionInfo.size();
                    // One party per model: the barrier trips after every download has called await
                    // once. The last task to arrive runs the action before any waiting task is
                    // released. Example: three models need three await calls; two successes and
                    // one final failure still trip it, and the failure appears as a null file in
                    // mDownloadResultList.
                    mDownCyclicBarrier = new CyclicBarrier(downloadCount, new Runnable() {
                        @Override
                        public void run() {
                            WLLog.d(TAG, "CyclicBarrier-------end" + (System.currentTimeMillis() - downloadStartTime));
                            //下载完成了，检测文件是否合法，也就是 判断文件完整性以及是否可以使用
                            mSuperResolutionStep = SuperResolutionStep.check_download;
                            checkSuperResolutionDownloadModels();
                            mSuperResolutionStep = SuperResolutionStep.end;
                        }
                    });
                    // The barrier is created before any download starts, because a task may call
                    // await as soon as it ends.
                    mSuperResolutionStep = SuperResolutionStep.download;
                    downloadStartTime = System.currentTimeMillis();
                    //遍历超分信息
                    for (SuperResolutionInfo info : superResolutionInfo) {
                        downloadSuperResolutionFile(info, new WLCGTryAgainUtils(info.getSuperResolutionName(), 1));
                    }
                }
            }

            // Retries always go to mBackUpUrl, never back to the main URL. Once retries are used
            // up, the step becomes request_fail and statistic 6434 is reported with the config
            // file name.
            @Override
            public void onFail(int statusCode, String errorInfo) {
                //判断是否需要重试
                if (mRequestTryAgain.canTryAgain()) {
                    mRequestTryAgain.doTryAgain();
                    mSuperResolutionStep = SuperResolutionStep.request_backup;
                    //使用备用地址重试
                    requestConfig(mBackUpUrl);
                } else {
                    WLLog.d(TAG,"requestSRModelInfos fail "+(System.currentTimeMillis()-requestConfigStartTime));
                    mSuperResolutionStep = SuperResolutionStep.request_fail;
                    JSONObject json = SdkConfigUtils.buildErrorJson(statusCode, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_request_failed, mConfigSuffix),errorInfo);
                    WLCGStartService.getInstance().reportStatistics(6434, json.toString());
                }
            }
        });
    }

    /**
     * 生成超分下载所需信息
     *
     * @param requestResult 服务器请求信息
     * @return 下载所需信息
     */
    private List<SuperResolutionInfo> genSuperResolutionInfo(String requestResult) {
        // Returns null when decryption fails. Otherwise it returns the parsed list minus the
        // models whose package version differs from the local so version, and each removed model
        // is reported on its own.
        List<SuperResolutionInfo> superResolutionInfo = null;
        mSuperResolutionStep = SuperResolutionStep.decrypt;
        Exception exception = null;
        /**
         * 检测超分配置文件是否合法
         */
        String superScript = null;
        try {
            /**
             * 使用开发者key作为密钥解密超分配置
             */
            superScript = WLCGSignUtils.decryptByAES(requestResult, mTenantKey, EncryptModeEnum.METHODKEY_AESKEY_MD5,Base64ModeEnum.DECRYPT_DATA_FROM_PAAS);
        } catch (Exception e) {
            exception = e;
            e.printStackTrace();
        }
        WLLog.debug_d(TAG,"解密超分配置="+superScript);
        // Both an exception and an empty decrypted text land here; the exception, if there was
        // one, is attached to the -1401 report.
        if (TextUtils.isEmpty(superScript)) {
            //超分信息解密失败
            JSONObject json = SdkConfigUtils.buildErrorJson(-1401, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_request_result_decrypt_failed, requestResult),exception);
            WLCGStartService.getInstance().reportStatistics(6430, json.toString());
            return superResolutionInfo;
        }
        /**
         * 转换为JSONObject
         */
        mSuperResolutionStep = SuperResolutionStep.parse_json;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(superScript);
            // The decrypted JSON must hold an object superInfo whose member named by mLocalKey is
            // a JSON array string. If superInfo is missing, optJSONObject gives null and the next
            // call throws; the catch records it and the flow still reaches the -1400 report.
            String superInfo = jsonObject.optJSONObject("superInfo").optString(mLocalKey);
            if (!TextUtils.isEmpty(superInfo)) {
                superResolutionInfo = WLCGGsonUtils.parseArray(superInfo, SuperResolutionInfo.class);
            } else {
                WLLog.d(TAG, mLocalKey + " SuperInfo is null!!!");
            }
        } catch (Exception e) {
            exception = e;
            e.printStackTrace();
        }
        if (superResolutionInfo == null || superResolutionInfo.isEmpty()) {
            //超分信息解析失败
            JSONObject json = SdkConfigUtils.buildErrorJson(-1400, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_not_support_because_sr_config_not_contains, superScript, mLocalKey),exception);
            WLCGStartService.getInstance().reportStatistics(6430, json.toString());
        } else {
            // 将不匹配的超分模型去掉
            if (mLocalSuperResolutionSoInfo != null) {
                // With no local so info there is no filtering. Otherwise the version strings must
                // be equal, and removal goes through the iterator so the list can shrink during
                // the loop. If every model is removed, the empty list is treated by the caller as
                // nothing to download.
                String soVersion = mLocalSuperResolutionSoInfo.getVersion();
                for (Iterator<SuperResolutionInfo> iterator = superResolutionInfo.iterator(); iterator.hasNext(); ) {
                    SuperResolutionInfo sri = iterator.next();
                    if (!TextUtils.equals(soVersion, sri.getPackageVer())) {
                        iterator.remove();
                        WLLog.d(TAG, "超分模型[" + sri.getPackageVer() + "]跟超分so[" + soVersion + "]版本不匹配 ");
                        JSONObject json = SdkConfigUtils.buildErrorJson(-1400, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_model_not_compare_srso, WLCGGsonUtils.toJSONString(sri), WLCGGsonUtils.toJSONString(mLocalSuperResolutionSoInfo)),exception);
                        WLCGStartService.getInstance().reportStatistics(6430, json.toString());
                    }
                }
            }
        }
        return superResolutionInfo;
    }

    /**
     * 下载超分文件
     *
     * @param superResolutionInfo 超分模型信息
     * @param tryAgain            是否需要重试判断
     */
    private void downloadSuperResolutionFile(final SuperResolutionInfo superResolutionInfo, final WLCGTryAgainUtils tryAgain) {
        // Each retry calls this method again with the same WLCGTryAgainUtils, so the try count
        // carries across attempts. Example: package address "m/a.zip" with mCdnDownUrl "host/%s"
        // gives the URL "host/m/a.zip" and the tag "download_superscript_host/m/a.zip".
        WLLog.d(TAG, "start downloadSuperResolutionFile " + tryAgain.getCurrentTryCount());
        //生成下载链接
        final String downUrl = String.format(mCdnDownUrl, superResolutionInfo.getPackageAddress());
        final String taskTag = TASK_TAG_PREFIX + downUrl;
        FileDownload.getInstance()
                .request(taskTag, downUrl)
                .folder(mSuperResolutionDownloadDir.getAbsolutePath())
                .postOnMainThread(false)
                .register(new FileDownloadListener(taskTag) {
                    @Override
                    public void onError(Progress progress) {
                        super.onError(progress);
                        //判断现在是否需要再次重试
                        if (tryAgain.canTryAgain()) {
                            //可以再次下载，判断当前是否有网络
                            tryAgain.doTryAgain();
                            Runnable next = new Runnable() {
                                @Override
                                public void run() {
                                    downloadSuperResolutionFile(superResolutionInfo, tryAgain);
                                }
                            };
                            // When offline, the retry is delayed by
                            // DOWNLOAD_SUPER_SCRIPT_RETRY_DELAY_TIME instead of being dropped.
                            // await is not called on any retry path, so the barrier waits for the
                            // retried attempt.
                            if (NetworkFactory.getInstance().isNetworkConnected()) {
                                //网络已连接，立即再次下载
                                WLLog.i(TAG, "will retry download,current retry download count = " + tryAgain.getCurrentTryCount());
                                next.run();
                            } else {
                                //网络不通，延迟再次下载
                                WLLog.i(TAG, "network is not connected,will retry download after " + WLCGSDKConstants.Time.DOWNLOAD_SUPER_SCRIPT_RETRY_DELAY_TIME + "ms,current retry download count = " + tryAgain.getCurrentTryCount());
                                WLCGConfigUtils.postDelay(next, WLCGSDKConstants.Time.DOWNLOAD_SUPER_SCRIPT_RETRY_DELAY_TIME);
                            }
                        } else {
                            //不再重试并且记录下载失败
                            WLLog.w(TAG, "stop!already retry download count = " + tryAgain.getCurrentTryCount());
                            //记录下载结果
                            mDownloadResultList.put(superResolutionInfo, null);
                            //控制器等待一次
                            try {
                                // A final failure must still call await, after storing a null file
                                // for this model, so the barrier counts this task. await blocks
                                // until every other model has also ended.
                                mDownCyclicBarrier.await();
                            } catch (BrokenBarrierException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFinish(File file, Progress progress) {
                        super.onFinish(file, progress);
                        //记录下载结果
                        mDownloadResultList.put(superResolutionInfo, file);
                        //控制器等待一次
                        try {
                            // The file is stored before await, so the barrier action, which runs
                            // after the last await, sees every result.
                            mDownCyclicBarrier.await();
                        } catch (BrokenBarrierException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .save()
                .start();
    }

    /**
     * 检查是否两边的目录都可以使用
     *
     * @return 如果能用，返回true
     */
    private boolean checkDir() {
        // Both folders live under the app's files directory, keyed by tenant key, trimmed game id
        // and local key, for example files/superScript/key/45/33200000/download and its sibling
        // unzip. An existing folder counts as success. Failing to create either folder reports
        // -1011 under 6430 and stops the flow before any download begins.
        mSuperResolutionStep = SuperResolutionStep.check_dir;
        //创建下载目录
        // files/superScript/{tenantKey}/{gameId}/{localKey}/download
        mSuperResolutionDownloadDir = new File(mContext.getFilesDir(), String.format("superScript/%s/%s/%s/download", mTenantKey, mGameId, mLocalKey));
        boolean result = mSuperResolutionDownloadDir.exists();
        Exception exc = null;
        if (!mSuperResolutionDownloadDir.exists()) {
            try {
                result = mSuperResolutionDownloadDir.mkdirs();
            } catch (Exception e) {
                exc = e;
                e.printStackTrace();
                result = false;
            }
        }
        if (!result) {
            WLLog.e(TAG, mSuperResolutionDownloadDir.getAbsolutePath() + "----mkdirs fail");
            JSONObject json = SdkConfigUtils.buildErrorJson(-1011, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_create_download_dir_failed, mSuperResolutionDownloadDir.getAbsolutePath()),exc);
            WLCGStartService.getInstance().reportStatistics(6430, json.toString());
            return false;
        }
        //创建解压目录
        // files/superScript/{tenantKey}/{gameId}/{localKey}/unzip
        mSuperResolutionUnzipDir = new File(mContext.getFilesDir(), String.format("superScript/%s/%s/%s/unzip", mTenantKey, mGameId, mLocalKey));
        result = mSuperResolutionUnzipDir.exists();
        if (!mSuperResolutionUnzipDir.exists()) {
            try {
                result = mSuperResolutionUnzipDir.mkdirs();
            } catch (Exception e) {
                exc = e;
                e.printStackTrace();
                result = false;
            }
        }
        if (!result) {
            WLLog.e(TAG, mSuperResolutionUnzipDir.getAbsolutePath() + "----mkdirs fail");
            JSONObject json = SdkConfigUtils.buildErrorJson(-1011, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_create_unzip_dir_failed, mSuperResolutionUnzipDir.getAbsolutePath()),exc);
            WLCGStartService.getInstance().reportStatistics(6430, json.toString());
            return false;
        }
        return true;
    }

    /**
     * 检查超分模型文件
     */
    private void checkSuperResolutionDownloadModels() {
        // Runs once, as the barrier action, after all downloads have ended. Each entry ends one of
        // four ways: a null file is reported as 107; a matching MD5 followed by a good unzip adds
        // a SuperReslutionDownInfo; a failed unzip is reported as -1402; an MD5 mismatch is
        // reported as -1403. Only the second outcome makes the model selectable.
        for (Map.Entry<SuperResolutionInfo, File> entry : mDownloadResultList.entrySet()) {
            SuperResolutionInfo superResolutionInfo = entry.getKey();
            File value = entry.getValue();
            if (value == null) {
                //下载结果为空
                JSONObject json = SdkConfigUtils.buildErrorJson(107, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_download_model_failed, WLCGGsonUtils.toJSONString(superResolutionInfo)),"");
                WLCGStartService.getInstance().reportStatistics(6431, json.toString());
            } else {
                String fileMD5 = WLCGFileUtils.getFileMD5ToString(value);
                if (TextUtils.equals(fileMD5, superResolutionInfo.getPackageMd5())) {
                    try {
                        File file = unZipSuperResolutionFile(value, mSuperResolutionUnzipDir, unZipPwd);
                        mSuperReslutionDownInfoList.add(new SuperReslutionDownInfo(superResolutionInfo, file));
                    } catch (Exception e) {
                        e.printStackTrace();
                        JSONObject json = SdkConfigUtils.buildErrorJson(-1402, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_unzip_model_failed, WLCGGsonUtils.toJSONString(superResolutionInfo)),e);
                        WLCGStartService.getInstance().reportStatistics(6431, json.toString());
                    }
                } else {
                    // The mismatching file is deleted inside this log call, because value.delete()
                    // is evaluated while the message is built. Removing or changing this log line
                    // would leave the file in the download folder.
                    WLLog.e(TAG, "onFinish check md5 fail：fileMD5=" + fileMD5 + ",infoMD5=" + superResolutionInfo.getPackageMd5() + " [" + value.getAbsolutePath() + "]del=" + value.delete());
                    JSONObject json = SdkConfigUtils.buildErrorJson(-1403, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_model_md5_verify_failed, fileMD5, WLCGGsonUtils.toJSONString(superResolutionInfo)),"");
                    WLCGStartService.getInstance().reportStatistics(6431, json.toString());
                }

            }
        }
    }

    /**
     * 解压超分文件
     *
     * @param superResolutionZipFile 当前下载的超分文件
     * @param unZipDestinationDir    解压的目的文件夹
     * @param unZipPwd               解压密码
     */
    private File unZipSuperResolutionFile(File superResolutionZipFile, File unZipDestinationDir, String unZipPwd) throws Exception {
        // Extracts the whole archive into the unzip folder shared by all models, setting the
        // password only when zip4j reports the archive as encrypted.
        net.lingala.zip4j.ZipFile zipFile = new net.lingala.zip4j.ZipFile(superResolutionZipFile);
        //判断是否为加密文件
        if (zipFile.isEncrypted()) {
            WLLog.debug_d(TAG, "该压缩包是加密的需要使用密码解压");
            //加密压缩文件的时候需要获取密码
            zipFile.setPassword(unZipPwd.toCharArray());
        }
        //开始解压
        zipFile.extractAll(unZipDestinationDir.getAbsolutePath());
        // The returned file is the last non-directory entry in header order. Example: entries
        // "model/" and "model/sr.bin" give unzipDir/model/sr.bin.
        File unZipFile = null;
        //取最后一个非目录的文件作为模型文件
        for (AbstractFileHeader fileHeaderList : zipFile.getFileHeaders()) {
            FileHeader fields = (FileHeader) fileHeaderList;
            if (!fields.isDirectory()) {
                WLLog.d(TAG, "unZip succes:" + fields.getFileName());
                unZipFile = new File(unZipDestinationDir,fields.getFileName());
            }
        }
        //手动控制关闭
        zipFile.close();
        // The archive is closed before this check. If the archive held only directories, unZipFile
        // is still null and the ZipException sends checkSuperResolutionDownloadModels into its
        // -1402 report.
        if (unZipFile == null) {
            throw new net.lingala.zip4j.exception.ZipException(WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_unzip_model_failed_no_modelfile, superResolutionZipFile.getName()));
        }
        return unZipFile;
    }

}
