/*
 * Runs one periodic node-config refresh: it tags the request as type 4, which failure handling
 * treats as the refresh request, fetches the tenant config, then reposts the service's
 * nodeRefreshTask after nodeRefreshInterval milliseconds.
 */
package app.valrolin;

import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.log.WLLog;

public final class TenantConfigLoopTask implements Runnable {
    public final WLCGStartService service;

    @Override
    public final void run() {
        this.service.nodeRequestType = 4;
        WLLog.d("测速", "GetTenantConfigLoopRunnable 执行 getTenantConfig");
        this.service.getTenantConfig();
        this.service.handler.postDelayed(this.service.nodeRefreshTask, this.service.nodeRefreshInterval);
    }

    public TenantConfigLoopTask(WLCGStartService service) {
        this.service = service;
    }
}
