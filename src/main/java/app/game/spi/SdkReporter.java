/*
 * Contract for SDK reporting. It sends single or batched game info, ping results with a bandwidth
 * entity for a chosen server type, and builds the default, game and ISP parameter maps for
 * reports.
 */
package app.game.spi;

import android.content.Context;

import com.obrevo.entities.GameData;
import com.obrevo.measurenetwork.entity.BandWidthEntity;
import com.obrevo.utils.prototol.IGameLife;

import java.util.List;
import java.util.Map;

/**
 * SDK信息上报能力
 */
public interface SdkReporter extends IGameLife {

    void reportSdkInfo(Context context, int type, String message);

    void reportSdkDetailInfo(Context context, List<GameData> gameDataList);

    void reportPingResult(Context context, String selectServerType, BandWidthEntity newBandwidthEntity, List list);

    Map<String, String> createDefaultParams(Context context);

    Map<String, String> createGameParams(Context context);

    Map<String, String> createIspEntityParams();
}
