/*
 * Receives the device decoder white-list string, parses it into a DeviceWhiteEntity stored on the
 * shared WLCGStartService, and then hands the raw string to that service's onDecoderWhiteList.
 */
package game.control;

import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.DeviceWhiteEntity;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.listener.DeviceDecodeWhiteListListener;

public final class DeviceWhiteListCallback implements DeviceDecodeWhiteListListener {
  public final WLCGStartService service;

  public DeviceWhiteListCallback(WLCGStartService service) {
    this.service = service;
  }

  public final void onSuccess(String str) {
    WLCGStartService service = this.service;
    // Any exception from parsing or from the handler is caught and logged as a stack trace, so
    // nothing reaches the caller.
    try {
      WLLog.debug_i(WLCGStartService.logTag, "getWhiteEntry decoderWhiteListStr = " + str);
      // Stored before onDecoderWhiteList is called, so the handler can read the parsed entity; if
      // parsing throws, the handler is skipped.
      service.deviceWhiteEntity = (DeviceWhiteEntity) WLCGGsonUtils.parseObject(str, DeviceWhiteEntity.class);
      service.onDecoderWhiteList(str);
    } catch (Exception e) {
      WLLog.e(WLCGStartService.logTag, WLCGCommonUtils.getStackFromException(e));
    }
  }
}
