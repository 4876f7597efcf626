/*
 * Starts a network measurement for one game from a JSON array of server lines. Lines without an
 * address or with a negative port are dropped, as are lines with a different tag when a filter tag
 * is configured. The remaining lines are grouped by provider, node, line and type, and at most two
 * random lines per group are kept. Depending on the speed config, it queues one PingTask per kept
 * line, one bandwidth MeasureTask, or both, on a reused cached thread pool. It also creates a
 * CyclicBarrier whose action is a MeasureTask in mode 0. Input with no usable lines goes straight
 * to the callback as error 6018.
 */
package app.speedtest;

import app.input.contracts.recordFailedFile;
import measure.net.sendCallSystemAction;

import com.obrevo.measurenetwork.entity.BandWidthEntity;
import com.obrevo.measurenetwork.entity.MeasurePingConfigEntity;
import com.obrevo.measurenetwork.entity.ServerLineEntity;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGStringUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.listener.ResultCallBackListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NodePingMeasurer implements app.input.contracts.InputListenerC {

    public static final String LOG_TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("MeasureNetImpl");

    public long startTime = 0;
    public String gameId;
    public ResultCallBackListener callback;
    public ExecutorService executor;
    public MeasurePingConfigEntity pingConfig;
    public MeasureSpeedConfigEnum speedConfig;
    public HashMap groupedLines;
    public BandWidthEntity bandWidthEntity;

    public CyclicBarrier barrier;

    public static String buildNodeKey(ServerLineEntity obj) {
        return obj.getProvide() + "_" + obj.getNodeId() + "_" + obj.getLineId() + "_" + obj.getType();
    }

    @Override
    public final void start(String str, String str2, MeasureSpeedConfigEnum config, DispatchingCallback listenerC) {
        int targetCount;
        int pings;
        int bandwidth;
        this.callback = listenerC;
        this.gameId = str2;
        this.speedConfig = config;
        // Each call to start overwrites the previous run's callback, gameId, speed config and
        // start time.
        this.startTime = System.currentTimeMillis();
        this.pingConfig = measure.net.GlobalHolder.sdk.pingConfig;
        // The pool is created on the first start and reused by later ones.
        if (this.executor == null) {
            ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();
            this.executor = newCachedThreadPool;
        }
        List<ServerLineEntity> parseArray = WLCGGsonUtils.parseArray(str, ServerLineEntity.class);
        HashMap hashMapA = null;
        // A null parse result leaves the map null, which ends in error 6018 below, just as a list
        // whose every line was excluded does.
        if (parseArray == null) {
            WLLog.d(LOG_TAG, "assortPingEntitys: entities is nulll");
        } else {
            HashMap map = new HashMap();
            WLLog.d(LOG_TAG, "assortPingEntitys: " + parseArray.size());
            for (int i = 0; i < parseArray.size(); i++) {
                ServerLineEntity lineEntity = parseArray.get(i);
                if (lineEntity == null || WLCGStringUtils.isEmpty(lineEntity.getLineAddr()) || lineEntity.getLinePort() < 0) {
                    WLLog.w(LOG_TAG, "exclude entity：" + (lineEntity != null ? lineEntity.toString() : ""));
                } else {
                    String str3 = measure.net.GlobalHolder.sdk.filterTag;
                    String str4 = "";
                    if (str3 != null) {
                        str4 = str3;
                    }
                    // Without a configured tag every line is kept, otherwise only lines carrying that tag
                    if (!WLCGStringUtils.isNotEmpty(str4) || lineEntity.getTag().equals(str4)) {
                        String strBuildNodeKey = buildNodeKey(lineEntity);
                        List list = (List) map.get(strBuildNodeKey);
                        if (list == null) {
                            list = new ArrayList();
                        }
                        list.add(lineEntity);
                        map.put(strBuildNodeKey, list);
                    }
                }
            }
            hashMapA = map;
        }
        if (hashMapA != null && !hashMapA.isEmpty()) {
            HashMap<String, List<ServerLineEntity>> map2 = this.groupedLines;
            if (map2 == null) {
                this.groupedLines = new HashMap<>();
            } else {
                map2.clear();
            }
            ArrayList arrayList = new ArrayList();
            for (Map.Entry entry : (Set<Map.Entry>) hashMapA.entrySet()) {
                List<ServerLineEntity> list2 = (List) entry.getValue();
                // Groups larger than two are shuffled in place and their first two entries taken,
                // so the pinged lines vary between runs; e.g. groups of sizes 5, 1 and 2 yield 2 +
                // 1 + 2 = 5 lines.
                if (list2.size() > 2) {
                    Collections.shuffle(list2);
                    arrayList.add(list2.get(0));
                    arrayList.add(list2.get(1));
                } else {
                    arrayList.addAll(list2);
                }
            }
            WLLog.d(LOG_TAG, this.speedConfig.name() + " will pingList size=" + arrayList.size());
            // Clears any bandwidth result left from a previous run before the new tasks are
            // queued.
            this.bandWidthEntity = null;
            switch (this.speedConfig) {
                case ALL:
                    // ALL counts one party per line plus one for the bandwidth task, so the 5
                    // lines above give 6 parties.
                    targetCount = arrayList.size() + 1;
                    pings = 1;
                    bandwidth = 1;
                    break;
                case ONLY_PING:
                    targetCount = arrayList.size();
                    pings = 1;
                    bandwidth = 0;
                    break;
                case ONLY_BANDWIDTH:
                    // ONLY_BANDWIDTH needs a single party however many lines survived, though an
                    // empty line set still ends in error 6018 before reaching here.
                    targetCount = 1;
                    pings = 0;
                    bandwidth = 1;
                    break;
                default:
                    targetCount = 0;
                    pings = 0;
                    bandwidth = 0;
                    break;
            }
            // The barrier waits for every ping task and the bandwidth task before the result step runs
            this.barrier = new CyclicBarrier(targetCount, new MeasureTask(this, 0));
            // The queued tasks match targetCount: one per kept line when pings is set, plus one
            // when bandwidth is set.
            if (pings != 0) {
                Iterator<ServerLineEntity> it = arrayList.iterator();
                while (it.hasNext()) {
                    ServerLineEntity serverLineEntityBuild = it.next();
                    this.executor.execute(new sendCallSystemAction.PingTask(this, buildNodeKey(serverLineEntityBuild), serverLineEntityBuild, 1));
                }
            }
            if (bandwidth != 0) {
                // Both branches return, so the error call below is reached only when no lines
                // survive filtering.
                this.executor.execute(new MeasureTask(this));
                return;
            }
            return;
        }
        listenerC.error(6018, WLCGResUtils.INSTANCE.getString(measure.net.SpeedErrorCodes.obrevo_game_speed_no_ping_nodes));
    }
}
