/*
 * Shared entry point for network measurement: it holds bandwidth and ping settings, starts node
 * lookups and speed tests through services looked up from WLCGProtocolService, and forwards
 * reports to an optional ReportDotCallback. Settings start from SDK constants in the constructor
 * and are overwritten by either parseMeasureNetworkConfig overload. The static block registers the
 * four protocol implementations when the class is initialised, which happens before getInstance
 * returns, so the service lookups in getNodeByGameId and getNodeListByTenantConfig can find them.
 * useNewSpeedApi starts from the platform, is then set from configuration, and is copied into each
 * game-id request.
 */
package com.obrevo.measurenetwork;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import net.velladex.MeasureNodesTask;
import net.velladex.NodeRelationCallback;

import com.obrevo.measurenetwork.entity.BandWidthEntity;
import com.obrevo.measurenetwork.entity.MeasureBandwidthConfigEntity;
import com.obrevo.measurenetwork.entity.MeasureNetworkParamsEntity;
import com.obrevo.measurenetwork.entity.MeasurePingConfigEntity;
import com.obrevo.measurenetwork.entity.ServerLineEntity;
import com.obrevo.measurenetwork.listener.ReportDotCallback;
import com.obrevo.measurenetwork.protocol.GetBandwidthProtocol;
import com.obrevo.measurenetwork.protocol.GetGameNodeListProtocol;
import com.obrevo.measurenetwork.protocol.MeasureNetworkSpeedProtocol;
import com.obrevo.measurenetwork.protocol.TestSpeedMarkProtocol;
import com.obrevo.measurenetwork.protocol.impl.GetBandWidthImpl;
import com.obrevo.measurenetwork.protocol.impl.GetGameNodeListImpl;
import com.obrevo.measurenetwork.protocol.impl.MeasureNetworkSpeedImpl;
import com.obrevo.measurenetwork.protocol.impl.TestSpeedMarkImpl;
import com.obrevo.solid.entity.GlobalStaticConfig;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.solid.entity.constant.WLCGSDKConstants;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.utils.WLCGAsyncTask;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.entity.SdkPlatformEnum;
import com.eldanex.bridge.listener.ResultCallBackListener;

import java.util.List;

import org.json.JSONObject;

/**
 * 测速模块管理类
 */
@Keep
public class MeasureNetworkFactory {

    public static final String TAG = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("MeasureNet");

    /**
     * Stays null until setReportDotCallback is called; until then both dot methods log an error
     * and drop the report.
     */
    public ReportDotCallback mReportDotCallback;

    public MeasureBandwidthConfigEntity getMeasureBandwidthConfigEntity() {
        return mMeasureBandwidthConfigEntity;
    }

    public MeasurePingConfigEntity getMeasurePingConfigEntity() {
        return mMeasurePingConfigEntity;
    }

    /**
     * The constructor replaces this field and the ping entity with new objects filled with
     * defaults.
     */
    public MeasureBandwidthConfigEntity mMeasureBandwidthConfigEntity = new MeasureBandwidthConfigEntity();

    public MeasurePingConfigEntity mMeasurePingConfigEntity = new MeasurePingConfigEntity();

    //是否使用新的ping线路途径
    public boolean useNewTestSpeedPlan = true;

    //是否使用新的ping线路方式
    public boolean useNewSpeedApi = SdkPlatformEnum.create("ARM") != SdkPlatformEnum.CLOUD_GENSHIN;

    /**
     * Fills both config entities with SDK defaults, passing each constant straight into its setter
     * with no unit conversion.
     */
    public MeasureNetworkFactory() {
        mMeasureBandwidthConfigEntity = new MeasureBandwidthConfigEntity();
        mMeasureBandwidthConfigEntity.setBandwidthUrl(WLCGSDKUrlConstant.BANDWITDH_URL_DEFAULT);
        mMeasureBandwidthConfigEntity.setBandwidthUrlBackup(WLCGSDKUrlConstant.BANDWITDH_URL_BACKUP_DEFAULT);
        mMeasureBandwidthConfigEntity.setBandwidthIntervalMS(WLCGSDKConstants.Time.MEASURE_BANDWITDH_INTERVAL);
        mMeasureBandwidthConfigEntity.setBandwidthMaxByteData(WLCGSDKConstants.Time.MEASURE_BANDWITDH_MAX_BYTE_DATA);
        mMeasureBandwidthConfigEntity.setBandwidthReadTimeoutMS(WLCGSDKConstants.Time.MEASURE_BANDWITDH_READ_TIMEOUT);
        mMeasurePingConfigEntity = new MeasurePingConfigEntity();
        mMeasurePingConfigEntity.setPingCount(WLCGSDKConstants.Count.PING_COUNT);
        mMeasurePingConfigEntity.setPingTimeout(WLCGSDKConstants.Time.PING_TIMEOUT);

    }

    /**
     * Created lazily through SingletonHolder on the first call; the public constructor still
     * allows separate instances that do not share this state.
     */
    public static final MeasureNetworkFactory getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * 外部埋点日志回调
     */

