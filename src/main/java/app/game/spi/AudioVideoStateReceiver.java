/*
 * Contract for a receiver of audio and video state strings. It decides, per remote audio-record
 * entity, whether the open-audio JSON may go to the app, and inherits game, activity and state
 * hooks.
 */
package app.game.spi;

import com.obrevo.entities.RemoteServerOpenAudioRecordEntity;
import com.obrevo.utils.prototol.GameActivityLifeCycleProtocol;
import com.obrevo.utils.prototol.GameStateProtocol;
import com.obrevo.utils.prototol.IGameLife;

public interface AudioVideoStateReceiver extends IGameLife, GameActivityLifeCycleProtocol, GameStateProtocol {

    void receiveAudioVideoState(String message);

    boolean canSendOpenAudioJson2App(RemoteServerOpenAudioRecordEntity remoteServerOpenAudioRecordEntity);
}
