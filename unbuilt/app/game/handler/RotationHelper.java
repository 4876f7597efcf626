/*
 * Tracks the local screen orientation and reports it to a game handler. A constructor call with a
 * non-null activity stores the handler, host and context and creates an orientation listener.
 * register and unregister flip a shared registered flag, attaching or detaching the config-change
 * callback and enabling or disabling that listener. On register the orientation is re-read and a
 * localized landscape or portrait text, plus display metrics when available, is posted as message
 * 100 with arg1 6160.
 */
package app.game.handler;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Message;

import app.game.res.StringIds;

import com.obrevo.mobile.GameActivity;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGScreenUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

public final class RotationHelper {

    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("RotationUtils");
    // screen orientation,PORTRAIT or LANDSCAPE
    public int screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
    // view rotation of the local screen, range 0 to 3
    public int rotation = 0;
    /**
     * Keeps register and unregister from attaching callbacks twice or detaching callbacks that
     * were never attached.
     */
    public boolean registered = false;
    public final ConfigChangeCallback configCallback = new ConfigChangeCallback(this);
    public GameHost gameActivity;
    public GameHandler messageHandler;
    public Context context;
    public OrientationListener orientationListener;


    public RotationHelper(Activity activity, GameHandler gameHandler, GameActivity gameActivity)
    {
        // With a null activity every field keeps its default and orientationListener stays null,
        // so later register and unregister calls only log and return.
        if (activity == null)
        {
            WLLog.w(logTag,"context is null");
            return;
        }
        this.gameActivity = gameActivity;
        this.messageHandler = gameHandler;
        this.context = activity;
        WLLog.d(logTag,"useCalculateScreenRotation=true");
        //calculate screen rotation
        orientationListener = new OrientationListener(this, activity);
    }

    public final void unregister()
    {
        if (orientationListener == null)
        {
            WLLog.d(logTag,"useCalculateScreenRotation=true");
            WLLog.e(logTag,"unRegister, mOrientationListener is null,mabye not use calculateScreenRotation=true");
            return;
        }
        if (!registered)
        {
            WLLog.w(logTag,"already unRegister");
            return;
        }
        registered = false;
        if (null != context) {
            context.unregisterComponentCallbacks(configCallback);
        }
        orientationListener.disable();
        WLLog.d(logTag,"unRegister success");
    }

    public final void sendMessage(int what,String dot)
    {
        if (messageHandler != null) {
            // Message 100 carries the caller's code in arg1 and the text in obj; with no handler
            // nothing is sent.
            Message msg = messageHandler.obtainMessage(100);
            msg.arg1 = what;
            msg.obj = dot;
            msg.sendToTarget();
        }
    }

    public final void sendScreenInfo(){
        String screenSize = "";
        // If the metrics lookup throws, screenSize stays empty and only the orientation text is
        // sent.
        try {
            screenSize = "," + WLCGScreenUtils.getDisplayMetrics(context).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any value other than landscape, including an undefined orientation, is reported as
        // portrait.
        String info = screenOrientation == Configuration.ORIENTATION_LANDSCAPE ? WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_local_screen_is_landscape) : WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_local_screen_is_portrait);
        sendMessage(6160, info+screenSize);
    }

    public final void register()
    {
        if (orientationListener == null)
        {
            WLLog.d(logTag,"useCalculateScreenRotation=true");
            WLLog.e(logTag,"register, mOrientationListener is null,mabye not use calculateScreenRotation=true");
            return;
        }
        if (registered)
        {
            WLLog.w(logTag,"already register");
            return;
        }
        registered = true;
        rotation = 0;
        // The orientation is read before sendScreenInfo so that the message describes the current
        // screen rather than the landscape default.
        screenOrientation = WLCGScreenUtils.getScreenOrientation(context);
        sendScreenInfo();
        if (null != context) {
            context.registerComponentCallbacks(configCallback);
        }
        // When detection is unavailable, registered stays true and the config callback stays
        // attached, so a later unregister still detaches it.
        if (orientationListener.canDetectOrientation())
        {
            orientationListener.enable();
            WLLog.d(logTag,"register success");
        }
        else
        {
            WLLog.d(logTag,"register fail");
        }

    }
}
