/*
 * Keeps a sliding window of the last 60 game statistics samples. Once the window is full, it turns
 * the window into a network quality index every ten samples, tells the listener the resulting
 * poor, fair or good state and reports detailed rtt and loss figures. Each sample is also checked
 * against a drop-frame config, and enough consecutive samples showing frames that arrive without
 * rendering trigger a key frame request. onGameStart and onGameExit reset the window, counters and
 * last state, so each session repeats its warm-up. addSample is the only entry point for data, and
 * computeStats reads the same window.
 */
package app.zennorio.control;

import com.obrevo.entities.ConfigConstants;
import com.obrevo.entities.NetworkNormalizeInfoEntity;
import com.obrevo.entities.NetworkStateEntity;
import com.obrevo.entities.SoAlwaysDropFrameNiFConfig;
import com.obrevo.mobile.WLinkConfig;
import com.obrevo.mobile.entity.GameMsg;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGConvertUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.eldanex.bridge.entity.NetworkDescEntity;
import com.eldanex.bridge.listener.WLCGListener;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import callback.GameStateListener;
import report.ReportFactory;
import resource.GameStrings;

public final class NetworkStatistics implements GameStateListener {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("StatisticsNetwork");
    /**
     * Parsed from the embedded JSON in the constructor; if parsing throws, the default instance
     * assigned just before stays.
     */
    public SoAlwaysDropFrameNiFConfig dropFrameConfig;
    public boolean gameRunning;
    /**
     * Null until the first quality computation of a session, so the first result is reported only
     * when it is poor.
     */
    public Integer lastNetworkState;
    public int plrLimit;
    public double plrWeight;
    public int rttLimit;
    public double rttWeight;
    /**
     * Counts every sample since the last start or exit; it drives both the warm-up and the
     * every-ten cadence.
     */
    public int sampleCount;
    /**
     * Consecutive samples that matched the stuck pattern; any sample outside it resets this to 0.
     */
    public int stuckFrameCount;
    /**
     * Holds at most 60 samples: once it is full, the oldest is removed before each new one is
     * added.
     */
    public final LinkedList<GameMsg> window;

    @Override // callback.GameStateListener
    public void onGamePause() {
    }

    @Override // callback.GameStateListener
    public void onGameResume() {
    }

