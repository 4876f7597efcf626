/*
 * Periodic node refresh. Each run sets nodeRequestMode to 4, calls getTenantConfig, then reposts
 * the service's tenantConfigLoopRunnable after tenantConfigLoopInterval, so the loop repeats while
 * that field holds this object.
 */
package game.control;

import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.log.WLLog;

public final class NodeRefreshLoop implements Runnable {
    public final WLCGStartService service;

    @Override // java.lang.Runnable
    public final void run() {
        this.service.nodeRequestMode = 4;
        WLLog.d("测速", "GetTenantConfigLoopRunnable 执行 getTenantConfig");
        this.service.getTenantConfig();
        this.service.handler.postDelayed(this.service.tenantConfigLoopRunnable, this.service.tenantConfigLoopInterval);
    }

    public NodeRefreshLoop(WLCGStartService wLCGStartService) {
        this.service = wLCGStartService;
    }
}
