/*
 * Measures download bandwidth by fetching a configured URL with OkHttp and timing how many bytes
 * arrive. checkBandWidth picks one of two configured URLs, stamps startTime and calls
 * measureBandwidth, which runs the request, retries once on a socket timeout, reads the body in 1
 * KB chunks until a size or time limit, and turns bytes per millisecond into a rounded rate. DNS
 * and total times go to the registered DotService. The result, with HTTP code or a negative error
 * code, connected IP and EagleId header, comes back in a BandWidthEntity. taskId, startTime,
 * eagleId and retried live on the instance, so overlapping measurements would overwrite each
 * other.
 */
package lormedex;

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
import java.util.Set;
import java.util.concurrent.TimeUnit;

import eventreport.CloudEventSender;

import valrolin.SpeedManagerHolder;
import lormedex.SpeedStrings;
import valrolin.SpeedTestManager;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import lormedex.BandwidthContract;
import speedcontract.DotService;

public final class BandwidthChecker implements BandwidthContract {

	public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("BandWidth");

	/**
	 * Created lazily together with httpClient. It records per-URL DNS time and connected IP, which
	 * are read back by URL after the request.
	 */
	public ParseIpEventListener ipEventListener;
	public OkHttpClient httpClient;
	public String taskId;
	/**
	 * Guards the single timeout retry. It is set before the recursive call and cleared once a
	 * request finishes, so each new measurement again gets one retry.
	 */
	public boolean retried = false;
	public String eagleId = "";
	/**
	 * Set by checkBandWidth and used at the end of measureBandwidth for the total elapsed time, so
	 * it must be stamped before measureBandwidth runs.
	 */
	public long startTime;

	public BandwidthChecker() {
		WLLog.d(logTag, "create");
	}

	/**
	 * 从服务器返回的头部获取 eagleId
	 */
	public final void parseEagleId(Headers headers) {
		// The match is case-sensitive on the exact name "EagleId". If the header is absent,
		// eagleId keeps the empty value reset in checkBandWidth.
		if (headers == null) {
			return;
		}
		Set<String> names = headers.names();
		if (names == null) {
			return;
		}
		for (String name : names) {
			WLLog.debug_d(logTag, "parseEagleId: name=" + name + " " + headers.get(name));
			if (TextUtils.equals(name, "EagleId")) {
				eagleId = headers.get(name);
				break;
			}
		}
	}

	public final OkHttpClient getHttpClient() {
		if (ipEventListener == null) {
			ipEventListener = new ParseIpEventListener();
		}
		// Built once and reused. The 500 ms connect and 2 s read timeouts are what raise the
		// SocketTimeoutException that triggers the one retry.
		if (httpClient == null) {
			httpClient = new OkHttpClient.Builder()
					.connectTimeout(500, TimeUnit.MILLISECONDS)
					.readTimeout(2, TimeUnit.SECONDS)
					.followSslRedirects(false)
					.eventListener(ipEventListener)
					.build();
		}
		return httpClient;
	}

	@Override
	public final BandWidthEntity checkBandWidth(String taskId) {
		this.taskId = taskId;

		WLLog.d(logTag, "start check bandWidth");
		// Cleared so that a response without the header does not carry over the previous run's id.
		eagleId = "";
		MeasureBandwidthConfigEntity config = SpeedTestManager.INSTANCE.bandwidthConfig;
		// Only the first entry of the list returned for the primary/backup pair is used; the other
		// URL is not tried on failure.
		String bandWidthUrl = (String) WLCGConfigUtils.randomUrl(new String[]{config.getBandwidthUrl(), config.getBandwidthUrlBackup()}).get(0);
		WLLog.d(logTag, "getBandwidth:" + bandWidthUrl);

		//开始时间
		startTime = System.currentTimeMillis();
		BandWidthEntity bandWidthEntity = measureBandwidth(bandWidthUrl, config.getBandwidthMaxByteData(), config.getBandwidthReadTimeoutMS());
		WLLog.d(logTag, "bandWidthEntity=" + bandWidthEntity.toString());
		return bandWidthEntity;
	}

