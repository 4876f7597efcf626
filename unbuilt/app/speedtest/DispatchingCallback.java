/*
 * Routes the result of one call to handling chosen by the integer kind, with returnObject cast to
 * the type that kind expects: kind 0 posts work to the main thread, kind 1 updates ISP state on a
 * GetConnectIpImpl, kind 2 finishes a PingTask, kind 3 a MeasureNetworkTask, and any other value a
 * SpeedMeasureTask. The ping and measure branches call runNextSpeedTask on their service before
 * passing the result to the task's own listener. The PingTask branch also hands a timing record to
 * the registered test speed logger.
 */
package app.speedtest;

import android.os.Bundle;

import com.obrevo.entities.ISPEntity;
import com.obrevo.protocol.impl.GetConnectIpImpl;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.listener.ResultCallBackListener;

import org.json.JSONObject;

import app.input.contracts.TestSpeedServiceProtocol;
import app.valrolin.MeasureNetworkTask;
import app.valrolin.PingTask;
import app.valrolin.SpeedMeasureTask;
import app.resource.StringRes;
import gamepad.input.CapabilityTask;
import report.GameDataSerializer;
import report.ReportFactory;

/**
 * Result listener whose handling is chosen by {@code kind}; {@code returnObject} is the object the result is passed on to.
 */
public final class DispatchingCallback implements ResultCallBackListener {

    /**
     * Selects the branch in error and success; any value other than 0 to 3 falls to the
     * SpeedMeasureTask branch, and being public and non-final it can be changed after
     * construction.
     */
    public int kind;
    /**
     * Kind 0 never casts it, while kinds 1, 2, 3 and the rest cast it to GetConnectIpImpl,
     * PingTask, MeasureNetworkTask and SpeedMeasureTask, so a mismatched pair throws
     * ClassCastException on the first result.
     */
    public final Object returnObject;

    public DispatchingCallback(int kind,
                               Object returnObject) {
        this.kind = kind;
        this.returnObject = returnObject;
    }

    /**
     * Shortcut for kind 0, whose branches pass this callback, not the fetcher, to the task they
     * post.
     */
    public DispatchingCallback(GameNodeFetcher gameNodeFetcher) {
        this(0, gameNodeFetcher);
    }

