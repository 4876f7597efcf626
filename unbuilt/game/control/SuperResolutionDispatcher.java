/*
 * Runs super-resolution model requests one at a time using the service's srsRequestQueue and
 * srsRunning flag. This object is passed to install as the completion callback, so each finished
 * install leads to the next entry being taken.
 */
package game.control;

import com.obrevo.entities.RequestSRSEntity;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;

import protocol.SrsModelServiceKey;
import superres.SuperResolutionInstaller;

/**
 * 依次处理超分模型请求队列:每次完成后取出下一项继续 install,队列为空时清除运行标记。
 */
public final class SuperResolutionDispatcher {
    public final WLCGStartService service;

    public SuperResolutionDispatcher(WLCGStartService service) {
        this.service = service;
    }

    public final void onModelComplete(String message) {
        WLLog.d(WLCGStartService.TAG,
                " SuperResolution--->mRequestSRSModelQueue:" + service.srsRequestQueue.size() + "--complete message:" + message);
        // poll returns null when the queue is empty, and that is the only case that clears
        // srsRunning.
        RequestSRSEntity poll = service.srsRequestQueue.poll();
        if (poll != null) {
            service.srsRunning.set(true);
            SrsModelServiceKey modelService = WLCGProtocolService.getService(SrsModelServiceKey.class);
            if (modelService != null) {
                ((SuperResolutionInstaller) modelService).install(WLCGStartService.appContext, poll.tenantKey, poll.gameId, this);
            }
        } else {
            service.srsRunning.set(false);
        }
    }
}
