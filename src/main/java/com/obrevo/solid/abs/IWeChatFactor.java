/*
 * Declares what the session calls on the host's mini-program link: start it for a user, hand it
 * the game server's and the proxy's details, register the message callback, and send messages.
 */
package com.obrevo.solid.abs;

import com.obrevo.solid.callback.IWechatMsgCallback;

/**
 * The host's WeChat mini-program link, handed in by the host with setWeChatFunCallback; the session binds it to the
 * game server and to its message callback.
 */
public interface IWeChatFactor {
    void init(String userId);

    void UpdateGsInfo(String gsAddress, int gsPort, int webRtcPort, String token, String gameScheme);

    void setProxyAddrWechatUrl(String gsProxy, String appletUrl);

    void setWechatCallback(IWechatMsgCallback callback);

    void sendMessage(String message);
}
