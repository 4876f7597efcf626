/*
 * Holds the candidate server lines for one game connection and hands the chosen line to a callback
 * as a ConnectInfoEntity. prepareLines must run first. It resets per-session state and reads the
 * address, port, token and connect type. It builds the line list, orders it by the first stored
 * ping result, strips spaces and loads TCP settings from tenant config. getConnectEntity then
 * picks a line according to the step: it reuses the last line, matches the ISP type, or rotates
 * through selectLine. lastLine records each pick so that rotation continues from it. requestIsp
 * posts a signed request for ISP data, and the response goes to a DispatchingCallback built with
 * this instance.
 */
package com.obrevo.protocol.impl;

import android.text.TextUtils;

import com.obrevo.entities.ConnectInfoEntity;
import com.obrevo.entities.ISPEntity;
import com.obrevo.entities.LineEntity;
import com.obrevo.entities.LocalStartGameData;
import com.obrevo.entities.TenantConfigEntity;
import com.obrevo.entities.WLCGSDKGameParam;
import com.obrevo.http.HttpRequestFactory;
import com.obrevo.measurenetwork.entity.ServerLineResult;
import com.obrevo.protocol.GetConnectIpProtocol;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkFactory;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.entity.ConnectTypeEnum;
import com.eldanex.bridge.listener.WLCGListener;

