/*
 * Polling loop on the shared handler that calls checkSpeedPeak every DEFAULT_WAVE_INTERVAL ms and
 * stops reposting itself once it reports a stable peak.
 */
package app.monitor;

public class WaveCheckRunnable implements Runnable {
    public final NetworkSpeedUtils speedUtils;

    public WaveCheckRunnable(NetworkSpeedUtils speedUtils) {
        this.speedUtils = speedUtils;
    }

    @Override
    public void run() {
        if (speedUtils.checkSpeedPeak()) {
            // 网速波动波峰已达到最少次数
            return;
        }
        speedUtils.handler.postDelayed(this, NetworkSpeedUtils.DEFAULT_WAVE_INTERVAL); // 继续轮询执行
    }
}
