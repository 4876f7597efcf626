/*
 * Renders decoder frames through a configurable OpenGL ES shader pipeline that can sharpen the
 * image and apply colour enhancement. The constructor calls applyConfig, which fills the shader
 * sources, the numeric params and the colour-enhance entry matching key. onSurfaceCreated then
 * creates the external texture, its SurfaceTexture and Surface, computes the blur weights and
 * compiles the program. If compiling fails, it reports the error to host and retries with the
 * built-in config. drawFrame relies on that setup: it latches the newest frame under frameLock and
 * uploads every uniform from the current fields. Shader strings and blurWeights are read only in
 * onSurfaceCreated, while params fields and mEnhanceModel are read on every frame.
 */
package app.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;

import app.decoder2.DecodeListener;

import com.obrevo.media.entity.ColorEnhance;
import com.obrevo.media.entity.SrsRenderParams;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 超分渲染器（基于 OpenGL ES 的纹理渲染管线）
 *
 * <p>该类负责将 SurfaceTexture 中的视频帧纹理，通过自定义的顶点/片段着色器进行处理（包括超分、增强等）。核心功能包括：
 * <ul>
 *   <li>OpenGL ES 上下文管理：创建和初始化纹理、着色器程序、顶点缓冲等</li>
 *   <li>渲染参数可配置：支持加载顶点着色器、片段着色器、渲染参数（JSON）和颜色增强参数（JSON）</li>
 *   <li>纹理绘制：在每一帧中获取 SurfaceTexture 图像，通过着色器处理后绘制</li>
 *   <li>超分与图像增强：支持高斯模糊权重计算、锐化参数配置、饱和度/对比度/亮度调整</li>
 * </ul>
 *
 * <p>典型使用流程：
 * <ol>
 *   <li>创建渲染器实例，传入回调监听器、颜色增强配置标识和视图</li>
 *   <li>获取 Surface 作为解码器的输出</li>
 *   <li>在渲染线程中循环调用 drawFrame() 方法（由外部控制）</li>
 * </ol>
 *
 * @see GlRendererBase
 * @see SurfaceTexture
 * @see SrsRenderParams
 * @see ColorEnhance
 */
public final class SrsRenderer extends GlRendererBase {

    // ====================== Surface 相关 ======================
    
    public final String key;

    /**
     * Final; set once in the constructor from its argument.
     */
    public final View view;

    /**
     * GL name of the GL_TEXTURE_EXTERNAL_OES texture created in onSurfaceCreated; drawFrame binds
     * it again to unit 0 on every frame.
     */
    public int textureId;
    /**
     * Consumer side of the frame stream; it owns the image behind textureId, and drawFrame pulls
     * new frames from it with updateTexImage.
     */
    public SurfaceTexture surfaceTexture;
    /**
     * Producer endpoint wrapping surfaceTexture; whatever is drawn into it becomes the next image
     * of textureId.
     */
    public Surface surface;
    public SrsSurface srsSurface;
    
    // ====================== 渲染状态 ======================
    
    /**
     * 渲染宽度（像素）
     */
    public int width;
    
    /**
     * 渲染高度（像素）
     */
    public int height;

    /**
     * 颜色增强模式
     */
    public int mEnhanceModel = 0;

    /**
     * 源区域范围 [min, max]
     */
    public final float[] mSrcRange = {0.9f, 1f};

    /**
     * 目标显示范围 [min, max]
     */
    public final float[] mDstRange = {0.9f, 1f};

    // ====================== OpenGL ES 相关 ======================
    
    /**
     * OpenGL 着色器程序 ID
     */
    public int program = 0;
    
    /**
     * 顶点位置属性索引
     */
    public int positionLoc = 0;
    
    /**
     * 纹理坐标属性索引
     */
    public int texCoordLoc = 0;
    
    /**
     * 纹理采样器 uniform 索引
     */
    public int textureLoc = 0;
    
    /**
     * 纹理矩阵 uniform 索引
     */
    public int textureMatrixLoc = 0;
    
    /**
     * 纹理偏移 uniform 索引，用于锐化算法
     */
    public int offsetLoc = 0;
    
    /**
     * 切换区域 uniform 索引
     */
    public int switchAreaLoc = 0;
    
    /**
     * 颜色增强模式 uniform 索引
     */
    public int enhanceLoc = 0;
    
    /**
     * 模糊核权重 uniform 索引
     */
    public int blurKernelLoc = 0;
    
    /**
     * 模糊核尺寸 uniform 索引
     */
    public int blurKernelSzLoc = 0;
    
    /**
     * 锐化因子 uniform 索引
     */
    public int factorLoc = 0;
    
    /**
     * 阈值 uniform 索引
     */
    public int thresholdLoc = 0;
    
    /**
     * 饱和度 uniform 索引
     */
    public int saturationLoc = -1;
    
    /**
     * 对比度 uniform 索引
     */
    public int contrastLoc = -1;
    
