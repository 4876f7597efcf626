/*
 * Holds the static config as twelve nested parts, each a holder of private fields with getters
 * only. Every part field starts as a new instance, so on a constructed object getHostUrl() through
 * getDecode() never return null, and a caller can chain getDecode().isUse1080p() without a check.
 * Nothing in this class writes a field after construction. Numbers start at 0 or 0.0, booleans at
 * false and strings at null.
 */
package com.obrevo.solid.entity;

/**
 * The SDK's static config, as the static config service and setGameStaticConfig give it in JSON. A part that the
 * JSON leaves out is there with its zero values, which the service takes as "keep the default".
 */
public class GlobalStaticConfig {

    private HostUrl hostUrl = new HostUrl();

    private Bandwidth bandwidth = new Bandwidth();

    private NetworkUnitConfig networkUnitConfig = new NetworkUnitConfig();

    private TelecomConfig telecomConfig = new TelecomConfig();

    private TenantConfig tenantConfig = new TenantConfig();

    private Audio audio = new Audio();

    private Report report = new Report();

    private ConnectServer connectServer = new ConnectServer();

    private GameServer gameServer = new GameServer();

    private DownloadWithPlay downloadWithPlay = new DownloadWithPlay();

    private DeviceH265 deviceH265 = new DeviceH265();

    private Decode decode = new Decode();

    /**
     * Returns the held part itself, so every call gives the same object; no part has a setter.
     */
    public HostUrl getHostUrl() {
        return hostUrl;
    }

    public Bandwidth getBandwidth() {
        return bandwidth;
    }

    public NetworkUnitConfig getNetworkUnitConfig() {
        return networkUnitConfig;
    }

    public TelecomConfig getTelecomConfig() {
        return telecomConfig;
    }

    public TenantConfig getTenantConfig() {
        return tenantConfig;
    }

    public Audio getAudio() {
        return audio;
    }

    public Report getReport() {
        return report;
    }

    public ConnectServer getConnectServer() {
        return connectServer;
    }

    public GameServer getGameServer() {
        return gameServer;
    }

    public DownloadWithPlay getDownloadWithPlay() {
        return downloadWithPlay;
    }

    public DeviceH265 getDeviceH265() {
        return deviceH265;
    }

    public Decode getDecode() {
        return decode;
    }

    /**
     * Backend addresses: ping and bandwidth each come as a main and a backup, while reportDomain
     * stands alone. An omitted address is null, not an empty string, so test for null before using
     * one.
     */
    public static class HostUrl {
        private String reportDomain;
        private String pingUrl;
        private String pingBackupUrl;
        private String bandwidthUrl;
        private String bandwidthBackupUrl;

        public String getReportDomain() {
            return reportDomain;
        }

        public String getPingUrl() {
            return pingUrl;
        }

        public String getPingBackupUrl() {
            return pingBackupUrl;
        }

        public String getBandwidthUrl() {
            return bandwidthUrl;
        }

        public String getBandwidthBackupUrl() {
            return bandwidthBackupUrl;
        }
    }

    /**
     * Like every numeric field here, each reads 0 when the JSON leaves it out, so a 0 can't be
     * told apart from an omitted value.
     */
    public static class Bandwidth {
        private int pingTimeOut;
        /**
         * Spelled pingCout; a mapping by field name reads that exact key, so renaming the field
         * leaves this value at 0 without any error.
         */
        private int pingCout;
        private int switchBandwidthInterval;
        private int bandwidthReadTimeout;
        private int bandwidthMaxData;

        public int getPingTimeOut() {
            return pingTimeOut;
        }

        public int getPingCout() {
            return pingCout;
        }

        public int getSwitchBandwidthInterval() {
            return switchBandwidthInterval;
        }

        public int getBandwidthReadTimeout() {
            return bandwidthReadTimeout;
        }

        public int getBandwidthMaxData() {
            return bandwidthMaxData;
        }
    }

    /**
     * Two metrics, each with an int cap and a double weight: rttMax with rttWeight, and plrMax
     * with plrWeight. An omitted weight is 0.0, which zeroes any product it enters.
     */
    public static class NetworkUnitConfig {
        private int rttMax;
        private double rttWeight;
        private int plrMax;
        private double plrWeight;

        public int getRttMax() {
            return rttMax;
        }

        public double getRttWeight() {
            return rttWeight;
        }

        public int getPlrMax() {
            return plrMax;
        }

        public double getPlrWeight() {
            return plrWeight;
        }
    }

    public static class TelecomConfig {
        private int switchTelecomPingMax;
        /**
         * The field name itself starts with get, hence getGetTelecomRetryCount; the same holds for
         * getTelecomRetryDelayMills and TenantConfig's getConfigDelayMills. Tidying these names
         * changes the keys a field-name mapping looks for.
         */
        private int getTelecomRetryCount;
        private int getTelecomRetryDelayMills;