    @Override
    public final void error(final int code, final String message) {
        switch (kind) {
            case 0: {
                // This callback, the code and the message go to a RetryRunnable that runs on the
                // main thread.
                WLCGConfigUtils.runOnMainThread(new RetryRunnable(this, code, message, 1));
                break;
            }

            case 1: {
                // The service's ISP entity is cleared with null and useIspFilter stays false until
                // a later success sets it.
                WLCGStartService.getInstance().updateIspEntity(null);
                GetConnectIpImpl getConnectIpImpl = (GetConnectIpImpl) returnObject;
                WLLog.debug_d(getConnectIpImpl.logTag, "getOperators fail: " + code + " " + message);
                getConnectIpImpl.useIspFilter = false;
                break;
            }

            case 2: {
                PingTask pingTask = (PingTask) returnObject;
                WLLog.e(WLCGStartService.tag, pingTask.tag + " 测速列表----》》》 start ping error ....." + code + " " + message);

                WLCGStartService startService = pingTask.startService;
                // Called before any reporting, so the next speed task starts even if building the
                // record or calling the listener throws.
                WLCGStartService.runNextSpeedTask(startService);
                Bundle bundle = pingTask.extras;

                boolean needOptimalNode = false;
                SdkMethodCallType sdkMethodCallType = SdkMethodCallType.NONE;
                // Without extras the record defaults to a node-list call with
                // SdkMethodCallType.NONE; with extras, sdkMethodCallType must hold an exact enum
                // constant name, since valueOf rejects anything else.
                if (bundle != null) {
                    needOptimalNode = bundle.getBoolean("needOptimalNode");
                    sdkMethodCallType = SdkMethodCallType.valueOf(bundle.getString("sdkMethodCallType"));
                }

                // The elapsed value is the current millis minus pingTask.timeoutMs, the label is
                // getNode or getNodeList by needOptimalNode, and the message string marks this as
                // the failure case.
                final JSONObject jsonObjectFinal = WLCGConfigUtils.genJOSNObj(
                        startService.requestId,
                        needOptimalNode ? "getNode[listener]" : "getNodeList[listener]",
                        MeasureSpeedConfigEnum.ALL.name(),
                        String.valueOf(System.currentTimeMillis() - pingTask.timeoutMs),
                        WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_get_node_list_failed_time),
                        needOptimalNode
                );

                final TestSpeedServiceProtocol service = (TestSpeedServiceProtocol) WLCGProtocolService.getService(TestSpeedServiceProtocol.class);
                // The record is sent only when a TestSpeedServiceProtocol is registered, and that
                // service must be a TestSpeedLogger for the cast to hold.
                if (service != null) {
                    TestSpeedLogger testSpeedLogger = (TestSpeedLogger) service;
                    testSpeedLogger.reportAndReset(jsonObjectFinal, sdkMethodCallType);
                }

                ResultCallBackListener resultCallbackListener = pingTask.resultListener;
                if (resultCallbackListener != null) {
                    resultCallbackListener.error(code, message);
                    // An inner SDK call without an available CDN is reported under its own code
                    int currentErrCode = sdkMethodCallType == SdkMethodCallType.SDK_INNER_CALL && code == 6017 ? 6295 : code;
                    String reportTag = ReportFactory.LOG_TAG;
                    // The listener gets the original code while the report gets the remapped one:
                    // an inner SDK call failing with 6017 is reported as 6295, and any other call
                    // type or code is reported as is. Nothing is reported when the PingTask has no
                    // listener.
                    ReportFactory.reportCode(WLCGStartService.appContext, currentErrCode, message);
                }
                break;
            }

            case 3: {
                // Requires a non-null listener, which the ping and default branches check for and
                // this one does not.
                MeasureNetworkTask measureNetworkTask = (MeasureNetworkTask) returnObject;
                WLCGStartService.runNextSpeedTask(measureNetworkTask.service);
                measureNetworkTask.listener.error(code, message);
                break;
            }

            default: {
                // Any kind outside 0 to 3 lands here; the log line uses the task's extra field as
                // its prefix.
                SpeedMeasureTask speedMeasureTask = (SpeedMeasureTask) returnObject;

                WLLog.e(WLCGStartService.tag, speedMeasureTask.extra + " 测速列表----》》》 start ping error ....." + code + " " + message);
                WLCGStartService.runNextSpeedTask(speedMeasureTask.service);
                ResultCallBackListener resultCallbackListener = speedMeasureTask.listener;
                if (resultCallbackListener != null) {
                    resultCallbackListener.error(code, message);
                }
                break;
            }
        }
    }

    @Override
    public final void success(final String result) {
        switch (kind) {
            case 0: {
                // Mirrors the error path: the result and this callback go to a CapabilityTask run
                // on the main thread.
                WLCGConfigUtils.runOnMainThread(new CapabilityTask(this, result, 1));
                break;
            }

            case 1: {
                GetConnectIpImpl getConnectIpImpl = (GetConnectIpImpl) returnObject;
                WLLog.debug_d(getConnectIpImpl.logTag, "getIsp " + result);
                try {
                    // Parsing, comparison and update share one try, so a parse exception is only
                    // printed and leaves isp, useIspFilter and the service's entity as they were.
                    final ISPEntity newISPEntity = (ISPEntity) WLCGGsonUtils.parseObject(result, ISPEntity.class);
                    GetConnectIpImpl connectIp = (GetConnectIpImpl) returnObject;
                    // Filtering turns on only when both old and new entities exist and differ: an
                    // old null with a parsed new gives false, equal entities give false, unequal
                    // ones give true.
                    if (newISPEntity == null || ((GetConnectIpImpl) returnObject).isp == null) {
                        connectIp.useIspFilter = false;
                    } else {
                        ISPEntity oldISPEntity = ((GetConnectIpImpl) returnObject).isp;
                        // The old entity is serialized before it is compared and replaced.
                        GameDataSerializer.serialize(oldISPEntity);
                        connectIp.useIspFilter = !oldISPEntity.equals(newISPEntity);
                    }
                    ((GetConnectIpImpl) returnObject).isp = newISPEntity;
                    WLLog.d(((GetConnectIpImpl) returnObject).logTag, "ispHasChange:" + ((GetConnectIpImpl) returnObject).useIspFilter + " ");
                    // The service gets the same entity, just as the error branch hands it null.
                    WLCGStartService.getInstance().updateIspEntity(newISPEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case 2: {
                PingTask pingTask = (PingTask) returnObject;
                WLLog.e(WLCGStartService.tag, pingTask.tag + " 测速列表----》》》 start ping success .....");

                WLCGStartService startService = pingTask.startService;
                // As in the error branch, the next task starts before the record is sent and the
                // listener is called.
                WLCGStartService.runNextSpeedTask(startService);
                Bundle bundle = pingTask.extras;

                boolean needOptimalNode = false;
                SdkMethodCallType sdkMethodCallType = SdkMethodCallType.NONE;
                if (bundle != null) {
                    needOptimalNode = bundle.getBoolean("needOptimalNode");
                    sdkMethodCallType = SdkMethodCallType.valueOf(bundle.getString("sdkMethodCallType"));
                }

                // Same record as the failure case apart from the success message string.
                final JSONObject jsonObjectFinal = WLCGConfigUtils.genJOSNObj(
                        startService.requestId,
                        needOptimalNode ? "getNode[listener]" : "getNodeList[listener]",
                        MeasureSpeedConfigEnum.ALL.name(),
                        String.valueOf(System.currentTimeMillis() - pingTask.timeoutMs),
                        WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_get_node_list_success_time),
                        needOptimalNode
                );

                final TestSpeedServiceProtocol service = (TestSpeedServiceProtocol) WLCGProtocolService.getService(TestSpeedServiceProtocol.class);
                if (service != null) {
                    TestSpeedLogger testSpeedLogger = (TestSpeedLogger) service;
                    testSpeedLogger.reportAndReset(jsonObjectFinal, sdkMethodCallType);
                }

                ResultCallBackListener resultCallbackListener = pingTask.resultListener;
                if (resultCallbackListener != null) {
                    // Success is passed on without a ReportFactory code report, which only the
                    // failure branch sends.
                    resultCallbackListener.success(result);
                }
                break;
            }

            case 3: {
                MeasureNetworkTask measureNetworkTask = (MeasureNetworkTask) returnObject;
                // Next task first, then the listener, in the same order as the error branch.
                WLCGStartService.runNextSpeedTask(measureNetworkTask.service);
                measureNetworkTask.listener.success(result);
                break;
            }

            default: {
                SpeedMeasureTask speedMeasureTask = (SpeedMeasureTask) returnObject;

                WLLog.e(WLCGStartService.tag, speedMeasureTask.extra + " 测速列表----》》》 start ping success ....." + result);
                WLCGStartService.runNextSpeedTask(speedMeasureTask.service);
                ResultCallBackListener resultCallbackListener = speedMeasureTask.listener;
                if (resultCallbackListener != null) {
                    resultCallbackListener.success(result);
                }
                break;
            }
        }
    }
}
