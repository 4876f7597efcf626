/*
 * Plugin application that reports a fixed base version code and plugin name, takes its version
 * string from the game facade's SDK version, and holds the WLCGGame handed out to callers, falling
 * back to a GameBridge when none was set.
 */
package com.eldanex.plugin_zennorio;

import app.game.facade.WLCGGameFacade;
import app.plugin.bridge.GameBridge;

import com.aliott.agileplugin.component.AgilePluginApplication;
import com.eldanex.bridge.WLCGGame;
import com.eldanex.bridge.WLCGGameHandle;

public class HotFixApp extends AgilePluginApplication implements WLCGGameHandle {

    public WLCGGame wlcgGame;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int getPluginBaseVersionCode() {
        return 202004;
    }

    @Override
    public String getPluginName() {
        return "wl_game";
    }

    @Override
    public String getPluginVersion() {
        return WLCGGameFacade.getInstance().getSdkVersion();
    }

    @Override
    public void setWLCGGame(WLCGGame wlcgGame) {
        this.wlcgGame = wlcgGame;
    }

    @Override
    public WLCGGame getWLCGGame() {
        // Creates the bridge on the first call only when setWLCGGame has not supplied a game;
        // later calls return that same stored instance.
        if(wlcgGame == null) {
            wlcgGame = new GameBridge();
        }
        return wlcgGame;
    }
}
