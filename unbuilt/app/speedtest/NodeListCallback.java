/*
 * Handles the reply to a game node list request for one of two request owners, chosen by mode:
 * mode 0 serves a NewGameNodeRequest and any other mode serves a GameNodeCompareRequest. On both
 * success and failure it builds a DNS timing record from the owner's params and ipListener. It
 * hands that record to the TestSpeedLogger found through the protocol service lookup, when one is
 * registered. Success passes the raw response to the listener. Failure first retries against the
 * owner's backup host while the owner's retryUtils allow it, and reports the error to the listener
 * only when no retry is left.
 */
package app.speedtest;

import android.text.TextUtils;

import app.input.contracts.recordFailedFile;
import callback.receiveOpenAudioJson;
import measure.net.sendCallSystemAction;

import com.obrevo.http.ResponseSuccessFulCallback;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;

import okhttp3.Call;

import org.json.JSONObject;

public final class NodeListCallback extends ResponseSuccessFulCallback {
    /**
     * Gets the final result; on a retry it is passed unchanged to the next request sent by the
     * owner.
     */
    public final callback.InitCallback listener;
    /**
     * The URL this callback answers for; it keys the DNS time lookup and is included in both
     * failure reports.
     */
    public final String requestUrl;
    public final BaseSpeedTester owner;
    /**
     * Must match the concrete type of owner: 0 expects NewGameNodeRequest and anything else
     * GameNodeCompareRequest, and a mismatch fails with ClassCastException on the first callback.
     */
    public final int mode;

    public NodeListCallback(BaseSpeedTester owner, String requestUrl, callback.InitCallback listener, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.requestUrl = requestUrl;
        this.listener = listener;
    }

    @Override
    public final void onCallbackSuccess(Call call, String response) {
        switch (mode) {
            case 0: {
                NewGameNodeRequest request = (NewGameNodeRequest) owner;
                // The time the owner's ipListener tracked for resolving requestUrl becomes the
                // record's time value, written as a decimal string.
                long timeSpent = request.ipListener.getParseDnsTime(requestUrl);
                JSONObject dnsTime = WLCGConfigUtils.genJOSNObj(request.params.getUuid(),
                    "RequestGameNodeListNewCdnUrlImpl",
                    request.params.getMeasureSpeedConfigEnum().name(),
                    String.valueOf(timeSpent),
                    WLCGResUtils.INSTANCE.getString(measure.net.SpeedErrorCodes.obrevo_game_speed_get_node_dns_time_success_for_gameid),
                    request.params.isNeedOptimalNode());
                // The logger is looked up on each call; when no service is registered the record
                // is dropped and the response still reaches the listener.
                app.input.contracts.InputListenerA recorder = (app.input.contracts.InputListenerA) WLCGProtocolService.getService(app.input.contracts.InputListenerA.class);
                if (recorder != null) {
                    ((TestSpeedLogger) recorder).recordGameDnsTime(dnsTime);
                }
                listener.onSuccess(response);
                return;
            }
            default: {
                GameNodeCompareRequest request = (GameNodeCompareRequest) owner;
                // Stores the answered URL on the owner and then reads the DNS time through that
                // field, which holds the same value as requestUrl here.
                request.gameId2 = requestUrl;
                // In this mode the listener is notified before the timing record is built, the
                // reverse of mode 0.
                listener.onSuccess(response);
                long timeSpent = request.ipListener.getParseDnsTime(request.gameId2);
                JSONObject dnsTime = WLCGConfigUtils.genJOSNObj(request.params.getUuid(),
                    "RequestGameNodeListOriginImpl",
                    request.params.getMeasureSpeedConfigEnum().name(),
                    String.valueOf(timeSpent),
                    WLCGResUtils.INSTANCE.getString(measure.net.SpeedErrorCodes.obrevo_game_speed_get_node_dns_time_success_for_gameid),
                    request.params.isNeedOptimalNode());
                app.input.contracts.InputListenerA recorder = (app.input.contracts.InputListenerA) WLCGProtocolService.getService(app.input.contracts.InputListenerA.class);
                if (recorder != null) {
                    ((TestSpeedLogger) recorder).recordGameDnsTime(dnsTime);
                }
            }
        }
    }

