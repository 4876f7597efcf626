/*
 * Measures download bandwidth by fetching a configured CDN URL through a lazily built OkHttp
 * client and timing how many bytes arrive. getBandwidth chooses the URL: within the configured
 * interval of the previous call it swaps between primary and backup and reports the swap,
 * otherwise it keeps the last URL. calculateBandwidth runs the request, retries once on a socket
 * timeout, turns bytes and elapsed time into a rounded rate, reports DNS and total timings, and
 * builds the result. The last URL, rate, timestamp, retry flag and EagleId are unsynchronized
 * instance fields, so each call changes what the next one sees.
 */
package com.obrevo.measurenetwork.protocol.impl;

import android.text.TextUtils;

import com.obrevo.http.ParseIpEventListener;
import com.obrevo.measurenetwork.MeasureNetworkFactory;
import com.obrevo.measurenetwork.R;
import com.obrevo.measurenetwork.entity.BandWidthEntity;
import com.obrevo.measurenetwork.entity.BandWidthErrorEntity;
import com.obrevo.measurenetwork.entity.MeasureBandwidthConfigEntity;
import com.obrevo.measurenetwork.protocol.GetBandwidthProtocol;
import com.obrevo.measurenetwork.protocol.TestSpeedMarkProtocol;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.SocketTimeoutException;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBandWidthImpl implements GetBandwidthProtocol {

    public final static String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("BandWidth");

    /**
     * Built once by createDownloadOKhttp and reused by every measurement.
     */
    public OkHttpClient mDownloadClient;
    /**
     * Set in getBandwidth just before the request, so the reported cost covers DNS, connect, any
     * retry and the download.
     */
    public long startBWTime;
    public String uuid;
    /**
     * Start time of the previous getBandwidth call; at 0 the first call's diff is the whole
     * current epoch time, which normally exceeds the interval.
     */
    public long lastGetBandwidthTime =0;
    /**
     * Empty until the first measurement, so the first call falls back to the configured primary
     * URL.
     */
    public String lastBandUrl="";
    public double lastBandWidth=0;
    /**
     * True when this call swapped URLs inside the interval; it decides whether report2PaasServer
     * runs.
     */
    public boolean changeCdnAddress=false;
    /**
     * Allows exactly one retry per measurement: set before the recursive retry and cleared once a
     * request has finished or failed.
     */
    public boolean isReDownLoad = false;// 标记是一次还是在此执行测试
    /**
     * Cleared at the start of each getBandwidth and filled from the response header, so a response
     * without it yields an empty id.
     */
    public String mEagleId= "";

    /**
     * Attached to the client to record per-URL DNS time and connected IP, which are read after the
     * request.
     */
    public ParseIpEventListener mParseIpEventListener;

    public GetBandWidthImpl(){
        WLLog.d(TAG,"create");
        lastGetBandwidthTime = 0;
        lastBandUrl = "";
    }


    /**
     * The 500 ms connect timeout and 2 s read timeout bound each socket operation, not the whole
     * download; the listener is created first so the builder can attach it.
     */
    private OkHttpClient createDownloadOKhttp() {
        if(null == mParseIpEventListener){
            mParseIpEventListener = new ParseIpEventListener();
        }
        if (mDownloadClient == null) {
            mDownloadClient = new OkHttpClient.Builder()
                    .connectTimeout(500, TimeUnit.MILLISECONDS)
                    .readTimeout(2, TimeUnit.SECONDS)
                    .followSslRedirects(false)
                    .eventListener(mParseIpEventListener)
                    .build();
        }
        return mDownloadClient;
    }

    /**
     * Reads at most bandwidthMaxByteData × 1000 bytes or for about bandwidthReadTimeoutMS. Error
     * code is -1200 with no response, -1201 when reading fails before any bytes arrive, otherwise
     * the HTTP status.
     */
    private BandWidthEntity calculateBandwidth(String url, int bandwidthMaxByteData, int bandwidthReadTimeoutMS) {
        String errorMsg = null;
        int bandWidthErrorCode;
        double bandWidthResult = 0;
        long zjTimeStart = 0;
        long zjTimeEnd = 0;
        int zjSize = 0;
        OkHttpClient downloadClient = createDownloadOKhttp();
        Request sendRequest = new Request.Builder().url(url).build();

        InputStream inputStream = null;
        Response getResponse = null;
        try {
            // Synchronous call, so the calling thread blocks for connect and headers.
            getResponse = downloadClient.newCall(sendRequest).execute();
        } catch(SocketTimeoutException e1){
            e1.printStackTrace();
            // On the first timeout, dot 6126 carries the URL and message, and the recursive call's
            // result is returned as is. A second timeout falls through to an error entity.
            if(!isReDownLoad){
                isReDownLoad = true;
                WLLog.e(TAG,"测带宽超时执行重试.....");
                JSONObject result = new JSONObject();
                try {
                    result.put("url",url);
                    result.put("msg",e1.getLocalizedMessage());
                } catch (JSONException jsonException) {
                    throw new RuntimeException(jsonException);
                }
                MeasureNetworkFactory.getInstance().dotInfo(6126,result.toString());
                return calculateBandwidth(url, bandwidthMaxByteData, bandwidthReadTimeoutMS);
            } else {
                errorMsg = "getBandwidth response is null，SocketTimeoutException："
                        + WLCGCommonUtils.getStackFromException(e1);
            }
        } catch (Exception e2){
            e2.printStackTrace();
            errorMsg = "getBandwidth response is null：" + WLCGCommonUtils.getStackFromException(e2);
        }
        // Cleared here so the next measurement gets its own single retry.
        isReDownLoad = false;

        if(null == getResponse){
            bandWidthErrorCode = -1200;
        }else{
            bandWidthErrorCode = getResponse.code();
            // Read for any status, not only 200, so failures can still carry the EagleId.
            parseEagleId(getResponse.headers());
            if(bandWidthErrorCode == 200){
                WLLog.d(TAG,"start calculateBandwidth");
                // Timing starts after headers arrive, so connect and first-byte latency are left
                // out of the rate.
                zjTimeStart = System.currentTimeMillis();
                try {
                    byte[] buffer = new byte[1024];
                    if(null != getResponse.body()) {
                        inputStream = getResponse.body().byteStream();
                    }
                    // No body gives a zero rate with errorMsg left null and code 200.
                    if (null == inputStream) {
                        zjTimeEnd = 0;
                        bandWidthResult = 0;
                    } else {
                        int n;
                        // Limits are checked after each 1 KB chunk, so the size cap can be passed
                        // by under 1 KB. A single stalled read can outlast the time limit until
                        // the client's read timeout throws.
                        while ((n = inputStream.read(buffer)) > 0) {
                            zjSize += n;
                            if (zjSize >= bandwidthMaxByteData * 1000) {
                                break;
                            }
                            if (System.currentTimeMillis() - zjTimeStart > bandwidthReadTimeoutMS) {
                                break;
                            }
                        }
                        zjTimeEnd = System.currentTimeMillis();
                        double size = (double)zjSize;
                        // Bytes to kilobits per millisecond, times 1000 for kbit/s, then divided
                        // by 1000 for Mbit/s. Example: 2,000,000 bytes in 1000 ms gives 16,000,000
                        // bits, 16,000 kbit/s and 16.00 Mbit/s.
                        double speed = size * 8 / 1000 / (zjTimeEnd - zjTimeStart) * 1000;
                        speed = speed / 1000;
                        BigDecimal bigs = new BigDecimal(speed);
                        bandWidthResult = bigs.setScale(2, RoundingMode.HALF_DOWN).doubleValue();
                        errorMsg = "";
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                    long currTime = System.currentTimeMillis();
                    zjTimeEnd = currTime;
                    long consumeTime = currTime - zjTimeStart;
                    if(zjSize > 0 && consumeTime > 0){
                        WLLog.e(TAG,"计算带宽时发生异常，根据已经读到的字节数计算带宽...");
                        double size = (double)zjSize;
                        double speed = size * 8 / 1000 / (consumeTime) * 1000;
                        speed = speed / 1000;
                        BigDecimal bigs = new BigDecimal(speed);
                        bandWidthResult = bigs.setScale(2, RoundingMode.HALF_DOWN).doubleValue();
                        errorMsg = "";
                    }else{
                        errorMsg = "getBandwidth has exception in read：" + WLCGCommonUtils.getStackFromException(e);
                        bandWidthErrorCode = -1201;
                    }
                }finally{
                    WLCGFileUtils.closeIo(inputStream);
                }
            } else {
                // Any non-200 status keeps the rate at 0 and uses the status as the error code.
                errorMsg = "getBandwidth response code=" + bandWidthErrorCode;
            }
        }

        long currentTime = System.currentTimeMillis();
        int recvCost = (int) (currentTime - startBWTime);
        // Timing marks are sent only when a TestSpeedMarkProtocol service is registered.
        TestSpeedMarkProtocol testSpeedMarkProtocol = (TestSpeedMarkProtocol) WLCGProtocolService.getService(TestSpeedMarkProtocol.class);
        if (null != testSpeedMarkProtocol) {
            testSpeedMarkProtocol.bandwidthDnsTime(
                    WLCGConfigUtils.genJOSNObj(uuid, "GetBandWidthImpl:" + url,
                            null, String.valueOf(mParseIpEventListener.getParseDnsTime(url)),
                            WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_speed_bandwidth_parse_cdn_time),
                            null));
            testSpeedMarkProtocol.bandwidthTime(
                    WLCGConfigUtils.genJOSNObj(uuid, "GetBandWidthImpl:" + url,
                            null, String.valueOf(recvCost),
                            WLCGResUtils.INSTANCE.getString( R.string.obrevo_game_speed_bandwidth_time),
                            null));
        }

        // currentTimeMillis is wall-clock time and can step backwards, so a negative cost or rate
        // is reported with the raw timestamps as dot 6136 but is still returned.
        if(recvCost < 0 || bandWidthResult <0){
            //这种情况判定未异常，将详细信息上传
            WLLog.e(TAG,"calculateBandwidth:带宽或者耗时存在负数.....");
            BandWidthErrorEntity bandWidthErrorEntity = new BandWidthErrorEntity();
            bandWidthErrorEntity.setStartBWTime(startBWTime);
            bandWidthErrorEntity.setStartRecvTime(zjTimeStart);
            bandWidthErrorEntity.setEndRecvTime(zjTimeEnd);
            bandWidthErrorEntity.setCurrentTime(currentTime);
            bandWidthErrorEntity.setTotalRecvSize(zjSize);
            bandWidthErrorEntity.setConsumeTime(recvCost);
            bandWidthErrorEntity.setBandWidth(bandWidthResult);
            MeasureNetworkFactory.getInstance().dotInfo(6136,WLCGGsonUtils.toJSONString(bandWidthErrorEntity));
        }


        // On success the code is 200 and msg is empty; the IP is whatever the listener recorded
        // for this URL.
        BandWidthEntity bandWidthEntity = new BandWidthEntity();
        bandWidthEntity.setBandWidth(bandWidthResult);
        bandWidthEntity.setErrorCode(bandWidthErrorCode);
        bandWidthEntity.setMsg(errorMsg);
        bandWidthEntity.setConsumeTime(recvCost);
        bandWidthEntity.setUrl(url);
        bandWidthEntity.setIp(mParseIpEventListener.getConnectIP(url));
        bandWidthEntity.setEagleId(mEagleId);
        return bandWidthEntity;
    }

    /**
     * Matches the header name "EagleId" exactly by case and logs every header along the way; if it
     * is absent, mEagleId keeps its cleared value.
     */
    private void parseEagleId(Headers headers) {
        if(null == headers){
            return;
        }
        Set<String> keys = headers.names();
        if(null == keys){
            return;
        }
        for(String key: keys){
            String value = headers.get(key);
            WLLog.debug_d(TAG,"parseEagleId: name="+key+" "+value);
            if(TextUtils.equals(key,"EagleId")){
                mEagleId = headers.get(key);
                break;
            }
        }
    }

    /**
     * Sends dot 6127 pairing the new URL and rate with the previous ones, so it must run before
     * getBandwidth overwrites lastBandUrl and lastBandWidth.
     */
    private void report2PaasServer(String url,double bandwidth){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cdnUrl",url);
            jsonObject.put("bandWidth",bandwidth);
            jsonObject.put("lastCdnUrl",lastBandUrl);
            jsonObject.put("lastBandWidth",lastBandWidth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MeasureNetworkFactory.getInstance().dotInfo(6127,jsonObject.toString());
    }

    /**
     * Example with a 60000 ms interval: a call 30 s after one that used the primary URL switches
     * to the backup; after any other URL it switches to the primary. A call 90 s later reuses the
     * last URL, so a swapped-to URL stays in use until another quick call.
     */
    @Override
    public BandWidthEntity getBandwidth(String uuid) {
        this.uuid = uuid;
        WLLog.d(TAG,"start check bandWidth");
        long currBandTime = System.currentTimeMillis();
        long diff = currBandTime - lastGetBandwidthTime;
        mEagleId = "";
        changeCdnAddress = false;
        MeasureBandwidthConfigEntity measureBandwidthConfigEntity = MeasureNetworkFactory.getInstance().getMeasureBandwidthConfigEntity();
        String bandWidthUrl = measureBandwidthConfigEntity.getBandwidthUrl();
        if(diff <= measureBandwidthConfigEntity.getBandwidthIntervalMS()){
            WLLog.d(TAG,"will change bandWidth url");
            if(TextUtils.equals(lastBandUrl,measureBandwidthConfigEntity.getBandwidthUrl())){
                bandWidthUrl = measureBandwidthConfigEntity.getBandwidthUrlBackup();
            }else{
                bandWidthUrl =  measureBandwidthConfigEntity.getBandwidthUrl();
            }
            changeCdnAddress = true;
        }else{
            if(!TextUtils.isEmpty(lastBandUrl)){
                bandWidthUrl = lastBandUrl;
            }
        }

        startBWTime = System.currentTimeMillis();
        BandWidthEntity bandWidthEntity = calculateBandwidth(bandWidthUrl,measureBandwidthConfigEntity.getBandwidthMaxByteData(),measureBandwidthConfigEntity.getBandwidthReadTimeoutMS());
        if(changeCdnAddress){
            report2PaasServer(bandWidthUrl,bandWidthEntity.getBandWidth());
        }
        WLLog.d(TAG,"bandWidthEntity=" + bandWidthEntity.toString());
        // lastGetBandwidthTime takes this call's start time, so the interval is measured from
        // start to start.
        lastBandUrl = bandWidthUrl;
        lastBandWidth = bandWidthEntity.getBandWidth();
        lastGetBandwidthTime = currBandTime;
        return bandWidthEntity;
    }
}
