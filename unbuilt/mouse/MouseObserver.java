/*
 * Lifecycle observer that sends each changed value to one of three WellLinkMouseUtils handlers,
 * chosen by the type fixed at construction.
 */
package mouse;

import androidx.lifecycle.Observer;

import com.obrevo.mouse.WellLinkMouseUtils;

import org.json.JSONObject;

public final class MouseObserver implements Observer {
    public final int type;

    public final WellLinkMouseUtils mouseUtils;

    public MouseObserver(WellLinkMouseUtils wellLinkMouseUtils, int type) {
        this.type = type;
        this.mouseUtils = wellLinkMouseUtils;
    }

    @Override
    public final void onChanged(Object obj) {
        // Type 0 casts the value to Boolean and type 1 casts it to JSONObject. Any other type
        // casts it to Integer, so a value of the wrong class throws ClassCastException.
        switch (this.type) {
            case 0:
                WellLinkMouseUtils.onMouseShowChanged(this.mouseUtils, (Boolean) obj);
                return;
            case 1:
                WellLinkMouseUtils.applyMouseStyle(this.mouseUtils, (JSONObject) obj);
                return;
            default:
                WellLinkMouseUtils.onMovingTypeChanged(this.mouseUtils, (Integer) obj);
                return;
        }
    }
}