    /**
     * 亮度 uniform 索引
     */
    public int brightnessLoc = -1;
    
    /**
     * 纹理尺寸 uniform 索引
     */
    public int texSizeLoc = -1;
    
    /**
     * 锐化强度 uniform 索引
     */
    public int sharpnessLoc = -1;
    
    // ====================== 纹理相关 ======================

    
    /**
     * 计算后的纹理偏移量，用于采样相邻像素
     */
    public float scaleX = 0;
    /**
     * drawFrame combines scaleX and scaleY with the texture transform and params.stride to get the
     * shader's sampling offset; left at 0 they make that offset 0.
     */
    public float scaleY = 0;
    
    /**
     * 高斯模糊权重数组，固定大小为 13
     */
    public final float[] blurWeights = new float[13];
    
    // ====================== 顶点/纹理坐标缓冲区 ======================
    
    /**
     * 顶点坐标缓冲区，定义全屏四边形的四个顶点
     * 坐标顺序：左下、右下、左上、右上（标准化设备坐标系）
     */
    public final FloatBuffer vertexBuffer = ByteBuffer
            .allocateDirect(8 * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(new float[]{
            //    X     Y  
                -1f, -1f, 
                1f, -1f, 
                -1f, 1f, 
                1f, 1f
            });
    
    /**
     * 纹理坐标缓冲区，定义纹理在四边形上的映射方式
     * 坐标顺序：左下、右下、左上、右上
     */
    public final FloatBuffer texCoordBuffer = ByteBuffer
            .allocateDirect(8 * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(new float[]{
            //    U    V 
                0f, 0f, 
                1f, 0f, 
                0f, 1f, 
                1f, 1f
            });
    
    // ====================== 配置参数 ======================
    
    /**
     * 超分参数（包含模糊核尺寸、步幅、锐化因子等）
     */
    public SrsRenderParams params = new SrsRenderParams();
    
    /**
     * 当前 key 对应的颜色增强参数列表
     */
    public List<ColorEnhance> colorEnhances = null;
    
    /**
     * 当前 key 的颜色增强参数（默认配置）
     */
    public ColorEnhance colorEnhance;
    
    /**
     * 顶点着色器代码
     */
    public String vertexShader = "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "uniform mat4 uTextureMatrix;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = (uTextureMatrix * vec4(aTexCoord, 0.0, 1.0)).xy;\n" +
            "}";
    
    /**
     * 片段着色器代码
     */
    public String fragmentShader = "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "uniform samplerExternalOES uTexture;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform vec2 offset;\n" +
            "uniform vec4 switch_area;\n" +
            "uniform int enhance;\n" +
            "uniform float blurKernel[13];\n" +
            "uniform int blurKernelSz;\n" +
            "uniform float factor;\n" +
            "uniform float threshold;\n" +
            "uniform float u_Saturation;\n" +
            "uniform float u_Contrast;\n" +
            "uniform float u_Brightness;\n" +
            "uniform vec2 u_TexSize;\n" +
            "uniform float u_Sharpness;\n" +
            "void main() {\n" +
            "    vec4 finalColor;\n" +
            "    if (enhance == 2) {\n" +
            "        vec4 color01 = texture2D(uTexture, vTexCoord-vec2(0.0, offset.y));\n" +
            "        vec4 color10 = texture2D(uTexture, vTexCoord-vec2(offset.x, 0.0));\n" +
            "        vec4 color = texture2D(uTexture, vTexCoord+vec2(0.0, 0.0));\n" +
            "        vec4 color12 = texture2D(uTexture, vTexCoord+vec2(offset.x, 0.0));\n" +
            "        vec4 color21 = texture2D(uTexture, vTexCoord+vec2(0.0, offset.y));\n" +
            "        vec4 mask = color * 2.0 - (color01  + color10 + color12 + color21) * 0.5;\n" +
            "        float Y = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "        float preserve = 1.0;\n" +
            "        if (Y < 15.0 / 255.0) {\n" +
            "            preserve = Y * (255.0 / 15.0);\n" +
            "        }\n" +
            "        if (Y > 240.0 / 255.0) {\n" +
            "            preserve = (1.0 - Y) * (255.0 / 15.0);\n" +
            "        }\n" +
            "        finalColor = vec4((color + mask * preserve).xyz, 1.0);\n" +
            "    } else if (enhance == 1  || enhance == 3) {\n" +
            "        int sz = blurKernelSz / 2;\n" +
            "        vec4 sum = vec4(0.0);\n" +
            "        for (int i = 0; i < blurKernelSz; i++) {\n" +
            "            float di = float(i - sz) * offset.x;\n" +
            "            for (int j = 0; j < blurKernelSz; j++) {\n" +
            "                float dj = float(j - sz) * offset.y;\n" +
            "                vec4 color = texture2D(uTexture, vTexCoord + vec2(di, dj));\n" +
            "                sum = sum + color * blurKernel[i] * blurKernel[j];\n" +
            "            }\n" +
            "        }\n" +
            "        vec4 color = texture2D(uTexture, vTexCoord);\n" +
            "        vec4 mask = color - sum;\n" +
            "        float Y = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "        float preserve = factor;\n" +
            "        if (Y < 15.0 / 255.0) {\n" +
            "            preserve *= Y * (255.0 / 15.0);\n" +
            "        }\n" +
            "        if (Y > 240.0 / 255.0) {\n" +
            "            preserve *= (1.0 - Y) * (255.0 / 15.0);\n" +
            "        }\n" +
            "        mask = vec4(greaterThan(abs(mask), vec4(threshold/255.0))) * mask * preserve;\n" +
            "        finalColor = color + mask;\n" +
            "    } else {\n" +
            "        finalColor = texture2D(uTexture, vTexCoord);\n" +
            "    }\n" +
            "    if(enhance == 3 || enhance == 4){\n" +
            "        float gray = dot(finalColor.rgb, vec3(0.298, 0.67, 0.114));\n" +
            "        vec3 saturatedColor = mix(vec3(gray), finalColor.rgb, u_Saturation);\n" +
            "        vec3 contrastedColor = ((saturatedColor - 0.5) * u_Contrast + 0.5);\n" +
            "        finalColor = vec4(contrastedColor, finalColor.a);\n" +
            "        vec2 offset = 1.0 / u_TexSize;\n" +
            "        float kernel[9];\n" +
            "        kernel[0] = -1.0;\n" +
            "        kernel[1] = -1.0;\n" +
            "        kernel[2] = -1.0;\n" +
            "        kernel[3] = -1.0;\n" +
            "        kernel[4] =  9.0;\n" +
            "        kernel[5] = -1.0;\n" +
            "        kernel[6] = -1.0;\n" +
            "        kernel[7] = -1.0;\n" +
            "        kernel[8] = -1.0;\n" +
            "        vec4 sharpColor = vec4(0.0);\n" +
            "        int index = 0;\n" +
            "        for (int y = -1; y <= 1; y++) {\n" +
            "            for (int x = -1; x <= 1; x++) {\n" +
            "                vec2 uv = vTexCoord + vec2(x, y) * offset;\n" +
            "                uv = clamp(uv, 0.0, 1.0);\n" +
            "                sharpColor += texture2D(uTexture, uv) * kernel[index];\n" +
            "                index++;\n" +
            "            }\n" +
            "        }\n" +
            "        finalColor = mix(finalColor, sharpColor, u_Sharpness);\n" +
            "        finalColor = clamp(finalColor, 0.0, 1.0);\n" +
            "    }\n" +
            "    gl_FragColor = finalColor;\n" +
            "}\n";
    
    // ====================== 构造方法 ======================
    
    /**
     * 构造方法，初始化渲染器并加载配置
     * @param host 渲染回调监听器
     * @param key 标识，用于加载颜色增强参数
     * @param view 渲染所在视图
     */
    public SrsRenderer(DecodeListener host, String key, View view) {
        // The base class receives host first; the rest of the constructor and onSurfaceCreated
        // read it as the error listener.
        super(host);
        // Set before applyConfig, because applyConfig logs with logTag.
        logTag = WLCGTAGUtils.INSTANCE.buildMediaLogTAG("SRSRenderJava");
        this.view = view;
        // Must be assigned before applyConfig, which keeps only the colour-enhance array whose
        // JSON key equals this.key.
        this.key = key;
        // Loads the configured defaults; any of these that is empty falls back to the built-in
        // values inside applyConfig.
        applyConfig(RenderConfig.AppConfigHolder.DEFAULT_VERTEX,
                RenderConfig.AppConfigHolder.DEFAULT_FRAGMENT,
                RenderConfig.AppConfigHolder.DEFAULT_PARAMS,
                RenderConfig.AppConfigHolder.DEFAULT_COLOR_ENHANCE);
    }
    
    // ====================== OpenGL 上下文回调 ======================
    
    /**
     * OpenGL 上下文创建回调
     * 初始化纹理、着色器程序和 uniform 变量索引
     */
    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // 创建外部纹理，用于接收 SurfaceTexture 的输出
        int[] textures = new int[1];
        // Texture generation needs a current GL context, which this callback runs under.
        GLES20.glGenTextures(1, textures, 0);
        // Bound to the external-image target because SurfaceTexture frames can only be sampled
        // through samplerExternalOES, as the fragment shader does.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        
        // 设置纹理参数：线性过滤和边缘夹紧
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
        // Linear filtering here, together with MIN_FILTER above, means offset samples between
        // texels are interpolated.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
        // The OES_EGL_image_external extension allows only CLAMP_TO_EDGE wrapping, so neighbour
        // samples past the border repeat the edge pixel.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_CLAMP_TO_EDGE);
        // The T axis gets the same clamping rule as S above.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_CLAMP_TO_EDGE);
        
        // Kept in a field so drawFrame can bind the same texture again.
        textureId = textures[0];
        // 创建 SurfaceTexture，设置帧可用监听器
        surfaceTexture = new SurfaceTexture(textureId);
        // Frame callbacks go to this renderer, so the class or its base must implement the
        // listener. drawFrame only calls updateTexImage when frameAvailable is set under
        // frameLock.
        surfaceTexture.setOnFrameAvailableListener(this);
        // Created after surfaceTexture exists, so it always wraps a live texture. A new renderer
        // context gives a new texture, SurfaceTexture and Surface.
        surface = new Surface(surfaceTexture);
        // Posted only after textureId, surfaceTexture and surface are assigned.
        WLCGConfigUtils.post(new RendererTask(this, 0));

        // 计算高斯模糊权重
        computeBlurWeights();

        // blurWeights are filled from params just above, before the program is built, whatever the
        // outcome of compiling.
        try {
            // Builds the program from the current vertexShader and fragmentShader strings, which
            // the constructor set through applyConfig.
            program = createProgram(vertexShader, fragmentShader);
        } catch (Exception e) {
            // 打印错误日志
            WLLog.debug_e(logTag, e.getMessage());
            // Logs the cause first, then the fallback it is about to take.
            WLLog.e(logTag, "createProgram fail use default vertex&fragment");

            // Reporting is skipped when no host was given; the fallback below runs either way.
            DecodeListener listener = host;
            if (listener != null) {

                // The error report is a JSON string carrying type, class, methodName and stack
                // trace. Its extraJson part holds the failing shader sources and params, so the
                // bad config can be reproduced.
                JSONObject errorJson = new JSONObject();

                try {
                    errorJson.put("type", "openglRender");
                    errorJson.put("class", SrsRenderer.class.getName());
                    errorJson.put("methodName", "initSRSRender:createProgram");
                    errorJson.put("exception", WLCGCommonUtils
                            .getStackFromException(e));

                    // Extra diagnostics; params is serialized to JSON so the report records the
                    // exact values in use.
                    JSONObject extraJson = new JSONObject();
                    extraJson.put("srSRenderSdkVersionCode", 110);
                    extraJson.put("version", RenderConfig.AppConfigHolder.VERSION);
                    extraJson.put("vertex",vertexShader);
                    extraJson.put("fragment",fragmentShader);
                    extraJson.put("params", WLCGGsonUtils.toJSONString(params));

                    errorJson.put("extraJson", extraJson);

                } catch (JSONException ex) {
                    // A JSON failure only drops fields from the report; onError below is still
                    // called with whatever was added.
                    ex.printStackTrace();
                }
                // The first failure is always reported before the fallback is tried.
                listener.onError(errorJson.toString());
            }

            // Second attempt with built-in sources; it uses its own catch so a failure here cannot
            // escape the callback.
            try {
                // 使用默认的参数配置 强制初始化
                WLLog.d(logTag,"initSrsRenderConfig with default");
                 // Empty strings make applyConfig restore the built-in shaders and the default
                 // params JSON. They also set colorEnhances and colorEnhance to null, since "{}"
                 // has no key to match, so drawFrame then skips the colour uniforms.
                 applyConfig("", "", "", "");
                // 创建自定义 OpenGL 着色器程序
                program = createProgram(vertexShader, fragmentShader);
            }catch (Exception ex){
                // On a second failure, program keeps the value it had before this callback, and
                // the location lookups below run against it.
                ex.printStackTrace();
                // The second report carries only the SDK version code in extraJson, not the shader
                // sources.
                if (listener != null) {

                    JSONObject errorJson = new JSONObject();

                    try {
                        errorJson.put("type", "openglRender");
                        errorJson.put("class", SrsRenderer.class.getName());
                        // The distinct methodName tells this fallback failure apart from the first
                        // one.
                        errorJson.put("methodName", "initSRSRender(DefaultData):createProgram");
                        errorJson.put("exception", WLCGCommonUtils
                                .getStackFromException(ex));

                        JSONObject extraJson = new JSONObject();
                        extraJson.put("srSRenderSdkVersionCode", 110);
                        errorJson.put("extraJson", extraJson);

                    } catch (JSONException exx) {
                        exx.printStackTrace();
                    }
                    // Sent after the fallback itself failed, so host may receive two errors from
                    // one onSurfaceCreated.
                    listener.onError(errorJson.toString());
                }

            }
        }

        // Runs on the main thread after both program attempts have finished, whether they worked
        // or not.
        WLCGConfigUtils.runOnMainThread(new RendererTask(this, 1));
        
        // 获取顶点位置属性索引
        positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        
        // 获取纹理坐标属性索引
        texCoordLoc = GLES20.glGetAttribLocation(program, "aTexCoord");

        // 获取纹理 uniform 索引
        textureLoc = GLES20.glGetUniformLocation(program, "uTexture");
        
        // 获取纹理矩阵 uniform 索引
        textureMatrixLoc = GLES20.glGetUniformLocation(program, "uTextureMatrix");
        
        // 获取偏移量 uniform 索引
        offsetLoc = GLES20.glGetUniformLocation(program, "offset");
        
        // 获取切换区域 uniform 索引
        switchAreaLoc = GLES20.glGetUniformLocation(program, "switch_area");
        
        // 获取模式 uniform 索引
        enhanceLoc = GLES20.glGetUniformLocation(program, "enhance");
        
        // 获取模糊核 uniform 索引
        blurKernelLoc = GLES20.glGetUniformLocation(program, "blurKernel");
        
        // 获取模糊核尺寸 uniform 索引
        blurKernelSzLoc = GLES20.glGetUniformLocation(program, "blurKernelSz");
        
        // 获取因子 uniform 索引
        factorLoc = GLES20.glGetUniformLocation(program, "factor");
        
        // 获取阈值 uniform 索引
        thresholdLoc = GLES20.glGetUniformLocation(program, "threshold");
        
        // 获取颜色增强相关 uniform 索引
        saturationLoc = GLES20.glGetUniformLocation(program, "u_Saturation");
        // glGetUniformLocation returns -1 for a name the linked program does not use. drawFrame
        // checks these five locations against -1 before setting them.
        contrastLoc = GLES20.glGetUniformLocation(program, "u_Contrast");
        brightnessLoc = GLES20.glGetUniformLocation(program, "u_Brightness");
        texSizeLoc = GLES20.glGetUniformLocation(program, "u_TexSize");
        // A custom fragment shader without u_Sharpness leaves this at -1, and drawFrame then skips
        // the sharpness value.
        sharpnessLoc = GLES20.glGetUniformLocation(program, "u_Sharpness");
    }

    // ====================== 高斯模糊权重计算 ======================
    
    /**
     * 计算高斯模糊权重数组
     * 使用一维高斯核权重进行归一化
     */
    public final void computeBlurWeights() {
        // 创建临时权重数组
        double[] weights = new double[params.blurKernelSz / 2];
        
        // 计算高斯函数参数 2 * sigma^2
        float dividend = 2 * params.sigma * params.sigma;
        
        // 累加权重和
        float mid = 0;
        
        // 计算左右对称的权重
        for (int i = 0; i < params.blurKernelSz / 2; ++i) {
            // 计算距离中心的距离
            double d = params.blurKernelSz / 2D - i;
            
            // 计算高斯权重: exp(-d^2 / (2*sigma^2))
            double weight = Math.exp(-d * d / dividend);
            
            // 累加中心两侧权重
            mid = (float) (weight * 2 + mid);
            
            // 保存权重
            weights[i] = weight;
        }
        
        // 累加中心权重
        mid += 1;

        // 计算最终归一化权重，并填充权重数组
        for (int i = 0; i < params.blurKernelSz / 2; ++i) {
            // 归一化左侧权重
            blurWeights[i] = (float) (weights[i] / mid);
            
            // 归一化对称的右侧权重
            blurWeights[params.blurKernelSz - i - 1] = blurWeights[i];
        }

        // 设置中心权重
        blurWeights[params.blurKernelSz / 2] = (float) (1 / mid);
    }
    
    // ====================== 配置方法 ======================
    
    /**
     * 应用渲染配置
     *
     * <p>设置着色器代码、解析渲染参数（blurKernelSz、sigma 等）和颜色增强参数，
     *    并更新渲染器的内部状态。为空的配置项使用内置默认值。
     *
     * @param vertexShader 顶点着色器代码
     * @param segmentShader 片段着色器代码
     * @param paramsJson 渲染参数 JSON
     * @param colorEnhanceJson 颜色增强配置 JSON
     */
    public final void applyConfig(String vertexShader, String segmentShader, String paramsJson, String colorEnhanceJson) {
        // A null or empty vertex source is replaced by the built-in one below, which is the same
        // text as the field's initial value.
        this.vertexShader = vertexShader;
        if(TextUtils.isEmpty(this.vertexShader)){
            WLLog.d(logTag, "use default vertex");
            this.vertexShader = "attribute vec4 aPosition;\n" +
                    "attribute vec2 aTexCoord;\n" +
                    "uniform mat4 uTextureMatrix;\n" +
                    "varying vec2 vTexCoord;\n" +
                    "void main() {\n" +
                    "    gl_Position = aPosition;\n" +
                    "    vTexCoord = (uTextureMatrix * vec4(aTexCoord, 0.0, 1.0)).xy;\n" +
                    "}";
        }
        // The segmentShader argument is the fragment shader source and is handled the same way as
        // the vertex source.
        this.fragmentShader = segmentShader;
        if(TextUtils.isEmpty(this.fragmentShader)){
            WLLog.d(logTag, "use default fragment");
            // In the built-in shader, enhance 2 adds a 4-neighbour high-pass mask. Modes 1 and 3
            // add an unsharp mask from a blurKernelSz by blurKernelSz separable blur, keeping only
            // differences above threshold/255 and scaling them by factor. Modes 3 and 4 then apply
            // saturation, contrast and a 3x3 sharpen blended by u_Sharpness. Any other value
            // passes the frame through unchanged. In both masks, the mask strength fades to 0 as
            // luma nears 0 or 1.
            this.fragmentShader = "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "uniform samplerExternalOES uTexture;\n" +
                    "varying vec2 vTexCoord;\n" +
                    "uniform vec2 offset;\n" +
                    "uniform vec4 switch_area;\n" +
                    "uniform int enhance;\n" +
                    "uniform float blurKernel[13];\n" +
                    "uniform int blurKernelSz;\n" +
                    "uniform float factor;\n" +
                    "uniform float threshold;\n" +
                    "uniform float u_Saturation;\n" +
                    "uniform float u_Contrast;\n" +
                    "uniform float u_Brightness;\n" +
                    "uniform vec2 u_TexSize;\n" +
                    "uniform float u_Sharpness;\n" +
                    "void main() {\n" +
                    "    vec4 finalColor;\n" +
                    "    if (enhance == 2) {\n" +
                    "        vec4 color01 = texture2D(uTexture, vTexCoord-vec2(0.0, offset.y));\n" +
                    "        vec4 color10 = texture2D(uTexture, vTexCoord-vec2(offset.x, 0.0));\n" +
                    "        vec4 color = texture2D(uTexture, vTexCoord+vec2(0.0, 0.0));\n" +
                    "        vec4 color12 = texture2D(uTexture, vTexCoord+vec2(offset.x, 0.0));\n" +
                    "        vec4 color21 = texture2D(uTexture, vTexCoord+vec2(0.0, offset.y));\n" +
                    "        vec4 mask = color * 2.0 - (color01  + color10 + color12 + color21) * 0.5;\n" +
                    "        float Y = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n" +
                    "        float preserve = 1.0;\n" +
                    "        if (Y < 15.0 / 255.0) {\n" +
                    "            preserve = Y * (255.0 / 15.0);\n" +
                    "        }\n" +
                    "        if (Y > 240.0 / 255.0) {\n" +
                    "            preserve = (1.0 - Y) * (255.0 / 15.0);\n" +
                    "        }\n" +
                    "        finalColor = vec4((color + mask * preserve).xyz, 1.0);\n" +
                    "    } else if (enhance == 1  || enhance == 3) {\n" +
                    "        int sz = blurKernelSz / 2;\n" +
                    "        vec4 sum = vec4(0.0);\n" +
                    "        for (int i = 0; i < blurKernelSz; i++) {\n" +
                    "            float di = float(i - sz) * offset.x;\n" +
                    "            for (int j = 0; j < blurKernelSz; j++) {\n" +
                    "                float dj = float(j - sz) * offset.y;\n" +
                    "                vec4 color = texture2D(uTexture, vTexCoord + vec2(di, dj));\n" +
                    "                sum = sum + color * blurKernel[i] * blurKernel[j];\n" +
                    "            }\n" +
                    "        }\n" +
                    "        vec4 color = texture2D(uTexture, vTexCoord);\n" +
                    "        vec4 mask = color - sum;\n" +
                    "        float Y = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n" +
                    "        float preserve = factor;\n" +
                    "        if (Y < 15.0 / 255.0) {\n" +
                    "            preserve *= Y * (255.0 / 15.0);\n" +
                    "        }\n" +
                    "        if (Y > 240.0 / 255.0) {\n" +
                    "            preserve *= (1.0 - Y) * (255.0 / 15.0);\n" +
                    "        }\n" +
                    "        mask = vec4(greaterThan(abs(mask), vec4(threshold/255.0))) * mask * preserve;\n" +
                    "        finalColor = color + mask;\n" +
                    "    } else {\n" +
                    "        finalColor = texture2D(uTexture, vTexCoord);\n" +
                    "    }\n" +
                    "    if(enhance == 3 || enhance == 4){\n" +
                    "        float gray = dot(finalColor.rgb, vec3(0.298, 0.67, 0.114));\n" +
                    "        vec3 saturatedColor = mix(vec3(gray), finalColor.rgb, u_Saturation);\n" +
                    "        vec3 contrastedColor = ((saturatedColor - 0.5) * u_Contrast + 0.5);\n" +
                    "        finalColor = vec4(contrastedColor, finalColor.a);\n" +
                    "        vec2 offset = 1.0 / u_TexSize;\n" +
                    "        float kernel[9];\n" +
                    "        kernel[0] = -1.0;\n" +
                    "        kernel[1] = -1.0;\n" +
                    "        kernel[2] = -1.0;\n" +
                    "        kernel[3] = -1.0;\n" +
                    "        kernel[4] =  9.0;\n" +
                    "        kernel[5] = -1.0;\n" +
                    "        kernel[6] = -1.0;\n" +
                    "        kernel[7] = -1.0;\n" +
                    "        kernel[8] = -1.0;\n" +
                    "        vec4 sharpColor = vec4(0.0);\n" +
                    "        int index = 0;\n" +
                    "        for (int y = -1; y <= 1; y++) {\n" +
                    "            for (int x = -1; x <= 1; x++) {\n" +
                    "                vec2 uv = vTexCoord + vec2(x, y) * offset;\n" +
                    "                uv = clamp(uv, 0.0, 1.0);\n" +
                    "                sharpColor += texture2D(uTexture, uv) * kernel[index];\n" +
                    "                index++;\n" +
                    "            }\n" +
                    "        }\n" +
                    "        finalColor = mix(finalColor, sharpColor, u_Sharpness);\n" +
                    "        finalColor = clamp(finalColor, 0.0, 1.0);\n" +
                    "    }\n" +
                    "    gl_FragColor = finalColor;\n" +
                    "}\n";
        }
        // Missing params fall back to a 3-tap kernel with sigma 1, sharpen factor 1, stride 2 and
        // threshold 0.
        if (TextUtils.isEmpty(paramsJson)) {
            WLLog.d(logTag, "use default params");
            paramsJson = "{\n" +
                    "    \"blurKernelSz\": 3,\n" +
                    "    \"sigma\": 1,\n" +
                    "    \"sharpenFactor\": 1,\n" +
                    "    \"stride\": 2,\n" +
                    "    \"threshold\": 0\n" +
                    "  }";
        }

        try{
            // Replaces params as a whole. drawFrame reads stride, kernel size, factor and
            // threshold from it on the next frame, but blurWeights change only when
            // computeBlurWeights runs again.
            params = WLCGGsonUtils.parseObject(paramsJson, SrsRenderParams.class);
        }catch (Exception e){
            // A parse failure still leaves a usable params object built with the class's own field
            // defaults.
            e.printStackTrace();
            //使用默认的参数
            params = new SrsRenderParams();
        }

        // With "{}" no key can match, so both colour-enhance fields end up null.
        if(TextUtils.isEmpty(colorEnhanceJson)){
            WLLog.d(logTag, "use default colorEnhance");
            colorEnhanceJson = "{}";
        }
        // Cleared first so a config without an entry for key cannot keep the previous colour
        // settings.
        colorEnhances = null;
        colorEnhance = null;
        try {
            // Expected shape: a JSON object whose keys are identifiers and whose values are arrays
            // of ColorEnhance objects.
            JSONObject obj = new JSONObject(colorEnhanceJson);
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                String app = it.next();
                // Only the array stored under this renderer's key is parsed; all other keys are
                // skipped.
                if (TextUtils.equals(app, this.key)) {
                    colorEnhances = WLCGGsonUtils.parseArray(obj.optString(app), ColorEnhance.class);
                    for(ColorEnhance enhance :colorEnhances){
                        // If several entries have isDefault set, the last one in the array wins;
                        // if none does, colorEnhance stays null and drawFrame sets no colour
                        // uniforms.
                        if(enhance.isDefault){
                            colorEnhance = enhance;
                        }
                    }
                }
            }
        }catch (Exception e){
            // 忽略 ColorEnhance 解析失败
            WLLog.e(logTag, "not support colorEnhance", e);
        }
        // Logged through the debug channel only; the shader sources are not included here.
        WLLog.debug_d(logTag, "mSrsRenderParams:" + WLCGGsonUtils.toJSONString(params)
                + "--mColorEnhance:" + WLCGGsonUtils.toJSONString(colorEnhances));
    }
    