        public int getSwitchTelecomPingMax() {
            return switchTelecomPingMax;
        }

        public int getGetTelecomRetryCount() {
            return getTelecomRetryCount;
        }

        public int getGetTelecomRetryDelayMills() {
            return getTelecomRetryDelayMills;
        }
    }

    /**
     * useNewSpeedNodeCdn is false when omitted, the same value as an explicit false, so the JSON
     * can only switch it on.
     */
    public static class TenantConfig {
        private int getConfigDelayMills;
        private int bitrate;
        private boolean useNewSpeedNodeCdn;

        public int getGetConfigDelayMills() {
            return getConfigDelayMills;
        }

        public int getBitrate() {
            return bitrate;
        }

        public boolean isUseNewSpeedNodeCdn() {
            return useNewSpeedNodeCdn;
        }
    }

    public static class Audio {
        private int cacheFileSizeByte;

        public int getCacheFileSizeByte() {
            return cacheFileSizeByte;
        }
    }

    /**
     * detailMaxCache and msgReportInterval are both ints with no range check here, so a negative
     * value passes through unchanged.
     */
    public static class Report {
        private int detailMaxCache;
        private int msgReportInterval;

        public int getDetailMaxCache() {
            return detailMaxCache;
        }

        public int getMsgReportInterval() {
            return msgReportInterval;
        }
    }

    /**
     * Worked case: for {"connectServer":{"authTimeOut":5000}}, getAuthTimeOut() gives 5000 and
     * getConnectTimeOut() gives 0, while the other eleven parts keep their all-zero instances.
     */
    public static class ConnectServer {
        private int authTimeOut;
        private int connectTimeOut;

        public int getAuthTimeOut() {
            return authTimeOut;
        }

        public int getConnectTimeOut() {
            return connectTimeOut;
        }
    }

    /**
     * Besides the switch useProtocolV2, holds two ints, bitrateStrategy and sendGameDataMax, both
     * 0 when missing.
     */
    public static class GameServer {
        private boolean useProtocolV2;
        private int bitrateStrategy;
        private int sendGameDataMax;

        public boolean isUseProtocolV2() {
            return useProtocolV2;
        }

        public int getBitrateStrategy() {
            return bitrateStrategy;
        }

        public int getSendGameDataMax() {
            return sendGameDataMax;
        }
    }

    /**
     * Only testIntervalMills and fluctuationPassedCount are ints; the other five fields are
     * doubles that read 0.0 when omitted.
     */
    public static class DownloadWithPlay {
        private int testIntervalMills;
        private double fluctuationPassedRange;
        private int fluctuationPassedCount;
        private double bitrateMaxRate;
        private double slowUpRate;
        private double maxPlr;
        private double otherAppRate;

        public int getTestIntervalMills() {
            return testIntervalMills;
        }

        public double getFluctuationPassedRange() {
            return fluctuationPassedRange;
        }

        public int getFluctuationPassedCount() {
            return fluctuationPassedCount;
        }

        public double getBitrateMaxRate() {
            return bitrateMaxRate;
        }

        public double getSlowUpRate() {
            return slowUpRate;
        }

        public double getMaxPlr() {
            return maxPlr;
        }

        public double getOtherAppRate() {
            return otherAppRate;
        }
    }

    /**
     * All three fields are ints and read 0 when this part is left out.
     */
    public static class DeviceH265 {
        private int minDecodeFrameNum;
        private int minDecode60fpsNum;
        private int testCachedSeconds;

        public int getMinDecodeFrameNum() {
            return minDecodeFrameNum;
        }

        public int getMinDecode60fpsNum() {
            return minDecode60fpsNum;
        }

        public int getTestCachedSeconds() {
            return testCachedSeconds;
        }
    }

    /**
     * Every switch starts false, so sending false and leaving the key out give the same result;
     * bufferQueueMaxSize and webRenderMethod are plain ints.
     */
    public static class Decode {
        private boolean forceUseH264;
        private boolean forceUseOpengl;
        private boolean use1080p;
        private boolean huaweiLowDelay;
        private int bufferQueueMaxSize;
        private int webRenderMethod;

        public boolean isForceUseH264() {
            return forceUseH264;
        }

        public boolean isForceUseOpengl() {
            return forceUseOpengl;
        }

        public boolean isUse1080p() {
            return use1080p;
        }

        public boolean isHuaweiLowDelay() {
            return huaweiLowDelay;
        }

        public int getBufferQueueMaxSize() {
            return bufferQueueMaxSize;
        }

        public int getWebRenderMethod() {
            return webRenderMethod;
        }
    }
}
