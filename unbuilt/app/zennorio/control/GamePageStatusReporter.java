/*
 * Reports each activity lifecycle step to the cloud as a gamePageStatus event, with the step name
 * as the message. onStop first notifies WLinkConfig and then reports.
 */
package app.zennorio.control;

import com.obrevo.mobile.WLinkConfig;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.prototol.GameActivityLifeCycleProtocol;

import org.json.JSONException;
import org.json.JSONObject;

import cloudevents.CloudEventSender;

public final class GamePageStatusReporter implements GameActivityLifeCycleProtocol {
    @Override
    public void onStart() {
        reportPageStatus("onStart");
    }

    @Override
    public void onStop() {
        // WLinkConfig is notified before the stop event is sent.
        WLinkConfig.onStop();
        reportPageStatus("onStop");
    }

    @Override
    public void onPause() {
        reportPageStatus("onPause");
    }

    @Override
    public void onResume() {
        reportPageStatus("onResume");
    }

    /**
     * For "onResume" this sends {"type":"gamePageStatus","msg":"onResume"} with code 6998. If a
     * put failed, the event would still be sent with whatever fields were added.
     */
    public static void reportPageStatus(String lifeCycle) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "gamePageStatus");
            jsonObject.put("msg", lifeCycle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CloudEventSender.send(jsonObject, WLCGStartService.getInstance(), 6998);
    }
}
