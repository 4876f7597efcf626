/*
 * Bridges callbacks from the virtual control layer to the VirtualControlUI's control service:
 * config updates, saves and config maps are passed through to it, and a selected layout is removed
 * from it. foundVCData sends a configVirtualControl event 6254 once, guarded by the UI's
 * gameStarted flag. Gamepad connection changes are sent as session events for pad 0.
 */
package com.obrevo.protocol.impl;

import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.UserVirtualConfigEntity;
import com.obrevo.solid.entity.VirtualConfigMap;
import com.miberex.virtual_control.callback.CustomVirtualControlListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class VirtualControlListenerImpl implements CustomVirtualControlListener {
    public final VirtualControlUI virtualControlUi;

    public VirtualControlListenerImpl(VirtualControlUI virtualControlUi) {
        this.virtualControlUi = virtualControlUi;
    }

    public final void updateConfig(UserVirtualConfigEntity userVirtualConfigEntity, VirtualConfigMap virtualConfigMap, VcCallbacks.Callback callback) {
        this.virtualControlUi.controlService.applyVirtualConfig(userVirtualConfigEntity, virtualConfigMap, callback);
    }

    public final void saveConfig(UserVirtualConfigEntity userVirtualConfigEntity, VcCallbacks.Callback callback) {
        this.virtualControlUi.controlService.applyUserConfig(userVirtualConfigEntity, callback);
    }

    public final void foundVCData() {
        try {
            VirtualControlUI virtualControlUi = this.virtualControlUi;
            // gameStarted belongs to VirtualControlUI; once it is set here, the event is not sent
            // again until the flag is cleared elsewhere.
            if (!virtualControlUi.gameStarted) {
                virtualControlUi.gameStarted = true;
                JSONObject object = new JSONObject();
                object.put("type", "configVirtualControl");
                object.put("info", 1);
                String it = object.toString();
                GameListeners.ForwardingGameListener gameListener = WLCGStartService.getInstance().gameListener;
                if (gameListener != null) {
                    // Delivery to the listener is optional, but the report point is sent either
                    // way.
                    gameListener.startGameInfo(6254, it);
                }
                WLCGStartService.getInstance().reportPoint(6254, it);
            }
        } catch (JSONException e) {
            // JSONObject.put declares JSONException; sneakyThrow rethrows it unwrapped even though
            // this method declares no checked exceptions.
            throw sneakyThrow(e);
        }
    }

    public final void onLayoutSelected(UserVirtualConfigEntity userVirtualConfigEntity) {
        ProtocolContracts.VcDataRequester controlService = this.virtualControlUi.controlService;
        if (controlService != null) {
            // Removes the given config from the service; does nothing when no service is set.
            controlService.removeUserConfig(userVirtualConfigEntity);
        }
    }

    public final void updateGamePadConnectState(boolean connected) {
        // Always reports for slot 0, with the pad type taken from gamePads[0]; the value 2 and the
        // connected flag are passed through unchanged.
        ControlMessaging.ScreenSizeUtils.sendSessionEvent(0, GamepadDevices.GamepadDeviceManager.gamePads[0].getPadType(), 2, connected);
    }

    public final void applyConfigMap(VirtualConfigMap virtualConfigMap, VcCallbacks.Callback callback) {
        this.virtualControlUi.controlService.applyConfigMap(virtualConfigMap, callback);
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no ClassCastException occurs and the original
        // exception propagates; the RuntimeException return type lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