    public void dotInfo(int errorCode, String errorMsg) {
        if (mReportDotCallback != null) {
            mReportDotCallback.dotInfo(errorCode, errorMsg);
        } else {
            WLLog.e(TAG, "dotInfo--------->没有调用setReportDotCallback------>");
        }
    }

    //上报带宽相关结果
    public void dotPingResultToServer(String host, BandWidthEntity pingResult) {
        if (mReportDotCallback != null) {
            mReportDotCallback.dotPingResultToServer(host, pingResult);
        } else {
            WLLog.e(TAG, "dotPingResultToServer--------->没有调用setReportDotCallback------>");
        }
    }

    /**
     * 顶一个自己的回调
     */
    public void setReportDotCallback(ReportDotCallback mReportDotCallback) {
        this.mReportDotCallback = mReportDotCallback;
    }

    /**
     * 通过游戏id 获取节点列表信息
     */


    public void getNodeByGameId(Context context, MeasureNetworkParamsEntity netEntity, ResultCallBackListener callback) {
        // Copies the current useNewSpeedApi into the request, so the node lookup follows the
        // latest configuration.
        netEntity.setUseNewSpeedApi(useNewSpeedApi);
        //如果设置了不测ping 直接返回结果
        if (netEntity.getMeasureSpeedConfigEnum() == MeasureSpeedConfigEnum.ONLY_BANDWIDTH) {
            // Bandwidth-only requests skip the node list and run MeasureNodesTask through
            // WLCGAsyncTask after a delay of 100, handing the callback on to it.
            WLCGAsyncTask.run(new MeasureNodesTask(this, netEntity, callback), 100);
            return;
        }
        //获取ping节点
        GetGameNodeListProtocol protocol = (GetGameNodeListProtocol) WLCGProtocolService.getService(GetGameNodeListProtocol.class);
        if(protocol != null) {
            // NodeRelationCallback receives this factory and the caller's callback, and carries
            // the node list result back to them.
            protocol.request(context, netEntity, new NodeRelationCallback(MeasureNetworkFactory.this, callback));
        } else {
            WLLog.e(TAG, "getOptimalNode:GetGameNodeListProtocol is null");
            // With no registered protocol the caller gets error -1; if the callback is null, only
            // the log remains.
            if(callback != null) {
                callback.error(-1, "GetGameNodeListProtocol is null");
            }
        }
    }


    /**
     * 当前获取到ping的节点结果暂存，上报打点用
     */
    public List<ServerLineEntity> pingResultList;
    //连接节点的key
    public String nodeTag;

    public String getNodeTag() {
        // Never returns null: an unset tag reads as an empty string.
        return nodeTag == null ? "" : nodeTag;
    }

    public void setNodeTag(String nodeTag) {
        WLLog.debug_d(TAG, "setNodeTag-->" + nodeTag);
        this.nodeTag = nodeTag;
    }

    public List<ServerLineEntity> getPingResultList() {
        return pingResultList;
    }

    public void setPingResultList(List<ServerLineEntity> pingResultList) {
        // Logs the list as JSON, then stores the given list reference.
        WLLog.debug_jsonLog(TAG, WLCGGsonUtils.toJSONString(pingResultList));
        this.pingResultList = pingResultList;
    }

    /**
     * 通过租户id 获取节点列表信息 --->新测速信息
     *
     * @param tenantId 租户id
     * @param tag      标识
     */
    public void getNodeListByTenantConfig(Context context, String tenantId, SdkMethodCallType sdkMethodCallType, String tag, ResultCallBackListener callback) {
        //获取ping节点
        MeasureNetworkSpeedProtocol protocol = (MeasureNetworkSpeedProtocol) WLCGProtocolService.getService(MeasureNetworkSpeedProtocol.class);
        // Only SDK_INNER_CALL limits the test to ping; any other call type, including null,
        // measures everything.
        MeasureSpeedConfigEnum measureSpeedConfigEnum = MeasureSpeedConfigEnum.ALL;
        if (sdkMethodCallType == SdkMethodCallType.SDK_INNER_CALL)
            measureSpeedConfigEnum = MeasureSpeedConfigEnum.ONLY_PING;

        // The WLCGPingUtils path is used when useNewTestSpeedPlan is false or
        // MeasureNetworkSpeedProtocol has not been registered.
        if (useNewTestSpeedPlan && protocol != null) {
            protocol.measure(tenantId, tag, measureSpeedConfigEnum, callback);
        } else {
            WLCGPingUtils.getInstance().startPing(tenantId, tag, measureSpeedConfigEnum, callback);
        }
    }


