/*
 * Task named superResolutionSwitch that, when runImpl runs, passes the stored on or off flag to
 * WLinkConfig.superResolutionSwitch.
 */
package game.control;

import com.obrevo.mobile.WLinkConfig;
import com.obrevo.utils.WLCGTaskRunnable;

/** 切换超分辨率开关的任务。 */
public final class SuperResolutionTask extends WLCGTaskRunnable {
    public final boolean enabled;

    public SuperResolutionTask(boolean enabled) {
        super("superResolutionSwitch");
        this.enabled = enabled;
    }

    @Override
    public void runImpl() {
        WLinkConfig.superResolutionSwitch(enabled);
    }
}
