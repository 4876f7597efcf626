/*
 * Task named resize that, when the task runner calls runImpl, passes the stored size string to
 * WLinkConfig.resize unchanged.
 */
package game.control;

import com.obrevo.mobile.WLinkConfig;
import com.obrevo.utils.WLCGTaskRunnable;

/** 调整画面尺寸的任务。 */
public final class ResizeTask extends WLCGTaskRunnable {
    public final String sizeSpec;

    public ResizeTask(String sizeSpec) {
        super("resize");
        this.sizeSpec = sizeSpec;
    }

    @Override
    public void runImpl() {
        WLinkConfig.resize(sizeSpec);
    }
}
