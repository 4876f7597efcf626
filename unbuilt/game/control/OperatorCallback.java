/*
 * Handles the result of one operator lookup for a GameSession. Success and failure both update the
 * session's shared counters and connected flag, then finish through GameSession.dispatchResult
 * with the address, index, payload and attempt captured at construction; a failure may instead
 * post the session's shared retryTask on its handler.
 */
package game.control;

import com.obrevo.entities.ISPEntity;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.listener.ResultCallBackListener;

/**
 * getOperators 请求的回调。
 *
 * <p>成功时累加成功次数、清零重试计数并分发结果。失败时：
 * <ul>
 *   <li>不允许重试 → 立即分发；</li>
 *   <li>待处理列表里只有一项 → 立即分发；</li>
 *   <li>否则重试计数 +1，未达上限则延迟重试，达到上限则清零并分发。</li>
 * </ul>
 */
public final class OperatorCallback implements ResultCallBackListener {
    public final GameSession client;
    public final String address;
    public final int index;
    public final String payload;
    public final int attempt;

    public OperatorCallback(GameSession client, String address, int index, String payload, int attempt) {
        this.client = client;
        this.address = address;
        this.index = index;
        this.payload = payload;
        this.attempt = attempt;
    }

    @Override
    public void error(int code, String message) {
        WLLog.e(GameSession.TAG,
                "getOperators error: " + message + " " + client.retryCount + " " + WLCGStartService.maxRetryCount);
        // A failed lookup still leaves a non-null ISP entity on the start service.
        if (WLCGStartService.ispEntity == null) {
            WLCGStartService.ispEntity = new ISPEntity();
        }
        client.connected = false;
        boolean canRetry = client.retryEnabled && client.retryOnFailure;
        if (!canRetry) {
            GameSession.dispatchResult(client, address, index, payload, attempt);
            return;
        }
        // With only one pending request the result is dispatched at once, without touching
        // retryCount.
        if (client.pendingRequests.size() == 1) {
            GameSession.dispatchResult(client, address, index, payload, attempt);
        } else {
            client.retryCount++;
            // retryCount is incremented before the check: with maxRetryCount 3, the first two
            // failures post a retry after retryDelay and the third resets the count to 0 and
            // dispatches.
            if (client.retryCount < WLCGStartService.maxRetryCount) {
                client.handler.postDelayed(client.retryTask, WLCGStartService.retryDelay);
            } else {
                client.retryCount = 0;
                GameSession.dispatchResult(client, address, index, payload, attempt);
            }
        }
    }

    @Override
    public void success(String response) {
        client.successCount++;
        // Resetting here gives each later failure a fresh retry budget.
        client.retryCount = 0;
        client.connected = true;
        GameSession.dispatchResult(client, address, index, payload, attempt);
    }
}
