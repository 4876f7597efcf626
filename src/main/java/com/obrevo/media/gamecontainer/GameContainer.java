/*
 * Abstract base for the surfaces remote game video is drawn on. It maps local touch coordinates to
 * server video coordinates and sizes the view to an aspect ratio. Mapping divides by a per-axis
 * scale: view size over a base size. The base is the server video size when both its dimensions
 * are positive, else the stream size, else 1280x720. Subclasses supply the Surface and View and
 * forward surface events to the Callback. updateServerVideoSize and setCloudVideoStreamSize feed
 * the base size.
 */
package com.obrevo.media.gamecontainer;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obrevo.media.entity.GetTouchLocationEnum;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

public abstract class GameContainer {
    public String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG(com.aliott.agileplugin.redirect.Class.getSimpleName(getClass()));

    public Callback mCallback;

    /**  touch event point scale */
    public PointF touchScalePointF = new PointF(0, 0);
    /**
     * One shared instance returned by every getTouchPoint call, so callers must copy it before the
     * next call. The value (-1, -1) means the touch was rejected.
     */
    public PointF touchPointF = new PointF(-1f, -1f);
    public int serverVideoWidth;
    public int serverVideoHeight;

    /**
     * cloud video stream size
     */
    public int streamVideoWidth;
    public int streamVideoHeight;

    public int viewWidth;
    public int viewHeight;

    /**
     *  get server touch point
     *
     * @param touchEventPointF touch event x
     * @param touchEventPointFy touch event y
     * @return server need point
     */
    public PointF getTouchPoint(GetTouchLocationEnum getTouchLocationEnum, float touchEventPointF, float touchEventPointFy) {
        // Reset first so each early return reports (-1, -1) instead of the previous result.
        touchPointF.set(-1f, -1f);
        View view = getView();
        if (null == view) {
            return touchPointF;
        }

        int mViewWidth = view.getWidth();
        int mViewHeight = view.getHeight();
        if (mViewHeight <= 0 || mViewWidth <= 0) {
            return touchPointF;
        }

        //                    视图
        //                -------------
        //              |             |
        //              |             |
        //            h |             |
        //              |             |
        //              |             |
        //                -------------
        //                   w
        //

        //ignore invalid touch scale
        initTouchScale(mViewWidth, mViewHeight);
        if (touchScalePointF.x <= 0 || touchScalePointF.y <= 0) {
            return touchPointF;
        }

        // In multi-window mode the coordinates are treated as already view-relative, so no bounds
        // check or screen offset applies. Example: a 1920-wide view over a 1280-wide base gives a
        // scale of 1.5, and x 960 maps to 640.
        if (getTouchLocationEnum == GetTouchLocationEnum.inMultiWindowMod) {
            touchPointF.set(touchEventPointF / touchScalePointF.x, touchEventPointFy / touchScalePointF.y);
            return touchPointF;
        }

        Rect mViewRect = new Rect();
        // The visible rect is in the view's own coordinates, and getLocationOnScreen gives the
        // view's top-left on screen, so touch coordinates are expected to be screen-relative.
        view.getLocalVisibleRect(mViewRect);
        int mLeft = mViewRect.left;
        int mTop = mViewRect.top;
        int mRight = mViewRect.right;
        int mBottom = mViewRect.bottom;
        int[] mViewLocation = new int[2];
        view.getLocationOnScreen(mViewLocation);
        int mOffSetX = mViewLocation[0];
        int mOffSetY = mViewLocation[1];

        //ignore touch in invalid  region
        if ((touchEventPointF < mLeft + mOffSetX) || (touchEventPointFy < mTop + mOffSetY)) {
            return touchPointF;
        }
        if ((touchEventPointF > mViewWidth + mOffSetX) || (touchEventPointFy > mViewHeight + mOffSetY)) {
            return touchPointF;
        }

        // Example: a 1920x1080 view at screen (0, 100) over a 1280x720 base has scale 1.5, so a
        // touch at (960, 640) maps to (640, 360).
        touchPointF.set((touchEventPointF - mOffSetX) / touchScalePointF.x, (touchEventPointFy - mOffSetY) / touchScalePointF.y);
        return touchPointF;
    }

    /**
     * touch event point on scale size
     *
     * @return touch scale
     */
    public PointF getTouchScalePoint() {
        return touchScalePointF;
    }

    public void initTouchScale(int viewWidth, int viewHeight) {
        // Multiplying by 1.0f forces float division. Example: a 1920x1080 view over a 1280x720
        // base gives 1.5 on both axes.
        touchScalePointF.x = 1.0f * viewWidth / getTouchScaleBaseWidth();
        touchScalePointF.y = 1.0f * viewHeight / getTouchScaleBaseHeight();
    }

