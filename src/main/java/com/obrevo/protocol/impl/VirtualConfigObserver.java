/*
 * Reacts to changes of virtual control data for a VirtualControlUi, taking one of two paths chosen
 * by the mode given at construction. In mode 0, a non-empty list of user configs has its first
 * entry handed to the registered VirtualConfigListener service for removal. In any other mode,
 * non-null content is parsed into control data and shown in the owner's container view. A
 * configVirtualControl event with code 6254 then goes to the start-game listener and to the
 * statistics report. Null content hides and empties the container view instead. Both paths read
 * the owner's virtualControlContainer, which may be null.
 */
package com.obrevo.protocol.impl;

import game.protocol.VirtualConfigListener;

import android.view.View;

import androidx.lifecycle.Observer;

import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.UserVirtualConfigContentEntity;
import com.obrevo.solid.entity.UserVirtualConfigEntity;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.obrevo.view.VirtualControlContainer;
import com.eldanex.bridge.listener.WLCGListener;
import com.miberex.virtual_control.entity.WLControlConfig;
import com.miberex.virtual_control.view.WLContainerView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class VirtualConfigObserver implements Observer {
    // 0 observes the user config list, any other value the config content
    public final int mode;
    public final VirtualControlUi owner;

    /**
     * The owner supplies the virtualControlContainer read on each change, and i selects the branch
     * taken in onChanged.
     */
    public VirtualConfigObserver(VirtualControlUi protocolKey, int i) {
        this.mode = i;

        this.owner = protocolKey;
    }

    /**
     * obj is cast without checks: a List in mode 0 and a UserVirtualConfigContentEntity otherwise.
     * A non-null value of another type throws ClassCastException.
     */
    public void onChanged(Object obj) {
        switch (mode) {
            case 0:
                VirtualControlUi conductor = this.owner;
                List list = (List) obj;
                // Nothing happens for a null list or while the owner has no container; the size is
                // logged only when both exist.
                if (list != null && conductor.virtualControlContainer != null) {
                    VirtualControlContainer manager = conductor.virtualControlContainer;
                    WLLog.d(manager.logTag, "updateUserConfig " + list.size());

                    // An empty list is only logged. Otherwise only the first entry is removed, and
                    // only when a VirtualConfigListener service is registered.
                    if (!WLCGCommonUtils.isEmpty(list)) {
                        UserVirtualConfigEntity userVirtualConfigEntity = (UserVirtualConfigEntity) list.get(0);
                        VirtualConfigListener virtualInteractor = (VirtualConfigListener) WLCGProtocolService.getService(VirtualConfigListener.class);
                        if (virtualInteractor != null) {
                            virtualInteractor.removeUserConfig(userVirtualConfigEntity);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;

            default:
                VirtualControlUi conductor2 = this.owner;
                UserVirtualConfigContentEntity userVirtualConfigContentEntity = (UserVirtualConfigContentEntity) obj;
                if (userVirtualConfigContentEntity != null) {
                    VirtualControlContainer vCManager = conductor2.virtualControlContainer;
                    if (vCManager != null) {
                        WLLog.debug_d(vCManager.logTag, Boolean.valueOf(vCManager.showVC) + " updateUI " + userVirtualConfigContentEntity.getContent());
                        try {
                            // The mapping type is stored before parsing, so it is updated even if
                            // parsing the content then fails.
                            vCManager.controlMappingType = userVirtualConfigContentEntity.getMappingType();
                            WLControlConfig.ControlData controlData = (WLControlConfig.ControlData) WLCGGsonUtils.parseObject(userVirtualConfigContentEntity.getContent(), WLControlConfig.ControlData.class);
                            // A null parse result leaves the view and hasVCUIData unchanged.
                            if (controlData != null) {
                                WLContainerView wlContainerView = vCManager.wlContainerView;
                                if (wlContainerView != null) {
                                    wlContainerView.setVisibility(View.VISIBLE);
                                    // Mouse and key views are hidden whenever showVC is false.
                                    wlContainerView.setHideMouseKeyView(!vCManager.showVC);
                                    wlContainerView.setConfig(controlData);
                                    // Set only after setConfig returns; an exception in setConfig
                                    // is caught below and leaves the flag as it was.
                                    vCManager.hasVCUIData = true;
                                } else {
                                    // This exception is a RuntimeException, so the catch below
                                    // logs it and the 6254 report still follows.
                                    Intrinsics.throwUninitializedPropertyAccessException("wlContainerView");
                                    throw null;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The report below goes out for any non-null content, even when there is no
                    // container or parsing failed. The listener is notified before the report.
                    String jsonStr;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "configVirtualControl");
                        jsonObject.put("info", 1);
                        jsonStr = jsonObject.toString();
                    } catch (JSONException e) {
                        // Unlike the parsing errors above, a JSONException here is not swallowed
                        // but wrapped in an unchecked exception.
                        throw new RuntimeException(e);
                    }
                    Intrinsics.checkNotNullExpressionValue(jsonStr, "JSONObject().apply {\n   \u2026             }.toString()");
                    WLCGListener startGameInfoListener = WLCGStartService.getInstance().listener;
                    if (startGameInfoListener != null) {
                        // The listener and reportStatistics both receive code 6254 and the same
                        // payload, {"type":"configVirtualControl","info":1}.
                        startGameInfoListener.startGameInfo(6254, jsonStr);
                    }
                    WLCGStartService.getInstance().reportStatistics(6254, jsonStr);
                    return;
                }
                // Null content resets the view: it is hidden, its children are removed and
                // hasVCUIData is cleared. Without a container, nothing happens.
                VirtualControlContainer vCManager = conductor2.virtualControlContainer;
                if (vCManager != null) {
                    WLLog.debug_d(vCManager.logTag, "resetVCUI");
                    WLContainerView wlContainerView = vCManager.wlContainerView;
                    if (wlContainerView != null) {
                        wlContainerView.setVisibility(View.GONE);
                        wlContainerView.removeAllViews();
                        vCManager.hasVCUIData = false;
                        return;
                    } else {
                        // Here no catch surrounds the throw, so the exception leaves onChanged.
                        Intrinsics.throwUninitializedPropertyAccessException("wlContainerView");
                        throw null;
                    }
                }
        }
    }
}
