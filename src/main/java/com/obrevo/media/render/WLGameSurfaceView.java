/*
 * Hosts an OpenGL ES 2 view whose renderer is chosen once, in the constructor, from the render
 * type: YUV, SRS, or MediaCodec for any other value. Frames are drawn only on demand; the renderer
 * reports frames back through onRender, and setYUVData also asks for a redraw after handing over
 * new planes. The other setters push listeners, filter parameters and enhancement settings into
 * the renderer, and each first checks the renderer's class, so a call that does not match the
 * chosen renderer only logs or does nothing. The mouse LiveData is re-posted whenever window focus
 * changes.
 */
package com.obrevo.media.render;

import android.content.Context;
import android.graphics.Point;
import android.opengl.GLSurfaceView;

import app.decoder2.DecodeListener;
import app.render.FrameListener;
import app.render.GlRendererBase;
import app.render.MediaCodecRenderer;
import app.render.RenderCallback;
import app.render.SrsRenderer;
import app.render.YuvRenderer;

import com.obrevo.media.entity.ColorEnhance;
import com.obrevo.media.entity.SrsRenderParams;
import com.obrevo.solid.livedata.WellLinkMouseLiveData;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.nio.ByteBuffer;
import java.util.List;

public class WLGameSurfaceView extends GLSurfaceView implements FrameListener {

    private static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("WLGameSurfaceView");

    /**
     * These three values are only compared in initRender, where any other value selects the
     * MediaCodec renderer.
     */
    public static final int RENDER_TYPE_MEDIACODEC = 12290;
    public static final int RENDER_TYPE_YUV = 12289;
    public static final int RENDER_TYPE_SRS = 12291;

    /**
     * Set once by initRender from the constructor and never replaced, so every later instanceof
     * check sees the same renderer.
     */
    private GlRendererBase wlRender;

    private Context mPluginOrAppContext;
    private DecodeListener mWLMediaCallback;
    private int renderType = RENDER_TYPE_SRS;
    private String gameId;

    public WLGameSurfaceView(Context context,Context pluginContext,int renderType,String gameId,DecodeListener callback) {
        super(context);
        mPluginOrAppContext = pluginContext;
        mWLMediaCallback = callback;
        this.gameId = gameId;
        //设置 OpenGL ES 上下文的版本
        setEGLContextClientVersion(2);
        // Assigned before initRender so that its switch sees the requested type rather than the
        // SRS default.
        this.renderType = renderType;
        initRender();
    }

    private void initRender(){
        switch (renderType){
            case RENDER_TYPE_YUV:
                wlRender = new YuvRenderer(mWLMediaCallback);
                break;
            case RENDER_TYPE_SRS:
                wlRender = new SrsRenderer(mWLMediaCallback,gameId,this);
                break;
            case RENDER_TYPE_MEDIACODEC:
            default:
                wlRender = new MediaCodecRenderer(mWLMediaCallback);
                break;
        }
        // setRenderer starts the GL thread, so it has to precede setRenderMode, which relies on
        // that thread.
        setRenderer(wlRender);
        // In when-dirty mode a frame is drawn only after requestRender, which onRender and
        // setYUVData call.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Registering this view as the listener routes the renderer's onRender calls back to
        // requestRender.
        wlRender.frameListener = this;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // setValue dispatches even when the value is unchanged, so observers receive the current
        // mouse visibility again on every focus change.
        WellLinkMouseLiveData.sMouseShowLiveData.setValue(WellLinkMouseLiveData.sMouseShowLiveData.getValue());
    }


