/*
 * Runs one-time SDK startup work when its message queue goes idle: it reports event 6300, loads
 * config, registers the input receiver with the service's input listener, and initializes the
 * game-state service when one is registered. For the NoHotfix SDK type, or for one specific
 * package name, it also runs setupNoHotfix and configures crash catching. Returning false removes
 * the idle handler, so this runs once.
 */
package game.control;

import android.os.MessageQueue;

import app.report.GameStateServiceImpl;
import com.obrevo.gamepad.WLCGInputUtils;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.entity.SDKTypeEnum;
import com.eldanex.wlcg_catchcrash.CrashCatchFactory;
import sdk.error.ErrorBuilder;
import sdk.state.GameStateService;

import java.util.Objects;

public final class IdleInitTask implements MessageQueue.IdleHandler {
  public final WLCGStartService startService;

  public IdleInitTask(WLCGStartService service) {
    this.startService = service;
  }

  @Override
  public final boolean queueIdle() {
    String logTag = WLCGStartService.logTag;
    WLLog.d(logTag, "wlcgsdkInnerIdleTask start");
    WLCGStartService service = this.startService;
    WLCGStartService.reportEvent(6300, "init");
    service.initConfig(null);
    WLCGInputUtils.Instance().RegisterReceiver(WLCGStartService.appContext, WLCGStartService.getInputListener(service));
    // The lookup can return null when no GameStateService is registered; initialization is then
    // skipped and startup continues.
    GameStateService stateService = (GameStateService) WLCGProtocolService.getService(GameStateService.class);
    if (stateService != null) {
      ((GameStateServiceImpl) stateService).initialize();
    }
    WLLog.d(logTag, "wlcgsdkInnerIdleTask end");
    // Crash catching is set up here only for the non-hotfix SDK or the reconfig test package
    if (ErrorBuilder.getSdkType() == SDKTypeEnum.NoHotfix
        || Objects.equals(WLCGStartService.appContext.getPackageName(), "com.obrevo.game.zonghetest_reconfig")) {
      WLCGStartService.setupNoHotfix(service);
      // The setters below all configure the same CrashCatchFactory singleton after init receives
      // the app context. Tenant id and report domain come from the service, and the other values
      // are fixed text.
      CrashCatchFactory.getInstance().init(WLCGStartService.appContext);
      CrashCatchFactory.getInstance().setTenantId(WLCGStartService.getTenantId(service));
      CrashCatchFactory.getInstance().setContainerSdkVerCode("noContainerSdkVerCode");
      CrashCatchFactory.getInstance().setContainerSdkVerName("NoContainerSdkVerName");
      CrashCatchFactory.getInstance().setGameSdkVerName("Acme-Hotfix-5.8.5-20260415_20.80.50");
      CrashCatchFactory.getInstance().setGameSdkVerCode("noGameSdkVerCode");
      CrashCatchFactory.getInstance().setGameSdkBaseVerCode("noGameSdkBaseVerCode");
      CrashCatchFactory.getInstance().setReportUrlDomain(WLCGStartService.reportUrl);
    }
    // False tells the MessageQueue to drop this handler instead of calling it again at the next
    // idle point.
    return false;
  }
}
