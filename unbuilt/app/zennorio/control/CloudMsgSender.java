/*
 * When the game screen starts, asks the cloud side to use protobuf transfer, sending one JSON
 * options string. The route depends on the service's game type: x86 games get the string as a
 * command, while ARM games get UTF-8 bytes wrapped by GameMessageBuilder. The connection callbacks
 * do nothing.
 */
package app.zennorio.control;

import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.io.UnsupportedEncodingException;

import callbacks.GameCallbacks.CloudConnectionListener;
import game.control.GameAdapterHost.GameAdapter;
import sensormessages.GameMessageBuilder;

public final class CloudMsgSender implements CloudConnectionListener {
    public static final String SEND_MSG_TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("SendMsg2CloudImpl");


    @Override
    public void connectSuccess(boolean showTip) {
    }

    @Override
    public void disConnect() {
    }

    @Override
    public void onStartGameScreen() {
        WLLog.d(SEND_MSG_TAG, "transUseProtobuf---->");
        GameAdapter gameAdapter = WLCGStartService.getInstance().gameAdapter;
        if (gameAdapter == null) {
            WLLog.e(SEND_MSG_TAG, "GameAdapter is null");
            return;
        }
        // Game types other than X86_GAME and ARM_GAME send no message.
        switch (WLCGStartService.getInstance().gameType) {
            case X86_GAME:
                WLLog.d(SEND_MSG_TAG, "transUseProtobuf to x86");
                gameAdapter.sendToX86(CMDEnum.TRANS_USE_PROTOBUF.callCmd, "{\"transFile\":true,\"transJson\":true,\"transTxt\":false}");
                break;
            case ARM_GAME:
                WLLog.d(SEND_MSG_TAG, "transUseProtobuf to arm");
                byte[] payload = null;
                try {
                    // Every Java platform must support UTF-8, so this catch is not reached in
                    // practice.
                    payload = "{\"transFile\":true,\"transJson\":true,\"transTxt\":false}".getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The full payload length is passed with the bytes, and the built message's own
                // length goes to sendToArm.
                byte[] msg = GameMessageBuilder.build("trans_useProtobuf", payload, payload.length);
                gameAdapter.sendToArm(msg, msg.length, SdkMethodCallType.SDK_INNER_CALL);
                break;
        }
    }
}
