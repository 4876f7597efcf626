/*
 * Accepts every game and activity lifecycle callback and ignores it, because all eight bodies are
 * empty.
 */
package app.zennorio.control;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.prototol.GameSchemeEnum;

import callbacks.GameCallbacks.GameAndActivityListener;

/**
 * Holds no state, so one instance can be registered wherever this listener type is required.
 */
public final class EmptyGameCameraListener implements GameAndActivityListener {
    static {
        // Builds the camera log tag; the result is not kept.
        WLCGTAGUtils.INSTANCE.buildLogTAG("GameCameraImpl");
    }


    @Override
    public void onGameStart(GameSchemeEnum gameScheme) {
    }

    @Override
    public void onGameExit(boolean isClient) {
    }

    @Override
    public void onGamePause() {
    }

    @Override
    public void onGameResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
