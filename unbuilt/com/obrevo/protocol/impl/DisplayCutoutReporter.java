/*
 * Reads the display cutout of an activity's window and turns its first bounding rectangle into
 * JSON margins for the current screen orientation, shifted by offsetRect. On success, the bounding
 * rectangles, safe insets, rotation and screen size are also reported with point code 6250. A null
 * activity, an API level below 28, a missing cutout or rectangle, and any exception each yield an
 * empty string instead. Of the game life callbacks, only onGameExit acts, resetting offsetRect to
 * zero.
 */
package com.obrevo.protocol.impl;

import game.protocol.GameLifeExtension;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;

import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGScreenUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;

import java.util.List;

import org.json.JSONObject;

public final class DisplayCutoutReporter implements GameLifeExtension {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("LocalDisplayCutout");
    /**
     * Each side is added to the matching margin in getCutoutJson; onGameExit resets it to all
     * zeros.
     */
    public Rect offsetRect = new Rect(0, 0, 0, 0);

    public DisplayCutoutReporter() {
    }

    public String getCutoutJson(Activity activity) {
        try {
            if (activity == null) {
                return "";
            } else if (Build.VERSION.SDK_INT < 28) {
                return "";
            } else {
                // getRootWindowInsets returns null while the view is not attached; the resulting
                // NullPointerException ends in the catch, which returns an empty string.
                DisplayCutout displayCutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                String tag = logTag;
                if (displayCutout == null) {
                    WLLog.d(tag, "displayCutout is null");
                    return "";
                } else {
                    int safeInsetLeft = displayCutout.getSafeInsetLeft();
                    int safeInsetRight = displayCutout.getSafeInsetRight();
                    int safeInsetTop = displayCutout.getSafeInsetTop();
                    int safeInsetBottom = displayCutout.getSafeInsetBottom();
                    List<Rect> boundingRects = displayCutout.getBoundingRects();
                    // Waterfall insets exist only from API 30, so they are logged only there.
                    if (Build.VERSION.SDK_INT >= 30) {
                        WLLog.d(tag, "瀑布屏:" + displayCutout.getWaterfallInsets().toString());
                    }

                    // Without a bounding rectangle no margins can be derived, so nothing is
                    // reported.
                    if (boundingRects != null && boundingRects.size() != 0) {

                        for (Rect boundingRect : boundingRects) {
                            WLLog.d(tag, "BoundingRect：" + boundingRect);
                        }

                        Point screenDefaultSize = WLCGScreenUtils.getScreenDefaultSize(activity);
                        int rotation = WLCGScreenUtils.getDisplay(activity).getRotation();
                        WLLog.d(tag, "刘海屏数量:" + boundingRects.size() + "，当前方向 " + rotation + "，屏幕宽高 " + screenDefaultSize.x + "x" + screenDefaultSize.y);
                        // Only the first rectangle feeds the margins; any further cutouts are only
                        // logged and sent in the report.
                        Rect cutoutRect = boundingRects.get(0);

                        // the first cutout is already in the coordinates of the current rotation
                        int left = cutoutRect.left;
                        int top = cutoutRect.top;
                        int right = cutoutRect.right;
                        int bottom = cutoutRect.bottom;
                        // Rotation follows Surface.ROTATION_0..270. screenDefaultSize is treated as
                        // the rotation-0 size, so only width and height turn, at rotations 1 and 3.
                        // Example: size 1080x2400, rotation 1 gives width 2400 and height 1080.
                        boolean turned = rotation == 1 || rotation == 3;
                        int width = turned ? screenDefaultSize.y : screenDefaultSize.x;
                        int height = turned ? screenDefaultSize.x : screenDefaultSize.y;

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("status", 3);
                        // left and top measure from the left and top screen edges to the cutout;
                        // right and bottom measure from the cutout to the far edges. Example:
                        // width 2400, cutout right 120 and zero offset give right 2280.
                        jsonObject.put("left", offsetRect.left + left);
                        jsonObject.put("top", offsetRect.top + top);
                        jsonObject.put("right", width - right + offsetRect.right);
                        jsonObject.put("bottom", height - bottom + offsetRect.bottom);

                        String displayCutout2GsJson = jsonObject.toString();

                        WLLog.d(tag, "testRect:" + offsetRect +
                                "刘海屏区域：" + cutoutRect + " left=" + left + " top=" + top + " right=" + right + " bottom=" + bottom + "\n" + displayCutout2GsJson);
                        // The four insets are stored in the Rect's left, top, right and bottom
                        // fields; they are not corner coordinates.
                        Rect safeRect = new Rect(safeInsetLeft, safeInsetTop, safeInsetRight, safeInsetBottom);
                        JSONObject extraInfo = new JSONObject();
                        extraInfo.put("displayCutoutRect", WLCGGsonUtils.toJSONString(boundingRects));
                        extraInfo.put("safeRect", safeRect);
                        extraInfo.put("rotation", rotation);
                        extraInfo.put("screenSize", screenDefaultSize.x + "x" + screenDefaultSize.y);
                        extraInfo.put("displayCutout2GsJson", displayCutout2GsJson);
                        // The report is sent before the JSON is returned. If reporting throws, the
                        // catch makes the caller get an empty string.
                        WLCGStartService.getInstance().reportPoint(6250, extraInfo.toString());
                        return displayCutout2GsJson;
                    } else {
                        WLLog.d(tag, "BoundingRects is null/empty");
                        return "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    public void onGamePause() {

    }

    public void onGameResume() {

    }

    public void onGameExit(boolean isAbnormal) {
        // A new Rect is all zeros, so the next game starts with no offset.
        this.offsetRect = new Rect();
    }

    public void onGameStart(GameSchemeEnum gameSchemeEnum) {

    }
}
