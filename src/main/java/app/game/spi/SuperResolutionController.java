/*
 * Contract for super-resolution control. It answers whether the feature is on and can change the
 * selected entry by index and level. It requests a library by version, hash name and local info,
 * reporting through a listener, and resizes with the feature on or off through an open listener.
 * It also exposes the selected and listed download info, resets its data and reads settings from a
 * game parameter object.
 */
package app.game.spi;

import android.content.Context;

import app.adapter.ZennoRioAdapter;

import com.obrevo.entities.LocalSuperResolutionSoInfo;
import com.obrevo.entities.SuperReslutionDownInfo;
import com.obrevo.entities.WLCGSDKGameParam;
import com.obrevo.listener.OpenSuperResolutionListener;
import com.obrevo.listener.RequestSuperResolutionListener;
import com.obrevo.utils.prototol.IGameLife;
import com.eldanex.bridge.listener.WLCGListener;

import java.util.List;

public interface SuperResolutionController extends IGameLife {

    boolean superResolutionEnable();

    void updateSelectSuperResolution(ZennoRioAdapter context, WLCGListener callback, int index, int level);

    void request(Context context, String curSelectVersion, String shaName, LocalSuperResolutionSoInfo localSuperResolutionSoInfo, RequestSuperResolutionListener listener);

    void doSuperResolutionResize(boolean superResolutionEnable, OpenSuperResolutionListener openSuperResolutionListener);

    SuperReslutionDownInfo getSelectSuperResolutionDownInfo();

    List<SuperReslutionDownInfo> getSuperResolutionDownInfoList();

    void resetData();

    void parsePassSdkMsg(WLCGSDKGameParam gameParam, ZennoRioAdapter context, WLCGListener callback);
}
