/*
 * Handles the result of the tenant node-list request. success saves the raw response under
 * "nodeList_parames", reports the time since startTime and hands the JSON to
 * parseNodeListResponse. error reports the time, sets nodeListError and steps the static
 * useDefaultNodeList and nodeListLoading switches. It then marks the list ready and calls
 * retryNodeListInternal.
 */
package app.game.facade;

import com.obrevo.entities.GetTenantConfigTypeEnum;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGStringUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.wlcgsdk.R;
import com.eldanex.bridge.listener.ResultCallBackListener;

public  class TenantConfigCallback implements ResultCallBackListener{
    public final WLCGStartService service;
    public final long startTime;

    public TenantConfigCallback(WLCGStartService service, long startTime) {
        this.service = service;
        this.startTime = startTime;
    }

    @Override
    public void error(int errorCode, String errorMsg) {
        // Elapsed time is measured from the startTime given to the constructor, so each request
        // needs its own instance.
        WLCGStartService.reportGetNodeByTenantTime(service,System.currentTimeMillis() - startTime);
        WLLog.e(WLCGStartService.logTag, "getTenantConfig <<node>>--->error:" + errorCode);
        // PingStartRunnable later shows this text and uses it to choose between codes 6115 and
        // 6116.
        service.nodeListError = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_init_failed_no_node_info, String.valueOf(errorCode));

        // Example: the first -1104 with loading false sets loading and resets the retry counters.
        // A second -1104 while still loading moves to the default list.
        if (errorCode == -1104 && !WLCGStartService.useDefaultNodeList) {
            if (!WLCGStartService.nodeListLoading) {
                WLLog.e(WLCGStartService.logTag, "<<node>>---》》》node TAG 切换 ---- >>>");
                WLCGStartService.nodeListLoading = true;
                service.getNodeAgainNum = 0; service.isGetNodeAgain = true;
            } else if (!WLCGStartService.useDefaultNodeList) {
                WLCGStartService.useDefaultNodeList = true;
            }
        } else {
            // For other errors, the first step is moving to the default list. A failure already on
            // the default list, when not loading, resets the switch. It then returns to the
            // non-default list if nodeTag is set, and otherwise fetches once before the cache.
            if (!WLCGStartService.useDefaultNodeList) {
                WLCGStartService.useDefaultNodeList = true;
            } else if (!WLCGStartService.nodeListLoading) {
                WLLog.e(WLCGStartService.logTag, "<<node>>---》》》 node 切换 ---- >>>");
                WLCGStartService.nodeListLoading = true;
                service.getNodeAgainNum = 0; service.isGetNodeAgain = true;
                if (WLCGStringUtils.isNotEmpty(WLCGStartService.nodeTag)) {
                    WLCGStartService.useDefaultNodeList = false;
                } else {
                    service.pingNodeNum = 1;
                }
            }
        }

        // Only loop-driven requests keep nodeCallbackFlag; TenantConfigLoopRunnable sets loopGet
        // before it refreshes.
        if (service.tenantConfigType != GetTenantConfigTypeEnum.loopGet) {
            service.nodeCallbackFlag = false;
        }
        // The list is marked ready even on failure, so waiting ping starts proceed to initPingUrls
        // instead of failing.
        service.nodeListReady = true;

        // Retry runs last, after every flag above has been updated.
        service.retryNodeListInternal();
    }

    @Override
    public void success(String json) {
        WLLog.e(WLCGStartService.logTag,"测速 getTenantConfig <<node>>--->success:" + json);
        if (service.storage != null) {
            // The raw response is stored before parsing, so it is saved even if
            // parseNodeListResponse fails.
            service.storage.save("nodeList_parames", json);
        }
        WLLog.e("请求测速节点---》》》 耗时---》",(System.currentTimeMillis() - startTime) +"");
        WLCGStartService.reportGetNodeByTenantTime(service,(System.currentTimeMillis() - startTime));
        service.parseNodeListResponse(json);
    }
}
