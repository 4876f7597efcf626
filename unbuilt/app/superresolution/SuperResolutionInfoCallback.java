/*
 * Handles the response to the super-resolution model list request and starts the model downloads.
 * The body is decrypted with AES keyed by the manager's gameId. The JSON array stored under
 * "superInfo" at the manager's superInfoKey is then parsed into SuperResolutionInfo entries. When
 * a local library is known, entries whose package version differs from it are dropped. One
 * download is started per remaining entry, after a CyclicBarrier sized to that count is stored on
 * the manager. Problems are reported through ServiceUtils.sendJson with code 6430, and onFail
 * re-sends the request through the manager while its retryPolicy allows.
 */
package app.superresolution;

import android.text.TextUtils;

import com.obrevo.entities.SuperResolutionInfo;
import com.obrevo.http.ResponseSuccessFulCallback;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.WLCGTryAgainUtils;
import com.obrevo.utils.log.WLLog;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CyclicBarrier;

import okhttp3.Call;

import org.json.JSONObject;

import app.sensor.ConfigUtils;
import app.msg.TaskRunnable;
import app.service.ServiceUtils;
import app.resource.StringRes;

public final class SuperResolutionInfoCallback extends ResponseSuccessFulCallback {
    public final SuperResolutionManager manager;

    public SuperResolutionInfoCallback(SuperResolutionManager logic) {
        this.manager = logic;
    }

    public final void onCallbackSuccess(Call call, String response) {
        long t2 = System.currentTimeMillis();
        // The elapsed time is measured from manager.requestStartTime, so that field must be set
        // before the request is sent for the figure to mean anything.
        WLLog.d(SuperResolutionManager.logTag, "requestSRModelInfos success " + (t2 - this.manager.requestStartTime));
        WLLog.d(SuperResolutionState.logTag, "requestSuperResolution success:" + response);

        String decrypt = null;
        Exception ex = null;
        try {
            // On failure the exception is kept in ex so it travels with the error report below,
            // and decrypt stays null, which selects the -1401 branch.
            decrypt = WLCGSignUtils.decryptByAES(response, manager.gameId, 8, 0);
        } catch (Exception e) {
            e.printStackTrace();
            ex = e;
        }
        WLLog.debug_d(SuperResolutionManager.logTag, "解密超分配置=" + decrypt);
        List<SuperResolutionInfo> srInfos = null;
        if (TextUtils.isEmpty(decrypt)) {
            ServiceUtils.sendJson(ConfigUtils.buildErrorJsonWithThrowable(-1401, WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_request_result_decrypt_failed, response), ex), WLCGStartService.getInstance(), 6430);
            srInfos = null;
        } else {
            try {
                JSONObject srObj = new JSONObject(decrypt);
                // If "superInfo" is absent, optJSONObject yields null and the chained call throws;
                // the catch below keeps ex and leaves srInfos null, so the -1400 report fires.
                String superInfo = srObj.optJSONObject("superInfo").optString(manager.superInfoKey);
                if (!TextUtils.isEmpty(superInfo)) {
                    srInfos = WLCGGsonUtils.parseArray(superInfo, SuperResolutionInfo.class);
                } else {
                    WLLog.d(SuperResolutionManager.logTag, manager.superInfoKey + " SuperInfo is null!!!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ex = e;
            }
            // A missing key, an unparsable array and an empty array all end in the same -1400
            // report that carries the decrypted text and the key.
            if (srInfos == null || srInfos.isEmpty()) {
                ServiceUtils.sendJson(ConfigUtils.buildErrorJsonWithThrowable(-1400, WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_not_support_because_sr_config_not_contains, decrypt, manager.superInfoKey), ex), WLCGStartService.getInstance(), 6430);
            } else {
                // With no local library info, no version filter runs and every parsed entry is
                // downloaded.
                if (manager.localSoInfo != null) {
                    String soVersion = manager.localSoInfo.getVersion();
                    Iterator<SuperResolutionInfo> iterator = srInfos.iterator();
                    while (iterator.hasNext()) {
                        SuperResolutionInfo srInfo = iterator.next();
                        String soVer = soVersion;
                        // TextUtils.equals treats two nulls as equal. With library version "1.2",
                        // an entry whose packageVer is "1.3" is removed and reported, while the
                        // "1.2" entries stay.
                        if (!TextUtils.equals(soVer, srInfo.getPackageVer())) {
                            // Removal goes through the iterator, so the list can shrink during the
                            // loop without a ConcurrentModificationException.
                            iterator.remove();
                            WLLog.d(SuperResolutionManager.logTag, "超分模型[" + srInfo.getPackageVer() + "]跟超分so[" + soVersion + "]版本不匹配 ");
                            ServiceUtils.sendJson(ConfigUtils.buildErrorJsonWithThrowable(-1400, WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_model_not_compare_srso, WLCGGsonUtils.toJSONString(srInfo) ,WLCGGsonUtils.toJSONString(manager.localSoInfo)), ex), WLCGStartService.getInstance(), 6430);
                        }
                    }
                }
            }
        }

        // 多线程开始从url下载文件
        if (srInfos == null || srInfos.isEmpty()) {
            // Both branches return, so no barrier is created and no download starts. The reporter
            // is told the list is empty only when one is set.
            if (this.manager.statusReporter != null) {
                String msg2 = "superResolutionInfos is null/empty " + this.manager.gameSessionId;
                this.manager.statusReporter.onComplete(msg2);
                return;
            }
            return;
        }
        // The barrier's party count equals the number of downloads started below, so its
        // TaskRunnable action runs only once that many parties have called await.
        this.manager.barrier = new CyclicBarrier(srInfos.size(), new TaskRunnable(7, this));
        this.manager.downloadStartTime = System.currentTimeMillis();
        // Each download gets its own retry counter named after the model, independent of the
        // manager's request-level retryPolicy.
        for (final SuperResolutionInfo srInfo : srInfos) {
            SuperResolutionManager.downloadSuperResolutionFile(this.manager, srInfo, new WLCGTryAgainUtils(srInfo.getSuperResolutionName(), 1));
        }
    }


    public final void onFail(int errCode, String errMGs) {
        SuperResolutionManager logic = this.manager;
        // The retry re-sends to the same requestUrl, which creates a fresh callback. Only when
        // retries are exhausted is 6434 sent and the reporter notified.
        if (logic.retryPolicy.canTryAgain()) {
            logic.retryPolicy.doTryAgain();
            logic.sendModelInfoRequest(logic.requestUrl);
        } else {
            WLLog.d(SuperResolutionManager.logTag, "requestSRModelInfos fail " + (System.currentTimeMillis() - logic.requestStartTime));
            JSONObject msg = ConfigUtils.buildErrorJson(errCode, WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_request_failed,logic.requestDescription), errMGs);
            ServiceUtils.sendJson(msg, WLCGStartService.getInstance(), 6434);
            if (logic.statusReporter != null) {
                String msg2 = "requestSRModelInfos fail " + logic.gameSessionId;
                logic.statusReporter.onComplete(msg2);
            }
        }
    }


}