	/**
	 * 计算带宽
	 *
	 * @param url            下载地址
	 * @param bandWidthSize  最大读取量
	 * @param bandWidthTime  最大读取耗时
	 */
	public final BandWidthEntity measureBandwidth(String url, int bandWidthSize, int bandWidthTime) {

		String errorMsg = "";
		int httpCode = 0;
		Response response = null;
		String errMsg = null;
		Request bwRequest = new Request.Builder()
				.url(url).build();//通过字符串url构建请求

		try {
			Call mCall = getHttpClient().newCall(bwRequest);
			response = mCall.execute();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			if (!retried) {
				retried = true;
				WLLog.e(logTag, "测带宽超时执行重试.....");
				JSONObject jo = new JSONObject();
				try {
					jo.put("url", url);
					jo.put("msg", e.getLocalizedMessage());
				} catch (JSONException jsonException) {
					throw new RuntimeException(jsonException);
				}
				SpeedManagerHolder.getInstance().reportDot(6126, jo.toString());
				// The retry reuses the same URL and limits, and its entity is returned as is. A
				// second timeout falls through to the error path with errMsg set.
				return measureBandwidth(url, bandWidthSize, bandWidthTime);
			}
			errMsg = "getBandwidth response is null，SocketTimeoutException："
					+ WLCGCommonUtils.getStackFromException(e);
		} catch (Exception e) {
			e.printStackTrace();
			errMsg = "getBandwidth response is null：" + WLCGCommonUtils.getStackFromException(e);
		}
		// Reached when a response arrived or the retry was already used, so the flag is freed for
		// the next call.
		retried = false;

		double downLandSpeed = 0;
		long consumeTime = 0;
		//开始接收的时间
		long startRecvTime = 0;
		//结束接收的时间
		long entRecvTime = 0;
		long currentTime = 0;
		//单位byte
		int totalRecvSize = 0;
		//定义一个InputStream对象,并且初始为null
		InputStream inputString = null;

		if (null == response) {
			errorMsg = errMsg;
			// -1200 marks "no response at all", distinct from a real HTTP status or the -1201 read
			// failure.
			httpCode = -1200;
		} else {
			httpCode = response.code();
			parseEagleId(response.headers());
			if (httpCode == 200) {
				WLLog.d(logTag, "start calculateBandwidth");
				startRecvTime = System.currentTimeMillis();
				try {
					int readSize = 1024;
					//byte大小
					int len;
					//记录当前接收的字节数
					int recvSize = 0;
					inputString = response.body() != null ? response.body().byteStream() : null;
					if (inputString != null) {
						byte[] reads = new byte[readSize];
						while ((len = inputString.read(reads)) > 0) {
							recvSize += len;
							totalRecvSize += len;
							// bandWidthSize counts units of 1000 bytes, so 500 stops at 500,000
							// bytes. Both limits are checked only after a chunk lands, so the read
							// can overshoot by up to 1024 bytes.
							if (recvSize >= bandWidthSize * 1000) {
								//已读取到指定大小数据跳出循环
								break;
							}
							if (System.currentTimeMillis() - startRecvTime > bandWidthTime) {
								//已读取配置最大时间跳出循环
								break;
							}
						}
						entRecvTime = System.currentTimeMillis();
						consumeTime = entRecvTime - startRecvTime;
						//计算网速
						double mb = (recvSize * 8.0) / 1000 / consumeTime * 1000;
						downLandSpeed = (new BigDecimal(mb / 1000)).setScale(2, RoundingMode.HALF_DOWN)
								.doubleValue();
					} else {
						errorMsg = errMsg;
					}
				} catch (Exception e) {
					e.printStackTrace();
					entRecvTime = System.currentTimeMillis();
					long finalTime = entRecvTime - startRecvTime;
					// A failed read still yields a speed from the bytes already received. Only
					// when nothing arrived, or no time passed, is it reported as error -1201.
					if (totalRecvSize > 0 && finalTime > 0) {
						WLLog.e(logTag, "计算带宽时发生异常，根据已经读到的字节数计算带宽...");
						consumeTime = finalTime;
						//计算网速
						double mb = (totalRecvSize * 8.0) / 1000 / consumeTime * 1000;
						downLandSpeed = (new BigDecimal(mb / 1000)).setScale(2, RoundingMode.HALF_DOWN)
								.doubleValue();
					} else {
						errorMsg = "getBandwidth has exception in read："
								+ WLCGCommonUtils.getStackFromException(e);
						httpCode = -1201;
					}
				} finally {
					WLCGFileUtils.closeIo(inputString);
				}
			} else {
				errorMsg = "getBandwidth response code=" + httpCode;
			}
		}
		currentTime = System.currentTimeMillis();
		// This replaces the read-only duration with the full time since checkBandWidth started,
		// including connect and any retry. The speed above was computed from read time alone.
		consumeTime = (int) (currentTime - startTime);
		DotService dotService = WLCGProtocolService.getService(DotService.class);
		if (dotService != null) {
			// The cast requires the registered DotService to be a SpeedTestReport.
			SpeedTestReport speedTestReport = (SpeedTestReport) dotService;
			speedTestReport.setBandwidthDnsTime(WLCGConfigUtils.genJOSNObj(taskId, CloudEventSender.buildKey("GetBandWidthImpl:", url), null, String.valueOf(ipEventListener.getParseDnsTime(url)), WLCGResUtils.INSTANCE.getString(SpeedStrings.obrevo_game_speed_bandwidth_parse_cdn_time), null));
			speedTestReport.setBandwidthTime(WLCGConfigUtils.genJOSNObj(taskId, CloudEventSender.buildKey("GetBandWidthImpl:", url), null, String.valueOf(consumeTime), WLCGResUtils.INSTANCE.getString(SpeedStrings.obrevo_game_speed_bandwidth_time), null));
		}

		// Either value can only go negative if the wall clock moved between readings. All raw
		// timestamps are sent with dot 6136 so the case can be examined, and the entity is still
		// returned.
		if (consumeTime < 0 || downLandSpeed < 0) {
			WLLog.e(logTag, "calculateBandwidth:带宽或者耗时存在负数.....");
			BandWidthErrorEntity errorEntity = new BandWidthErrorEntity();
			errorEntity.setStartBWTime(startTime);
			errorEntity.setStartRecvTime(startRecvTime);
			errorEntity.setEndRecvTime(entRecvTime);
			errorEntity.setCurrentTime(currentTime);
			errorEntity.setTotalRecvSize(totalRecvSize);
			errorEntity.setConsumeTime((int) consumeTime);
			errorEntity.setBandWidth(downLandSpeed);

			SpeedManagerHolder.getInstance().reportDot(6136, WLCGGsonUtils.toJSONString(errorEntity));
		}
		BandWidthEntity entity = new BandWidthEntity();
		entity.setBandWidth(downLandSpeed);
		entity.setErrorCode(httpCode);
		entity.setMsg(errorMsg);
		entity.setConsumeTime((int) consumeTime);
		entity.setUrl(url);
		//带宽检测连接的IP
		entity.setIp(ipEventListener.getConnectIP(url));
		entity.setEagleId(eagleId);
		return entity;
	}
}
