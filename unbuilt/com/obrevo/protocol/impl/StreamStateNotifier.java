/*
 * Forwards stream events to the WLCGStreamListener held by the FileTransferHandler service. A
 * connect state is sent with code 1 and a JSON payload, and a first frame with code 2. Both
 * methods do nothing when the service or its listener is absent.
 */
package com.obrevo.protocol.impl;

import com.obrevo.solid.callback.WLCGStreamListener;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.entity.SdkChannelEnum;

import org.json.JSONException;
import org.json.JSONObject;

/** 推流状态通知 */
public final class StreamStateNotifier {
    private static final String TAG = "Main";

    public StreamStateNotifier() {
        // Constructing an instance passes the Main tag to SdkChannelEnum.create.
        SdkChannelEnum.create(TAG);
    }

    public static void notifyConnectState(boolean isReconnect, boolean isAutoConnect) {
        FileTransferHandler fileTransfer = (FileTransferHandler) WLCGProtocolService.getService(FileTransferHandler.class);
        if (fileTransfer != null) {
            WLCGStreamListener streamListener = fileTransfer.streamListener;
            if (streamListener != null) {
                JSONObject json = new JSONObject();
                try {
                    // isAutoConnect is added only for reconnects, for example
                    // {"isReconnect":true,"isAutoConnect":false}. A first connect sends only
                    // {"isReconnect":false}.
                    json.put("isReconnect", isReconnect);
                    if (isReconnect) {
                        json.put("isAutoConnect", isAutoConnect);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                streamListener.onConnectState(1, json.toString());
            }
        }
    }

    public static void notifyFirstFrame() {
        FileTransferHandler fileTransfer = (FileTransferHandler) WLCGProtocolService.getService(FileTransferHandler.class);
        if (fileTransfer != null) {
            WLCGStreamListener streamListener = fileTransfer.streamListener;
            if (streamListener != null) {
                streamListener.onFirstFrame(2);
            }
        }
    }
}
