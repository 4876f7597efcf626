/*
 * Registers itself for activity lifecycle callbacks and keeps the last resumed activity until that
 * activity pauses. isInMultiWindowMode asks the kept activity, and answers false when none is
 * kept.
 */
package com.obrevo.protocol.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.game.spi.MultiWindowRegistrar;

/** Follows the app's activities to tell whether the one in front runs in multi-window mode. */
public class AppActivityStateImpl implements MultiWindowRegistrar, Application.ActivityLifecycleCallbacks {

    private Activity resumed;

    @Override
    public void register(Application application) {
        // Removing first means a second call to register does not add this object twice.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public boolean isInMultiWindowMode() {
        // Read once into a local, so the null check and the call use the same activity.
        Activity activity = resumed;
        return activity != null && activity.isInMultiWindowMode();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only the kept activity clears the field, so a pause from any other activity leaves the
        // current one in place.
        if (resumed == activity) resumed = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
