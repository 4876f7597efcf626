/*
 * Handles the reply to a tenant node-config request timed from startTime. On success it caches the
 * raw response under nodeList_parames, passes the elapsed time to getNodeByTenantTime and parses
 * the node list. On failure it picks the next node source through the static flags useDefaultPing
 * and useBackupUrl, which carry over to later requests. It then retries getTenantConfig while
 * getNodeAgainNum stays within getPingNodeNum, or else parses the cached list.
 */
package app.valrolin;

import com.obrevo.service.WLCGStartService;
import com.obrevo.storage.StorageProtol;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGStringUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.listener.ResultCallBackListener;

import app.resource.StringRes;

public final class NodeConfigCallback implements ResultCallBackListener {
    public final WLCGStartService service;
    public final long startTime;

    @Override
    public final void error(int code, String info) {
        long time = System.currentTimeMillis() - startTime;
        WLCGStartService.getNodeByTenantTime(service, time);
        WLLog.e(WLCGStartService.tag,"getTenantConfig <<node>>--->error:"+code);
        service.nodeError = WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_init_failed_no_node_info, String.valueOf(code));
        // Decide whether to switch the node source before retrying
        if (code == -1104 && !WLCGStartService.useDefaultPing) {
            if (!WLCGStartService.useBackupUrl) {
                WLLog.e(WLCGStartService.tag, "<<node>>---》》》node TAG 切换 ---- >>>");
                WLCGStartService.useBackupUrl = true;
                service.getNodeAgainNum = 0;
            } else if (!WLCGStartService.useDefaultPing) {
                WLCGStartService.useDefaultPing = true;
            }
        } else if (!WLCGStartService.useDefaultPing) {
            // Other codes turn the default ping on first; only after that is the backup URL tried.
            WLCGStartService.useDefaultPing = true;
        } else if (!WLCGStartService.useBackupUrl) {
            WLLog.e(WLCGStartService.tag, "<<node>>---》》》 node 切换 ---- >>>");
            WLCGStartService.useBackupUrl = true;
            service.getNodeAgainNum = 0;
            // A backup node config turns the default ping off again; without one, getPingNodeNum =
            // 1 allows a single retry.
            if (WLCGStringUtils.isNotEmpty(WLCGStartService.backupNodeConfig)) {
                WLCGStartService.useDefaultPing = false;
            } else {
                service.getPingNodeNum = 1;
            }
        }
        // Type 4 marks the periodic refresh request, whose active flag is left unchanged.
        if (service.nodeRequestType != 4) {
            service.nodeRequestActive = false;
        }
        service.isGetNodeAgain = true;
        WLLog.debug_d(WLCGStartService.tag,
                "getPingNodeAgain,isGetNodeAgain=" + service.isGetNodeAgain + " getNodeAgainNum=" + service.getNodeAgainNum
                + " getPingNodeNum=" + service.getPingNodeNum);
        // isGetNodeAgain was just set, so only the count decides: with getNodeAgainNum 0 and
        // getPingNodeNum 1, attempt 1 retries as type 8, and the next failure gives attempt 2 and
        // falls back unless a branch above reset the count to 0.
        int attempt = ++service.getNodeAgainNum;
        boolean getNodeAgain = service.isGetNodeAgain;
        if (getNodeAgain && attempt <= service.getPingNodeNum) {
            service.nodeRequestType = 8;
            WLLog.d("测速", "getTenantConfigAgain 执行 getTenantConfig");
            service.getTenantConfig();
        } else {
            if (getNodeAgain) {
                service.isGetNodeAgain = false;
            }
            service.getNodeAgainNum = 0;
            WLCGStartService.useBackupUrl = false;
            // Fall back to the cached node list
            StorageProtol storage = service.storage;
            if (storage != null) {
                // With no cached response, an empty string is parsed.
                service.parseNodeList(storage.getString("nodeList_parames", ""));
            }
        }

    }

    @Override
    public final void success(String response) {
        WLLog.e(WLCGStartService.tag, "测速 getTenantConfig <<node>>--->success:" + response);
        // 记录请求返回结果缓存
        StorageProtol storage = service.storage;
        if (storage != null) {
            // Saving here is what lets a later failure fall back to this response.
            storage.save("nodeList_parames", response);
        }
        WLLog.e("请求测速节点---》》》 耗时---》", System.currentTimeMillis() - startTime + "");
        WLCGStartService.getNodeByTenantTime(service, System.currentTimeMillis() - startTime);
        service.parseNodeList(response);
    }

    public NodeConfigCallback(WLCGStartService service, long startTime) {
        this.service = service;
        this.startTime = startTime;
    }
}
