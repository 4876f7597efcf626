/*
 * Base for containers that show a decoded game video stream in an Android View and translate host
 * touch coordinates into stream coordinates. Subclasses supply the View, the lifecycle hooks and
 * setVideoSize. The code here keeps the stream, codec and view sizes and the view-to-stream scale.
 * mapTouchPoint calls updateScale with the live view size on every call, then divides by that
 * scale, writing the result into one shared PointF.
 */
package game.container.impl;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import com.obrevo.utils.WLCGDeviceUtil;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import app.decoder2.VideoUtil;

public abstract class BaseGameContainer {
    /**
     * Pixels of view per pixel of stream on each axis; starts at (0, 0) and is rewritten only by
     * updateScale.
     */
    public final PointF scale;
    public final String logTag;
    public int videoWidth;
    public int videoHeight;
    public int codecWidth;
    public int codecHeight;
    public  VideoUtil eventListener;
    /**
     * 布局完成后测得的[View]宽高
     */
    public int viewWidth;
    public int viewHeight;

    public BaseGameContainer() {
        this.scale = new PointF(0, 0);
        this.mappedPoint = new PointF(-1, -1);
        // The tag is built from the runtime subclass name, so each concrete container logs under
        // its own tag.
        this.logTag = WLCGTAGUtils.INSTANCE.buildMediaLogTAG(this.getClass().getSimpleName());
    }

    public final void setCodecSize(int width, int height){
        this.codecWidth = width;
        this.codecHeight = height;
    }

    public abstract void setEventListener(VideoUtil listener);

    public abstract boolean setVideoSize(int videoWidth, int videoHeight);

    public abstract View getView();

    /**
     * 更新视图大小时重新计算按钮映射缩放
     */
    public final void updateScale(int viewWidth, int viewHeight) {
        Boolean modelIsTv = WLCGDeviceUtil.INSTANCE.getModelIsTv();
        int baseWidth;
        if (modelIsTv == null) {
            if (this.videoWidth > 0 && this.videoHeight > 0) {
                baseWidth = this.videoWidth;
            } else if (codecWidth > 0 && codecHeight > 0) {
                baseWidth = codecWidth;
            } else {
                WLLog.w(logTag, "serverVideo widthheight android codecVideo widthheight is all zero!! will use 1280");
                baseWidth = 1280;
            }
        } else if (modelIsTv) {
            if (this.videoWidth > 0 && this.videoHeight > 0) {
                baseWidth = this.videoWidth;
            } else {
                WLLog.w(logTag, "serverVideo widthheight android codecVideo widthheight is all zero!! will use 1280");
                baseWidth = 1280;
            }
        } else {
            if (codecWidth > 0 && codecHeight > 0) {
                baseWidth = codecWidth;
            } else {
                WLLog.w(logTag, "serverVideo widthheight android codecVideo widthheight is all zero!! will use 1280");
                baseWidth = 1280;
            }
        }
        this.scale.x = (1F * viewWidth) / baseWidth;
        Boolean modelIsTvForHeight = WLCGDeviceUtil.INSTANCE.getModelIsTv();
        int baseHeight;
        if (modelIsTvForHeight == null) {
            if (this.videoWidth > 0 && this.videoHeight > 0) {
                baseHeight = this.videoHeight;
            } else if (codecWidth > 0 && codecHeight > 0) {
                baseHeight = codecHeight;
            } else {
                WLLog.w(logTag, "serverVideo widthheight android codecVideo widthheight is all zero!! will use 720");
                baseHeight = 720;
            }
        } else if (modelIsTvForHeight) {
            if (this.videoWidth > 0 && this.videoHeight > 0) {
                baseHeight = this.videoHeight;
            } else {
                WLLog.w(logTag, "serverVideo widthheight android codecVideo widthheight is all zero!! will use 720");
                baseHeight = 720;
            }
        } else {
            if (codecWidth > 0 && codecHeight > 0) {
                baseHeight = codecHeight;
            } else {
                WLLog.w(logTag, "serverVideo widthheight android codecVideo widthheight is all zero!! will use 720");
                baseHeight = 720;
            }
        }
        this.scale.y = (1F * viewHeight) / baseHeight;
    }

    /**
     * One instance is reused and overwritten by every mapTouchPoint call, so callers must copy it
     * before the next call; (-1, -1) marks a point that could not be mapped.
     */
    public final PointF mappedPoint;

    /**
     * @param type 操作类型
     * @param px x坐标
     * @param py y坐标
     * @return 映射后的坐标
     */
    public final PointF mapTouchPoint(int type, float px, float py) {
        mappedPoint.set(-1, -1);
        View view = getView();
        if (view == null) {
            return mappedPoint;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        if (height <= 0 || width <= 0) {
            return mappedPoint;
        }
        // Scale comes from the View's current size, not from the cached viewWidth and viewHeight.
        updateScale(width, height);
        if (scale.x <= 0 || scale.y <= 0) {
            return mappedPoint;
        }
        // Types 2 and 3 skip the bounds check and the screen-origin offset; px 300 with scale.x
        // 1.5 maps to 200.
        if (2 == type || 3 == type) {
            // 滑动轨迹直接按缩放映射
            mappedPoint.set(px / scale.x, py / scale.y);
        } else {
            Rect rect = new Rect();
            view.getLocalVisibleRect(rect);
            int visibleLeft = rect.left;
            int visibleTop = rect.top;
            // 获取渲染view在屏幕上的坐标
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int screenOriginX = location[0];
            int screenOriginY = location[1];
            // Left and top bounds include the visible-rect offset, while right and bottom use the
            // full width and height from the origin; with origin x 100, px 1000 and scale.x 1.5,
            // the mapped x is 600.
            if (px < screenOriginX + visibleLeft || py < screenOriginY + visibleTop
                    || px > (screenOriginX + width) || py > (screenOriginY + height)
            ) {
                //按在视图可见区域之外
                return mappedPoint;
            }
            // 相对于host屏幕像素点的映射
            mappedPoint.set((px - screenOriginX) / scale.x, (py - screenOriginY) / scale.y);
        }
        return mappedPoint;
    }

    public abstract void onPause();

    public abstract void onResume();

    public abstract void destroy();
}
