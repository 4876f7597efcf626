/*
 * An observer whose type, fixed at construction, picks the handler. With type 0, each Boolean
 * update goes to the mouse show handler; any other type passes a JSONObject to the config handler.
 */
package app.mouse;

import androidx.lifecycle.Observer;

import com.obrevo.mouse.WellLinkMouseUtils;

import org.json.JSONObject;

public final class MouseStateObserver implements Observer {
    public final int type;
    public final WellLinkMouseUtils mouseUtils;

    public MouseStateObserver(WellLinkMouseUtils mouseUtils, int type) {
        this.type = type;
        this.mouseUtils = mouseUtils;
    }

    public void onChanged(Object value) {
        // type 0 delivers a Boolean, any other type a JSONObject
        switch (this.type) {
            case 0:
                // A value of the other class throws ClassCastException at this cast.
                WellLinkMouseUtils.onMouseShowChanged(this.mouseUtils, (Boolean) value);
                return;
            default:
                WellLinkMouseUtils.onMouseConfigChanged(this.mouseUtils, (JSONObject) value);
                return;
        }
    }
}
