/*
 * Kotlin-style one-argument function that receives a resolved ConnectInfoEntity, may switch a
 * connection to TCP, copies the line type and connect type into shared services, and then passes
 * the entity on to the wrapped callback. Its counters and last IP live on the owning
 * GetConnectIpImpl, so they add up across every invocation made for that owner. Single-line mode
 * counts qualifying retries against singleLineTcpThreshold. Multi-line mode counts how often the
 * resolved IP changes and compares that with the size of lineList.
 */
package com.obrevo.protocol.impl;

import game.protocol.GameLifeSetting;

import android.text.TextUtils;

import com.obrevo.entities.ConnectInfoEntity;
import com.obrevo.entities.ISPEntity;
import com.obrevo.entities.WLCGSDKGameParam;
import com.obrevo.protocol.GetConnectIpProtocol;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkFactory;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.entity.ConnectTypeEnum;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Applies the TCP fallback rules to a resolved connect entity before handing it on.
public final class ConnectInfoCallback extends Lambda implements Function1 {

    /**
     * Holds openTcp, singleLine, the counters, lastIp and lineList; each call reads and changes
     * this shared state.
     */
    final GetConnectIpImpl owner;
    final GetConnectIpProtocol.Step step;
    final Function1 callback;

    public ConnectInfoCallback(GetConnectIpImpl owner, GetConnectIpProtocol.Step step,
                        Function1 callback) {
        // Arity 1 tells the Kotlin Lambda base that this function takes one argument.
        super(1);
        this.owner = owner;
        this.step = step;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object p1) {
        // Generic entry point: a non-ConnectInfoEntity argument fails this cast with
        // ClassCastException, and the call always returns Unit.
        invoke((ConnectInfoEntity) p1);
        return Unit.INSTANCE;
    }

    public final void invoke(ConnectInfoEntity entity) {
        Intrinsics.checkNotNullParameter(entity, "entity");
        if (owner.openTcp) {
            if (owner.singleLine) {
                // A retry counts only on a retry or reconnect step while the network is up, so
                // failures while offline never move the count toward the threshold.
                if ((step == GetConnectIpProtocol.Step.FIRST_CONNECT_FAIL_TO_RETRY
                        || step == GetConnectIpProtocol.Step.RECONNECT)
                        && NetworkFactory.getInstance().isNetworkConnected()) {
                    owner.retryCount++;
                    // For example, with a threshold of 3 the third qualifying call switches to
                    // TCP. The count is not reset here, so every later qualifying call also sets
                    // TCP.
                    if (owner.retryCount >= owner.singleLineTcpThreshold) {
                        WLLog.d(owner.logTag, "single line mode connectfail count "
                                + owner.retryCount + " over max fail count, switch to tcp");
                        // The TCP switch goes to the owner's stored entity, not to the argument
                        // that is forwarded below.
                        ConnectInfoEntity connectInfo = owner.mConnectInfoEntity;
                        if (connectInfo == null) {
                            // Kotlin lateinit check: throws if the owner's entity was never
                            // assigned, and the following throw is never reached.
                            Intrinsics.throwUninitializedPropertyAccessException("mConnectInfoEntity");
                            throw null;
                        }
                        connectInfo.setConnectTypeEnum(ConnectTypeEnum.TCP);
                    }
                }
            } else {
                // A change counts only when a previous IP exists and differs. The first call just
                // records lastIp; lastIp "a" followed by "b" raises pingCount to 1.
                if (!TextUtils.isEmpty(owner.lastIp)
                        && !TextUtils.equals(owner.lastIp, entity.getIp())) {
                    owner.pingCount++;
                }
                owner.lastIp = entity.getIp();
                // With three lines the switch happens once pingCount reaches 3. An empty lineList
                // makes 0 >= 0 true, so that case switches on the first call.
                if (owner.pingCount >= owner.lineList.size()) {
                    WLLog.d(owner.logTag, "multi line mode change ip count "
                            + owner.pingCount + " over ip list size, switch to tcp");
                    entity.setConnectTypeEnum(ConnectTypeEnum.TCP);
                }
            }
        }

        // The ISP select type follows the entity's line type; this step is skipped when the
        // service or its ispEntity is missing.
        GameLifeSetting gameLifeSetting = (GameLifeSetting) WLCGProtocolService.getService(
                GameLifeSetting.class);
        if (gameLifeSetting != null) {
            ISPEntity ispEntity = ((GameLifeSettingImpl) gameLifeSetting).ispEntity;
            if (ispEntity != null) {
                ispEntity.setSelectType(entity.getLineType());
            }
        }

        // The connect type is read after the TCP rules above, so the game parameters record any
        // switch made on this call.
        ProtocolContracts.GameParamProvider gameParamProvider = (ProtocolContracts.GameParamProvider) WLCGProtocolService.getService(
                ProtocolContracts.GameParamProvider.class);
        if (gameParamProvider != null) {
            ConnectTypeEnum connectTypeEnum = entity.getConnectTypeEnum();
            WLCGSDKGameParam gameParam = ((GameParamImpl) gameParamProvider).gameParam;
            if (gameParam != null) {
                gameParam.setConnectTypeEnum(connectTypeEnum);
            }
        }

        // Runs last, so the downstream callback sees the entity with every update already applied.
        callback.invoke(entity);
    }
}
