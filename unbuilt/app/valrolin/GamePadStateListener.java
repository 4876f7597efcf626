/*
 * Reacts to gamepad connect and disconnect events. It logs each event, forwards it as a session
 * event, and, when the service's WeChat factor is an ObreVoWechatFactor, records or releases the
 * user index for the action type.
 */
package app.valrolin;

import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.callback.IUpdateGamePadConnectState;
import com.obrevo.utils.log.WLLog;
import com.obrevo.wechat.ObreVoWechatFactor;
import app.game.session.GameCommands;

public final class GamePadStateListener implements IUpdateGamePadConnectState {

    public final WLCGStartService service;

    public GamePadStateListener(WLCGStartService service) {
        this.service = service;
    }

    @Override
    public final void UpdateGamePadConnectState(int actionType,
        boolean isConnect,
        int gameDeviceType) {
        WLLog.d(WLCGStartService.tag, "UpdateGamePadConnectState " + actionType + " " + isConnect + " " + gameDeviceType);
        // The session event is always sent. The user-index update below only happens when the
        // factor is a ObreVoWechatFactor.
        GameCommands.sendSessionEvent(actionType, gameDeviceType, 1, isConnect);
        // The factor is looked up again on every use instead of being stored in a local variable.
        if (WLCGStartService.getWeChatFactor(service) != null && WLCGStartService.getWeChatFactor(service) instanceof ObreVoWechatFactor) {
            // Connect adds the index and disconnect removes it, both with the same second argument
            // of 1, so a matched connect and disconnect pair undo each other.
            if (isConnect) {
                ((ObreVoWechatFactor) WLCGStartService.getWeChatFactor(service)).addUseUserIndex(actionType, 1);
            } else {
                ((ObreVoWechatFactor) WLCGStartService.getWeChatFactor(service)).delUsedUserIndex(actionType, 1);
            }
        }
    }
}
