/*
 * Common base for speed-test runners: subclasses implement runTest and share identifiers, storage,
 * callbacks, retry helpers and one lazily built HTTP client. getHttpRequest creates the
 * ParseIpEventListener before the client and attaches it to the client. This lets reportDot later
 * ask it for the IP connected for a URL. If getHttpRequest has never run, ipListener stays null
 * and dots are sent without an IP.
 */
package app.speedtest;

import com.obrevo.http.CustomizeHttpRequestImpl;
import com.obrevo.http.ParseIpEventListener;
import com.obrevo.http.TimeOutDns;
import com.obrevo.measurenetwork.entity.GameNodeDot;
import com.obrevo.measurenetwork.entity.MeasureNetworkParamsEntity;
import com.obrevo.storage.StorageProtol;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTryAgainUtils;

import callback.InitCallback;
import measure.net.GlobalHolder;

public abstract class BaseSpeedTester {
    /**
     * The tag is built from the runtime class name, so each subclass logs under its own tag.
     */
    public final String tag = WLCGTAGUtils.INSTANCE.buildLogTAG(getClass().getSimpleName());
    public String gameId;
    public CustomizeHttpRequestImpl httpRequest;
    public String instanceId;
    public ParseIpEventListener ipListener;
    public InitCallback callback;
    public MeasureNetworkParamsEntity params;
    public StorageProtol storage;
    public WLCGTryAgainUtils retryUtils;

    /**
     * Example: instanceId "i1" and gameId "g7" give "instanceId=i1,gameId=g7"; a null field is
     * written as "null".
     */
    public final String buildIdsString() {
        StringBuilder stringBuilder = new StringBuilder("instanceId=");
        stringBuilder.append(this.instanceId);
        stringBuilder.append(",gameId=");
        stringBuilder.append(this.gameId);
        return stringBuilder.toString();
    }

    public abstract void runTest();

    public final void reportDot(String msg, int errCode, String url, String failInfo) {
        GameNodeDot dot = new GameNodeDot();
        dot.setCode(errCode);
        dot.setMsg(msg);
        dot.setUrl(url);
        dot.setFailInfo(failInfo);
        ParseIpEventListener parseIPMeasurer = this.ipListener;
        // only connection failures carry the resolved IP
        if (parseIPMeasurer != null && (errCode == -1241 || errCode == -1242 || errCode == -1251 || errCode == -1252)) {
            dot.setIp(parseIPMeasurer.getConnectIP(url));
        }
        // Every dot goes to the shared controller as JSON under code 6140, whatever errCode is.
        GlobalHolder.controller.reportDot(6140, WLCGGsonUtils.toJSONString(dot));
    }

    public final CustomizeHttpRequestImpl getHttpRequest() {
        if (this.ipListener == null) {
            this.ipListener = new ParseIpEventListener();
        }
        if (this.httpRequest == null) {
            // Connect, write and read timeouts and the DNS lookup are each limited to 2000 ms.
            // Later calls reuse this same client.
            this.httpRequest = new CustomizeHttpRequestImpl.Builder().setTimeout_connect(2000L).setTimeout_wirte(2000L).setTimeout_read(2000L).setDns(new TimeOutDns(2000L)).setListener(this.ipListener).create();
        }
        return this.httpRequest;
    }
}
