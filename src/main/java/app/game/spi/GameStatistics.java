/*
 * Contract for game statistics: it refreshes config, parses PaaS topic JSON, records game messages
 * and reports a one-minute network snapshot. NetworkThresholds holds the shared limits.
 */
package app.game.spi;

import com.obrevo.entities.NetworkStateEntity;
import com.obrevo.mobile.entity.GameMsg;
import com.obrevo.utils.prototol.IGameLife;
import com.eldanex.bridge.listener.WLCGListener;

import org.json.JSONObject;

public interface GameStatistics extends IGameLife {

    void updateConfig();

    void parsePaasConfigData(JSONObject jsonTopicData);

    void doStatistics(GameMsg gameMsg, WLCGListener callback);

    NetworkStateEntity collect_1m_NetworkInfo();

    /**
     * The fields are public, static and not final, so any code may change them at runtime and
     * every reader sees the new values.
     */
    class NetworkThresholds {
        public static int sampleLimit = 500;
        public static double lossThreshold = 0.6;
        public static int windowSize = 30;
        public static double jitterThreshold = 0.4;
    }
}
