/*
 * Runs when a requested resolution change times out: it measures the time since the request, sends
 * report type 6998 with a formatted message to the controller's listener, and removes its own
 * "WxH" key from the controller's pending map.
 */
package app.decoder2;

import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class DownResolutionTimeout implements Runnable {
    public final int width;
    public final int height;
    public final long startTime;
    public final DecodeDownController decoder;

    public DownResolutionTimeout(DecodeDownController decoder, int width, int height, long startTime) {
        this.decoder = decoder;
        this.width = width;
        this.height = height;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        // startTime is taken when the timeout is posted, so this is about 2000 ms plus any delay
        // on the main thread.
        long duration = System.currentTimeMillis() - startTime;
        WLLog.d(DecodeDownController.logTag, "DecodeDownResolution[" + width + "x" + height + "]not reponse after " + duration + "ms,will report");

        JSONObject object = new JSONObject();
        try {
            object.put("type", "decodeDownResolutionFail");
            String msg = WLCGResUtils.INSTANCE.getString(GamePadRegistry.obrevo_game_decode_down_resolution_not_response, new Object[]{width, height, duration});
            object.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (decoder.listener != null) {
            decoder.listener.report(6998, object.toString());
        }

        // The key is rebuilt the same way downResolution built it from the final width and height,
        // and it is removed even when no listener is set.
        decoder.pendingTimeouts.remove(width + "x" + height);
    }
}
