/*
 * Runnable that, only when the service's init has succeeded, sets nodeRequestType to 2 and then
 * re-requests tenant config; otherwise it does nothing.
 */
package app.valrolin;

import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.log.WLLog;

public final class NetStateChangeTask implements Runnable {

    public final WLCGStartService service;

    public NetStateChangeTask(WLCGStartService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.initSuccess) {
            WLLog.d("测速", "netStateChange 执行 getTenantConfig");
            service.nodeRequestType = 2;

            // 重新请求租户配置
            service.getTenantConfig();
        }
    }
}