    // ====================== 帧绘制 ======================
    
    /**
     * 执行帧绘制操作
     *
     * <p>该方法在 OpenGL 线程中被调用，负责完成纹理更新和着色器参数设置：
     * <ol>
     *   <li>更新 SurfaceTexture 的纹理内容</li>
     *   <li>使用指定的着色器程序</li>
     *   <li>设置顶点属性数组</li>
     *   <li>绑定外部纹理并设置 uniform 变量</li>
     *   <li>计算并设置纹理变换矩阵和偏移量</li>
     *   <li>设置切换区域和增强模式</li>
     *   <li>设置模糊核权重和相关参数</li>
     * </ol>
     */
    @Override
    public final void drawFrame() {
        // 同步访问帧可用标志
        synchronized (frameLock) {
            // When no new frame has arrived, updateTexImage is skipped and the previous image is
            // drawn again. The flag is reset inside the same lock, so a callback that arrives
            // later is not lost.
            if (frameAvailable) {
                // 更新纹理内容
                surfaceTexture.updateTexImage();
                // 重置帧可用标志
                frameAvailable = false;
            }
        }

        // 使用着色器程序
        GLES20.glUseProgram(program);

        // 设置顶点位置属性
        vertexBuffer.position(0);
        // The field initializers' put() left the buffers positioned at their end, so the
        // position(0) rewind above is needed, or GL would read past the 8 floats. Two floats per
        // vertex with stride 0 means tightly packed pairs.
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        // Four vertices drawn as a strip cover the whole viewport, from -1 to 1 on both axes.
        GLES20.glEnableVertexAttribArray(positionLoc);

        // 设置纹理坐标属性
        texCoordBuffer.position(0);
        // The texture coordinates use the same layout as the positions, in the same corner order,
        // so each corner maps to its matching texture corner.
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        // The vertex shader multiplies these coordinates by uTextureMatrix before passing them on.
        GLES20.glEnableVertexAttribArray(texCoordLoc);

        // 获取纹理变换矩阵并设置到着色器
        float[] textureTransformMatrix = new float[16];
        // SurfaceTexture gives a column-major 4x4 matrix for the latest latched frame. It covers
        // flips and crops, so it is read on every frame after updateTexImage.
        surfaceTexture.getTransformMatrix(textureTransformMatrix);
        // Passed untransposed because GLES expects column-major data, the same order
        // getTransformMatrix returns.
        GLES20.glUniformMatrix4fv(textureMatrixLoc, 1, false, textureTransformMatrix, 0);

        // 绑定外部纹理并设置到着色器
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Rebinding on every frame keeps the sampler on unit 0 correct even if other GL code
        // changed the binding.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // The value 0 is the texture unit index made active above, not the texture name.
        GLES20.glUniform1i(textureLoc, 0);

        // 设置纹理偏移量
        GLES20.glUniform2f(offsetLoc,
                // 根据纹理变换矩阵计算X方向偏移
                (scaleX * textureTransformMatrix[0] - scaleY * textureTransformMatrix[4]) * params.stride,
                // 根据纹理变换矩阵计算Y方向偏移
                (scaleX * textureTransformMatrix[1] - scaleY * textureTransformMatrix[5]) * params.stride);

        // 设置切换区域
        GLES20.glUniform4f(switchAreaLoc,
                ((1 - mDstRange[0]) * textureTransformMatrix[4]
                        + mSrcRange[0] * textureTransformMatrix[0] + textureTransformMatrix[12]),
                ((1 - mDstRange[1]) * textureTransformMatrix[4]
                        + mSrcRange[1] * textureTransformMatrix[0] + textureTransformMatrix[12]),
                ((1 - mDstRange[0]) * textureTransformMatrix[5]
                        + mDstRange[0] * textureTransformMatrix[1] + textureTransformMatrix[13]),
                ((1 - mDstRange[1]) * textureTransformMatrix[5]
                        + mSrcRange[1] * textureTransformMatrix[1] + textureTransformMatrix[13]));
        // 设置增强模式
        GLES20.glUniform1i(enhanceLoc, mEnhanceModel);

        // 设置模糊核权重
        GLES20.glUniform1fv(blurKernelLoc, blurWeights.length, blurWeights, 0);

        // 设置模糊核尺寸
        GLES20.glUniform1i(blurKernelSzLoc, params.blurKernelSz);

        // 设置锐化因子
        GLES20.glUniform1f(factorLoc, params.sharpenFactor);

        // 设置阈值
        GLES20.glUniform1f(thresholdLoc, params.threshold);

        // 设置颜色增强相关 uniform 参数
        if (colorEnhances != null && colorEnhance != null) {
            // The colour uniforms apply only to the shader branch for modes 3 and 4. If the
            // locations below are not set, those uniforms keep their previous values, or 0 when
            // never set.
            if (mEnhanceModel == 3 || mEnhanceModel == 4) {
                // 着色器中不存在对应 uniform 时索引为 -1, 不设置
                if (saturationLoc != -1) {
                    // Saturation 1 keeps colours, 0 gives grey, and values above 1 boost colour in
                    // the mix() of the built-in shader.
                    GLES20.glUniform1f(saturationLoc, colorEnhance.saturation);
                }
                if (contrastLoc != -1) {
                    // Contrast scales around 0.5; for example, 1.2 maps 0.6 to 0.62.
                    GLES20.glUniform1f(contrastLoc, colorEnhance.contrast);
                }
                if (brightnessLoc != -1) {
                    // Set only when the program actually uses the brightness uniform; otherwise
                    // its location is -1 and this is skipped.
                    GLES20.glUniform1f(brightnessLoc, colorEnhance.brightness);
                }
                if (texSizeLoc != -1) {
                    // The shader steps by 1.0 / u_TexSize, so width and height should hold the
                    // frame size by now. For example, 1280x720 gives a sampling step of 1/1280 by
                    // 1/720.
                    GLES20.glUniform2f(texSizeLoc, width, height);
                }
                if (sharpnessLoc != -1) {
                    // u_Sharpness blends from the contrast-adjusted colour (0) to the full 3x3
                    // sharpened colour (1), and the result is clamped to the 0..1 range.
                    GLES20.glUniform1f(sharpnessLoc,colorEnhance.sharpness);
                }
            }
        }
    }
}
