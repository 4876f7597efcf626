/*
 * Handles the result of a getOperators request and then either connects through
 * GameAdapter.chooseLineAndConnect, using the token, operator type, app code and flags captured at
 * construction together with the session's port and game fields, or schedules a delayed retry.
 */
package app.adapter.session;

import com.obrevo.entities.ISPEntity;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.listener.ResultCallBackListener;

public class OperatorsResultListener implements ResultCallBackListener {
    public final GameAdapter session;
    public final String token;
    public final int operatorType;
    public final String appCode;
    public final int flags;

    public OperatorsResultListener(GameAdapter session, String str, int operatorType, String str2, int flags) {
        this.session = session;
        this.token = str;
        this.operatorType = operatorType;
        this.appCode = str2;
        this.flags = flags;
    }

    @Override // com.eldanex.bridge.listener.ResultCallBackListener
    public void error(int i, String str) {
        WLLog.e(GameAdapter.TAG, "getOperators error: " + str + " " + session.connectRetry + " " + WLCGStartService.telecomRetryCount);
        // Ensures the shared ispEntity exists after a failed lookup.
        if (WLCGStartService.ispEntity == null) {
            WLCGStartService.ispEntity = new ISPEntity();
        }
        // Reads and clears the reconnecting flag before branching, so it is false in every error
        // branch and only a later success sets it again.
        boolean wasReconnecting = session.reconnectingServer;
        session.reconnectingServer = false;
        // Outside single-line mode, or when this was not a reconnect, connect at once.
        if (!session.singleLineMode || !wasReconnecting) {
            GameAdapter.chooseLineAndConnect(session, this.token, session.gsPort, this.operatorType, session.gameId, this.appCode, session.webRtcPort, this.flags);
        } else if (session.lineList.size() == 1) {
            GameAdapter.chooseLineAndConnect(session, this.token, session.gsPort, this.operatorType, session.gameId, this.appCode, session.webRtcPort, this.flags);
        } else {
            // With several lines, count the failure. Below WLCGStartService.telecomRetryCount,
            // reconnectRunnable is posted after ispTimeout; at the limit, the counter resets to 0
            // and the connection proceeds. With a limit of 3, the first two failures retry and the
            // third connects.
            session.connectRetry++;
            if (session.connectRetry < WLCGStartService.telecomRetryCount) {
                session.mainHandler.postDelayed(session.reconnectRunnable, WLCGStartService.ispTimeout);
            } else {
                session.connectRetry = 0;
                GameAdapter.chooseLineAndConnect(session, this.token, session.gsPort, this.operatorType, session.gameId, this.appCode, session.webRtcPort, this.flags);
            }
        }
    }

    @Override // com.eldanex.bridge.listener.ResultCallBackListener
    public void success(String str) {
        // Success sets the operator state to 1, resets the retry count and raises
        // reconnectingServer, so a following error in single-line mode goes to the line-count
        // check.
        session.operatorState = 1;
        session.connectRetry = 0;
        session.reconnectingServer = true;
        GameAdapter.chooseLineAndConnect(session, this.token, session.gsPort, this.operatorType, session.gameId, this.appCode, session.webRtcPort, this.flags);
    }
}
