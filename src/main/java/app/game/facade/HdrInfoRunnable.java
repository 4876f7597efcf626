/*
 * Reads two display-capability strings from DecodeUtils for the given Application and sends them
 * to service.reportStatistics. The HDR string is reported as 6632 without any check. The second
 * string is reported as 6633 only when TextUtils finds it non-empty.
 */
package app.game.facade;

import android.app.Application;
import android.text.TextUtils;

import com.obrevo.media.utils.DecodeUtils;
import com.obrevo.service.WLCGStartService;

public  class HdrInfoRunnable implements Runnable{
    public final WLCGStartService service;
    public final Application application;

    public HdrInfoRunnable(WLCGStartService service,Application application){
        this.service = service;
        this.application = application;
    }

    @Override
    public void run() {
        String message = DecodeUtils.getHdrInfo(application);
        service.reportStatistics(6632, message);
        String message2 = DecodeUtils.getTvTunInfo(application);
        if (!TextUtils.isEmpty(message2)) {
            service.reportStatistics(6633, message2);
        }
    }
}
