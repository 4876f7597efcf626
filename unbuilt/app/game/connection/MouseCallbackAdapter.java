/*
 * Bridges mouse utilities and the decoder to the GameAdapter it wraps. Motion samples and mouse
 * button or wheel events go to the adapter's padUtils, decoder errors are reported as point 6998,
 * and pad events go to dispatchPadInput with a trailing source value of 1.
 */
package app.game.connection;

import android.view.MotionEvent;

import com.obrevo.mouse.MouseUtilCallback;
import com.obrevo.service.WLCGStartService;

import app.decoder2.DecodeListener;
import gamepad.input.GamePadUtils;

import java.util.ArrayList;

public final class MouseCallbackAdapter implements MouseUtilCallback, DecodeListener {
    public final GameAdapter context;

    public MouseCallbackAdapter(GameAdapter context) {
        this.context = context;
    }

    @Override
    public void saveMouseData(String callerTag, MotionEvent event) {
        // padUtils is read fresh on each call and may be null, in which case the event is dropped
        // without notice.
        GamePadUtils padUtils = context.padUtils;
        if (padUtils != null) {
            padUtils.updateMotion(event);
        }
    }

    @Override
    public void sendMouseEvent(int action, int button) {
        GamePadUtils padUtils = context.padUtils;
        if (padUtils != null) {
            padUtils.inputMouseMotion(action, button);
        }
    }

    /**
     * Decoded frames are ignored by this listener.
     */
    @Override
    public void onFramesReady(ArrayList frames) {
    }

    @Override
    public void onError(String message) {
        WLCGStartService.getInstance().reportPoint(6998, message);
    }

    public void sendPadEvent(int deviceId, int eventType, int firstValue, int secondValue) {
        context.dispatchPadInput(deviceId, eventType, firstValue, secondValue, 1);
    }
}
