/*
 * Forwards IWechatMsgCallback events to the session. QR data and virtual gamepad, connect and
 * disconnect events go to the session's wechatFunCallback and are skipped when it is null. Touch
 * events become a JSON message for the game listener, with coordinates scaled to the game
 * container or, when screen adaptation is on, to the adapted game area. A virtual connect also
 * pauses WLinkConfig.
 */
package app.adapter.session;

import com.obrevo.mobile.WLinkConfig;

import android.graphics.PointF;

import com.obrevo.solid.callback.IWechatMsgCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatMsgForwarder implements IWechatMsgCallback {
    public final GameAdapter session;

    public WechatMsgForwarder(GameAdapter gameAdapter) {
        this.session = gameAdapter;
    }

    public void onShowQrCode(String str) {
        if (this.session.wechatFunCallback != null) {
            this.session.wechatFunCallback.onWechatVirtualQrData(str);
        }
    }

    public void onWechatGamePadAxisEvent(int i, int i2, int i3, int i4) {
        if (this.session.wechatFunCallback != null) {
            this.session.wechatFunCallback.onVirtualGamePadAxisEvent(i, i2, i3, i4);
        }
    }

    public void onWechatGamePadOnkKey(int i, int i2, int i3) {
        if (this.session.wechatFunCallback != null) {
            this.session.wechatFunCallback.onVirtualGamePadOnkKey(i, i2, i3);
        }
    }

    public void onWechatTouch(int i, int i2, int i3) {
        // Touches need both the listener and the container; if either is missing, the event is
        // dropped.
        if (this.session.gameListener == null || this.session.gameContainer == null) {
            return;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            PointF touchScalePoint = this.session.gameContainer.getTouchScalePoint();
            jSONObject.put("type", i);
            // The default mapping scales by the container's touch scale point: x 100 with a scale
            // of 1.5 gives 150.
            int i4 = (int) (i2 * touchScalePoint.x);
            int i5 = (int) (i3 * touchScalePoint.y);
            // With screen adaptation on and a config present, the default is replaced: the input
            // is scaled by the game ratio and shifted by half the gap between the frame and the
            // adapted size. Frame width 1080, adapted width 960, ratio 2 and x 100 give 60 + 200 =
            // 260.
            if (this.session.adapterParams.isGameScreenAdaptation() && this.session.screenAdaptionConfig != null) {
                int width = (this.session.gameFrame.getWidth() - this.session.screenAdaptionConfig.getGameAdaptation_width()) / 2;
                int height = (this.session.gameFrame.getHeight() - this.session.screenAdaptionConfig.getGameAdaptation_height()) / 2;
                i4 = ((int) (i2 * this.session.screenAdaptionConfig.getGameWidthRatio())) + width;
                i5 = ((int) (i3 * this.session.screenAdaptionConfig.getGameHeightRatio())) + height;
            }
            jSONObject.put("x", i4);
            jSONObject.put("y", i5);
            // Sends the result as info code 6451, with a JSON body holding type, x and y.
            this.session.gameListener.startGameInfo(6451, jSONObject.toString());
        } catch (JSONException e) {
            // JSON failures are rethrown unchecked rather than swallowed.
            throw new RuntimeException(e);
        }
    }

    public void onWechatVirtualConnect(int i, String str, String str2) {
        if (this.session.wechatFunCallback != null) {
            this.session.wechatFunCallback.onVirtualConnect(i, str, str2);
        }
        // Runs after the callback whether or not wechatFunCallback is null.
        WLinkConfig.onPause();
    }

    public void onWechatVirtualDisConnect(int i, String str, String str2) {
        if (this.session.wechatFunCallback != null) {
            this.session.wechatFunCallback.onVirtualDisConnect(i, str, str2);
        }
    }
}
