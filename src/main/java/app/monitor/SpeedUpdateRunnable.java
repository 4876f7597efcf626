/*
 * Self-rescheduling task that refreshes NetworkSpeedUtils.downloadSpeed on each run and reposts
 * itself on the shared handler after 1000 ms.
 */
package app.monitor;

public class SpeedUpdateRunnable implements Runnable {
    public final NetworkSpeedUtils speedUtils;

    public SpeedUpdateRunnable(NetworkSpeedUtils speedUtils) {
        this.speedUtils = speedUtils;
    }

    @Override
    public void run() {
        speedUtils.updateDownloadSpeed();
        speedUtils.handler.postDelayed(this, 1000L); // 每秒执行一次
    }
}
