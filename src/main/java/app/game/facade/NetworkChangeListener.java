/*
 * Reacts to network type changes reported by NetworkChangeCallback. Reaching CONNECTED, WIFI,
 * MOBILE or ETHERNET schedules the service's delayed task. Leaving MOBILE for any other type then
 * disconnects the service. Both actions go through WLCGStartService.getInstance(), not the
 * constructor argument, which is not stored.
 */
package app.game.facade;

import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.NetworkTypeEnum;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkChangeCallback;

/**
 * 网络变化监听器实现
 */
public  class NetworkChangeListener implements NetworkChangeCallback {
    public NetworkChangeListener(WLCGStartService service){
    }

    @Override
    public void networkChange(NetworkTypeEnum lastType, NetworkTypeEnum newType) {
        // Any newType not listed here falls through the switch and schedules nothing, though the
        // mobile check below still runs.
        switch (newType) {
            case CONNECTED:
            case WIFI:
            case MOBILE:
            case ETHERNET:
                WLCGStartService.getInstance().scheduleDelayedTask();
                break;
        }
        
        // 从移动网络切换到其他网络时断开连接
        if (lastType == NetworkTypeEnum.MOBILE && newType != NetworkTypeEnum.MOBILE) {
            WLLog.d(WLCGStartService.logTag, "之前是移动网络，现在不是移动网络了，需要cusDisconnect()");
            WLCGStartService.getInstance().disconnect();
        }
    }
}
