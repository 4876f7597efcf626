/*
 * Runs one step of the periodic node-list refresh. It marks the service's tenantConfigType as
 * loopGet so a failed request keeps nodeCallbackFlag, then refreshes the node list. Finally it
 * posts service.nodeRetryTask on service.handler after nodeRefreshMillis.
 */
package app.game.facade;

import com.obrevo.entities.GetTenantConfigTypeEnum;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.log.WLLog;

public class TenantConfigLoopRunnable implements Runnable {
    public final WLCGStartService service;

    public TenantConfigLoopRunnable(WLCGStartService service){
        this.service = service;
    }

    @Override
    public void run() {
        service.tenantConfigType = GetTenantConfigTypeEnum.loopGet;
        WLLog.d("测速","GetTenantConfigLoopRunnable 执行 getTenantConfig");
        service.refreshNodeListInternal();
        service.handler.postDelayed( service.nodeRetryTask, service.nodeRefreshMillis);
    }
}
