/*
 * Handles the carrier lookup result, storing it in the static WLCGStartService.ispEntity and
 * nodeTag before forwarding to an optional listener. On success the JSON is parsed into ISPEntity,
 * and its tag is pushed to MeasureNetworkFactory and saved under "nodeList_tag". On failure
 * ispEntity is cleared and the error is forwarded. The listener is called last in both paths and
 * may be null.
 */
package app.game.facade;

import com.obrevo.entities.ISPEntity;
import com.obrevo.measurenetwork.MeasureNetworkFactory;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGStringUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.listener.ResultCallBackListener;

public  class IspInfoCallback implements ResultCallBackListener{
    public final WLCGStartService service;
    public final ResultCallBackListener listener;

    public IspInfoCallback(WLCGStartService service, ResultCallBackListener listener){
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void error(int i, String s) {
        WLLog.e(WLCGStartService.logTag,"运营商消息 -- >> 接口请求失败");
        // Clearing the shared ispEntity keeps a result from an earlier lookup from remaining after
        // a failed request.
        WLCGStartService.ispEntity = null;
        if (listener != null) {
            listener.error(i,s);
        }
    }

    @Override
    public void success(String json) {
        WLLog.d(WLCGStartService.logTag,"onSuccess: 运营商消息成功");
        WLLog.debug_d(WLCGStartService.logTag,"运营商消息:" + json);
        try {
            WLCGStartService.ispEntity = WLCGGsonUtils.parseObject(json, ISPEntity.class);
            // nodeTag is shared state; TenantConfigCallback checks whether it is non-empty to
            // decide whether to leave the default node list.
            WLCGStartService.nodeTag = WLCGStartService.ispEntity.getTag();
            MeasureNetworkFactory.getInstance().setNodeTag(WLCGStartService.nodeTag);
            // The tag is saved only when storage exists and the tag is non-empty, so an empty tag
            // never overwrites a previously stored "nodeList_tag".
            if (service.storage != null && WLCGStringUtils.isNotEmpty(WLCGStartService.ispEntity.getTag())) {
                service.storage.save("nodeList_tag", WLCGStartService.ispEntity.getTag());
            }

        } catch (Exception e) {
            // A parse or tag failure is only logged; the listener below still receives the raw
            // json as a success.
            WLLog.e(WLCGStartService.logTag,"parse ispEntity has error: ", e);
        }

        if (listener != null) {
            listener.success(json);
        }
    }
}
