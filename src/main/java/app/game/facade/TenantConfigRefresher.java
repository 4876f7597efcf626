/*
 * Runnable that acts only after the start service has passed init verification: it marks the
 * tenant-config fetch as caused by a network change and then refreshes the node list. Before
 * verification it does nothing.
 */
package app.game.facade;

import com.obrevo.entities.GetTenantConfigTypeEnum;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.log.WLLog;

public class TenantConfigRefresher implements Runnable {
    public final WLCGStartService service;

    public TenantConfigRefresher(WLCGStartService wlcgStartService) {
        service = wlcgStartService;
    }

    @Override
    public void run() {
        if (service.initVerified) {
            WLLog.d("测速", "netStateChange 执行 getTenantConfig");
            service.tenantConfigType = GetTenantConfigTypeEnum.networkChange;
            service.refreshNodeListInternal();
        }
    }
}
