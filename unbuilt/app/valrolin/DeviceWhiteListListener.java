/*
 * Handles a successful device decode whitelist fetch by giving the returned JSON to the registered
 * DeviceWhiteProtocol service for parsing.
 */
package app.valrolin;

import com.obrevo.bussiness.config.service.DeviceWhiteProtocol;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.listener.DeviceDecodeWhiteListListener;

public final class DeviceWhiteListListener implements DeviceDecodeWhiteListListener {
    @Override
    public final void onSuccess(String json) {
        DeviceWhiteProtocol protocol = WLCGProtocolService.getService(DeviceWhiteProtocol.class);
        // When no protocol service is registered, the JSON is dropped without any log or error.
        if (protocol != null) {
            protocol.parseDeviceWhiteConfig(json);
        }
    }
}
