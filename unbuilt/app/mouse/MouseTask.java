/*
 * A Runnable whose constructor type selects the action on each run. Type 0 calls the capture
 * request on the mouse utilities object; any other value runs its general mouse task.
 */
package app.mouse;

import com.obrevo.mouse.WellLinkMouseUtils;

public final class MouseTask implements Runnable {
    public final int type;
    public final WellLinkMouseUtils mouseUtils;

    public MouseTask(WellLinkMouseUtils mouseUtils, int type) {
        this.type = type;
        this.mouseUtils = mouseUtils;
    }

    @Override
    public void run() {
        switch (this.type) {
            case 0:
                WellLinkMouseUtils.requestCapture(this.mouseUtils);
                return;
            default:
                WellLinkMouseUtils.runMouseTask(this.mouseUtils);
                return;
        }
    }
}
