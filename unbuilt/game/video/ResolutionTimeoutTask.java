/*
 * Runs when a requested lower decode resolution has not arrived in time. It reports the failure as
 * event 6998 through the helper's resize listener, then removes its own entry from the helper's
 * pending task map.
 */
package game.video;

import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;

import gamebase.ResizeListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResolutionTimeoutTask implements Runnable {

    public final ResolutionHelper owner;
    public final int width;
    public final int height;
    /**
     * Absolute time in milliseconds, compared against System.currentTimeMillis in run.
     */
    public final long deadline;

    public ResolutionTimeoutTask(ResolutionHelper owner, int width, int height, long deadline) {
        this.owner = owner;
        this.width = width;
        this.height = height;
        this.deadline = deadline;
    }

    @Override
    public final void run() {
        // Negative once the deadline has passed; for example, deadline 10000 and now 10250 give
        // -250.
        final long leftTime = deadline - System.currentTimeMillis();
        WLLog.d(ResolutionHelper.TAG, "DecodeDownResolution[" + width + "x" + height + "]not reponse after " + leftTime + "ms,will report");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "decodeDownResolutionFail");
            jsonObject.put("msg", WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_decode_down_resolution_not_response, width, height, leftTime));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResizeListener resizeListener = owner.resizeListener;
        if (resizeListener != null) {
            resizeListener.onReport(6998, jsonObject.toString());
        }
        // Uses the same "WxH" key as updateResolution, so the map no longer holds this finished
        // task.
        owner.pendingTasks.remove(width + "x" + height);
    }
}
