/*
 * Does deferred SDK start-up work when a message queue first goes idle. It reports point 6300,
 * asks the connect-IP service for the ISP, registers the gamepad input listener with the service's
 * node callback and speed-task queue, and clears the cache. Only for the NoHotfix SDK type or one
 * specific package name does it also request the white list and set up the crash catcher with the
 * tenant key, version labels and report domain.
 */
package app.valrolin;

import android.os.MessageQueue;

import com.obrevo.protocol.impl.CacheCleanerImpl;
import com.obrevo.protocol.impl.GetConnectIpServiceImpl;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.entity.SDKTypeEnum;
import com.eldanex.wlcg_catchcrash.CrashCatchFactory;

import app.sensor.ConfigUtils;
import gamepad.input.GamePadInputManager;
import protocols.ICacheCleaner;

import java.util.Objects;

public final class InnerIdleTask implements MessageQueue.IdleHandler {
    public final WLCGStartService service;

    @Override
    public final boolean queueIdle() {
        WLLog.d(WLCGStartService.tag, "wlcgsdkInnerIdleTask start");
        this.service.reportPoint(6300, "init");
        GetConnectIpServiceImpl connectIpService = (GetConnectIpServiceImpl) WLCGProtocolService.getService(GetConnectIpServiceImpl.class);
        // Each protocol service lookup can return null, in which case that step is skipped.
        if (connectIpService != null) {
            connectIpService.requestIsp("init");
        }

        GamePadInputManager.getInstance().registerListener(WLCGStartService.appContext, WLCGStartService.getNodeTaskCallback(this.service), WLCGStartService.getSpeedTaskQueue(this.service));
        ICacheCleaner cacheCleaner = (ICacheCleaner) WLCGProtocolService.getService(ICacheCleaner.class);
        // The registered ICacheCleaner is cast to CacheCleanerImpl, so it must be that class.
        if (cacheCleaner != null) {
            ((CacheCleanerImpl) cacheCleaner).clearCache();
        }

        WLLog.d(WLCGStartService.tag, "wlcgsdkInnerIdleTask end");
        SDKTypeEnum sdkType = ConfigUtils.getSdkType();
        if (sdkType == SDKTypeEnum.NoHotfix || Objects.equals(WLCGStartService.appContext.getPackageName(), "com.obrevo.game.zonghetest_reconfig")) {
            WLCGStartService.requestWhiteListOf(this.service);
            // init receives the app context before the setters below fill in the tenant, version
            // and report-domain values.
            CrashCatchFactory.getInstance().init(WLCGStartService.appContext);
            CrashCatchFactory.getInstance().setTenantId(WLCGStartService.getInitKey(this.service));
            CrashCatchFactory.getInstance().setContainerSdkVerCode("noContainerSdkVerCode");
            CrashCatchFactory.getInstance().setContainerSdkVerName("NoContainerSdkVerName");
            CrashCatchFactory.getInstance().setGameSdkVerName("Main-Hotfix-5.16.0-20260804_20.160.00");
            CrashCatchFactory.getInstance().setGameSdkVerCode("noGameSdkVerCode");
            CrashCatchFactory.getInstance().setGameSdkBaseVerCode("noGameSdkBaseVerCode");
            CrashCatchFactory.getInstance().setReportUrlDomain(WLCGStartService.reportUrl);
        }

        // Run only once
        return false;
    }

    public InnerIdleTask(WLCGStartService service) {
        this.service = service;
    }
}
