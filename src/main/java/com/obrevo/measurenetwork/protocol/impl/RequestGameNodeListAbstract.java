/*
 * Runs one node-list request per instance. request stores the caller's context, ids and listener,
 * opens the settings storage, makes a one-retry helper and calls doRequest with no url, which
 * leaves the subclass to choose the address. The subclass uses getHttpRequest for its calls; that
 * client's event listener keeps each host's connected address so reportDot can attach it. Failures
 * and the node-list version are reported as dots through MeasureNetworkFactory.
 */
package com.obrevo.measurenetwork.protocol.impl;

import android.content.Context;

import com.obrevo.http.CustomizeHttpRequestImpl;
import com.obrevo.http.HttpRequestProtocol;
import com.obrevo.http.ParseIpEventListener;
import com.obrevo.measurenetwork.MeasureNetworkFactory;
import com.obrevo.measurenetwork.entity.CDNInfoEntity;
import com.obrevo.measurenetwork.entity.CDNInfoType;
import com.obrevo.measurenetwork.entity.GameNodeDot;
import com.obrevo.measurenetwork.entity.MeasureNetworkParamsEntity;
import com.obrevo.measurenetwork.listener.RequestGameNodeListListener;
import com.obrevo.storage.StorageProtol;
import com.obrevo.storage.WLStorageFactory;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTryAgainUtils;

/**
 * One request for the nodes of a game: the main address first, then the backup once (mFailWLCGTryAgainUtils), with
 * the answer cached in storage for when both fail. Subclasses give the addresses and read the answer (doRequest).
 */
public abstract class RequestGameNodeListAbstract {

    /**
     * Built from the runtime subclass name, so each subclass logs under its own tag.
     */
    public final String TAG = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG(getClass().getSimpleName());

    public Context mContext;
    public String mInstantId;
    public String mGameId;
    public MeasureNetworkParamsEntity mMeasureNetworkParamsEntity;
    public RequestGameNodeListListener mRequestGameNodeListListener;
    public StorageProtol mStorageProtol;
    public WLCGTryAgainUtils mFailWLCGTryAgainUtils;
    public ParseIpEventListener mParseIpEventListener;
    private HttpRequestProtocol mHttpRequest;

    public void request(Context context, String instantId, String gameId, MeasureNetworkParamsEntity entity,
                        RequestGameNodeListListener listener) {
        mContext = context;
        mInstantId = instantId;
        mGameId = gameId;
        mMeasureNetworkParamsEntity = entity;
        mRequestGameNodeListListener = listener;
        mStorageProtol = WLStorageFactory.getInstance().getStorageProtocol(context, "wlcg_sdk_setting");
        // A new helper is made for each request, so the retry count starts over each time.
        mFailWLCGTryAgainUtils = new WLCGTryAgainUtils(getClass().getSimpleName(), 1);
        // null tells the subclass that no address has been picked yet.
        doRequest(null);
    }

    /** Requests the node list; needTestUrl, when given, is the one address to ask. */
    public abstract void doRequest(String needTestUrl);

    /** 2 s timeouts, with the DNS time and connected address of each request kept for the reports. */
    public HttpRequestProtocol getHttpRequest() {
        // The listener must exist before the client is built, because it is wired in at creation;
        // both are kept for later calls of this instance.
        if (mParseIpEventListener == null) {
            mParseIpEventListener = new ParseIpEventListener();
        }
        if (mHttpRequest == null) {
            mHttpRequest = new CustomizeHttpRequestImpl.Builder().setTimeout_connect(2000L).setTimeout_wirte(2000L)
                    .setTimeout_read(2000L).setListener(mParseIpEventListener).create();
        }
        return mHttpRequest;
    }

    /** "instanceId=..,gameId=.." for the failure messages. */
    public String getExtraReportInfo() {
        // For instance id abc and game 12 this gives "instanceId=abc,gameId=12"; unset fields
        // print as null.
        return "instanceId=" + mInstantId + ",gameId=" + mGameId;
    }

    /** A failure of one address as dot 6140; connection failures carry the address it connected to. */
    public void reportDot(int code, String msg, String url, String failInfo) {
        GameNodeDot dot = new GameNodeDot();
        dot.setCode(code);
        dot.setMsg(msg);
        dot.setUrl(url);
        dot.setFailInfo(failInfo);
        // Without a listener, no request has gone through getHttpRequest, and the dot has no ip.
        if (mParseIpEventListener != null) {
            dot.setIp(mParseIpEventListener.getConnectIP(url));
        }
        MeasureNetworkFactory.getInstance().dotInfo(6140, WLCGGsonUtils.toJSONString(dot));
    }

    /** The version and time of the node list that came, as dot 6625. */
    public void reportCDNVersionInfo(String version, String timestamp, String url, CDNInfoType type) {
        CDNInfoEntity entity = new CDNInfoEntity(version, timestamp, url, type.getType());
        // The report carries the enum's string, such as "new".
        MeasureNetworkFactory.getInstance().dotInfo(6625, WLCGGsonUtils.toJSONString(entity));
    }
}
