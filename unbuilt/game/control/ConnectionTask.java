/*
 * Runs one connection step on a GameSession, chosen by the action code given at construction:
 * reconnect, finish a manual disconnect, connect with a timeout, or upload pending reports. It
 * reads and writes the session's flags and connection fields directly, and the default branch
 * works on the shared static report list.
 */
package game.control;

import com.obrevo.mobile.WLinkConfig;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.constant.WLCGSDKConstants;
import com.obrevo.utils.log.WLLog;

import report.ReportFactory;

/**
 * 与连接相关的一次性任务，按 action 区分：
 * <ul>
 *   <li>0 —— 未停止时重连服务器；</li>
 *   <li>1 —— 执行手动结束操作（自定义断开）；</li>
 *   <li>2 —— 按超时时间发起连接；</li>
 *   <li>其他 —— 上报并清空待上报数据。</li>
 * </ul>
 */
public final class ConnectionTask implements Runnable {
    public final int action;
    public final GameSession client;

    public ConnectionTask(GameSession client, int action) {
        this.action = action;
        this.client = client;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                // Reconnect is skipped once the session is stopped, so a task queued before a stop
                // does nothing.
                if (!client.stopped) {
                    client.reconnectServer();
                }
                return;
            case 1:
                WLLog.e(GameSession.TAG, "cu_android -->>执行手动结束操作 mIsReconect = " + client.isReconnecting
                        + "  mIsDisconnect = " + client.isDisconnected + " mIscusDis = " + client.isCustomDisconnect);
                if (client.isCustomDisconnect) {
                    // The flag is cleared before the state check, so one request is used up even
                    // when the session is already reconnecting or disconnected and no disconnect
                    // is sent.
                    client.isCustomDisconnect = false;
                    if (client.retryEnabled && !client.isReconnecting && !client.isDisconnected) {
                        WLinkConfig.customeDisconnect();
                        return;
                    }
                    return;
                }
                return;
            case 2: {
                // Auto-reconnect uses the configured timeout; any other connect uses the SDK's
                // fixed connect timeout.
                int timeout = client.autoReconnecting ? client.config.getAutoReconnectTimeout()
                        : WLCGSDKConstants.Time.CONNECT_TIMEOUT;
                client.connectWithTimeout(client.connectTarget, client.connectOptions, client.connectExtras, timeout);
                return;
            }
            default:
                // Any action other than 0, 1 or 2 lands here: the reports are uploaded, then the
                // list is emptied and the static reference is dropped.
                ReportFactory.uploadReports(WLCGStartService.appContext, GameSession.pendingReports);
                GameSession.pendingReports.clear();
                GameSession.pendingReports = null;
                return;
        }
    }
}
