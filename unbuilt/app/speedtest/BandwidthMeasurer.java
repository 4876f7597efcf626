/*
 * Measures download bandwidth by fetching one of two configured URLs with OkHttp, reading the body
 * until a byte cap or a time cap is hit, and turning the bytes over the receive time into a rate
 * rounded to two decimals. checkBandwidth picks the URL and records the overall start time.
 * measureBandwidth then sends the request and retries once on a socket timeout through a recursive
 * call guarded by hasRetried. It returns a BandWidthEntity holding the error code, message,
 * elapsed time, connected IP and EagleId header. The OkHttpClient and its ParseIpEventListener are
 * built lazily and reused, and the listener supplies the DNS time and IP used in the reports.
 */
package app.speedtest;

import android.text.TextUtils;

import com.obrevo.http.ParseIpEventListener;
import com.obrevo.measurenetwork.entity.BandWidthEntity;
import com.obrevo.measurenetwork.entity.BandWidthErrorEntity;
import com.obrevo.measurenetwork.entity.MeasureBandwidthConfigEntity;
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
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.service.ServiceUtils;
import contracts.BandwidthChecker;
import contracts.MeasureReportService;
import measure.MeasureConfigHolder;
import measure.net.MeasureNetController;
import measure.net.SpeedErrorCodes;

/**
 * 获取当前带宽
 */
public final class BandwidthMeasurer implements BandwidthChecker {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("BandWidth");

    /**
     * Created together with the client in getHttpClient; measureBandwidth reads it after the
     * request, which always goes through getHttpClient first.
     */
    public ParseIpEventListener eventListener;
    public OkHttpClient httpClient;
    public String targetHost;
    /**
     * Set only by checkBandwidth, so calling measureBandwidth on its own measures consumeTime from
     * an earlier run, or from 0 on a new instance.
     */
    public long startTimeMillis;
    /**
     * Allows one retry per measurement; it stays true while the retry runs and is cleared once an
     * attempt finishes without recursing.
     */
    public boolean hasRetried;
    /**
     * Cleared at the start of each checkBandwidth, so it stays empty when the response has no
     * matching header.
     */
    public String eagleId;

    public BandwidthMeasurer() {
        hasRetried = false;
        eagleId = "";
        WLLog.d(logTag, "create");
    }

    /**
     * Walks the header names in order, logging each one, and stores the value of the first name
     * exactly equal to "EagleId"; if none matches, eagleId is left unchanged.
     */
    public void parseEagleId(Headers varsIn) {
        if (varsIn != null) {
            Set<String> keyNames = varsIn.names();
            if (keyNames != null) {
                Iterator<String> iterator = keyNames.iterator();

                String keyName;
                do {
                    // Running out of names returns without touching eagleId.
                    if (!iterator.hasNext()) {
                        return;
                    }
                    keyName = (String)iterator.next();

                    WLLog.debug_d(logTag, "parseEagleId: name=" + keyName + " " + varsIn.get(keyName));
                } while(!TextUtils.equals(keyName, "EagleId"));

                // 只取第一个匹配的EagleId
                eagleId = varsIn.get(keyName);
            }
        }
    }

    /**
     * Builds the client on first use with a 500 ms connect timeout, a 2 s read timeout and no
     * HTTPS redirects. Later calls reuse the same client and listener.
     */
    public OkHttpClient getHttpClient() {

        if (eventListener == null) {
            eventListener = new ParseIpEventListener();
        }

        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                .connectTimeout(500L, TimeUnit.MILLISECONDS)
                .readTimeout(2L, TimeUnit.SECONDS)
                .followSslRedirects(false)
                .eventListener(eventListener).build();
        }

