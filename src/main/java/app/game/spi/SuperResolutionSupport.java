/*
 * Contract that initializes super resolution from a local library info and download info through
 * an adapter and listener, then reports current support.
 */
package app.game.spi;

import app.adapter.ZennoRioAdapter;

import com.obrevo.entities.LocalSuperResolutionSoInfo;
import com.obrevo.entities.SuperReslutionDownInfo;
import com.eldanex.bridge.listener.WLCGListener;

public interface SuperResolutionSupport {

    void init(ZennoRioAdapter context, WLCGListener callback, LocalSuperResolutionSoInfo superResolutionSoInfo, SuperReslutionDownInfo superResolutionDownInfo);

    boolean currentSupportSR();
}
