/*
 * Turns input device events into analytics points. For an added, removed or listed device it looks
 * up a details map through InputDeviceClassifier, wraps it in JSON with type, class name, method
 * name and msg, and sends it to the service under point code 6998.
 */
package app.valrolin;

import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.callback.IInputDeviceEvent;
import com.obrevo.utils.WLCGGsonUtils;

import app.msg.InputDeviceClassifier;
import gamepad.input.DeviceInputConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class InputDeviceEventListener implements IInputDeviceEvent {
    public final WLCGStartService service;

    public InputDeviceEventListener(WLCGStartService service) {
        this.service = service;
    }

    @Override
    public final void onInputDeviceAdd(Integer deviceId) {
        String tag = DeviceInputConstants.LOG_TAG;
        HashMap info = InputDeviceClassifier.getDeviceInfo(deviceId);
        // A device with no details map produces no report at all.
        if (info != null) {
            JSONObject json = new JSONObject();

            // A JSONException is only printed, so the point is still sent with whichever fields
            // were put before it.
            try {
                json.put("type", "inputDeviceAdd");
                json.put("class", InputDeviceEventListener.class.getName());
                json.put("methodName", "onInputDeviceAdd");
                // msg holds the details map serialised to a JSON string, so it arrives nested as
                // text and not as an object.
                json.put("msg", WLCGGsonUtils.toJSONString(info));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String data = json.toString();
            this.service.reportPoint(6998, data);
        }

    }

    @Override
    public final void onInputDeviceRemove(Integer deviceId) {
        String tag = DeviceInputConstants.LOG_TAG;
        HashMap info = InputDeviceClassifier.getDeviceInfo(deviceId);
        if (info != null) {
            JSONObject json = new JSONObject();

            try {
                json.put("type", "inputDeviceRemove");
                json.put("class", InputDeviceEventListener.class.getName());
                json.put("methodName", "onInputDeviceRemove");
                json.put("msg", WLCGGsonUtils.toJSONString(info));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String data = json.toString();
            this.service.reportPoint(6998, data);
        }

    }

    @Override
    public final void onInputDeviceList(int[] deviceIds) {
        // Collects one JSON string for each device that has details; ids without details are
        // skipped.
        ArrayList devices = new ArrayList();
        int count = deviceIds.length;

        for (int i = 0; i < count; ++i) {
            String tag = DeviceInputConstants.LOG_TAG;
            HashMap info = InputDeviceClassifier.getDeviceInfo(deviceIds[i]);
            if (info != null) {
                devices.add(WLCGGsonUtils.toJSONString(info));
            }
        }

        // An empty id array, or one whose devices all lack details, sends nothing; for ids [3, 7]
        // where only 7 has details, msg holds a single entry.
        if (!devices.isEmpty()) {
            JSONObject json = new JSONObject();

            try {
                json.put("type", "inputDeviceList");
                json.put("class", InputDeviceEventListener.class.getName());
                json.put("methodName", "onInputDeviceList");
                json.put("msg", devices);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String data = json.toString();
            this.service.reportPoint(6998, data);
        }

    }
}
