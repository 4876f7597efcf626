/*
 * Screen measurements for a context. getDisplay picks the display and getDisplayMetrics reads real
 * metrics from it, and the size, height and density helpers all build on those metrics, so they
 * include the system bars. Orientation and status bar height come from resources instead.
 */
package com.obrevo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class WLCGScreenUtils {

    public static Display getDisplay(Context context) {
        // An Activity's own window manager is used; other contexts go through the window service,
        // which may give null.
        if (context instanceof Activity) return ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm == null ? null : wm.getDefaultDisplay();
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getDisplay(context);
        // Real metrics cover the whole screen, bars included; with no display, the resource
        // metrics are copied instead.
        if (display != null) display.getRealMetrics(metrics);
        else metrics.setTo(context.getResources().getDisplayMetrics());
        return metrics;
    }

    /** The screen's size in pixels, the longer side first as a landscape game sees it. */
    public static Point getScreenDefaultSize(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // For example, 1080 x 2400 metrics give (2400, 1080) in either orientation.
        return new Point(Math.max(metrics.widthPixels, metrics.heightPixels), Math.min(metrics.widthPixels, metrics.heightPixels));
    }

    public static int getScreenHeight(Context context) {
        // Follows the current orientation, unlike getScreenDefaultSize.
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getDensityDpi(Context context) {
        return getDisplayMetrics(context).densityDpi;
    }

    /** Configuration.ORIENTATION_LANDSCAPE or ORIENTATION_PORTRAIT. */
    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A zero id means the framework has no such dimen, which gives 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