    //解析系统静态配置的测速配置（包括：带宽视频地址、带宽参数配置、ping 配置）
    public void parseMeasureNetworkConfig(GlobalStaticConfig globalStaticConfig) {
        GlobalStaticConfig.HostUrl hostUrl = globalStaticConfig.getHostUrl();
        // Each section is applied only when present; a missing section leaves the earlier values,
        // whether defaults or from an earlier parse, untouched.
        if (hostUrl != null) {
            String hostUrlBDW = hostUrl.getBandwidthUrl();
            String hostUrlBDWBackup = hostUrl.getBandwidthBackupUrl();
            mMeasureBandwidthConfigEntity.setBandwidthUrl(hostUrlBDW);
            mMeasureBandwidthConfigEntity.setBandwidthUrlBackup(hostUrlBDWBackup);
        }
        //带宽测试参数配置
        GlobalStaticConfig.Bandwidth bandwidthEntity = globalStaticConfig.getBandwidth();
        if (bandwidthEntity != null) {
            int bandwidthReadTimeout = bandwidthEntity.getBandwidthReadTimeout();
            int bandwidthMaxData = bandwidthEntity.getBandwidthMaxData();
            int switchBandwidthInterval = bandwidthEntity.getSwitchBandwidthInterval();
            mMeasureBandwidthConfigEntity.setBandwidthReadTimeoutMS(bandwidthReadTimeout);
            mMeasureBandwidthConfigEntity.setBandwidthMaxByteData(bandwidthMaxData);
            // The interval is stored as given, while the JSON overload multiplies seconds by 1000.
            mMeasureBandwidthConfigEntity.setBandwidthIntervalMS(switchBandwidthInterval);

            //ping 测速配置
            int pingCout = bandwidthEntity.getPingCout();
            int pingTimeOut = bandwidthEntity.getPingTimeOut();
            // Ping settings come from the bandwidth section, so without that section the ping
            // config is not updated either.
            mMeasurePingConfigEntity.setPingCount(pingCout);
            mMeasurePingConfigEntity.setPingTimeout(pingTimeOut);
        }
        //租户信息配置：包括是否使用新cdn测速接口配置
        GlobalStaticConfig.TenantConfig tenantConfig = globalStaticConfig.getTenantConfig();
        if (tenantConfig != null) {
            // Overrides the platform-based starting value of useNewSpeedApi.
            useNewSpeedApi = tenantConfig.isUseNewSpeedNodeCdn();
        }
    }

    public boolean isUseNewTestSpeedPlan() {
        return useNewTestSpeedPlan;
    }

    //解析系统静态配置的测速配置 --- old
    public void parseMeasureNetworkConfig(JSONObject configJsonObj) {

        //解析用户的带宽地址
        String hostUrlBDW = configJsonObj.optString("broadbandUrl");
        String hostUrlBDWBackup = configJsonObj.optString("broadbandUrlBak");

        // optString and optInt return an empty string and 0 for missing keys, so each absent key
        // here overwrites the current setting with empty or zero.
        mMeasureBandwidthConfigEntity.setBandwidthUrl(hostUrlBDW);
        mMeasureBandwidthConfigEntity.setBandwidthUrlBackup(hostUrlBDWBackup);

        //带宽参数:接口超时时间
        int bandwidthReadTimeout = configJsonObj.optInt("bandwidthTime");
        //带宽参数:最大数据流大小
        int bandwidthMaxData = configJsonObj.optInt("pingMaxDownloadData");
        //带宽参数：切换ip时间间隔
        int bandwidthInterval = configJsonObj.optInt("broadbandInterval");

        mMeasureBandwidthConfigEntity.setBandwidthReadTimeoutMS(bandwidthReadTimeout);
        mMeasureBandwidthConfigEntity.setBandwidthMaxByteData(bandwidthMaxData);
        // Example: a broadbandInterval of 3 is stored as 3000.
        mMeasureBandwidthConfigEntity.setBandwidthIntervalMS(bandwidthInterval * 1000);//接口传过来的单位 是 秒 这里要乘以1000

        //ping的次数
        int pingNum = configJsonObj.optInt("pingNum");
        //ping 超时时间
        int pingTimeout = configJsonObj.optInt("timeOut");

        mMeasurePingConfigEntity.setPingCount(pingNum);
        mMeasurePingConfigEntity.setPingTimeout(pingTimeout);
        String isNewNode = configJsonObj.optString("isNewSpeed");
        // A missing or empty isNewSpeed turns the new API off; otherwise only the exact string "1"
        // turns it on, so "0" or "true" both give false.
        if (TextUtils.isEmpty(isNewNode)) {
            WLLog.d(TAG, "do not contains [isNewSpeed] ,will request origin gamenode.");
            useNewSpeedApi = false;
        } else {
            useNewSpeedApi = TextUtils.equals(isNewNode, "1");
        }
    }


    // 单例模式:内部类
    private static final class SingletonHolder {
        /**
         * Built once, when getInstance first touches the holder class.
         */
        private static final MeasureNetworkFactory instance = new MeasureNetworkFactory();
    }

    static {
        // Runs once at class initialisation, before the singleton is built, so later getService
        // calls for these four protocols find these implementations.
        WLCGProtocolService.registerService(GetBandwidthProtocol.class, new GetBandWidthImpl());
        WLCGProtocolService.registerService(MeasureNetworkSpeedProtocol.class, new MeasureNetworkSpeedImpl());
        WLCGProtocolService.registerService(GetGameNodeListProtocol.class, new GetGameNodeListImpl());
        WLCGProtocolService.registerService(TestSpeedMarkProtocol.class, new TestSpeedMarkImpl());
    }
}
