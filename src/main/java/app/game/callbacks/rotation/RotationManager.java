/*
 * Tracks the screen orientation and a sensor-based rotation index, and reports changes as messages
 * to a game handler (what 100, arg1 the type code, obj the text). register reads the current
 * orientation, posts it as 6160, and then starts the configuration callbacks and the orientation
 * listener; unregister stops both. ConfigChangeCallbacks and OrientationListener write back into
 * its state through the setters.
 */
package app.game.callbacks.rotation;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;

import androidx.annotation.Nullable;

import obrevo.game.GameHandler;

import com.obrevo.gamelibrary.R;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGScreenUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

public class RotationManager {
    public  static  final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("RotationUtils");
    @Nullable
    public GameHandler messageHandler;
    @Nullable
    public Context context;
    /**
     * Starts as landscape until register reads the real orientation.
     */
    public  int screenOrientation   = Configuration.ORIENTATION_LANDSCAPE;
    public int calculatedOrientation = 0;
    public  OrientationEventListener orientationListener;
    /**
     * Guards against double registration: a repeated register or unregister call only logs.
     */
    public  boolean registered = false;

    public final ComponentCallbacks2 componentCallbacks = new ConfigChangeCallbacks(this);

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public int setScreenOrientation(int pOrientation) {
        screenOrientation = pOrientation;
        return screenOrientation;
    }



    public RotationManager(@Nullable  Context ctx, @Nullable final GameHandler handler){
        // With a null context nothing is set, so the listener stays null, and register and
        // unregister only log an error.
        if(ctx == null){
            WLLog.w(logTag,"context is null");
            return;
        }
        messageHandler = handler;
        context = ctx;
        // The result is discarded; the call only logs, and it always returns true.
        isCalculateScreenRotation();
        // SENSOR_DELAY_GAME is passed as the sensor rate for the listener.
        orientationListener=new OrientationListener(this, context,SensorManager.SENSOR_DELAY_GAME);
    }

    public  void refreshOrientationMessage(){
      sendOrientationMessage();
    }

    public int setCalculatedOrientation(final int co) {
        calculatedOrientation = co;
        return calculatedOrientation;
    }
    public void unregister() {


        if (orientationListener == null) {
            WLLog.e(logTag, "unRegister, mOrientationListener is null,mabye not use calculateScreenRotation=" + isCalculateScreenRotation());
            return;
        }
        if (!registered) {
            WLLog.w(logTag, "already unRegister");
            return;
        }
        registered = false;
        if (context != null) {
            context.unregisterComponentCallbacks(componentCallbacks);
        }
        orientationListener.disable();
        WLLog.d(logTag, "unRegister success");
    }
    public  boolean isCalculateScreenRotation()
    {
        final boolean useCalculateScreenRotation=true;
        WLLog.d(logTag,"useCalculateScreenRotation=" + useCalculateScreenRotation);
        return useCalculateScreenRotation;
    }

    public void register() {


        if (orientationListener == null) {
            WLLog.e(logTag, "register, mOrientationListener is null,mabye not use calculateScreenRotation=" + isCalculateScreenRotation());
            return;
        }

        if (registered) {
            WLLog.w(logTag, "already register");
            return;
        }

        registered = true;
        calculatedOrientation = 0;
        // The real orientation is read before the first message, so 6160 reports the current
        // screen rather than the default.
        screenOrientation = WLCGScreenUtils.getScreenOrientation(context);
        sendOrientationMessage();

        if (context != null) {
            context.registerComponentCallbacks(componentCallbacks);
        }

        // Without a usable sensor, the listener stays off, but the configuration callbacks remain
        // registered and registered stays true.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
            WLLog.d(logTag, ("register success"));
        } else {
            WLLog.d(logTag, ("register fail"));
        }
    }


    public final void sendOrientationMessage()
    {
        String message;
        // Anything other than landscape, including undefined, is reported as portrait.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            message = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_local_screen_is_landscape);
        } else {
            message =  WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_local_screen_is_portrait);
        }

        DisplayMetrics displayMetrics = null;
        String metricsString = "";
        try {
            displayMetrics =  WLCGScreenUtils.getDisplayMetrics(context);
            metricsString = "," + displayMetrics.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // metricsString already starts with a comma, so the text reads "<orientation
        // text>,,<metrics>"; if reading the metrics throws, the text ends with a single trailing
        // comma.
        message += "," + metricsString;
        postMessage(6160  , message);
    }

    public void postMessage(  final int typs,   final String message)
    {
        if (messageHandler!=null) {
            // Every message uses what 100, with the type code in arg1 and the text in obj, so the
            // receiver must switch on arg1.
            Message msg = messageHandler.obtainMessage(100);
            msg.arg1 = typs;
            msg.obj = message;
            msg.sendToTarget();
        }
    }
}