    public int getTouchScaleBaseWidth() {
        // Both server dimensions must be positive. A server size with height 0, which the
        // updateServerVideoSize docs allow, falls through to the stream size.
        if (serverVideoWidth > 0 && serverVideoHeight > 0) {
            return serverVideoWidth;
        }
        if (streamVideoWidth > 0 && streamVideoHeight > 0) {
            return streamVideoWidth;
        }
        // Width and height fall back together as 1280x720 when neither size source is complete.
        WLLog.w(TAG,"serverVideo widthheight android codecVideo widthheight is all zero!!" +
                " will use 1280");
        return 1280;
    }

    public int getTouchScaleBaseHeight() {
        if (serverVideoWidth > 0 && serverVideoHeight > 0) {
            return serverVideoHeight;
        }
        if (streamVideoWidth > 0 && streamVideoHeight > 0) {
            return streamVideoHeight;
        }
        WLLog.w(TAG,"serverVideo widthheight android codecVideo widthheight is all zero!!" +
                " will use 720");
        return 720;
    }

    abstract public Surface getSurface();

    abstract public View getView();

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public void removeCallback() {
        this.mCallback = null;
    }

    abstract public void release();

    abstract public void onResume();

    abstract public void onPause();

    /**
     * compute game screen surface widthheight
     * @param mode
     */
    public void setVideoScreenMode(int mode) {
        View view = getView();
        if (null == view) {
            return;
        }

        int mViewWidth = view.getWidth();
        int mViewHeight = view.getHeight();

        int mWidth;
        int mHeight;
        switch (mode) {
            case 0://fill view
                mWidth = mViewWidth;
                mHeight = mViewHeight;
                break;
            case 1://16:9
                // A portrait or square view is fitted to 9:16 rather than 16:9. Example: 1080x1920
                // gives height 16*(1080/9)=1920, which fits, so the size stays 1080x1920.
                if (mViewWidth <= mViewHeight) {
                    //viewWidthheight:9-16
                    mHeight = 16 * (mViewWidth / 9);
                    if (mHeight > mViewHeight) {
                        //base on viewHeight:mHeight=16-9
                        mHeight = mViewHeight;
                        mWidth = 9 * (mViewHeight / 16);
                    } else {
                        mWidth = mViewWidth;
                    }
                } else {
                    //viewWidthheight:16-9
                    mWidth = 16 * (mViewHeight / 9);
                    if (mWidth > mViewWidth) {
                        mWidth = mViewWidth;
                        mHeight = 9 * (mViewWidth / 16);
                    } else {
                        mHeight = mViewHeight;
                    }
                }
                break;
            case 2://4:3
                if (mViewWidth <= mViewHeight) {
                    //viewWidthheight:3-4
                    mHeight = 4 * (mViewWidth / 3);
                    if (mHeight > mViewHeight) {
                        mHeight = mViewHeight;
                        mWidth = 3 * (mViewHeight / 4);
                    } else {
                        mWidth = mViewWidth;
                    }
                } else {
                    //viewWidthheight:4-3
                    mWidth = 4 * (mViewHeight / 3);
                    if (mWidth > mViewWidth) {
                        mWidth = mViewWidth;
                        mHeight = 3 * (mViewWidth / 4);
                    } else {
                        mHeight = mViewHeight;
                    }
                }
                break;
            default:
                // Any other mode sets a 0x0 size, which also makes the touch scale zero until
                // getTouchPoint recomputes it.
                mWidth = 0;
                mHeight = 0;
                break;
        }

        int gravity = Gravity.CENTER;

        ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
        mLayoutParams.height = mHeight;
        mLayoutParams.width = mWidth;
        // Centering is applied only for these three parent layout types; other LayoutParams get
        // only the new size.
        if (mLayoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) mLayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (mLayoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) mLayoutParams).gravity = gravity;
        } else if (mLayoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) mLayoutParams).gravity = gravity;
        }
        view.setLayoutParams(mLayoutParams);
        // The scale follows the requested size at once, before relayout.
        initTouchScale(mWidth, mHeight);
    }

    public void setCloudVideoStreamSize(int width, int height) {
        streamVideoWidth = width;
        streamVideoHeight = height;
    }

    /**
     * 服务端视频大小
     *
     * @param videoWidth  服务端游戏画面的宽度
     * @param videoHeight 服务端游戏画面的高度,有可能为0,这种情况稍后处理
     * @return 是否更新了服务端画面大小
     */
    public boolean updateServerVideoSize(int videoWidth, int videoHeight) {
        // Any difference counts as a change, including a reset to 0; subclasses use the result to
        // decide whether to rescale touch.
        boolean changed = (serverVideoWidth != videoWidth || serverVideoHeight != videoHeight);
        serverVideoWidth = videoWidth;
        serverVideoHeight = videoHeight;
        return changed;
    }

    /**
     * Receives surface events from a concrete container. Created is followed by Changed, which
     * carries the surface to draw into.
     */
    public interface Callback {

        void onZennoRioContainerCreated();

        void onZennoRioContainerChanged(Surface surface);

        void onZennoRioContainerDestroyed();

    }
}
