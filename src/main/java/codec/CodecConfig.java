/*
 * Holds process-wide codec tuning as public mutable statics that any code can read or overwrite.
 * The static initializer runs once, on first use of the class. It fills the resolution and width
 * lists, then replaces downConfig and errorHandle with objects parsed from embedded JSON. Each
 * parse has its own try block, so one failure keeps that field's default instance and does not
 * stop the other parse.
 */
package codec;

import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import com.obrevo.media.entity.CodecDownConfig;
import com.obrevo.media.entity.CodecErrorHandle;
import com.obrevo.utils.WLCGGsonUtils;

import java.util.ArrayList;

public abstract class CodecConfig {
    public static int calcMode = 0;
    public static int downType = 1;
    public static int maxBitrateLevel = 3;

    public static boolean lowRateEnabled = true;
    public static int accumulateLimit = 3;
    public static int errorLevel = 1;
    public static int retryCount = 1;

    /**
     * Starts as a default-constructed instance so the field already has a value if the JSON parse
     * in the static block throws.
     */
    public static CodecDownConfig downConfig = new CodecDownConfig();
    public static CodecErrorHandle errorHandle = new CodecErrorHandle();

    public static final Point defaultResolution = new Point(1920, 1080);
    public static final ArrayList<Point> highResolutions = new ArrayList<>();
    public static final ArrayList<Point> midResolutions = new ArrayList<>();
    public static final ArrayList<Integer> widthOptions = new ArrayList<>();

    /**
     * Computed once at class load. It is true only when the device runs API level 31 (S) or higher
     * and its model string differs from the listed one; TextUtils.equals treats a null model as
     * different.
     */
    public static final boolean useHardwareCodec =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !TextUtils.equals(Build.MODEL, "2312DRAABC");

    static {
        // Each list runs from largest to smallest, and 1920x1080 and 1280x720 appear in both
        // resolution lists.
        midResolutions.add(new Point(1920, 1080));
        midResolutions.add(new Point(1280, 720));
        midResolutions.add(new Point(720, 480));
        midResolutions.add(new Point(640, 480));

        highResolutions.add(new Point(3840, 2160));
        highResolutions.add(new Point(2560, 1440));
        highResolutions.add(new Point(1920, 1080));
        highResolutions.add(new Point(1280, 720));

        widthOptions.add(1920);
        widthOptions.add(1280);
        widthOptions.add(720);

        try {
            final String bitrateDowngrade = "{\n" +
                    "  \"calculateType\": 1,\n" +
                    "  \"downType\":1,\n" +
                    "  \"lowRateRatio\": 0.75,\n" +
                    "  \"lowRateThreshold\": 5,\n" +
                    "  \"downPercent\": 0.88,\n" +
                    "  \"downMinSize\": 480\n" +
                    "}";
            // Only a thrown exception keeps the earlier instance; otherwise the parse result
            // replaces it.
            downConfig = WLCGGsonUtils.parseObject(bitrateDowngrade, CodecDownConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            final String bitrateDowngrade = "{\n" +
                    "  \"errorRequestIFrameInterval\": 3,\n" +
                    "  \"accumulateCountThreshold\":1200,\n" +
                    "  \"accumulateInterval\": 10,\n" +
                    "  \"errorDown264Threshold\": 1\n" +
                    "}";
            errorHandle = WLCGGsonUtils.parseObject(bitrateDowngrade, CodecErrorHandle.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
