/*
 * Handles the outcome of a request to switch super resolution on or off, and reports both outcomes
 * as statistic 6435. On error it builds an error JSON naming open or close from the enable flag.
 * On success it records on the service whether a resize is needed and passes the result JSON to a
 * SuperResolutionHandler when one is registered. It then applies the change either through the
 * game adapter or through the handler.
 */
package app.game.facade;

import com.obrevo.listener.OpenSuperResolutionListener;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;
import app.game.spi.SuperResolutionHandler;
import app.monitor.SdkConfigUtils;

import org.json.JSONObject;

public class SuperResolutionCallback implements OpenSuperResolutionListener {
    public final WLCGStartService service;
    public final boolean enable;

    public SuperResolutionCallback(WLCGStartService service, boolean enable){
        this.service = service;
        this.enable = enable;
    }

    @Override
    public void error(int code, String msg) {
        WLLog.w(WLCGStartService.logTag, "openSuperResolution error: code=" + code + " " + msg );
        // The message reads "open SuperResolution failed：" or "close SuperResolution failed："
        // followed by msg, depending on enable.
        JSONObject jsonObj = SdkConfigUtils.buildErrorJson( code, (enable ?  "open":"close" ) + " SuperResolution failed："+msg,"" );
        service.reportStatistics(6435, jsonObj.toString());
    }

    @Override
    public void success(boolean needCallResize, String jsonObj) {
        WLLog.w(WLCGStartService.logTag, "openSuperResolution success，needCallResize：" + needCallResize + " " + jsonObj );
        service.reportStatistics(6435, jsonObj);
        // Only X86_GAME keeps the flag. For example, needCallResize true with any other scheme
        // stores false, and the handler path below is taken.
        service.needCallResize = needCallResize && service.getGameScheme() == GameSchemeEnum.X86_GAME;

        SuperResolutionHandler handler = WLCGProtocolService.getService(SuperResolutionHandler.class);
        if (handler != null) {
            // callResize runs whenever a handler is registered, whatever the value of
            // needCallResize.
            handler.callResize(jsonObj);
        }


        // Without a game adapter nothing more is applied after the report and the handler's
        // callResize.
        if(service.gameAdapter != null) {
            // When a resize is needed, the game adapter resizes the game itself. Otherwise the
            // handler, if present, applies it without a resize.
            if (service.needCallResize) {
                service.gameAdapter.setAppId(jsonObj);
            }else if (handler != null) {
                handler.openSuperResolutionWithoutResize(service.gameAdapter, service.listener, jsonObj);
            }
        }
    }
}