import game.callback.Callback;
import common.NullChecks;
import game.display.ConnectFailedException;
import app.speedtest.DispatchingCallback;
import app.speedtest.ServerLineComparator;
import measure.net.GlobalHolder;
import game.protocol.GameLayoutMarker;
import game.protocol.GameObserverTagG;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public final class GetConnectIpImpl {

    public final String logTag;
    /**
     * Candidate lines in preference order; prepareLines guarantees at least one entry, which the
     * later get(0) calls rely on.
     */
    public final ArrayList<LineEntity> lineList;
    /**
     * Defaults to 2 and is replaced from tenant config in prepareLines; prepareLines does not
     * reset it, so an earlier config value carries over.
     */
    public int singleLineTcpThreshold;
    public String emptyString;
    /**
     * One shared entity whose ip and line type are overwritten on every pick; it is null until
     * prepareLines reaches it, and reading it earlier throws.
     */
    public ConnectInfoEntity connectInfo;
    public boolean singleIp;
    public boolean openTCP;
    /**
     * When isp is non-null, selection prefers the first line whose type equals the ISP type;
     * selectLine also requires useIspFilter, but step 0 does not.
     */
    public ISPEntity isp;
    public boolean useIspFilter;
    /**
     * Line most recently handed out; prepareLines clears it, and selectLine rotates from it.
     */
    public LineEntity lastLine;
    public int retryCount;
    public int pingCount;

    public GetConnectIpImpl() {
        this.logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("GetConnectIpImpl");
        this.lineList = new ArrayList<>();
        this.singleLineTcpThreshold = 2;
        this.emptyString = "";
    }

    /**
     * Any failure, including checked JSON exceptions, leaves through sneakyThrow as the original
     * throwable, so callers see the real cause.
     */
    public final void prepareLines(WLCGSDKGameParam gameParam, WLCGListener wlcgListener) {
        try {
            String lineInfo;
            ConnectTypeEnum connectType;
            int tcpPort;
            String gsmToken;
            NullChecks.checkNotNullParameter(wlcgListener, "wlcgListener");
            // Reset everything from a previous session so old lines or an old pick cannot leak
            // into the new list.
            this.lineList.clear();
            this.lastLine = null;
            this.singleIp = false;
            this.retryCount = 0;
            this.pingCount = 0;
            this.emptyString = "";
            this.openTCP = false;
            // Local start data carries the fields directly; otherwise they come from the
            // otherParams JSON, where the token sits under "m" and a missing key yields an empty
            // string or 0.
            if ((Object) gameParam instanceof LocalStartGameData) {
                lineInfo = ((LocalStartGameData) (Object) gameParam).gsIp;
                tcpPort = ((LocalStartGameData) (Object) gameParam).gsPort;
                gsmToken = ((LocalStartGameData) (Object) gameParam).gsmToken;
                connectType = ((LocalStartGameData) (Object) gameParam).connectTypeEnum;
            } else {
                JSONObject object = new JSONObject(gameParam.getOtherParams());
                lineInfo = object.optString("gsIp");
                tcpPort = object.optInt("tcpPort");
                gsmToken = object.optString("m");
                connectType = gameParam.getConnectTypeEnum();
            }
            // Any missing field aborts the connection: an empty address or token, a port of 0 or
            // less, or no connect type.
            if (TextUtils.isEmpty(lineInfo) || tcpPort <= 0 || TextUtils.isEmpty(gsmToken) || TextUtils.isEmpty(gsmToken) || connectType == null) {
                throw new ConnectFailedException(lineInfo, tcpPort, gsmToken, connectType);
            }
            // The ip is left empty here and filled in by whichever method picks a line.
            this.connectInfo = new ConnectInfoEntity("", tcpPort, gsmToken, connectType, null, 16, null);
            if (lineInfo != null) {
                // The address field may be a JSON array of line objects or one plain address; a
                // plain address becomes a single line with an empty type.
                if (WLCGGsonUtils.isJsonArray(lineInfo)) {
                    List lines = WLCGGsonUtils.parseArray(lineInfo, LineEntity.class);
                    WLLog.e("TAG", (lines.size() <= 1 ? "single" : "multi") + " ip mode");
                    this.lineList.addAll(lines);
                } else {
                    WLLog.e("TAG", "single ip mock to ip array");
                    LineEntity line = new LineEntity();
                    line.setLineIp(lineInfo);
                    line.setType("");
                    this.lineList.add(line);
                }
            }
            WLLog.debug_d(this.logTag, "cgIpList preSort:" + WLCGGsonUtils.toJSONString(this.lineList));
            // An array that parses to zero lines is rejected here, which is what lets the
            // selection code call get(0) without a size check.
            if (this.lineList.isEmpty()) {
                throw new IllegalArgumentException("ip list " + lineInfo + " is empty");
            }
            // Only the first ping result is used, passed to the comparator with mode 2; a one-line
            // list is not sorted.
            List pingResultList = GlobalHolder.INSTANCE.pingResults;
            if (pingResultList != null) {
                WLLog.d(this.logTag, "pingresultList:" + WLCGGsonUtils.toJSONString(pingResultList));
                ServerLineResult serverLine = (ServerLineResult) pingResultList.get(0);
                if (serverLine != null) {
                    ServerLineComparator comparator = new ServerLineComparator(2, serverLine);
                    NullChecks.checkNotNullParameter(this.lineList, "<this>");
                    if (this.lineList.size() > 1) {
                        Collections.sort(this.lineList, comparator);
                    }
                }
            }
            ArrayList lineTypes = new ArrayList();
            for (LineEntity line : this.lineList) {
                String lineIp = line.getLineIp();
                NullChecks.checkNotNullExpressionValue(lineIp, "it.lineIp");
                // remove every space from the address
                int spaceIndex = kotlin.text.pcgcpe_2.pcgwqv(0, lineIp, " ", false);
                // Each pass appends the text from start up to the found space and moves start past
                // it; the tail is appended after the loop. For "1 2.3" with the space at index 1,
                // the first pass appends "1" and start becomes 2.
                if (spaceIndex >= 0) {
                    // One less than the input length, because at least the found space is dropped.
                    int capacity = lineIp.length() - 1 + 0;
                    if (capacity < 0) {
                        throw new OutOfMemoryError();
                    }
                    StringBuilder stringBuilder = new StringBuilder(capacity);
                    int start = 0;
                    do {
                        stringBuilder = stringBuilder.append(lineIp, start, spaceIndex).append("");
                        start = spaceIndex + 1;
                        if (spaceIndex >= lineIp.length()) {
                            break;
                        }
                        spaceIndex = kotlin.text.pcgcpe_2.pcgwqv(start, lineIp, " ", false);
                    } while (spaceIndex > 0);
                    lineIp = stringBuilder.append(lineIp, start, lineIp.length()).toString();
                    NullChecks.checkNotNullExpressionValue(lineIp, "stringBuilder.append(this, i, length).toString()");
                }
                line.setLineIp(lineIp);
                String type = line.getType();
                NullChecks.checkNotNullExpressionValue(type, "it.type");
                // Types are collected in sorted order and reported to the listener under code 6122
                // as a JSON array.
                lineTypes.add(type);
            }

            wlcgListener.startGameInfo(6122, WLCGGsonUtils.toJSONString(lineTypes));
            this.singleIp = lineList.size() == 1;
            // TCP settings come from the tenant config held by the registered layout service;
            // without the service or a loaded config, openTCP stays false and the threshold keeps
            // its current value.
            GameLayoutMarker tenantConfigService = (GameLayoutMarker) WLCGProtocolService.getService(GameLayoutMarker.class);
            if (tenantConfigService != null) {
                TenantConfigEntity tenantConfig = ((TenantConfigFetcher) tenantConfigService).tenantConfig;
                // if we have tenantConfig:
                if (tenantConfig != null) {
                    this.openTCP = tenantConfig.getOpenTCP();
                    this.singleLineTcpThreshold = tenantConfig.getSingleLineTcpThreshold();
                }
            }

            WLLog.debug_d(this.logTag, "cgIpList endSort:" + WLCGGsonUtils.toJSONString(this.lineList));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The line is written into connectInfo and the callback runs before lastLine is updated, so
     * code inside the callback still sees the previous lastLine.
     */
    public final void selectLine(ConnectInfoCallback connectInfoCallback) {
        LineEntity lineEntity = null;
        // With ISP filtering on, the first line of matching type wins; with no match it falls back
        // to the last line, or to the first line if none has been picked yet.
        if (this.isp != null && this.useIspFilter) {
            for (LineEntity line : this.lineList) {
                String type = line.getType();
                ISPEntity isp = this.isp;
                NullChecks.checkNotNull(isp);
                if (NullChecks.areEqual(type, isp.getType())) {
                    lineEntity = line;
                    break;
                }
            }
            if (lineEntity == null) {
                lineEntity = this.lastLine == null ? this.lineList.get(0) : this.lastLine;
            }
        } else if (NetworkFactory.getInstance().isNetworkConnected()) {
            LineEntity previousLine = this.lastLine;
            NullChecks.checkNotNullParameter(this.lineList, "<this>");
            // advance to the line after the last one used, wrapping around to the first
            int nextIndex = NullChecks.coerceAtMost(this.lineList.indexOf(previousLine), this.lineList.size() - 1) + 1;

            if (nextIndex >= lineList.size()) {
                nextIndex = 0;
            }

            lineEntity = lineList.get(nextIndex);

        } else {
            // Offline, the same line is retried instead of rotating to the next one.
            lineEntity = this.lastLine == null ? this.lineList.get(0) : this.lastLine;
        }
        ConnectInfoEntity connectInfoEntity = this.connectInfo;
        // Reached only when prepareLines has not set connectInfo; if the helper did not throw,
        // throw null would still raise a NullPointerException.
        if (connectInfoEntity == null) {
            NullChecks.throwUninitializedPropertyAccessException("mConnectInfoEntity");
            throw null;
        }
        String lineIp = lineEntity.getLineIp();
        NullChecks.checkNotNullExpressionValue(lineIp, "it.lineIp");
        connectInfoEntity.setIp(lineIp);
        String type2 = lineEntity.getType();
        // A null line type is stored as an empty string.
        connectInfoEntity.setLineType(type2 == null ? "" : type2);
        ConnectInfoEntity connectInfoEntity2 = this.connectInfo;
        if (connectInfoEntity2 == null) {
            NullChecks.throwUninitializedPropertyAccessException("mConnectInfoEntity");
            throw null;
        }
        connectInfoCallback.invoke(connectInfoEntity2);
        this.lastLine = lineEntity;
    }


    /**
     * Returns at once and sends nothing if the layout service is not registered; otherwise it
     * posts with a one-second-timeout request.
     */
    public final void requestIsp(String requestDesc) {
        NullChecks.checkNotNullParameter(requestDesc, "requestDesc");
        WLLog.debug_d(this.logTag, requestDesc + " to requestIsp...");
        GameLayoutMarker tenantConfigService = (GameLayoutMarker) WLCGProtocolService.getService(GameLayoutMarker.class);
        if (tenantConfigService != null) {
            DispatchingCallback callback = new DispatchingCallback(1, this);
            TenantConfigFetcher tenantConfigFetcher = (TenantConfigFetcher) tenantConfigService;
            GameObserverTagG gameParamService = (GameObserverTagG) WLCGProtocolService.getService(GameObserverTagG.class);
            // Without the game-param service the callback gets error -1 and no request is made.
            if (gameParamService == null) {
                callback.error(-1, "getNodeListForServer：not registed StartGameParamProtocol");
            } else {
                WLCGSDKGameParam gameParam = ((GameParamImpl) gameParamService).gameParam;
                HashMap params = new HashMap();
                params.put("tenantKey", gameParam.getTenantKey());
                params.put("signMethod", "md5");
                // The requestId joins the game UUID with the current time in milliseconds.
                params.put("requestId", gameParam.getUuId() + System.currentTimeMillis());

                // The time string is AES-encrypted with the tenant key as firstSign, and then the
                // whole map is MD5-signed with the secret. The sign is added last, so it is not
                // part of its own input. If any step throws, the request still goes out without
                // the keys not yet added.
                try {
                    String currentTime = String.valueOf(System.currentTimeMillis());
                    String firstSignStr = WLCGSignUtils.encryptByAES(currentTime, gameParam.getTenantKey(), 16, 10);

                    params.put("requestTime", currentTime);
                    params.put("firstSign", firstSignStr);
                    String signStr = WLCGSignUtils.signRequest(params, gameParam.getSecret(), "md5");
                    params.put("sign", signStr);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

                // An empty host URL is only logged, so in that case the callback is never invoked.
                String hostUrl = gameParam.getHostUrl();
                if (TextUtils.isEmpty(hostUrl)) {
                    WLLog.e(TenantConfigFetcher.logTag, "getOperators failed: hostUrl is empty");
                } else {
                    String ispUrl = WLCGSDKUrlConstant.GET_ISP;
                    HttpRequestFactory.INSTANCE.get1SecTimeoutHttpRequest()
                            .postParams(hostUrl + ispUrl, params, new ConfigContentCallback(tenantConfigFetcher, callback));
                }
            }
        }
    }

    public final void getConnectEntity(GetConnectIpProtocol.Step step, Callback callback) {
        LineEntity singleLine;
        NullChecks.checkNotNullParameter(step, "step");
        WLLog.debug_d(this.logTag, "getConnectEntity openTCP" + this.openTCP + " " + this.singleLineTcpThreshold + " step:" + step + " " + WLCGGsonUtils.toJSONString(this.isp));
        // The callback wraps this instance, the step and the caller's callback, and every branch
        // below passes it the shared connectInfo.
        ConnectInfoCallback infoCallback = new ConnectInfoCallback(this, step, callback);

        // The switch is on the ordinal, so reordering the constants of GetConnectIpProtocol.Step
        // changes which branch runs.
        switch (step.ordinal()) {
            // Ordinals 1 and 2 reuse the last line, or the first line if nothing has been picked,
            // and leave lastLine unchanged.
            case 1:
            case 2:
                ConnectInfoEntity connectInfoEntity2 = this.connectInfo;
                if (connectInfoEntity2 != null) {
                    singleLine = this.lastLine != null ? this.lastLine : this.lineList.get(0);
                    String lineIp = singleLine.getLineIp();
                    NullChecks.checkNotNullExpressionValue(lineIp, "lineEntity.lineIp");
                    connectInfoEntity2.setIp(lineIp);
                    String type = singleLine.getType();
                    connectInfoEntity2.setLineType(type == null ? "" : type);
                    infoCallback.invoke(connectInfoEntity2);
                } else {
                    NullChecks.throwUninitializedPropertyAccessException("mConnectInfoEntity");
                    throw null;
                }
                break;
            // Ordinal 3, like every ordinal above 3 through the default branch, goes through
            // selectLine.
            case 3:
                selectLine(infoCallback);
                break;
            // Ordinal 0 ignores lastLine and useIspFilter. It takes the first line matching the
            // ISP type, or else the first line, and records that pick as lastLine.
            case 0:
                if (this.isp != null) {
                    singleLine = null;
                    for (LineEntity line : this.lineList) {
                        ISPEntity isp = this.isp;
                        NullChecks.checkNotNull(isp);
                        if (NullChecks.areEqual(line.getType(), isp.getType())) {
                            singleLine = line;
                            break;
                        }
                    }
                    if (singleLine == null) {
                        singleLine = this.lineList.get(0);
                    }
                } else {
                    singleLine = this.lineList.get(0);
                }
                ConnectInfoEntity connectInfoEntity = this.connectInfo;
                if (connectInfoEntity != null) {
                    String lineIp2 = singleLine.getLineIp();
                    NullChecks.checkNotNullExpressionValue(lineIp2, "it.lineIp");
                    connectInfoEntity.setIp(lineIp2);
                    String type2 = singleLine.getType();
                    connectInfoEntity.setLineType(type2 == null ? "" : type2);
                    infoCallback.invoke(connectInfoEntity);
                    this.lastLine = singleLine;
                    break;
                } else {
                    NullChecks.throwUninitializedPropertyAccessException("mConnectInfoEntity");
                    throw null;
                }
            default:
                selectLine(infoCallback);
                break;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged;
        // the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
