/*
 * Either finishes loading a game or fits the adapter's frame view inside its container view to the
 * stream resolution. On the fitting path it reads the container's current size and parses the
 * active resolution string. It then stretches the frame to fill the container when the
 * aspect-ratio deviation is within the tenant config's ignore value, and otherwise fits it by
 * width or by height. The new size goes into the view's layout params and a fresh
 * GameScreenAdaptionConfig, and is reported as JSON under message code 6627. It is also stored in
 * lastFrameViewSize and lastContainerSize, so a repeat run with unchanged sizes changes nothing.
 */
package app.game.connection;

import android.graphics.Point;
import android.view.ViewGroup;

import com.obrevo.entities.GameScreenAdaptionConfig;
import com.obrevo.protocol.impl.TenantConfigFetcher;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;

import org.json.JSONException;
import org.json.JSONObject;

import protocol.TenantConfigProtocol;
import util.StringBuilders;

public final class FrameLayoutTask implements Runnable {
    /**
     * Zero calls onFinishLoadGame; any other value runs the screen adaptation.
     */
    public final int type;
    public final GameAdapter adapter;
    /**
     * Passed to onFinishLoadGame, or recorded in the reported JSON on the adaptation path.
     */
    public final String executeType;

    @Override
    public final void run() {
        int type = this.type;
        String executeType = this.executeType;
        GameAdapter gameAdapter = this.adapter;
        switch (type) {
            case 0:
                gameAdapter.onFinishLoadGame(executeType);
                return;
            default:
                {
                    int containerWidth = gameAdapter.containerView.getWidth();
                    int containerHeight = gameAdapter.containerView.getHeight();
                    // Resolution is given as "<width>x<height>"
                    String[] size = (gameAdapter.useSecondaryResolution ? gameAdapter.secondaryResolution
                            : gameAdapter.primaryResolution).split("x");
                    int frameWidth;
                    int frameHeight;
                    // A string without "x" yields one element, so size[1] throws; that case and
                    // non-numeric parts are caught, and the task returns without touching the
                    // layout.
                    try {
                        frameWidth = Integer.parseInt(size[0]);
                        frameHeight = Integer.parseInt(size[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    String message = StringBuilders.concat("gameScreenAdaptation:frameWidth= ", frameWidth,
                            "--frameHeight= ", frameHeight, "--contanierWidth= ").append(containerWidth)
                            .append("--contanierHeight= ").append(containerHeight).toString();
                    String tag = GameAdapter.TAG;
                    WLLog.i(tag, message);
                    float containerWidthF = containerWidth;
                    float containerHeightF = containerHeight;
                    float deviceRatio = containerWidthF * 1.0F / containerHeightF;
                    float frameWidthF = frameWidth;
                    float frameHeightF = frameHeight;
                    float frameRatio = 1.0F * frameWidthF / frameHeightF;
                    // Deviation is relative to the container ratio, for example a 2400x1080
                    // container (2.222) against a 1920x1080 frame (1.778) gives 0.2.
                    float ratioDeviation = Math.abs(frameRatio - deviceRatio) / deviceRatio;
                    TenantConfigProtocol service = (TenantConfigProtocol) WLCGProtocolService
                            .getService(TenantConfigProtocol.class);
                    // Without a TenantConfigProtocol service the ratio is never ignored.
                    boolean ignoreRatio;
                    // Small ratio differences are ignored and the frame fills the container
                    if (service != null
                            && ratioDeviation <= ((TenantConfigFetcher) service).tenantConfig.getIgnoreRatioValue()) {
                        ignoreRatio = true;
                    } else {
                        ignoreRatio = false;
                    }
                    int frameViewWidth;
                    int frameViewHeight;
                    if (ignoreRatio) {
                        frameViewWidth = containerWidth;
                        frameViewHeight = containerHeight;
                    } else if (!(deviceRatio > frameRatio)) {
                        frameViewHeight = (int) (containerWidthF / frameRatio);
                        frameViewWidth = containerWidth;
                    } else {
                        // The container is wider, so the height fills it and the width shrinks: a
                        // 2400x1080 container with a 1920x1080 frame gives 1080*1.778, about 1920.
                        frameViewWidth = (int) (containerHeightF * frameRatio);
                        frameViewHeight = containerHeight;
                    }
                    WLLog.i(tag,
                            "gameScreenAdaptation:ratioDeviceWidthHeight= " + deviceRatio + "--ratioFrameWidthHeight= "
                            + frameRatio + "--frameViewWidth= " + frameViewWidth + "--frameViewHeight= "
                            + frameViewHeight);
                    Point lastFrameViewSize = gameAdapter.lastFrameViewSize;
                    // The layout is skipped only when both the frame view size and the container
                    // size match the last applied values; a container change alone still
                    // reapplies.
                    boolean sameFrameViewSize = lastFrameViewSize.equals(new Point(frameViewWidth, frameViewHeight));
                    Point lastContainerSize = gameAdapter.lastContainerSize;
                    if (sameFrameViewSize && lastContainerSize.equals(new Point(containerWidth, containerHeight))) {
                        WLLog.w(tag, "gameScreenAdaptation the same frameview size!!");
                    } else {
                        // The existing params are changed in place, and requestLayout makes the
                        // new size take effect.
                        ViewGroup.LayoutParams layoutParams = gameAdapter.frameView.getLayoutParams();
                        layoutParams.width = frameViewWidth;
                        layoutParams.height = frameViewHeight;
                        gameAdapter.frameView.requestLayout();
                        (gameAdapter.screenAdaptionConfig = new GameScreenAdaptionConfig())
                                .setGameAdaptation_width(frameViewWidth);
                        gameAdapter.screenAdaptionConfig.setGameAdaptation_height(frameViewHeight);
                        // Ratios are view pixels per stream pixel, for example 1080/1920 = 0.5625
                        // for width and 607/1080, about 0.562, for height in the fit-by-width
                        // case.
                        gameAdapter.screenAdaptionConfig.setGameWidthRatio(frameViewWidth / frameWidthF);
                        gameAdapter.screenAdaptionConfig.setGameHeightRatio(frameViewHeight / frameHeightF);
                        JSONObject object = new JSONObject();
                        // If a put throws, the object stays partly filled and is still sent below.
                        try {
                            object.put("frameWidth", frameWidth);
                            object.put("frameHeight", frameHeight);
                            object.put("frameViewWidth", frameViewWidth);
                            object.put("frameViewHeight", frameViewHeight);
                            object.put("contanierWidth", containerWidth);
                            object.put("contanierHeight", containerHeight);
                            object.put("screenOrientation", gameAdapter.screenOrientation);
                            object.put("executeType", executeType);
                            object.put("ignoreRatio", ignoreRatio);
                            object.put("gameSchemeType", WLCGStartService.getInstance().gameSchemeType);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        gameAdapter.notifyMessage(6627, object.toString());
                        // The sizes are stored only after the layout and the notice, so the next
                        // run with the same sizes is skipped.
                        lastFrameViewSize.set(frameViewWidth, frameViewHeight);
                        lastContainerSize.set(containerWidth, containerHeight);
                    }
                    return;
                }
        }
    }

    public FrameLayoutTask(GameAdapter gameAdapter, String executeType, int type) {
        this.type = type;
        this.adapter = gameAdapter;
        this.executeType = executeType;
    }
}
