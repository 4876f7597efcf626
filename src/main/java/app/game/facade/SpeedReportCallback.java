/*
 * Relays speed-measurement output to the service. Each dot is logged with the current
 * tenantConfigType name and then reported as a statistic with its code. Ping results and their
 * bandwidth entity go to sendPingResultToServer.
 */
package app.game.facade;

import com.obrevo.measurenetwork.entity.BandWidthEntity;
import com.obrevo.measurenetwork.listener.ReportDotCallback;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.log.WLLog;

    public class SpeedReportCallback implements ReportDotCallback {
        public final WLCGStartService service;

        public SpeedReportCallback(WLCGStartService service){
            this.service = service;
        }

        @Override
        public void dotInfo(int code, String json) {
            WLLog.debug_d(WLCGStartService.logTag,service.tenantConfigType.name() + "\nTestSpeedMark " + code + " " + json);
            service.reportStatistics(code,json);
        }

        @Override
        public void dotPingResultToServer(String content, BandWidthEntity bandWidthEntity) {
            service.sendPingResultToServer(content,bandWidthEntity);
        }
    }
