/*
 * Builds a JSON description of the first display cutout of an activity's window, expressed in the
 * current screen orientation. getDisplayCutoutParam reads the cutout from the decor view's root
 * insets. It turns the first bounding rect into left and top offsets and into right and bottom
 * distances from the far edges, and adds the per-side values from testRect. It also sends the raw
 * rects, safe insets, rotation and screen size to statistics under code 6250. setTestRect stores a
 * copy of a caller rect, and onGameExit resets it to zeros. An empty string is returned below API
 * 28, for a null activity, with no cutout or rects, or on any exception.
 */
package com.obrevo.protocol.impl;

import android.app.Activity;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;

import app.game.spi.DisplayCutoutProvider;

import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGDeviceUtil;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGScreenUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;

import java.util.List;

import org.json.JSONObject;

/**
 * App主动获取刘海屏
 */
public class GetLocalDisplayCutoutParamImpl implements DisplayCutoutProvider {
    public final static String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("LocalDisplayCutout");

    /**
     * Per-side values added to the output; they are all zero by default, so the output is then the
     * plain conversion.
     */
    public Rect testRect = new Rect(0, 0, 0, 0);

    @Override
    public String getDisplayCutoutParam(Activity activity) {
        if (activity == null) {
            return "";
        }
        String displayCutoutInfo = "";
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return "";
            }
            // getRootWindowInsets gives null until the view is attached; the resulting exception
            // is caught and an empty string is returned.
            DisplayCutout displayCutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (displayCutout == null) {
                WLLog.d(TAG, "displayCutout is null");
                return displayCutoutInfo;
            }
            int safeInsetLeft = displayCutout.getSafeInsetLeft();
            int safeInsetRight = displayCutout.getSafeInsetRight();
            int safeInsetTop = displayCutout.getSafeInsetTop();
            int safeInsetBottom = displayCutout.getSafeInsetBottom();
            List<Rect> boundingRects = displayCutout.getBoundingRects();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Insets waterfallInsets = displayCutout.getWaterfallInsets();
                WLLog.d(TAG, "瀑布屏:" + waterfallInsets.toString());
            }
            // Returns without sending any report when there is no rect to convert.
            if (boundingRects == null || boundingRects.size() == 0) {
                WLLog.d(TAG, "BoundingRects is null/empty");
                return displayCutoutInfo;
            }
            for (Rect rect : boundingRects) {
                WLLog.d(TAG, "BoundingRect：" + rect);
            }

            Point screenRealSize = WLCGDeviceUtil.INSTANCE.getScreenRealSize(activity);

            int rotation = WLCGScreenUtils.getDisplay(activity).getRotation();
            WLLog.d(TAG, "刘海屏数量:" + boundingRects.size() +
                    "，当前方向 " + rotation +
                    "，屏幕宽高 " + screenRealSize.x + "x" + screenRealSize.y);

            // Only the first cutout is converted; the others are only logged and reported. The rect
            // and the real size are both in the current orientation, so they are used as they are.
            Rect rect = boundingRects.get(0);
            int left = rect.left, top = rect.top, right = rect.right, bottom = rect.bottom;
            // 当前方向下的屏幕宽高
            int screenWidth = screenRealSize.x, screenHeight = screenRealSize.y;

            JSONObject displayCutoutObject = new JSONObject();
            displayCutoutObject.put("status", 3);
            displayCutoutObject.put("left", left + testRect.left);
            displayCutoutObject.put("top", top + testRect.top);
            // Right and bottom become distances from the far edges. On a 1080x2400 screen with rect
            // (480,0,600,90), right = 1080-600 = 480 and bottom = 2400-90 = 2310.
            displayCutoutObject.put("right", (screenWidth - right) + testRect.right);
            displayCutoutObject.put("bottom", (screenHeight - bottom) + testRect.bottom);
            displayCutoutInfo = displayCutoutObject.toString();

            WLLog.d(TAG, "testRect:" + testRect + "刘海屏区域：" + rect + " left=" + left + " top=" + top + " right=" + right + " bottom=" + bottom + "\n" + displayCutoutInfo);

            // The four safe insets are packed into a Rect only to carry them in the report; they
            // are not the edges of a real rectangle.
            Rect safeRect = new Rect(safeInsetLeft, safeInsetTop, safeInsetRight, safeInsetBottom);

            JSONObject reportObject = new JSONObject();
            // The rect list is serialised with Gson and stored as a single string value inside the
            // report.
            reportObject.put("displayCutoutRect", WLCGGsonUtils.toJSONString(boundingRects));
            reportObject.put("safeRect", safeRect);
            reportObject.put("rotation", rotation);
            reportObject.put("screenSize", screenRealSize.x + "x" + screenRealSize.y);
            reportObject.put("displayCutout2GsJson", displayCutoutInfo);
            WLCGStartService.getInstance().reportStatistics(6250, reportObject.toString());
            return displayCutoutInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setTestRect(Rect testRect) {
        if (testRect != null) {
            // Keeping a copy means later changes to the caller's Rect do not alter the offsets,
            // and a null argument leaves the current value in place.
            this.testRect = new Rect(testRect);
        }
    }

    @Override
    public void onGameStart(GameSchemeEnum gameSchemeEnum) {

    }

    @Override
    public void onGamePause() {

    }

    @Override
    public void onGameResume() {

    }

    @Override
    public void onGameExit(boolean normalFinish) {
        // The offsets are reset when a game exits, so values set for one session do not carry into
        // the next.
        testRect = new Rect();
    }
}
