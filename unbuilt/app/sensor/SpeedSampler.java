/*
 * Runnable that runs one of three repeating network tasks on the owner's handler, selected by
 * taskId. Task 1 samples the total received-byte counter every 200 ms until eight stable steps
 * settle maxSpeed. Task 2 checks the connection type every 2 s and restarts task 1 on a change.
 * Any other id grows maxLimitRate toward 1.0 every 950 ms. All state lives in the shared
 * NetworkSpeedMonitor, and every run happens on its main-thread handler.
 */
package app.sensor;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import com.obrevo.utils.log.WLLog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;

/**
 * 网络速度检测Runnable
 */
public final class SpeedSampler implements Runnable {
    public final int taskId;
    public SpeedSampler(NetworkSpeedMonitor speedUtils, int taskId) {
        this.owner = speedUtils;
        this.taskId = taskId;
    }

    public final NetworkSpeedMonitor owner;


    @Override
    public void run() {

        switch (taskId) {
            case 1: {
                long now = System.currentTimeMillis();
                long totalRxBytes = TrafficStats.getTotalRxBytes();
                // On the first run lastSampleTime and lastTotalRxBytes are still 0, so the
                // interval and byte count cover the whole counter.
                long timeInterval = now - owner.lastSampleTime;
                long dataInterval = totalRxBytes - owner.lastTotalRxBytes;
                if (timeInterval > 0L) {
                    // Bytes per second; e.g. 51200 bytes over 200 ms gives 51200 * 1000 / 200 =
                    // 256000, logged as 250 K.
                    owner.downloadSpeed = (dataInterval * 1000L) / timeInterval;
                    WLLog.d("NetworkSpeedUtils", "calculateSpeedWaveRate Download speed: " + owner.downloadSpeed / 1024L + " K Bytes/sec");
                }

                WLLog.d("NetworkSpeedUtils", "calculateSpeedWaveRate dataInterval: " + dataInterval);
                WLLog.d("NetworkSpeedUtils", "calculateSpeedWaveRate lastDataInterval: " + owner.lastDataInterval);
                // A zero previous interval would mean dividing by zero, so for that sample the
                // stable count stays unchanged.
                if (owner.lastDataInterval != 0L) {
                    // 相邻两次采样的变化率
                    float waveRate = Math.abs((float) (dataInterval - owner.lastDataInterval) * 1.0F / (float) owner.lastDataInterval);
                    WLLog.e("NetworkSpeedUtils", "calculateSpeedWaveRate: waveRate = " + new BigDecimal((double) waveRate));
                    // 保存每次变化率的差, 一般连续的差值不大于0.3, 可以认为网络基本处于平稳状态
                    double aveRate = Math.abs(waveRate - owner.lastWaveRate);
                    WLLog.e("NetworkSpeedUtils", "calculateSpeedWaveRate: waveAbs = " + new BigDecimal(aveRate));

                    // 差值不超过0.3为平稳, 累积 平稳的次数
                    if ((double) aveRate < 0.3D) {
                        // E.g. rates of 0.2 and then 0.35 differ by 0.15, so this sample counts as
                        // stable and its speed is kept.
                        owner.wavePeaceCount++;
                        owner.speedSamples.add(owner.downloadSpeed);
                    }
                    // 网速如果处于变化中, 认为未 到顶
                    else {
                        // An unstable step throws away all kept samples, so the average uses only
                        // the latest unbroken stable run.
                        owner.wavePeaceCount = 0;
                        owner.speedSamples.clear();
                    }

                    //记录上一次的变化率
                    owner.lastWaveRate = (double) waveRate;
                    WLLog.e("NetworkSpeedUtils", ": wavePeaceCount = " + owner.wavePeaceCount);
                } else {
                    WLLog.e("NetworkSpeedUtils", ": wavePeaceCount 上一次的差值为0 wavePeaceCount 不变!");
                }

                // Saved in every case, so the next run measures against this one.
                owner.lastSampleTime = now;
                owner.lastTotalRxBytes = totalRxBytes;
                owner.lastDataInterval = dataInterval;
                boolean isTop = false;
                // Eight stable steps end sampling. maxSpeed becomes the integer average of the
                // kept speeds, and no further run is posted.
                if (owner.wavePeaceCount >= 8) {
                    long speed = -1L;
                    if (owner.speedSamples != null && owner.speedSamples.size() > 0) {
                        long totalSpeed = 0L;
                        Iterator itor = owner.speedSamples.iterator();
                        while (itor.hasNext()) {
                            long sp = (long) (Long) itor.next();
                            WLLog.e("NetworkSpeedUtils", " getAverageSpeed: 网速 = " + sp);
                            totalSpeed += sp;
                        }

                        speed = totalSpeed / owner.speedSamples.size();
                    }

                    owner.maxSpeed = speed;
                    isTop = true;
                    WLLog.e("NetworkSpeedUtils", ":  网速到顶, 记录最大值 = " + owner.maxSpeed / 1024L + "KB");
                }

                // 未到顶时继续采样
                if (!isTop) {
                    owner.handler.postDelayed(this, 200);
                }
                break;
            }

            default: {
                // Acts only while the cap is below 1.0; once it reaches 1.0 nothing is reposted
                // and this chain stops.
                double maxLimitRate = owner.maxLimitRate;
                if (maxLimitRate < 1.0D) {
                    owner.limitStep += 0.1D;
                    BigDecimal maxLimitBigDecimal = BigDecimal.valueOf(maxLimitRate);

                    BigDecimal bigDecimal = BigDecimal.valueOf(owner.limitStep);
                    // Adds limitStep squared divided by 5.82, cut to four decimals. From 0.5 with
                    // limitStep 0.1 the cap becomes 0.5 + 0.0017 = 0.5017; Math.min stops it at
                    // 1.0.
                    owner.maxLimitRate = Math.min(maxLimitBigDecimal.add(bigDecimal
                            .multiply(bigDecimal)
                            .divide(NetworkSpeedMonitor.SCALE_FACTOR, 4, RoundingMode.DOWN))
                            .doubleValue(), 1.0D);
                    WLLog.d("NetworkSpeedUtils",
                            "limitMaxRunnable: : maxLimitRate = " + BigDecimal.valueOf(owner.maxLimitRate).toString());
                    // Reposts limitRunnable rather than this object, so any id reaching this
                    // branch continues as task 3.
                    owner.handler.postDelayed(owner.limitRunnable, 950L);
                }

                break;
            }
            case 2: {
                NetworkInfo info = owner.connectivityManager.getActiveNetworkInfo();
                NetworkType currentType = null;
                if (info != null && info.isConnected()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        currentType = NetworkType.WIFI;
                    }

                    if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        currentType = NetworkType.MOBILE;
                    }
                }

                // Any change, including connecting or dropping to no connection, clears maxSpeed
                // and restarts sampling. removeCallbacks first keeps a pending sample from
                // starting a second chain.
                if (owner.lastNetworkType != currentType) {
                    WLLog.e("NetworkSpeedUtils", " : 网络类型 变化了 !!!!!!!!!!!!");
                    owner.maxSpeed= -1L;

                    owner.handler.removeCallbacks(owner.networkChangeRunnable);
                    owner.handler.post(owner.networkChangeRunnable);

                }

                owner.lastNetworkType = currentType;
                // Reposts speedRunnable, which is this object when taskId is 2, so the check
                // repeats every two seconds.
                owner.handler.postDelayed(owner.speedRunnable, 2000L);
                break;
            }

        }
    }
}
