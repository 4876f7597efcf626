/*
 * Fetches and decodes the game's node lines from a mobile ping URL. runTest builds the URL and
 * sends a GET whose NodeListCallback holds that URL. onNodeResponse turns a raw body, fresh or
 * cached, into one callback call: onError 6141 when decryption or JSON reading yields nothing,
 * otherwise onSuccess with the lines string.
 */
package app.speedtest;

import android.text.TextUtils;

import com.obrevo.http.HttpRequestProtocol;
import com.obrevo.measurenetwork.entity.CDNInfoEntity;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.log.WLLog;

import java.util.List;

import org.json.JSONObject;

import callback.InitCallback;
import measure.net.GlobalHolder;
import measure.net.MeasureNetController;
import measure.net.NodeListCallback;
import measure.net.SpeedErrorCodes;

/**
 * Requests the game's deployed node lines from the ping CDN. The response is AES-decrypted
 * with the tenant key and cached when it did not come from the cache.
 */
public final class NewGameNodeRequest extends BaseSpeedTester {
    public final String baseUrl;
    public final String backupUrl;
    public String cacheKey;

    public NewGameNodeRequest() {
        // As in GameNodeCompareRequest, the first two entries from randomUrl become baseUrl and
        // backupUrl.
        List<String> randomUrl = WLCGConfigUtils.randomUrl(new String[]{WLCGSDKUrlConstant.PING_URL, WLCGSDKUrlConstant.PING_URL_BACKUP});
        baseUrl = randomUrl.get(0);
        backupUrl = randomUrl.get(1);
    }

    public final void sendRequest(final String currentUrl, InitCallback listener) {
        // The HttpResultCallback gets type 0 here, unlike 1 in GameNodeCompareRequest.
        WLLog.d(tag, "startRequest " + currentUrl + " tryCount=" + retryUtils.getCurrentTryCount());
        ((HttpRequestProtocol) getHttpRequest()).get(currentUrl, new HttpResultCallback(this, currentUrl, listener, 0));
    }

    @Override
    public final void runTest() {
        cacheKey = "wlcg_node_game_contact_new" + instanceId + "_" + gameId;
        // Builds base/gameDeployNodePing/mobile/instanceId/gameId.html with a ts query of the
        // current milliseconds, so each request URL differs.
        final String currentUrl = String.format("%s/gameDeployNodePing/mobile/%s/%s.html", baseUrl, instanceId, gameId) + "?ts=" + System.currentTimeMillis();
        WLLog.debug_d(tag, "----新游戏节点测速接口，使用主地址----");
        sendRequest(currentUrl, new NodeListCallback(this, currentUrl));
    }

    public static void onNodeResponse(NewGameNodeRequest gameNodeRequest, String url, String requestResult, boolean fromCache) {
        String decrypted = null;
        String errorMessage;
        String content = null;
        String parseError = null;
        try {
            // A thrown exception leaves decrypted null and keeps its text for the error message;
            // an empty result without an exception also fails below, with a null error text.
            decrypted = WLCGSignUtils.decryptByAES(requestResult, gameNodeRequest.params.getTenantKey(), 8, 0);
            WLLog.debug_d(gameNodeRequest.tag, "解密新cdn返回：" + decrypted);
            errorMessage = null;
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = e.toString();
        }
        if (TextUtils.isEmpty(decrypted)) {
            WLCGResUtils resUtils = WLCGResUtils.INSTANCE;
            int messageId = SpeedErrorCodes.obrevo_game_speed_decrypt_get_node_result_failed;
            Object[] formatArgs = new Object[5];
            // The first format argument marks cached input with cache and fresh input with an
            // empty string; the raw body, error text, tenant key and id string follow.
            formatArgs[0] = !fromCache ? "" : "cache";
            formatArgs[1] = requestResult;
            formatArgs[2] = errorMessage;
            formatArgs[3] = gameNodeRequest.params.getTenantKey();
            formatArgs[4] = gameNodeRequest.buildIdsString();
            gameNodeRequest.callback.onError(6141, resUtils.getString(messageId, formatArgs));
            return;
        }
        try {
            JSONObject json = new JSONObject(decrypted);
            // getString throws when lines is missing, but version and timestamp use optString and
            // fall back to empty strings, so only lines is required.
            content = json.getString("lines");
            CDNInfoEntity report = new CDNInfoEntity(json.optString("version"), json.optString("timestamp"), url, "gameDeployNodePing");
            String controllerTag = MeasureNetController.LOG_TAG;
            // An exception from building or sending the report after lines was read still leaves
            // content set, so the request then succeeds.
            GlobalHolder.reporter.report(6625, WLCGGsonUtils.toJSONString(report));
        } catch (Exception e2) {
            e2.printStackTrace();
            parseError = e2.toString();
        }
        if (TextUtils.isEmpty(content)) {
            WLCGResUtils resUtils = WLCGResUtils.INSTANCE;
            int messageId = SpeedErrorCodes.obrevo_game_speed_parse_get_node_result_failed;
            Object[] formatArgs = new Object[5];
            formatArgs[0] = !fromCache ? "" : "cache";
            formatArgs[1] = requestResult;
            formatArgs[2] = parseError;
            formatArgs[3] = gameNodeRequest.params.getTenantKey();
            formatArgs[4] = gameNodeRequest.buildIdsString();
            gameNodeRequest.callback.onError(6141, resUtils.getString(messageId, formatArgs));
            return;
        }
        // The stored value is the raw encrypted body, not the decrypted lines, and is written only
        // after both checks pass; cached input is not saved again.
        if (!fromCache) {
            gameNodeRequest.storage.save(gameNodeRequest.cacheKey, requestResult);
        }
        gameNodeRequest.callback.onSuccess(content);
    }
}
