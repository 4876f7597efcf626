/*
 * Periodic step that raises NetworkSpeedUtils.maxLimitRate toward 1.0 and reposts itself on the
 * shared handler every 950 ms while the rate is still below 1.0.
 */
package app.monitor;

import com.obrevo.utils.log.WLLog;

import java.math.BigDecimal;

public class LimitMaxRunnable implements Runnable {
    public final NetworkSpeedUtils speedUtils;

    public LimitMaxRunnable(NetworkSpeedUtils speedUtils) {
        this.speedUtils = speedUtils;
    }

    @Override
    public void run() {
        if (speedUtils.maxLimitRate < 1.0) {
            // limitRate is raised by 0.1 before use: maxLimitRate 0.9 with limitRate 0.2 becoming
            // 0.3 gives 0.9 + 0.0154 = 0.9154, capped at 1.0.
            speedUtils.maxLimitRate = Math.min(
                    speedUtils.addScaledSquare(speedUtils.maxLimitRate, speedUtils.limitRate += 0.1D), 1.0);
            WLLog.d(NetworkSpeedUtils.TAG, "limitMaxRunnable: : maxLimitRate = " +
                    BigDecimal.valueOf(speedUtils.maxLimitRate).toString());
            speedUtils.handler.postDelayed(speedUtils.limitMaxRunnable, 950L);
        }
    }
}
