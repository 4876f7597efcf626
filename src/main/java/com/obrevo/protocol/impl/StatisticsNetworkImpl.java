/*
 * Each doStatistics call is one network sample. It goes into a 60-sample window, is scored from
 * rtt and loss once the warm-up delay has passed, and feeds both the level streak counters and the
 * stuck-frame streak. A reported level is sent as info 6087 to the listener and to ReportFactory.
 * collect_1m_NetworkInfo summarises the window. onGameStart clears all state including the window,
 * while onGameExit clears the counters but keeps the window. parsePaasConfigData can replace the
 * config before a game starts, and updateConfig can change it at any time.
 */
package com.obrevo.protocol.impl;

import app.game.spi.GameStatistics;
import com.obrevo.media.RequestIFrameTypeEnum;
import com.obrevo.mobile.GameSuperClass;
import obrevo.report.ReportFactory;
import com.obrevo.entities.NetworkStateEntity;
import com.obrevo.utils.WLCGConvertUtils;

import java.util.LinkedList;

import android.text.TextUtils;

import com.obrevo.entities.SoAlwaysDropFrameNiFConfig;
import com.obrevo.entities.StatisticNetworkConfigEntity;
import com.obrevo.mobile.entity.GameMsg;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.wlcgsdk.R;
import com.eldanex.bridge.entity.NetworkDescEntity;
import com.eldanex.bridge.listener.WLCGListener;

import org.json.JSONObject;

/**
 * Scores each network sample and reports a quality level only after it has held for a configured
 * number of consecutive samples. It also watches for frozen rendering and asks for a keyframe.
 */
public final class StatisticsNetworkImpl implements GameStatistics {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("StatisticsNetwork");
    /**
     * 统计计算网络配置
     */
    public StatisticNetworkConfigEntity networkConfig = new StatisticNetworkConfigEntity();
    // 当前采用样本个数
    public long sampleCount = 0;
    /**
     * Streak counters for fair, good and poor scored samples. After any scored sample at most one
     * of them is non-zero, since each level zeroes the other two.
     */
    public long commonCount = 0;
    public long goodCount = 0;
    public long poorCount = 0;
    /**
     * The last level reported (1, 10 or 20), or null until the first report of a session. A null
     * value makes the next scored sample report.
     */
    public Integer lastNetworkValue = null;

    public SoAlwaysDropFrameNiFConfig frameDropConfig = new SoAlwaysDropFrameNiFConfig();
    /**
     * Consecutive samples that met every stuck-frame condition. It is reset to 0 on any miss and
     * after each keyframe attempt.
     */
    public int stuckFrameCount = 0;

    /**
     * Set by onGameStart and onGameExit. Only parsePaasConfigData reads it, so doStatistics keeps
     * working on samples outside a game.
     */
    public boolean gameStarted = false;

