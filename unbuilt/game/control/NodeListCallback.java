/*
 * Handles the reply to a node-list request that started at startTime, and records the elapsed time
 * on the service for both outcomes. On success the list is saved under nodeList_parames and passed
 * to handleNodeList. On error it steps through the static nodeSwitched and useDefaultNode flags
 * and the service's retry counters. It then either calls getTenantConfig again or, once the
 * retries run out, hands the stored list to handleNodeList.
 */
package game.control;

import com.obrevo.service.WLCGStartService;
import com.obrevo.storage.StorageProtol;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGStringUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.listener.ResultCallBackListener;

import res.ResStrings;

public final class NodeListCallback implements ResultCallBackListener {
    public final WLCGStartService service;
    public final long startTime;

    @Override // com.eldanex.bridge.listener.ResultCallBackListener
    public final void error(int i, String str) {
        long currentTimeMillis = System.currentTimeMillis() - this.startTime;
        WLCGStartService.recordNodeRequestTime(this.service, currentTimeMillis);
        WLLog.e(WLCGStartService.TAG, "getTenantConfig <<node>>--->error:" + i);
        this.service.nodeErrorMessage = WLCGResUtils.INSTANCE.getString(ResStrings.obrevo_game_init_failed_no_node_info, String.valueOf(i));
        // 根据错误码决定切换节点 TAG 或切换节点
        if (i == -1104 && !WLCGStartService.useDefaultNode) {
            if (!WLCGStartService.nodeSwitched) {
                WLLog.e(WLCGStartService.TAG, "<<node>>---》》》node TAG 切换 ---- >>>");
                WLCGStartService.nodeSwitched = true;
                this.service.getNodeAgainNum = 0;
            } else if (!WLCGStartService.useDefaultNode) {
                WLCGStartService.useDefaultNode = true;
            }
        } else if (!WLCGStartService.useDefaultNode) {
            WLCGStartService.useDefaultNode = true;
        } else if (!WLCGStartService.nodeSwitched) {
            WLLog.e(WLCGStartService.TAG, "<<node>>---》》》 node 切换 ---- >>>");
            WLCGStartService.nodeSwitched = true;
            this.service.getNodeAgainNum = 0;
            if (WLCGStringUtils.isNotEmpty(WLCGStartService.nodeTag)) {
                WLCGStartService.useDefaultNode = false;
            } else {
                this.service.getPingNodeNum = 1;
            }
        }
        // NodeRefreshLoop sets mode 4 before its periodic request, so a failed refresh leaves
        // nodeReady unchanged.
        if (this.service.nodeRequestMode != 4) {
            this.service.nodeReady = false;
        }
        this.service.isGetNodeAgain = true;
        WLLog.debug_d(WLCGStartService.TAG, "getPingNodeAgain,isGetNodeAgain=" + this.service.isGetNodeAgain + " getNodeAgainNum=" + this.service.getNodeAgainNum + " getPingNodeNum=" + this.service.getPingNodeNum);
        this.service.getNodeAgainNum++;
        // For example, with getPingNodeNum 1 and the counter reset to 0, the increment makes the
        // counter 1. One retry then runs in mode 8. The next failure without a reset makes the
        // counter 2 and falls through.
        if (this.service.isGetNodeAgain && this.service.getNodeAgainNum <= this.service.getPingNodeNum) {
            this.service.nodeRequestMode = 8;
            WLLog.d("测速", "getTenantConfigAgain 执行 getTenantConfig");
            this.service.getTenantConfig();
            return;
        }
        if (this.service.isGetNodeAgain) {
            this.service.isGetNodeAgain = false;
        }
        // Resetting the counter and nodeSwitched here lets the next series of failures go through
        // the switching steps from the start.
        this.service.getNodeAgainNum = 0;
        WLCGStartService.nodeSwitched = false;
        // 重试用尽后回退到缓存的节点列表
        if (this.service.storage != null) {
            this.service.handleNodeList(this.service.storage.getString("nodeList_parames", ""));
        }
    }

    @Override // com.eldanex.bridge.listener.ResultCallBackListener
    public final void success(String str) {
        WLLog.e(WLCGStartService.TAG, "测速 getTenantConfig <<node>>--->success:" + str);
        StorageProtol storageProtol = this.service.storage;
        if (storageProtol != null) {
            storageProtol.save("nodeList_parames", str);
        }
        WLLog.e("请求测速节点---》》》 耗时---》", (System.currentTimeMillis() - this.startTime) + "");
        WLCGStartService.recordNodeRequestTime(this.service, System.currentTimeMillis() - this.startTime);
        this.service.handleNodeList(str);
    }

    public NodeListCallback(WLCGStartService wLCGStartService, long j) {
        this.service = wLCGStartService;
        this.startTime = j;
    }
}
