/*
 * Creates the on-screen virtual control view, sets it up for the current game and adds it to a
 * container supplied by the caller. After that it passes resume, pause and visibility changes on
 * to the view. Game exit drops the view and container references, so the next attachTo starts
 * fresh.
 */
package com.obrevo.protocol.impl;

import android.app.Activity;
import android.widget.FrameLayout;

import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.IGameLife;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.miberex.virtual_control.view.CustomVirtualControlView;

/** 虚拟手柄/触控等 UI 容器绑定与可见性 */
public final class VirtualControlUI implements ProtocolContracts.VirtualControlListener, IGameLife {
    public FrameLayout container;
    public CustomVirtualControlView controlView;

    public final ProtocolContracts.VcDataRequester controlService;
    public boolean isGameStart;

    public VirtualControlUI() {
        String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("VCUINew");
        WLLog.d(logTag, "init");
        // The VcDataRequester service is looked up once, when the object is built, so it has to be
        // registered before then or the field stays null.
        controlService = (ProtocolContracts.VcDataRequester) WLCGProtocolService.getService(ProtocolContracts.VcDataRequester.class);
    }
    @Override
    public void onGameResume() {
        if (controlView != null) {
            controlView.onResume();
        }
    }

    @Override
    public void onGamePause() {
        if (controlView != null) {
            controlView.onPause();
        }
    }


    @Override
    public void onGameStart(GameSchemeEnum gameScheme) {
        this.isGameStart = false;
    }

    @Override
    public void onGameExit(boolean closeByLogout) {
        container = null;
        controlView = null;
    }

    @Override
    public void setControlVisibility(String content) {
        // Calls made before attachTo or after game exit are ignored, because controlView is null
        // at those times.
        if (controlView != null) {
            controlView.showOrHideControlUI(content);
        }
    }

    @Override
    public void attachTo(Activity activity, FrameLayout container) {
        this.container = container;
        CustomVirtualControlView useControlView = new CustomVirtualControlView(WLCGStartService.appContext);
        String gameId = null;
        ProtocolContracts.GameParamProvider gameParamService = (ProtocolContracts.GameParamProvider) WLCGProtocolService.getService(ProtocolContracts.GameParamProvider.class);
        if(gameParamService != null){
            GameParamImpl gameParamOnly = (GameParamImpl) gameParamService;
            if (gameParamOnly.gameParam != null) {
                gameId = gameParamOnly.gameParam.getGameId();
            }
        }
        // When the game param service or its parameters are missing, the view gets an empty game
        // id instead of null.
        if (gameId == null) {
            useControlView.setInstanceGameId("");
        } else {
            useControlView.setInstanceGameId(gameId);
        }
        // The listener and both event callbacks are set before loadObserver and before the view is
        // added, so the view is fully configured before it observes the activity or becomes
        // visible.
        useControlView.setCustomVirtualControlListener(new VirtualControlListenerImpl(this));
        useControlView.setMouseKeyEventCallback(new KeyMouseEventForwarder(0));
        useControlView.setGamePadEventCallback(new GamePadEventForwarder(0));
        useControlView.loadObserver(activity);
        controlView = useControlView;
        // With a null container the view is still kept in controlView, so lifecycle calls reach it
        // even though it is not displayed.
        if (this.container != null) {
            this.container.addView(controlView);
        }
    }


}
