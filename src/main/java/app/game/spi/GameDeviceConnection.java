/*
 * Contract that takes device data strings tagged with their status source and can disconnect, plus
 * game and activity life-cycle hooks.
 */
package app.game.spi;

import com.obrevo.mobile.entity.CloudDeviceStatusSourceEnum;
import com.obrevo.utils.prototol.GameActivityLifeCycleProtocol;
import com.obrevo.utils.prototol.IGameLife;

public interface GameDeviceConnection extends IGameLife, GameActivityLifeCycleProtocol {

    void receiveGsDeviceData(String data, CloudDeviceStatusSourceEnum source);

    void disConnect();
}
