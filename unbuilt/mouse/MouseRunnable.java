/*
 * Runnable that either requests or releases pointer capture through WellLinkMouseUtils, the choice
 * being fixed at construction.
 */
package mouse;

import com.obrevo.mouse.WellLinkMouseUtils;

public final class MouseRunnable implements Runnable {
    public final int type;

    public final WellLinkMouseUtils mouseUtils;

    public MouseRunnable(WellLinkMouseUtils wellLinkMouseUtils, int type) {
        this.type = type;
        this.mouseUtils = wellLinkMouseUtils;
    }

    @Override
    public final void run() {
        // Only type 0 requests capture; every other value, negatives included, releases it.
        switch (this.type) {
            case 0:
                WellLinkMouseUtils.requestPointerCapture(this.mouseUtils);
                return;
            default:
                WellLinkMouseUtils.releasePointerCapture(this.mouseUtils);
                return;
        }
    }
}
