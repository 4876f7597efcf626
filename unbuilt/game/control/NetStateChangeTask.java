/*
 * On a network-state change, fetches the tenant config again, but only when the service has
 * flagged that a retry is needed.
 */
package game.control;

import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.log.WLLog;

public final class NetStateChangeTask implements Runnable {
  public final WLCGStartService service;

  public NetStateChangeTask(WLCGStartService service) {
    this.service = service;
  }

  @Override
  public final void run() {
    WLCGStartService service = this.service;
    if (service.needRetryTenantConfig) {
      WLLog.d("测速", "netStateChange 执行 getTenantConfig");
      // The source is set to 2 before getTenantConfig runs, so that call sees this network-change
      // source.
      service.tenantConfigSource = 2;
      service.getTenantConfig();
    }
  }
}