    /**
     * Built-in defaults. If parsing fails, the default-constructed entities stay in place.
     */
    public StatisticsNetworkImpl() {
        // The two defaults are parsed in separate try blocks, so a failure in one does not stop
        // the other from being applied.
        try {
            String config = "{\n" +
                    "  \"calculate\": true,\n" +
                    "  \"btLatencyMin\": 1,\n" +
                    "  \"btLatencyMax\": 100,\n" +
                    "  \"btPlrMin\": 0,\n" +
                    "  \"btPlrMax\": 5,\n" +
                    "  \"leFps\": 0,\n" +
                    "  \"lelBandwidth\": 0,\n" +
                    "  \"geServerFps\": 10,\n" +
                    "  \"geVideoPackets\": 1024,\n" +
                    "  \"stillCount\": 2\n" +
                    "}";
            // The built-in text turns calculate on, so the stuck-frame check runs by default.
            frameDropConfig = WLCGGsonUtils.parseObject(config, SoAlwaysDropFrameNiFConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String config = "{\n" +
                    "  \"rtt\": 50,\n" +
                    "  \"rttRatio\": 0.7,\n" +
                    "  \"plr\": 2,\n" +
                    "  \"plrRatio\": 0.3,\n" +
                    "  \"statisticsDelay\": 2,\n" +
                    "  \"goodScore\": 90,\n" +
                    "  \"commonScore\": 70,\n" +
                    "  \"goodReportPeriod\": 4,\n" +
                    "  \"commonReportPeriod\": 4,\n" +
                    "  \"poorReportPeriod\": 2\n" +
                    "}";
            networkConfig = WLCGGsonUtils.parseObject(config, StatisticNetworkConfigEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGameStart(GameSchemeEnum gameSchemeEnum) {
        // Resets everything doStatistics builds up. The new session warms up again for
        // statisticsDelay samples, and its first scored sample reports.
        gameStarted = true;
        sampleCount = 0;
        window.clear();
        goodCount = 0;
        commonCount = 0;
        poorCount = 0;
        stuckFrameCount = 0;
        lastNetworkValue = null;
    }

    @Override
    public void onGameExit(boolean isAbnormalExit) {
        // Unlike onGameStart, this leaves the window as it is, so collect_1m_NetworkInfo still
        // summarises the last session's samples until the next start.
        gameStarted = false;
        sampleCount = 0;
        goodCount = 0;
        commonCount = 0;
        poorCount = 0;
        stuckFrameCount = 0;
        lastNetworkValue = null;
    }

    @Override
    public void onGameResume() {

    }

    @Override
    public void onGamePause() {

    }

    /**
     * Config is only taken before the game starts, so thresholds never change mid-session. Empty
     * or unparseable entries keep the previous config.
     */
    @Override
    public void parsePaasConfigData(JSONObject config) {
        // A null config throws inside both try blocks, and each throw is only logged.
        if (!gameStarted) {
            try {
                String soAlwaysDropFrameConfig = config.optString("SoAlwaysDropFrameConfig");
                WLLog.d(TAG, "SoAlwaysDropFrameConfig:" + soAlwaysDropFrameConfig);
                if (!TextUtils.isEmpty(soAlwaysDropFrameConfig)) {
                    frameDropConfig = WLCGGsonUtils.parseObject(soAlwaysDropFrameConfig, SoAlwaysDropFrameNiFConfig.class);
                }
            } catch (Exception e) {
                WLLog.e(TAG, "parse SoAlwaysDropFrameConfig fail ", e);
            }

            try {
                String staticsNetworkConfig = config.optString("StatisticsNetworkConfig");
                WLLog.d(TAG, "StatisticsNetworkConfig:" + staticsNetworkConfig);
                if (!TextUtils.isEmpty(staticsNetworkConfig)) {
                    networkConfig = WLCGGsonUtils.parseObject(staticsNetworkConfig, StatisticNetworkConfigEntity.class);
                }
            } catch (Exception e) {
                WLLog.e(TAG, "parse SoAlwaysDropFrameConfig fail ", e);
            }
        } else {
            WLLog.d(TAG, "parse found in cging");
        }
    }

    /**
     * The first statisticsDelay - 1 samples are not scored; with the default of 2, scoring begins
     * at the second sample. The stuck-frame check below still runs on every sample.
     */
    @Override
    public void doStatistics(GameMsg msg, WLCGListener listener) {
        // The window takes every sample, during warm-up too and whether or not the sample is
        // scored.
        window.add(msg);
        if (window.size() > WINDOW_SIZE) {
            window.removeFirst();
        }
        sampleCount++;
        if (sampleCount >= this.networkConfig.statisticsDelay) {
            // Worked example with the defaults: rtt 80 and plr 3 score 100 - 42 - 15 = 43, which
            // is poor.
            ValueWithFlag score = getNetScore(msg.getCalRtt(), msg.getCalPlr());
            // A flagged score means rtt <= 0. The sample is ignored and the streak counters keep
            // their values.
            if (!score.flag) {
                String reportLevel;
                int level;
                // The thresholds are inclusive. With the defaults, 90 and up is good (20), 70 to
                // 89 is fair (10) and below 70 is poor (1).
                if (score.value >= this.networkConfig.goodScore) {
                    reportLevel = WLCGResUtils.INSTANCE.getString(R.string.welin_game_networkstate_good);
                    level = 20;
                } else if (score.value >= this.networkConfig.commonScore) {
                    reportLevel = WLCGResUtils.INSTANCE.getString(R.string.welin_game_networkstate_fair);
                    level = 10;
                } else {
                    reportLevel = WLCGResUtils.INSTANCE.getString(R.string.welin_game_networkstate_poor);
                    level = 1;
                }
                boolean needReport = false;
                // Each level increments its own counter and zeroes the others, so the counters
                // hold consecutive-sample streaks. The first scored sample always reports. After
                // that, a change is reported only after its period; the defaults are poor 2, fair
                // 4, good 4. The level already reported is never reported again.
                switch (level) {
                    case 1:
                        goodCount = 0;
                        commonCount = 0;
                        poorCount++;
                        // Trace with the defaults after a good report: poor, poor reports poor on
                        // the second sample. Poor, fair, poor never reaches 2, because the fair
                        // sample zeroes poorCount.
                        if (lastNetworkValue == null || (lastNetworkValue != 1 && poorCount >= this.networkConfig.poorReportPeriod)) {
                            needReport = true;
                        }
                        break;
                    case 10:
                        goodCount = 0;
                        commonCount++;
                        poorCount = 0;
                        if (lastNetworkValue == null || (lastNetworkValue != 10 && commonCount >= this.networkConfig.commonReportPeriod)) {
                            needReport = true;
                        }
                        break;
                    case 20:
                        goodCount++;
                        commonCount = 0;
                        poorCount = 0;
                        // Moving back up takes longer: after a poor report, four straight good
                        // samples are needed before good is reported.
                        if (lastNetworkValue == null || (lastNetworkValue != 20 && goodCount >= this.networkConfig.goodReportPeriod)) {
                            needReport = true;
                        }
                        break;
                }
                WLLog.debug_d(TAG, "score: " + score.value + "--lastNetworkValue:" + lastNetworkValue + "--value:" + level + "--desc:" + reportLevel + "--needReport:" + needReport);
                if (needReport) {
                    // Updated only on report, so later comparisons are made against the last
                    // reported level, not the last sample.
                    lastNetworkValue = level;
                    String desJson = WLCGGsonUtils.toJSONString(new NetworkDescEntity(level, reportLevel));
                    // The listener and ReportFactory get the same JSON, holding the numeric level
                    // and its localized text.
                    listener.startGameInfo(6087, desJson);
                    ReportFactory.getInstance().reportSdkInfo(WLCGStartService.application, 6087, desJson);
                }
            }
        }
        collectNetworkDataForStuckFrameCheck(msg);
    }

    /**
     * All conditions must hold in the same sample, and any miss resets the streak. With the
     * defaults, latency is 1..100, plr is 0..5, fps and bandwidth are <= 0, server fps is >= 10,
     * and video packets are >= 1024. Two consecutive hits send command 13.
     */
    private void collectNetworkDataForStuckFrameCheck(GameMsg msg) {
        // Nothing changes while the config is null or calculate is false, and the streak keeps its
        // value until a sample is checked again.
        if (this.frameDropConfig == null) {
            return;
        }
        boolean needCheck = this.frameDropConfig.calculate;
        if (needCheck) {
            // An unparseable packet count stays 0, which fails the geVideoPackets test under the
            // default 1024 and resets the streak.
            long formatVideoPackets = 0;
            try {
                formatVideoPackets = Long.parseLong(msg.getVideoPacketes());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Every bound is inclusive, and a failure at any nesting level zeroes the streak. A
            // stuck period therefore counts only while no sample falls outside the ranges.
            if (msg.getLatency() >= this.frameDropConfig.btLatencyMin && msg.getLatency() <= this.frameDropConfig.btLatencyMax) {
                if (msg.getPacketLossRate() >= this.frameDropConfig.btPlrMin && msg.getPacketLossRate() <= this.frameDropConfig.btPlrMax) {
                    if (msg.getFps() <= this.frameDropConfig.leFps && msg.getBandWidth() <= this.frameDropConfig.lelBandwidth) {
                        if (msg.getServerFps() >= this.frameDropConfig.geServerFps && formatVideoPackets >= this.frameDropConfig.geVideoPackets) {
                            stuckFrameCount++;
                            WLLog.d(TAG, "render frame is stuck");
                            if (stuckFrameCount >= this.frameDropConfig.stillCount) {
                                WLLog.d(TAG, "request IFrame");
                                // Reset happens even when the session is not connected. In that
                                // case no request is sent, and another stillCount matching samples
                                // are needed before the next try.
                                stuckFrameCount = 0;
                                // 关键帧上报
                                if (GameSuperClass.isConnect) {
                                    GameSuperClass.mObrevoVideoUtil.requestIFrame(RequestIFrameTypeEnum.decode_fps_still_0);
                                }
                            }
                        } else {
                            stuckFrameCount = 0;
                        }
                    } else {
                        stuckFrameCount = 0;

                    }
                } else {
                    stuckFrameCount = 0;
                }

            } else {
                stuckFrameCount = 0;
            }
        }
    }

    /**
     * 计算网络分数
     */
    private ValueWithFlag getNetScore(long rtt, double plr) {
        ValueWithFlag valueWithFlag = null;
        if (rtt <= 0) {
            // The value -1 with the flag set marks the sample as unscored; doStatistics looks only
            // at the flag.
            valueWithFlag = new ValueWithFlag(-1.0, true);
        } else {
            double configRtt = this.networkConfig.rtt;
            double configPlr = this.networkConfig.plr;
            // Each penalty grows with how far rtt or plr exceeds its config value, measured
            // relative to that value. Values at or below the config cost nothing, and there is no
            // floor, so a very high rtt can drive the score negative.
            int score = 100;
            double rttScore = ((rtt - configRtt) / configRtt) * this.networkConfig.rttRatio;
            // With the defaults, rtt 51 gives (1/50) * 0.7 * 100 = 1.4, and the int cast turns
            // 98.6 into 98.
            rttScore = rttScore * 100;
            double plrScore = ((plr - configPlr) / configPlr) * this.networkConfig.plrRatio;
            plrScore = plrScore * 100;
            if (rttScore > 0) {
                score = (int) (score - rttScore);
            }
            if (plrScore > 0) {
                // With the defaults, plr 4 gives (2/2) * 0.3 * 100 = 30 points off. Each cast
                // truncates toward zero after its own subtraction.
                score = (int) (score - plrScore);
            }
            WLLog.debug_d(TAG, "collectNetworkData createNetworkNormalizeInfo: " + "--score:" + score
                    + "--rtt:" + rtt + "--rttScore:" + rttScore + "--plr:" + plr + "--plrScore:" + plrScore);
            valueWithFlag = new ValueWithFlag(score, false);
        }
        return valueWithFlag;
    }

    /** the last minute of samples (one a second) that collect_1m_NetworkInfo sums up */
    private static final int WINDOW_SIZE = 60;

    /**
     * Holds the oldest sample first. doStatistics appends and drops the head past WINDOW_SIZE, so
     * the window never holds more than 60, and only onGameStart clears it.
     */
    public final LinkedList<GameMsg> window = new LinkedList<>();

    /** Takes the scoring thresholds the static config put in NetworkThresholds: rtt and loss limits and weights. */
    @Override
    public void updateConfig() {
        // Unlike parsePaasConfigData, this has no gameStarted check, so it can change scoring
        // during a game. It changes only rtt, rttRatio, plr and plrRatio.
        networkConfig.rtt = NetworkThresholds.sampleLimit;
        networkConfig.rttRatio = NetworkThresholds.lossThreshold;
        networkConfig.plr = NetworkThresholds.windowSize;
        networkConfig.plrRatio = NetworkThresholds.jitterThreshold;
    }

    /** The max, mean and population standard deviation of rtt and packet loss over the last minute. */
    @Override
    public NetworkStateEntity collect_1m_NetworkInfo() {
        // Reads the window as it stands, so samples with rtt <= 0, which scoring ignores, are
        // counted here.
        NetworkStateEntity stats = new NetworkStateEntity();
        int size = this.window.size();
        WLLog.d(TAG, "collect_1m_NetworkInfo,size= " + size);
        double plrMax = 0.0d;
        double plrSum = 0.0d;
        long rttSum = 0;
        // Both maxima start at 0, so a window with only negative values reports 0.
        long rttMax = 0;
        for (GameMsg msg : window) {
            rttMax = Math.max(rttMax, msg.getCalRtt());
            plrMax = Math.max(plrMax, msg.getCalPlr());
            rttSum += msg.getCalRtt();
            plrSum += msg.getCalPlr();
        }
        // An empty window makes size 0, so both means are 0/0.0 and come out as NaN before
        // rounding.
        double rttAvg = rttSum * 1.0d / size;
        double plrAvg = plrSum / size;
        double plrSquareSum = 0.0d;
        double rttSquareSum = 0.0d;
        // This is the population deviation: the squared distances are divided by size, not size -
        // 1. For example, rtt 40 and 60 give a mean of 50, squares of 100 + 100, and 200 / 2 =
        // 100, so the deviation is 10.
        for (GameMsg msg : window) {
            plrSquareSum += Math.pow(msg.getCalPlr() - plrAvg, 2.0d);
            rttSquareSum += Math.pow(msg.getCalRtt() - rttAvg, 2.0d);
        }
        stats.setRtt_max(rttMax);
        // Means and deviations are rounded to two places, while rtt_max is stored as the raw long.
        stats.setRtt_avg(WLCGConvertUtils.keepDecimalPlaces(rttAvg, 2));
        stats.setRtt_std_dev(WLCGConvertUtils.keepDecimalPlaces(Math.sqrt(rttSquareSum / size), 2));
        stats.setPlr_max(WLCGConvertUtils.keepDecimalPlaces(plrMax, 2));
        stats.setPlr_avg(WLCGConvertUtils.keepDecimalPlaces(plrAvg, 2));
        stats.setPlr_std_dev(WLCGConvertUtils.keepDecimalPlaces(Math.sqrt(plrSquareSum / size), 2));
        return stats;
    }
}
