/*
 * Singleton front for SDK reporting. Each report method checks the context, logs the call, then
 * forwards to the SdkReporter returned by WLCGProtocolService. It does nothing when no reporter is
 * registered. The single instance is created by the holder class the first time getInstance runs,
 * relying on JVM class initialization for lazy, one-time construction.
 */
package obrevo.report;

import android.content.Context;

import app.game.spi.SdkReporter;

import com.obrevo.entities.GameData;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.util.List;

import app.base.util.log.LogMessageBuilder;

/**
 * @see SdkReporter
 */

public class ReportFactory {
    public static  final String LOG_TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("WLCGReportFactory");

    /**
     * The token argument is ignored; the holder passes null.
     */
    public ReportFactory(ReportToken reportToken) {
    }

    /**
     * Loaded only when getInstance first touches it, so INSTANCE is built once, on first use.
     */
    private static final class SingletonHolder {
        public static final ReportFactory INSTANCE = new ReportFactory(null);
    }

    /**
     *
     * @return 返回 report 实例 (单例)
     */
    public static ReportFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Same path as reportSdkInfo; the two differ only in the logged text.
     */
    public void reportSdkInfoBeforeStartGame(Context context, int reason, String message) {

        if (!checkContext(context)) {
            return;
        }

        WLLog.debug_d(LOG_TAG, "reportSdkInfoBeforStartGame: code=" + reason + " " + message);

        SdkReporter reporter = (SdkReporter) WLCGProtocolService.getService(SdkReporter.class);
        if (reporter != null) {
            reporter.reportSdkInfo(context, reason, message);
        }
    }

    /**
     *
     * @param context The Context
     * @param reason   上报码
     * @param message  详细描述
     */
    public void reportSdkInfo(Context context, int reason, String message) {
        if (!checkContext(context))
            return;

        WLLog.debug_d(LOG_TAG, "reportSdkInfo: code=" + reason + " " + message);

        SdkReporter reporter = (SdkReporter) WLCGProtocolService.getService(SdkReporter.class);
        if (reporter != null) {
            reporter.reportSdkInfo(context, reason, message);
        }
    }

    /**
     *
     * @param context The Context
     * @param datas   上报的游戏数据
     */
    public void reportSdkDetailInfo(Context context, List<GameData> datas) {

        if (!checkContext(context)) {
            return;
        }

        // Logs only the list size, 0 for a null list; the list itself, null included, is passed on
        // unchanged.
        WLLog.debug_d(LOG_TAG, LogMessageBuilder.begin("reportSdkDetailInfo: ").append(datas != null ? datas.size() : 0).toString());

        SdkReporter reporter = (SdkReporter) WLCGProtocolService.getService(SdkReporter.class);
        if (reporter != null) {
            reporter.reportSdkDetailInfo(context, datas);
        }
    }

    /**
     * A null context is logged and rejected, so the callers return before looking up a reporter.
     */
    public final boolean checkContext(Context context) {
        if (context == null) {
            WLLog.e(LOG_TAG, "check: context is null");
            return false;
        }

        return true;
    }

}
