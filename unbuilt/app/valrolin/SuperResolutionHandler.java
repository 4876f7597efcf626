/*
 * Works through the service's queue of super-resolution model requests one at a time. Each
 * completion polls the next RequestSRSEntity and starts its request with this handler as the
 * completion target, so the next completion continues the chain. An empty queue clears the
 * service's busy flag.
 */
package app.valrolin;

import com.obrevo.entities.RequestSRSEntity;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import app.superresolution.SuperResolutionSoLoader;
import game.protocol.GameObserverTagC;

public final class SuperResolutionHandler {

    public final WLCGStartService service;

    public SuperResolutionHandler(WLCGStartService service) {
        this.service = service;
    }

    public final void onComplete(String msg) {
        WLLog.d(WLCGStartService.tag, " SuperResolution--->mRequestSRSModelQueue:" + service.srsQueue.size() + "--complete message:" + msg);
        RequestSRSEntity entity = service.srsQueue.poll();
        if (entity != null) {
            //有下一条直接出队取出继续获取模型
            service.srsBusy.set(true);
            GameObserverTagC srs = WLCGProtocolService.getService(GameObserverTagC.class);
            if (null != srs) {
                ((SuperResolutionSoLoader) srs).startRequest(
                    WLCGStartService.sAppContext,
                    entity.tenantKey,
                    entity.gameId, this);
            }
        } else {
            service.srsBusy.set(false);
        }
    }
}