    @Override
    public final void onFail(int code, String msg) {
        switch (mode) {
            case 0: {
                NewGameNodeRequest request = (NewGameNodeRequest) owner;
                WLLog.w(request.tag, "onError: code=" + code + ", msg= " + msg);
                long timeSpent;
                // A message containing "dns timeout" is charged a fixed 2000 ms instead of the
                // measured value; a null or empty message falls through to the measured time.
                if (!TextUtils.isEmpty(msg) && msg.contains("dns timeout")) {
                    timeSpent = 2000L;
                } else {
                    timeSpent = request.ipListener.getParseDnsTime(requestUrl);
                }
                JSONObject dnsTime = WLCGConfigUtils.genJOSNObj(request.params.getUuid(),
                    "RequestGameNodeListNewCdnUrlImpl",
                    request.params.getMeasureSpeedConfigEnum().name(),
                    String.valueOf(timeSpent),
                    WLCGResUtils.INSTANCE.getString(measure.net.SpeedErrorCodes.obrevo_game_speed_get_node_dns_time_failed_for_gameid),
                    request.params.isNeedOptimalNode());
                app.input.contracts.InputListenerA recorder = (app.input.contracts.InputListenerA) WLCGProtocolService.getService(app.input.contracts.InputListenerA.class);
                if (recorder != null) {
                    ((TestSpeedLogger) recorder).recordGameDnsTime(dnsTime);
                }
                WLLog.w(request.tag, "onError: code=" + code);
                // canTryAgain chooses between switching to the backup host and giving up;
                // doTryAgain runs before the new request is sent, so the retry state has already
                // moved on if that request fails in turn.
                if (request.retryUtils.canTryAgain()) {
                    WLLog.debug_d(request.tag, "----新游戏节点测速接口，主地址失败----");
                    // -1251 marks the main address failing; the detail joins code and message,
                    // e.g. code 504 and msg "timeout" give "504,timeout".
                    request.reportDot(WLCGResUtils.INSTANCE.getString(measure.net.SpeedErrorCodes.obrevo_game_speed_new_cdn_get_node_failed_mainurl),
                        -1251, requestUrl, code + "," + msg);
                    request.retryUtils.doTryAgain();
                    String url = String.format("%s/gameDeployNodePing/mobile/%s/%s.html",
                        request.backupUrl, request.instanceId,
                        request.gameId) + "?ts=" + System.currentTimeMillis();
                    WLLog.debug_d(request.tag, "----新游戏节点测速接口，使用备地址----");
                    request.sendRequest(url, listener);
                } else {
                    WLLog.debug_d(request.tag, "----新游戏节点测速接口，备地址失败----");
                    // -1252 marks that no retry was left, so this failure is final and goes to the
                    // listener with the original code and message.
                    request.reportDot(WLCGResUtils.INSTANCE.getString(measure.net.SpeedErrorCodes.obrevo_game_speed_new_cdn_get_node_failed_backurl),
                        -1252, requestUrl, code + "," + msg);
                    listener.onError(code, msg);
                }
                return;
            }
            default: {
                GameNodeCompareRequest request = (GameNodeCompareRequest) owner;
                WLLog.w(request.tag, "onError: code=" + code + ", msg= " + msg);
                long timeSpent;
                if (!TextUtils.isEmpty(msg) && msg.contains("dns timeout")) {
                    timeSpent = 2000L;
                } else {
                    timeSpent = request.ipListener.getParseDnsTime(requestUrl);
                }
                JSONObject dnsTime = WLCGConfigUtils.genJOSNObj(request.params.getUuid(),
                    "RequestGameNodeListOriginImpl",
                    request.params.getMeasureSpeedConfigEnum().name(),
                    String.valueOf(timeSpent),
                    WLCGResUtils.INSTANCE.getString(measure.net.SpeedErrorCodes.obrevo_game_speed_get_node_dns_time_failed_for_gameid),
                    request.params.isNeedOptimalNode());
                app.input.contracts.InputListenerA recorder = (app.input.contracts.InputListenerA) WLCGProtocolService.getService(app.input.contracts.InputListenerA.class);
                if (recorder != null) {
                    ((TestSpeedLogger) recorder).recordGameDnsTime(dnsTime);
                }
                if (request.retryUtils.canTryAgain()) {
                    WLLog.debug_d(request.tag, "----旧游戏节点测速接口，主地址失败----");
                    // Same retry path as mode 0, but reported with -1241 and built on the
                    // gameDeployNode path, e.g. B/gameDeployNode/I/G.html?ts=T.
                    request.reportDot(WLCGResUtils.INSTANCE.getString(measure.net.SpeedErrorCodes.obrevo_game_speed_old_cdn_get_node_failed_mainurl),
                        -1241, requestUrl, code + "," + msg);
                    request.retryUtils.doTryAgain();
                    String url = String.format("%s/gameDeployNode/%s/%s.html",
                        request.backupUrl, request.instanceId,
                        request.gameId) + "?ts=" + System.currentTimeMillis();
                    WLLog.debug_d(request.tag, "----旧游戏节点测速接口，使用备地址----");
                    System.currentTimeMillis();
                    request.sendRequest(url, listener);
                } else {
                    WLLog.debug_d(request.tag, "----旧游戏节点测速接口，备地址失败----");
                    // -1242 is the final failure code for this mode, sent once the retry state
                    // allows no further attempt.
                    request.reportDot(WLCGResUtils.INSTANCE.getString(measure.net.SpeedErrorCodes.obrevo_game_speed_old_cdn_get_node_failed_backurl),
                        -1242, requestUrl, code + "," + msg);
                    listener.onError(code, msg);
                }
            }
        }
    }
}