    /**
     * 设置当前解码的画布大小
     * @param decodeResolution（16:9 : 1080x720 ；1776x1000 ； 1920x1080）
     */
    public void setDecodeResolution(String decodeResolution){
        if (wlRender != null){
            try {
                // 只解析校验格式，解析出的尺寸未被使用
                String[] size = decodeResolution.split("x");
                // For "1920x1080" the split yields ["1920","1080"]; a null string, one without
                // "x", or one with non-numeric parts throws, and the exception is caught and
                // logged below.
                new Point(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
            } catch (Exception e) {
                WLLog.e(wlRender.logTag, "setDecodeResolution happen fail ", e);
            }
        }else{
            WLLog.e(TAG,"setDecodeResolution wlRender ["+wlRender+"] is not srsRender ");
        }
    }

    public void setOnGLSurfaceCreateListener(RenderCallback listener) {
        // YuvRenderer has no such listener, so for that renderer this call has no effect.
        if (wlRender != null) {
            if (wlRender instanceof MediaCodecRenderer) {
                ((MediaCodecRenderer) wlRender).onGLSurfaceListener = listener;
            }
            if (wlRender instanceof SrsRenderer) {
                ((SrsRenderer) wlRender).onGLSurfaceListener = listener;
            }
        }
    }

    /**
     * YUV渲染处理
     */
    public void setYUVData(int width, int height, byte[] Y, byte[] U, byte[] V){
        if (wlRender != null){
            if (wlRender instanceof YuvRenderer){
                YuvRenderer yuvRenderer = (YuvRenderer) wlRender;
                yuvRenderer.width = width;
                yuvRenderer.height = height;
                // ByteBuffer.wrap shares the caller's arrays without copying them, so writes to Y,
                // U or V after this call change what the renderer reads.
                yuvRenderer.yBuffer = ByteBuffer.wrap(Y);
                yuvRenderer.uBuffer = ByteBuffer.wrap(U);
                yuvRenderer.vBuffer = ByteBuffer.wrap(V);
                // Needed because the view renders only when dirty; other renderer types ignore the
                // data and draw nothing new.
                requestRender();
            }
        }
    }

    public void updateParams(SrsRenderParams params){
        if (wlRender != null && wlRender instanceof SrsRenderer){
            SrsRenderer srsRenderer = (SrsRenderer) wlRender;
            // A null params leaves the current parameters and blur weights unchanged.
            if (params != null){
                srsRenderer.params = params;
                WLLog.d(srsRenderer.logTag, "updateParams:" + WLCGGsonUtils.toJSONString(srsRenderer.params));
                // Runs after the new params are stored, so the recomputation sees the update.
                srsRenderer.computeBlurWeights();
            }
        }else{
            WLLog.e(TAG,"updateParams wlRender ["+wlRender+"] is not srsRender ");
        }
    }

    /**
     * 更新srs渲染的增强模式
     */
    public void updateSRSRenderEnhance(int enhanceMode,int colorEnhanceLevel){
        if (wlRender != null && wlRender instanceof SrsRenderer){
            SrsRenderer srsRenderer = (SrsRenderer) wlRender;
            // The requested mode is stored first and may be lowered by the switch below.
            srsRenderer.mEnhanceModel = enhanceMode;
            List<ColorEnhance> colorEnhanceList = srsRenderer.colorEnhances;
            if (colorEnhanceList != null){
                // The first preset whose level matches wins; if none matches, the previously
                // selected colorEnhance is kept.
                for (ColorEnhance enhance : colorEnhanceList){
                    if (enhance.level == colorEnhanceLevel){
                        srsRenderer.colorEnhance = enhance;
                        break;
                    }
                }
            }
            // Evaluated after the lookup, so it reflects the preset now selected; it is false
            // whenever the list is null, even if an older preset remains set.
            boolean hasColorEnhance = srsRenderer.colorEnhances != null && srsRenderer.colorEnhance != null;
            switch (enhanceMode){
                case 1:
                    srsRenderer.computeBlurWeights();
                    break;
                case 2:
                    WLLog.w(srsRenderer.logTag, "not support enhance 2!!!");
                    // Mode 2 is rejected, and enhancement is turned off.
                    srsRenderer.mEnhanceModel = 0;
                    break;
                // Example: enhanceMode 3 with a null colorEnhances list recomputes the weights and
                // then ends as mode 1.
                case 3:
                    srsRenderer.computeBlurWeights();
                    // 没有可用的颜色增强配置时退回模式1
                    if (!hasColorEnhance){
                        srsRenderer.mEnhanceModel = 1;
                    }
                    break;
                // Mode 4 does not recompute the blur weights.
                case 4:
                    // 没有可用的颜色增强配置时关闭增强
                    if (!hasColorEnhance){
                        srsRenderer.mEnhanceModel = 0;
                    }
                    break;
                // Any other mode, including 0, is stored unchanged.
                default:
                    break;
            }
            WLLog.d(srsRenderer.logTag, "setDoEnhance doEnhance:" + enhanceMode + "--colorEnhanceLevel:" + colorEnhanceLevel + "--"
                    + WLCGGsonUtils.toJSONString(srsRenderer.colorEnhance) + "--"
                    + WLCGGsonUtils.toJSONString(srsRenderer.params));
        }else{
            WLLog.e(TAG,"updateSRSRenderEnhance wlRender ["+wlRender+"] is not srsRender ");
        }
    }

    public int getRenderType() {
        return renderType;
    }

    @Override
    public void onRender() {
        // FrameListener callback registered in initRender; because the render mode is when-dirty,
        // this is what schedules the next draw.
        requestRender();
    }
}
