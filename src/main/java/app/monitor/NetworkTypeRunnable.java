/*
 * Recurring check, every 2000 ms on the shared handler, of whether the active network has switched
 * between Wi-Fi, mobile and none.
 */
package app.monitor;

import android.net.NetworkInfo;

import com.obrevo.utils.log.WLLog;

public class NetworkTypeRunnable implements Runnable {
    public final NetworkSpeedUtils speedUtils;

    public NetworkTypeRunnable(NetworkSpeedUtils speedUtils) {
        this.speedUtils = speedUtils;
    }

    @Override
    public void run() {
        NetworkInfo networkInfo = speedUtils.connectivityManager.getActiveNetworkInfo();
        NetworkSpeedUtils.NetworkType currentType = speedUtils.detectNetworkType(networkInfo);
        // Any change, including to or from no connection (null), discards the measured peak and
        // replaces a queued wave check with one posted to run next.
        if (speedUtils.networkType != currentType) {
            WLLog.e(NetworkSpeedUtils.TAG, " : 网络类型 变化了 !!!!!!!!!!!!");
            speedUtils.maxSpeed = -1L;
            //网络变化
            speedUtils.handler.removeCallbacks(speedUtils.waveCheckRunnable);
            speedUtils.handler.post(speedUtils.waveCheckRunnable);// 立即执行一次
        }
        speedUtils.networkType = currentType;

        speedUtils.handler.postDelayed(speedUtils.networkTypeRunnable, 2000L);
    }
}
