/*
 * Measures device-wide download throughput from TrafficStats and looks for a stable peak speed.
 * start() takes a byte-count baseline and posts the wave-check and network-type tasks to one
 * main-looper Handler, so their runs are serialized. Each wave check compares the bytes received
 * in this interval with the previous interval and counts consecutive stable samples; after
 * PEACE_COUNT_LIMIT of them the averaged speed is stored in maxSpeed and polling stops. A network
 * type change clears maxSpeed and posts a new check, and stop() resets the measurement state and
 * removes the queued tasks.
 */
package app.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;

import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.log.WLLog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class NetworkSpeedUtils {

    static final String TAG = "NetworkSpeedUtils";

    public static BigDecimal SQUARE_DIVISOR = BigDecimal.valueOf(5.82);

    public double limitRate = 0.0;//限码率 比例
    public double maxLimitRate = 1.00D;

    // 判定波动阈值  默认 0.3(30%)
    public static double WAVE_THRESHOLD = 0.3;

    // 较高的波动阈值  默认 0.85(85%)
    public static double WAVE_THRESHOLD_HIGH = 0.85;

    // 连续波动轮询间隔 默认200ms
    public static int DEFAULT_WAVE_INTERVAL = 200;

    // 视为稳定所需的最少波峰次数
    public static int PEACE_COUNT_LIMIT = 8;

    // 波动比例
    public static double SPEED_SCALE = 1.5;

    // 网速上限
    public static double DEFAULT_SPEED_LIMIT = 10.0;


    public int wavePeaceCount = 0;     //稳定波的次数
    public long lastTimeMillis;     //上一次的时间
    public long lastRxBytes;       //上一次的接收字节总数
    public long lastDataInterval;  //上一次的数据间隔

    public final Runnable limitMaxRunnable = new LimitMaxRunnable(this);  //限制网速定时器

    public long maxSpeed = -1L; //稳定的最高的平均网速

    public double lastWaveRate;   //上一次的波动率

    public final List<Long> speedSamples = new ArrayList<>();  //网速稳定期间的采样列表

    /**
     * Shared by every runnable here, so their runs never overlap each other.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    // 网络管理器
    public final ConnectivityManager connectivityManager = (ConnectivityManager) WLCGStartService.application.getSystemService(Context.CONNECTIVITY_SERVICE);


    // 网络类型
    enum NetworkType {
        WIFI, MOBILE;
    }

    /**
     * Field initializers run in declaration order, so connectivityManager is already set here;
     * both need WLCGStartService.application to be set before the first instance is built. The
     * type is null when no Wi-Fi or mobile network is connected.
     */
    public NetworkType networkType = detectNetworkType(connectivityManager.getActiveNetworkInfo());

    /**
     * Holder idiom: INSTANCE is built only when getInstance first touches this class, and JVM
     * class initialization makes that construction happen once.
     */
    private static class InstanceHolder {
        public static final NetworkSpeedUtils INSTANCE = new NetworkSpeedUtils();
    }

    /**
     * All field initializers, including waveCheckRunnable and networkTypeRunnable declared further
     * down, have already run when this body starts.
     */
    public NetworkSpeedUtils() {
        if (networkType != null) {
            WLLog.e(TAG, "网络类型 lastNetworkType= " + networkType.name());
        }
        new SpeedUpdateRunnable(this);  //带宽检测定时器（创建后未投递）
    }

    public static NetworkSpeedUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void stop() {
        // After this, nothing reposts the removed tasks until start() posts the first two again.
        resetSpeedState();
        handler.removeCallbacks(waveCheckRunnable);
        handler.removeCallbacks(networkTypeRunnable);
        handler.removeCallbacks(limitMaxRunnable);
    }

    public void start() {
        // Without this baseline lastRxBytes would still be 0, and the first interval would report
        // the whole received total since boot.
        lastTimeMillis = System.currentTimeMillis();   // 初始时间
        lastRxBytes = TrafficStats.getTotalRxBytes(); // 初始数据
        // Resetting before posting makes the first check see lastDataInterval 0, so it only
        // records a baseline interval.
        resetSpeedState();
        // 启动定时器，开始监测波动
        handler.post(waveCheckRunnable);
        handler.post(networkTypeRunnable);
    }

    /**
     * Leaves lastTimeMillis, lastRxBytes and downloadSpeed alone; maxLimitRate back at 1.0 also
     * stops LimitMaxRunnable from raising it further.
     */
    public final void resetSpeedState() {
        lastWaveRate = 0.0;
        lastDataInterval = 0L;
        wavePeaceCount = 0;
        speedSamples.clear();
        maxSpeed = -1L;
        maxLimitRate = 1.00D;
        limitRate = 0.0;
    }

    // 当前下行速度 byte/s
    public long downloadSpeed = 0;


    //==================================================下行 带宽===================================================

    // 定时任务（每200ms执行） 分析网速波动
    public final Runnable waveCheckRunnable = new WaveCheckRunnable(this);

    // 定时任务（每2000ms执行） 分析当前网络类型
    public final Runnable networkTypeRunnable = new NetworkTypeRunnable(this);

    public final void updateDownloadSpeed() {
        long currentTimeMillis = System.currentTimeMillis();
        // 下行 带宽
        long currentRxBytes = TrafficStats.getTotalRxBytes();
        long timeDiff = currentTimeMillis - lastTimeMillis;
        long dataDiff = currentRxBytes - lastRxBytes;
        if (timeDiff > 0) {
            // Bytes per second since the previous sample: 51200 bytes in 200 ms gives 1000 * 51200
            // / 200 = 256000. With no elapsed time the old speed is kept, but the baseline below
            // still moves forward.
            downloadSpeed = (1000 * dataDiff) / timeDiff;
            WLLog.d(TAG, "Download speed: " + downloadSpeed + " Bytes/sec");
        }
        lastTimeMillis = currentTimeMillis;
        lastRxBytes = currentRxBytes;
    }

    /**
     * Returns null for null info, a disconnected network, or any type other than Wi-Fi or mobile.
     */
    public final NetworkType detectNetworkType(NetworkInfo networkInfo) {
        NetworkType result = null;
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                result = NetworkType.WIFI;
            }
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                result = NetworkType.MOBILE;
            }
        }
        return result;
    }


    /**
     * 检查网速波动，连续稳定次数达到阈值时记录平均网速
     */
    public final boolean checkSpeedPeak() {
        long currentTimeMillis = System.currentTimeMillis();
        long currentRxBytes = TrafficStats.getTotalRxBytes();
        long timeDiff = currentTimeMillis - lastTimeMillis;
        long dataDiff = currentRxBytes - lastRxBytes;

        // 计算下载速度
        if (timeDiff > 0) {
            downloadSpeed = (1000 * dataDiff) / timeDiff; // 单位：字节/秒
            WLLog.d(TAG, "calculateSpeedWaveRate Download speed: " + downloadSpeed / 1024 + " K Bytes/sec");
        }

        WLLog.d(TAG, "calculateSpeedWaveRate dataInterval: " + dataDiff);
        WLLog.d(TAG, "calculateSpeedWaveRate lastDataInterval: " + lastDataInterval);

        // 计算波动率，判断与上一次的波动率之差是否在阈值之内
        if (lastDataInterval == 0L) {
            // Taken when the previous interval received no bytes, which is the case on the first
            // check after a reset, and it keeps the division below from dividing by zero.
            WLLog.e(TAG, ": wavePeaceCount 上一次的差值为0 wavePeaceCount 不变!");
        } else {
            boolean shouldReset = false;
            // Relative change of this interval's byte count against the last one: 120000 after
            // 100000 gives |20000 / 100000| = 0.2.
            float wave = Math.abs(((dataDiff - lastDataInterval) * 1.00F) / lastDataInterval);

            BigDecimal decimal = new BigDecimal(wave);
            WLLog.e(TAG, "calculateSpeedWaveRate: waveRate = " + decimal);
            // Stability compares consecutive relative changes, not speeds: lastWaveRate 0.1 and
            // wave 0.2 differ by 0.1, below WAVE_THRESHOLD 0.3, so the sample counts as stable.
            // After a reset lastWaveRate is 0, so the first computed wave is compared with 0.
            double abStability = Math.abs(wave - lastWaveRate);
            decimal = new BigDecimal(abStability);
            WLLog.e(TAG, "calculateSpeedWaveRate: waveAbs = " + decimal);
            // 判定距离上一次变化量在 阈值以内则视为稳定值
            if (abStability < WAVE_THRESHOLD) {
                // 判定为稳定值
                wavePeaceCount++;
                speedSamples.add(downloadSpeed);
            } else {
                // 网速太不稳定，则判定为重新考察
                shouldReset = true;
            }

            if (shouldReset) {
                // 直接清空统计次数
                wavePeaceCount = 0;
                speedSamples.clear();
            }

            lastWaveRate = wave;
            WLLog.e(TAG, ": wavePeaceCount = " + wavePeaceCount);
        }

        // Updated on every call, including the skipped branch, so each check measures only the
        // time and bytes since the previous one.
        lastTimeMillis = currentTimeMillis;
        lastRxBytes = currentRxBytes;
        lastDataInterval = dataDiff;

        // 达到稳定值的次数
        if (wavePeaceCount >= PEACE_COUNT_LIMIT) {
            long averageSpeed;
            // speedSamples grows and clears together with wavePeaceCount, so it holds one download
            // speed per stable check; the average uses integer division and truncates.
            if (speedSamples != null && speedSamples.size() > 0) {
                long sum = 0;
                for (Long speedSample : speedSamples) {
                    WLLog.e(TAG, " getAverageSpeed: 网速 = " + speedSample);
                    sum += speedSample;
                }
                // 计算平均网速
                averageSpeed = sum / speedSamples.size();
            } else {
                averageSpeed = -1;
            }
            maxSpeed = averageSpeed;

            WLLog.e(TAG, ":  网速到顶, 记录最大值 = " + maxSpeed / 1024 + "KB");
            // Returning true makes WaveCheckRunnable stop reposting; the counts and samples are
            // left as they are.
            return true;
        }
        return false;
    }

    /**
     * 返回计算平方除数后的浮点结果
     */
    public double addScaledSquare(double a, double b) {
        // 分步计算：先对b乘以自身，再用专用除数进行除法运算
        BigDecimal aValue = BigDecimal.valueOf(a);
        BigDecimal bValue = BigDecimal.valueOf(b);
        // b squared is divided by SQUARE_DIVISOR to four decimal places, rounding toward zero,
        // then added to a: a 0.5 and b 0.1 give 0.01 / 5.82 = 0.0017 and a result of 0.5017.
        BigDecimal result = aValue.add(bValue.multiply(bValue).divide(SQUARE_DIVISOR, 4, RoundingMode.DOWN));
        return result.doubleValue();
    }
}