        return httpClient;
    }

    public BandWidthEntity checkBandwidth(String targetHost) {
        this.targetHost = targetHost;
        WLLog.d(logTag, "start check bandWidth");

        eagleId = "";
        MeasureBandwidthConfigEntity bandwidthConfig = MeasureConfigHolder.instance.bandwidthConfig;

        // Passes the main and backup URLs to WLCGConfigUtils.randomUrl and uses element 0 of the
        // list it returns.
        String bandwidthUrl = (String) WLCGConfigUtils.randomUrl(new String[]{bandwidthConfig.getBandwidthUrl(), bandwidthConfig.getBandwidthUrlBackup()}).get(0);

        WLLog.d(logTag, "getBandwidth:" + bandwidthUrl);

        // Taken before the request, so the reported consumeTime covers DNS, connect, any retry and
        // the body read.
        startTimeMillis = System.currentTimeMillis();
        // Treated as thousands of bytes by the read loop: 500 stops reading at 500000 bytes.
        int maxSize = bandwidthConfig.getBandwidthMaxByteData();
        int timeoutMs = bandwidthConfig.getBandwidthReadTimeoutMS();
        BandWidthEntity bandWidthEntity = measureBandwidth(bandwidthUrl, maxSize, timeoutMs);
        WLLog.d(logTag, "bandWidthEntity=" + bandWidthEntity.toString());
        return bandWidthEntity;
    }

    /**
     * Returns a filled entity on every path except a JSONException while building the retry
     * report. errorCode is -1200 when no response arrives, the HTTP status otherwise, or -1201
     * when the body read fails before any rate can be computed.
     */
    public BandWidthEntity measureBandwidth(String bandwidthUrl, int maxSize, int timeoutMs) {
        int errorCode;
        String msg = null;
        int readLen = 0;
        long startRecvTime = 0;
        long endRecvTime = 0;
        double bandWidth = 0;
        InputStream is = null;

        Response response = null;
        Request requst = new Request.Builder().url(bandwidthUrl).build();
        try {
            response = getHttpClient().newCall(requst).execute();
            // 超时后重试一次
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            if (!hasRetried) {
                hasRetried = true;
                WLLog.e(logTag, "测带宽超时执行重试.....");

                JSONObject jo = new JSONObject();
                try {
                    jo.put("url", bandwidthUrl);
                    jo.put("msg", e.getLocalizedMessage());
                } catch (JSONException exception) {
                    throw new RuntimeException(exception);
                }

                MeasureNetController.getInstance().reportDot(6126, jo.toString());
                return measureBandwidth(bandwidthUrl, maxSize, timeoutMs);
            }
            msg = "getBandwidth response is null，SocketTimeoutException：" +
                WLCGCommonUtils.getStackFromException(e);
        } catch (Exception e) {
            e.printStackTrace();
            msg = "getBandwidth response is null：" +
                WLCGCommonUtils.getStackFromException(e);
        }
        // 重置重试标记
        hasRetried = false;

        if (response == null) {
            errorCode = -1200;
        } else {
            errorCode = response.code();
            parseEagleId(response.headers());
            // Only status 200 is read; any other status becomes errorCode with a message, and the
            // bandwidth stays 0.
            if (errorCode == 200) {
                WLLog.d(logTag, "start calculateBandwidth");

                // Starts after the response headers arrive, so the connect and DNS time is left
                // out of the rate.
                startRecvTime = System.currentTimeMillis();

                try {
                    //读取数据
                    byte[] b = new byte[1024];
                    is = response.body() != null ? response.body().byteStream() : null;
                    // With no body, msg stays null, bandWidth stays 0 and errorCode stays 200.
                    if (is != null) {
                        int len;
                        // Reads 1 KB chunks until the stream ends or a cap below is reached.
                        while ((len = is.read(b)) > 0) {
                            readLen += len;

                            // 限制最大读取的数据量
                            if (readLen >= maxSize * 1000) {
                                break;
                            }
                            // 同时读取数据超过动态配置时长时也直接终止下载
                            if (System.currentTimeMillis() - startRecvTime > timeoutMs) {
                                break;
                            }
                        }

                        endRecvTime = System.currentTimeMillis();
                        //毫秒为单位
                        double second = (endRecvTime - startRecvTime);
                        // Bytes ×8/1000 gives kilobits, per millisecond ×1000 gives kbit/s, and
                        // /1000 gives Mbit/s. For example, 500000 bytes in 1000 ms is 4000 kbit
                        // over 1000 ms, so 4.0. At 0 ms the result is infinity or NaN, and
                        // BigDecimal rejects it with a NumberFormatException that lands in the
                        // catch below.
                        double bandwidth = readLen * 8.0 / 1000.0 / second * 1000.0 / 1000.0;
                        // Rounds to two decimals with ties going down, e.g. 3.125 becomes 3.12.
                        bandWidth = new BigDecimal(bandwidth).setScale(2, RoundingMode.HALF_DOWN).doubleValue();
                        msg = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    endRecvTime = System.currentTimeMillis();
                    double seconds = (endRecvTime - startRecvTime);
                    if (readLen > 0 && seconds > 0) {
                        WLLog.e(logTag, "计算带宽时发生异常，根据已经读到的字节数计算带宽...");
                        double nbWidth = (readLen * 8.0 / 1000) / seconds * 1000 / 1000;
                        bandWidth = new BigDecimal(nbWidth)
                            .setScale(2, RoundingMode.HALF_DOWN).doubleValue();
                        msg = "";
                    } else {
                        msg = "getBandwidth has exception in read：" +
                            WLCGCommonUtils.getStackFromException(e);
                        errorCode = -1201;
                    }
                } finally {
                    // Closes the stream on every path, including the early breaks.
                    WLCGFileUtils.closeIo(is);
                }
            } else {
                msg = "getBandwidth response code=" + errorCode;
            }
        }
        long currTime = System.currentTimeMillis();
        int consumeTime = (int) (currTime - startTimeMillis);
        //上报接口回调
        MeasureReportService inputListener = (MeasureReportService) WLCGProtocolService.getService(MeasureReportService.class);

        if (inputListener != null) {
            // Records the DNS time the listener saw for this URL, then the total measurement time.
            JSONObject targetObject = WLCGConfigUtils.genJOSNObj(targetHost, ServiceUtils.concat("GetBandWidthImpl:", bandwidthUrl), null, String.valueOf(eventListener.getParseDnsTime(bandwidthUrl)), WLCGResUtils.INSTANCE.getString(SpeedErrorCodes.obrevo_game_speed_bandwidth_parse_cdn_time), null);
            MeasureReportServiceImpl reportService = (MeasureReportServiceImpl) inputListener;
            reportService.recordBandwidthDnsTime(targetObject);
            JSONObject targetObject1 = WLCGConfigUtils.genJOSNObj(targetHost, ServiceUtils.concat("GetBandWidthImpl:", bandwidthUrl), null, String.valueOf(consumeTime), WLCGResUtils.INSTANCE.getString(SpeedErrorCodes.obrevo_game_speed_bandwidth_time), null);
            reportService.recordBandwidthTime(targetObject1);
        }
        // 当本次测带宽结果存在负数时上报
        if (consumeTime < 0 || bandWidth < 0) {
            WLLog.e(logTag, "calculateBandwidth:带宽或者耗时存在负数.....");
            BandWidthErrorEntity errorEntity = new BandWidthErrorEntity();
            errorEntity.setStartBWTime(startTimeMillis);
            errorEntity.setStartRecvTime(startRecvTime);
            errorEntity.setEndRecvTime(endRecvTime);
            errorEntity.setCurrentTime(currTime);
            errorEntity.setTotalRecvSize(readLen);
            errorEntity.setConsumeTime(consumeTime);
            errorEntity.setBandWidth(bandWidth);

            MeasureNetController.getInstance().reportDot(6136, WLCGGsonUtils.toJSONString(errorEntity));
        }
        BandWidthEntity bandWidthEntity = new BandWidthEntity();
        bandWidthEntity.setBandWidth(bandWidth);
        bandWidthEntity.setErrorCode(errorCode);
        bandWidthEntity.setMsg(msg);
        bandWidthEntity.setConsumeTime(consumeTime);
        bandWidthEntity.setUrl(bandwidthUrl);
        // Comes from the listener's record of the connection made for this URL.
        String ip = eventListener.getConnectIP(bandwidthUrl);
        bandWidthEntity.setIp(ip);
        bandWidthEntity.setEagleId(eagleId);
        return bandWidthEntity;
    }
}
