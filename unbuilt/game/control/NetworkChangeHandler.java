/*
 * Reacts to a network type change by comparing the previous type with the new one. Some new types
 * schedule a NetStateChangeTask on the service handler after a delay. Leaving a mobile network
 * disconnects the game adapter, and any change of type clears the shared NodeCache.
 */
package game.control;

import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.NetworkTypeEnum;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkChangeCallback;

import adapter.GameAdapter;
import cache.NodeCache;

public final class NetworkChangeHandler implements NetworkChangeCallback {
    @Override
    public final void networkChange(NetworkTypeEnum networkTypeEnum, NetworkTypeEnum networkTypeEnum2) {
        // The new type's ordinal is looked up in a switch map: mapped values 1 to 4 post the task
        // after 3000 ms, and any other value posts nothing.
        switch (EnumSwitchMapHolder.networkTypeSwitchMap[networkTypeEnum2.ordinal()]) {
            case 1:
            case 2:
            case 3:
            case 4:
                WLCGStartService service = WLCGStartService.getInstance();
                service.handler.postDelayed(new NetStateChangeTask(service), 3000L);
                break;
        }
        // This checks only the old type and the new type, so mobile to wifi disconnects but wifi
        // to mobile does not.
        if (networkTypeEnum == NetworkTypeEnum.MOBILE && networkTypeEnum2 != NetworkTypeEnum.MOBILE) {
            WLLog.d(WLCGStartService.TAG, "之前是移动网络，现在不是移动网络了，需要cusDisconnect()");
            GameAdapter gameAdapter = WLCGStartService.getInstance().gameAdapter;
            if (gameAdapter != null) {
                gameAdapter.cusDisconnect();
            } else {
                WLLog.w(WLCGStartService.TAG, "cusDisconnect: gameAdapter is null");
            }
        }
        if (networkTypeEnum != networkTypeEnum2) {
            NodeCache.cache.clear();
        }
    }
}
