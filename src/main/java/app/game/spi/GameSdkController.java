/*
 * Contract for the game SDK core. It is initialized with an Application and given its game id,
 * tokens and extras. It parses SDK messages from a control channel and reports success as a
 * boolean, takes codec updates, exposes the game parameters and clears its state.
 */
package app.game.spi;

import android.app.Application;

import com.obrevo.entities.WLCGSDKGameParam;
import com.eldanex.bridge.entity.ConnectTypeEnum;
import com.eldanex.bridge.listener.WLCGListener;

public interface GameSdkController {

    void init(Application application);

    void setInitParams(String gameId, String token, String encryptToken, String gameExtras);

    boolean parseSDKMsg(String message, ConnectTypeEnum controlChannel, String engineErrorId, WLCGListener callback);

    void updateCodecType(int codecType);

    WLCGSDKGameParam getSDKGameParam();

    void clearAll();
}
