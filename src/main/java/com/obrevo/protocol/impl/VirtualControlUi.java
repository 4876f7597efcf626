/*
 * Puts the virtual gamepad overlay into a game screen and keeps it in step with the game's
 * lifecycle. attachToContainer must run first: it creates the VirtualControlContainer, adds it to
 * the given layout and registers two LiveData observers on the activity. The pause and resume
 * callbacks pass through to the container's inner view. showNotice applies the "show" flag from a
 * JSON notice. onGameExit drops both references, so every later call does nothing until the next
 * attach.
 */
package com.obrevo.protocol.impl;

import game.protocol.GameContainerCallback;
import game.protocol.VirtualConfigListener;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

import com.obrevo.gamepad.WLCGGamePadUtility;
import com.obrevo.gamepad.entity.WLCGGamePadInfo;
import com.obrevo.mobile.WLinkConfig;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.livedata.WellLinkLiveData;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.IGameLife;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.obrevo.view.VirtualControlContainer;

import org.json.JSONObject;

public final class VirtualControlUi implements GameContainerCallback, IGameLife {
    /**
     * The instance initializer logs "init" each time an instance is created, before the
     * constructor body runs.
     */
    public final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("VCUI");
    {
        WLLog.d(logTag,"init");
    }



    /**
     * Set by attachToContainer and cleared by onGameExit, so it is null before attach and after
     * exit.
     */
    public FrameLayout container;

    /**
     * Null outside the attach to exit window, which is why every callback checks it before use.
     */
    public VirtualControlContainer virtualControlContainer;

    @Override
    public void onGameExit(boolean recivedGameExitMessage) {
        this.container = null;
        this.virtualControlContainer = null;
    }

    @Override
    public void onGameStart(GameSchemeEnum gse) {

    }

    @Override
    public void onGamePause() {
        // Before attach or after exit there is no container, so pause and resume are silently
        // skipped.
        if(virtualControlContainer!=null){
            virtualControlContainer.wlContainerView.onPause();
        }
    }
    @Override
    public void onGameResume() {
        if(virtualControlContainer!=null){
            virtualControlContainer.wlContainerView.onResume();
        }
    }

    @Override
    public void showNotice(String jsonString) {

        // A notice that arrives before attach or after exit is logged and dropped, and the "show"
        // flag is not kept for later.
        if (virtualControlContainer == null) {
            WLLog.e(logTag,"virtualControlContainer is null");
            return;
        }
        if (!virtualControlContainer.getHasVCUIData()) {
            // 当前没有VCUI数据时重新请求VCUIData
            WLLog.d(logTag,"virtualControlContainer not hasVCUIData,do request");
            // The reset is only issued if a VirtualConfigListener is registered. The notice is
            // still applied below without waiting for new data.
            VirtualConfigListener svc = WLCGProtocolService.getService(VirtualConfigListener.class);
            if(svc != null) {
                svc.reset();
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (virtualControlContainer != null) {
                // optBoolean returns false when "show" is missing or not a boolean, so such a
                // notice hides the controls. For example, {"show":true} calls setShowVC(true).
                boolean showVC = jsonObject.optBoolean("show");
                virtualControlContainer.setShowVC(showVC);
                // The pad's connect state (shown: connected) is sent only with UI data and mapping
                // type "1", and always for slot 0 with its pad type.
                if (virtualControlContainer.getHasVCUIData() && TextUtils.equals(virtualControlContainer.getControlMappingType(), "1")) {
                    WLCGGamePadInfo gamePadBean = WLCGGamePadUtility.m_GamePads[0];
                    WLinkConfig.UpdateGamePadConnectState(0, showVC, gamePadBean.m_mode);
                }
            }
        } catch (Exception e) {
            WLLog.e(logTag,"showVC has exception");
            e.printStackTrace();
        }
    }



    @Override
    public void attachToContainer(Activity activity, FrameLayout container) {
        this.container = container;

        // The view is built with the application context. The activity is used only for the
        // observer and lifecycle bindings.
        Context mContext = WLCGStartService.application;
        this.virtualControlContainer = new VirtualControlContainer(mContext, null);
        this.virtualControlContainer.wlContainerView.loadObserver(activity);
        // With a null container, the view and observers are still set up but the view is never
        // added to the screen.
        if(this.container!=null){
            this.container.addView(this.virtualControlContainer);
        }

        // Both observers are bound to the activity's lifecycle and are registered only when the
        // activity is a LifecycleOwner. Each LiveData gets its own observer, told apart by the 0
        // or 1 passed along with this instance.
        if(activity instanceof LifecycleOwner){
            WellLinkLiveData.mUserVCListLiveData.observe((LifecycleOwner) activity, new VirtualConfigObserver(this, 0));
            WellLinkLiveData.mContentLiveData.observe((LifecycleOwner) activity, new VirtualConfigObserver(this, 1));
        }
    }
}
