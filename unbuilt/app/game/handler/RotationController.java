/*
 * Tracks the device's configuration orientation and its sensor-derived rotation for a game, and
 * reports screen state as messages on a GameMessageHandler. register reads the current
 * orientation, sends an initial screen-info message, attaches the ConfigChangeListener to the
 * Context and enables the OrientationListener. unregister detaches and disables them again. Both
 * listeners write into this object's public orientation and rotation fields, so those fields hold
 * the latest known state. Every outgoing message uses what code 100, with the event code in arg1
 * and a string in obj.
 */
package app.game.handler;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Message;
import android.view.Surface;

import com.obrevo.mobile.GameActivity;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGScreenUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import quaravan.GameStatusCodes;

public final class RotationController
{
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("RotationUtils");
    public Context context;
    public OrientationListener orientationListener;
    public boolean registered = false;
    public UploadMarker callback;

    /**
     * Starts as landscape, but each register replaces it with the value read from the screen.
     */
    public int orientation = Configuration.ORIENTATION_LANDSCAPE;
    public int rotation = Surface.ROTATION_0;
    public GameMessageHandler handler;

    public final ConfigChangeListener configListener = new ConfigChangeListener(this);

    public RotationController(Activity activity, GameMessageHandler handler, GameActivity callback)
    {
        // With a null activity every field stays unset, so register and unregister only log, and
        // sendMessage does nothing.
        if (activity == null)
        {
            WLLog.w(logTag, "context is null");
            return;
        }
        else
        {
            this.callback = callback;
            this.handler = handler;
            this.context = activity;
            WLLog.d(logTag, "useCalculateScreenRotation=true");
            this.orientationListener = new OrientationListener(this, activity);
        }
    }

    public final void unregister()
    {
        if (orientationListener != null)
        {
            // The registered flag makes repeated calls harmless; only the first call after a
            // register detaches anything.
            if (!registered)
            {
                WLLog.w(logTag, "already unRegister");
                return;
            }

            registered = false;
            if (context != null)
            {
                context.unregisterComponentCallbacks(this.configListener);
            }

            orientationListener.disable();
            WLLog.d(logTag, "unRegister success");
        }
        else
        {
            WLLog.d(logTag, "useCalculateScreenRotation=true");
            WLLog.e(logTag, "unRegister, mOrientationListener is null,mabye not use calculateScreenRotation=true");
        }
    }

    public final void sendMessage( int what, String msg)
    {
        if (handler != null)
        {
            // All events share what 100; receivers tell them apart by arg1, e.g. 6160 for screen
            // info or 6161 for an orientation change.
            Message message = handler.obtainMessage(100);
            message.arg1 = what;
            message.obj = msg;
            message.sendToTarget();
        }
    }

    public final void sendScreenInfo()
    {
        // Metrics are appended after a comma; if reading them throws, only the orientation text is
        // sent.
        String e = "";

        try
        {
            e = "," + WLCGScreenUtils.getDisplayMetrics(context).toString();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        // Any value other than landscape, including undefined, is reported as portrait.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            sendMessage(6160, WLCGResUtils.INSTANCE.getString(GameStatusCodes.obrevo_game_local_screen_is_landscape) + e);
        }
        else
        {
            sendMessage(6160, WLCGResUtils.INSTANCE.getString(GameStatusCodes.obrevo_game_local_screen_is_portrait) + e);
        }
    }

    public final void register()
    {
        if (orientationListener != null)
        {
            if (registered)
            {
                WLLog.w(logTag, "already register");
                return;
            }

            registered = true;
            // Rotation goes back to 0 (ROTATION_0) until the sensor listener delivers a reading.
            rotation = 0;
            orientation = WLCGScreenUtils.getScreenOrientation(this.context);
            // Sent before the listeners attach, so the receiver gets a baseline state first.
            sendScreenInfo();
            if (context != null)
            {
                context.registerComponentCallbacks(configListener);
            }

            // Without a usable orientation sensor, the config listener stays attached and
            // registered stays true; only the sensor updates are missing.
            if (orientationListener.canDetectOrientation())
            {
                orientationListener.enable();
                WLLog.d(logTag, "register success");
            }
            else
            {
                WLLog.d(logTag, "register fail");
            }

        }
        else
        {
            WLLog.d(logTag, "useCalculateScreenRotation=true");
            WLLog.e(logTag, "register, mOrientationListener is null,mabye not use calculateScreenRotation=true");
        }
    }
}
