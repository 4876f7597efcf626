/*
 * Shared state for network speed sampling: the three SpeedSampler tasks read and write these
 * public fields and post themselves on the main-thread handler. The constructor records the
 * current connection type so the type-check task can detect a later change. reset clears the
 * stability tracking and the rate cap.
 */
package app.sensor;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.log.WLLog;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 网速监控
 */
public final class NetworkSpeedMonitor {
    public int wavePeaceCount;
    /**
     * -1 means no settled top speed yet; the sampling task sets it to the average of the stable
     * samples.
     */
    public long maxSpeed= -1L;
    public long lastTotalRxBytes;
    public long lastSampleTime;
    public long downloadSpeed;
    public double lastWaveRate;
    public long lastDataInterval;
    public double limitStep;
    public NetworkType lastNetworkType;

    /**
     * Rate cap, never above 1.0; the limit task raises it in steps while it is below 1.0.
     */
    public double maxLimitRate = 1.0;


    public final Handler handler;


    public final SpeedSampler limitRunnable = new SpeedSampler(this, 3);
    public final SpeedSampler networkChangeRunnable;
    public final SpeedSampler speedRunnable;
    public final ArrayList speedSamples;


    public static final BigDecimal SCALE_FACTOR = BigDecimal.valueOf(5.82);

    /**
     * Leaves lastSampleTime, lastTotalRxBytes and lastNetworkType alone, so the next speed sample
     * still measures from the last counter reading.
     */
    public final void reset() {
        this.lastWaveRate = 0.0;
        this.lastDataInterval = 0L;
        this.wavePeaceCount = 0;
        this.speedSamples.clear();
        this.maxSpeed = -1L;
        this.maxLimitRate = 1.0;
        this.limitStep = 0.0;
    }


    public final ConnectivityManager connectivityManager;

    public NetworkSpeedMonitor() {
        this.wavePeaceCount = 0;
        this.maxSpeed = -1L;
        this.speedSamples = new ArrayList();
        this.downloadSpeed = 0L;
        this.limitStep = 0.0;
        this.maxLimitRate = 1.0;
        this.handler = new Handler(Looper.getMainLooper());
        // Needs WLCGStartService.appContext set before NetworkSpeedHolder is first touched, or
        // this line throws.
        this.connectivityManager = (ConnectivityManager) WLCGStartService.appContext.getSystemService("connectivity");

        NetworkType currentType = null;
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            // Types 1 and 0 are ConnectivityManager.TYPE_WIFI and TYPE_MOBILE; any other connected
            // type leaves the type null.
            if (info.getType() == 1) {
                currentType = NetworkType.WIFI;
            }

            if (info.getType() == 0) {
                currentType = NetworkType.MOBILE;
            }
        }

        this.lastNetworkType = currentType;
        if (lastNetworkType != null) {
            WLLog.e("NetworkSpeedUtils", "网络类型 lastNetworkType= " + this.lastNetworkType.name());
        }

        // Ids 1 and 2 select the speed-sampling and type-check branches of SpeedSampler.run.
        this.networkChangeRunnable = new SpeedSampler( this,1);
        this.speedRunnable = new SpeedSampler( this, 2);
    }

}
