/*
 * Responds to network type changes in three separate steps. For any connected type it posts a
 * NetStateChangeTask to run 3000 ms later and asks the connect-IP protocol to request the ISP by
 * network name, while NOT_CONNECTED turns off that protocol's ISP/CDN check. Leaving MOBILE for
 * any other type schedules the end of a running game. Any change of type also clears the shared
 * cache.
 */
package app.valrolin;

import com.obrevo.protocol.impl.GetConnectIpImpl;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.NetworkTypeEnum;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkChangeCallback;
import com.obrevo.utils.prototol.WLCGProtocolService;
import app.input.cache.SharedKeyCache;
import gamepadcore.GameAdapter;

public final class NetworkChangeHandler implements NetworkChangeCallback {
    @Override
    public final void networkChange(NetworkTypeEnum previousNet, NetworkTypeEnum currentNet) {
        switch (currentNet) {
            case CONNECTED:
            case MOBILE:
            case WIFI:
            case ETHERNET:
                WLCGStartService service = WLCGStartService.getInstance();
                // The task runs on the service's handler, and a burst of changes posts one task
                // per connected event.
                service.handler.postDelayed(new NetStateChangeTask(service), 3000);
                GetConnectIpImpl ipProtocol = WLCGProtocolService.getService(GetConnectIpImpl.class);
                if (ipProtocol != null) {
                    ipProtocol.requestIsp(currentNet.name());
                }
                break;
            case NOT_CONNECTED:
                GetConnectIpImpl ipProtocol1 = WLCGProtocolService.getService(GetConnectIpImpl.class);
                if(null != ipProtocol1){
                    // This code never sets the flag back to true; a later connected event only
                    // calls requestIsp.
                    ipProtocol1.needCheckIspCdn = false;
                }
                break;
            default:
                break;
        }
        // Example: MOBILE to WIFI passes this check after also taking the connected branch above,
        // while WIFI to MOBILE and MOBILE to MOBILE do not pass.
        if (previousNet == NetworkTypeEnum.MOBILE && currentNet != previousNet) {
            WLLog.d(WLCGStartService.tag, "之前是移动网络，现在不是移动网络了，需要cusDisconnect()");
            GameAdapter gameAdapter = WLCGStartService.getInstance().gameAdapter;
            if (gameAdapter != null) {
                // Only a started game that is not yet marked disconnected is ended. Setting
                // cusDisconnected before posting means a second change of network within the 3000
                // ms cannot post endGameRunnable twice.
                if (gameAdapter.started && !gameAdapter.cusDisconnected) {
                    WLLog.e(GameAdapter.LOG_TAG, "cu_android -->>执行手动结束操作");
                    gameAdapter.cusDisconnected = true;
                    gameAdapter.refreshEnabled = false;
                    gameAdapter.handler.postDelayed(gameAdapter.endGameRunnable, 3000);
                } else {
                    WLLog.d(GameAdapter.LOG_TAG, "cusDisconnect,mIsStart: " + gameAdapter.started + " mIscusDis:" + gameAdapter.cusDisconnected);
                }
            } else {
                WLLog.w(WLCGStartService.tag, "cusDisconnect: gameAdapter is null");
            }
        }
        if (previousNet != currentNet) {//网络状态发生变化时 清除ping缓存
            SharedKeyCache.cache.clear();
        }
    }
}