    public NetworkStatistics() {
        // The rtt and loss weights sum to 1, so each sample's quality index lies between 0 and 1.
        this.rttLimit = 500;
        this.rttWeight = 0.6d;
        this.plrLimit = 30;
        this.plrWeight = 0.4d;
        this.window = new LinkedList<>();
        this.sampleCount = 0;
        this.lastNetworkState = null;
        this.dropFrameConfig = new SoAlwaysDropFrameNiFConfig();
        this.stuckFrameCount = 0;
        this.gameRunning = false;
        try {
            // With these values a sample counts as stuck when latency is 1 to 100, loss is 0 to 5,
            // client fps and bandwidth are 0, server fps is at least 10 and at least 1024 video
            // packets arrived; two such samples in a row request a key frame.
            this.dropFrameConfig = (SoAlwaysDropFrameNiFConfig) WLCGGsonUtils.parseObject("{\n  \"calculate\": true,\n  \"btLatencyMin\": 1,\n  \"btLatencyMax\": 100,\n  \"btPlrMin\": 0,\n  \"btPlrMax\": 5,\n  \"leFps\": 0,\n  \"lelBandwidth\": 0,\n  \"geServerFps\": 10,\n  \"geVideoPackets\": 1024,\n  \"stillCount\": 2\n}", SoAlwaysDropFrameNiFConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void addSample(GameMsg gameMsg, WLCGListener wlcgListener) {
        int count = this.sampleCount;
        // The first 60 samples only fill the window. From then on the window holds 60 entries, and
        // quality is computed when the count is 60, 70, 80 and so on, before the oldest entry is
        // dropped.
        if (count >= 60) {
            if (count == 60 || count % 10 == 0) {
                Iterator<GameMsg> iterator = this.window.iterator();
                double nqiSum = 0.0d;
                double rttSum = 0.0d;
                double plrSum = 0.0d;
                while (iterator.hasNext()) {
                    GameMsg msg = iterator.next();
                    long calRtt = msg.getCalRtt();
                    double calPlr = msg.getCalPlr();
                    // normalized network quality: weighted rtt score plus weighted packet loss score
                    double rttValue = (this.rttLimit - calRtt) * this.rttWeight / this.rttLimit;
                    if (rttValue < 0.0d) {
                        WLLog.w(logTag, "计算出来的rtt归一化小于0，默认使用0,rtt=" + calRtt + ",rttValue=" + rttValue);
                        rttValue = 0.0d;
                    }
                    double plrValue = (this.plrLimit - calPlr) * this.plrWeight / this.plrLimit;
                    if (plrValue < 0.0d) {
                        WLLog.w(logTag, "计算出来的丢包率归一化小于0，默认使用0,plr=" + calPlr + ",plrValue=" + plrValue);
                        plrValue = 0.0d;
                    }
                    NetworkNormalizeInfoEntity normalizeInfo = new NetworkNormalizeInfoEntity();
                    normalizeInfo.setRtt(rttValue);
                    normalizeInfo.setPlr(plrValue);
                    normalizeInfo.setNqi(rttValue + plrValue);
                    nqiSum += normalizeInfo.getNqi();
                    rttSum += normalizeInfo.getRtt();
                    plrSum += normalizeInfo.getPlr();
                }
                // The index is the mean over the window, rounded to two places;
                // ConfigConstants.create maps it to a state, where 1, 10 and 20 get a description
                // and any other value leaves it empty.
                double nqi = WLCGConvertUtils.keepDecimalPlaces(nqiSum / (this.window.size() * 1.0d), 2);
                WLCGConvertUtils.keepDecimalPlaces(rttSum / (this.window.size() * 1.0d), 2);
                WLCGConvertUtils.keepDecimalPlaces(plrSum / (this.window.size() * 1.0d), 2);
                int networkState = ConfigConstants.create(nqi);
                String desc = "";
                if (networkState != 1) {
                    if (networkState != 10) {
                        if (networkState == 20) {
                            desc = WLCGResUtils.INSTANCE.getString(GameStrings.welin_game_networkstate_good);
                        }
                    } else {
                        desc = WLCGResUtils.INSTANCE.getString(GameStrings.welin_game_networkstate_fair);
                    }
                } else {
                    desc = WLCGResUtils.INSTANCE.getString(GameStrings.welin_game_networkstate_poor);
                }
                WLLog.debug_d(logTag, "doStatistics: " + nqi + "--networkState:" + networkState + "--desc:" + desc);
                // The listener must be non-null here and receives the state on every computation;
                // the detailed report below goes out only on a change of state or while the state
                // is poor.
                wlcgListener.startGameInfo(6087, WLCGGsonUtils.toJSONString(new NetworkDescEntity(networkState, desc)));
                NetworkStateEntity stats = computeStats();
                JSONObject report = new JSONObject();
                try {
                    report.put("desc", desc);
                    report.put("NQI", nqi);
                    report.put("RMAX", stats.getRtt_max());
                    report.put("1M_ARTT", stats.getRtt_avg());
                    report.put("RSD", stats.getRtt_std_dev());
                    report.put("PMAX", stats.getPlr_max());
                    report.put("1M_APLR", stats.getPlr_avg());
                    report.put("PSD", stats.getPlr_std_dev());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Integer lastState = this.lastNetworkState;
                // Reported when the state differs from the previous computation, or on every
                // computation while poor; the first result of a session is reported only if it is
                // poor.
                if ((lastState != null && lastState.intValue() != networkState) || networkState == 1) {
                    ReportFactory.reportSdkInfo(WLCGStartService.appContext, 6087, report.toString());
                }
                this.lastNetworkState = Integer.valueOf(networkState);
            }
            // Runs only once the window is full, so it never removes from an empty list.
            this.window.removeFirst();
        }
        this.window.offer(gameMsg);
        this.sampleCount++;
        SoAlwaysDropFrameNiFConfig config = this.dropFrameConfig;
        if (config != null && config.calculate) {
            long videoPackets = 0;
            try {
                // A video packet count that is not a number leaves 0, which is below the embedded
                // geVideoPackets of 1024, so the sample counts as not stuck.
                videoPackets = Long.parseLong(gameMsg.getVideoPacketes());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // frames arrive from the server but nothing is rendered: count as stuck
            if (gameMsg.getLatency() < this.dropFrameConfig.btLatencyMin || gameMsg.getLatency() > this.dropFrameConfig.btLatencyMax || gameMsg.getPacketLossRate() < this.dropFrameConfig.btPlrMin || gameMsg.getPacketLossRate() > this.dropFrameConfig.btPlrMax || gameMsg.getFps() > this.dropFrameConfig.leFps || gameMsg.getBandWidth() > this.dropFrameConfig.lelBandwidth || gameMsg.getServerFps() < this.dropFrameConfig.geServerFps || videoPackets < this.dropFrameConfig.geVideoPackets) {
                this.stuckFrameCount = 0;
                return;
            }
            this.stuckFrameCount++;
            WLLog.d(logTag, "render frame is stuck");
            // After stillCount consecutive stuck samples a key frame is requested and the streak
            // restarts, so a lasting stall asks again every stillCount samples.
            if (this.stuckFrameCount >= this.dropFrameConfig.stillCount) {
                WLLog.d(logTag, "request IFrame");
                this.stuckFrameCount = 0;
                WLinkConfig.requestIFrame(13);
            }
        }
    }

    @Override // callback.GameStateListener
    public void onGameStart(GameSchemeEnum gameSchemeEnum) {
        // Clearing the count restarts the 60-sample warm-up, so no quality result mixes samples
        // from different sessions.
        this.sampleCount = 0;
        this.window.clear();
        this.lastNetworkState = null;
        this.stuckFrameCount = 0;
        this.gameRunning = true;
    }

    @Override // callback.GameStateListener
    public void onGameExit(boolean exitFlag) {
        this.sampleCount = 0;
        this.window.clear();
        this.lastNetworkState = null;
        this.stuckFrameCount = 0;
        this.gameRunning = false;
    }

    /**
     * Summarizes the current window as the maximum, mean and population standard deviation
     * (dividing by the sample count) of rtt and loss. It divides by the window size and so needs a
     * non-empty window; addSample calls it only with 60 samples.
     */
    public final NetworkStateEntity computeStats() {
        NetworkStateEntity stats = new NetworkStateEntity();
        int size = this.window.size();
        WLLog.d(logTag, "collect_1m_NetworkInfo,size= " + size);
        Iterator<GameMsg> iterator = this.window.iterator();
        double plrMax = 0.0d;
        double plrSum = 0.0d;
        long rttSum = 0;
        // Maxima start at 0, so a negative sample never becomes the maximum.
        long rttMax = 0;
        while (iterator.hasNext()) {
            GameMsg msg = iterator.next();
            long calRtt = msg.getCalRtt();
            double calPlr = msg.getCalPlr();
            if (rttMax < calRtt) {
                rttMax = calRtt;
            }
            if (plrMax < calPlr) {
                plrMax = calPlr;
            }
            rttSum += calRtt;
            plrSum += calPlr;
        }
        double rttTotal = rttSum * 1.0d;
        double sampleSize = size;
        double rttAvg = rttTotal / sampleSize;
        double plrTotal = plrSum * 1.0d;
        double plrAvg = plrTotal / sampleSize;
        Iterator<GameMsg> squareIterator = this.window.iterator();
        double plrSquareSum = 0.0d;
        long rttSquareSum = 0;
        while (squareIterator.hasNext()) {
            GameMsg msg = squareIterator.next();
            long calRtt = msg.getCalRtt();
            plrSquareSum += Math.pow(msg.getCalPlr() - plrAvg, 2.0d);
            // the rtt sum of squares is truncated to a whole number at every step
            rttSquareSum = (long) (Math.pow(calRtt - rttAvg, 2.0d) + rttSquareSum);
        }
        double rttSquareTotal = rttSquareSum;
        double squareTotal = rttSquareTotal * 1.0d;
        double divisor = sampleSize * 1.0d;
        stats.setRtt_max(rttMax);
        stats.setRtt_avg(WLCGConvertUtils.keepDecimalPlaces(rttAvg, 2));
        // The mean square is cut to a whole number before the root: a mean square of 12.9 becomes
        // 12, which gives about 3.46 rather than 3.59.
        stats.setRtt_std_dev(WLCGConvertUtils.keepDecimalPlaces(Math.sqrt((long) (squareTotal / divisor)), 2));
        stats.setPlr_max(WLCGConvertUtils.keepDecimalPlaces(plrMax, 2));
        stats.setPlr_avg(WLCGConvertUtils.keepDecimalPlaces(plrAvg, 2));
        stats.setPlr_std_dev(WLCGConvertUtils.keepDecimalPlaces(Math.sqrt(plrSquareSum / divisor), 2));
        return stats;
    }
}
