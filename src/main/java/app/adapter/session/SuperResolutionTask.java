/*
 * Task that, when run, switches super resolution on or off through WLinkConfig using the flag
 * captured at construction; the string argument goes to the WLCGTaskRunnable constructor.
 */
package app.adapter.session;

import com.obrevo.mobile.WLinkConfig;
import com.obrevo.utils.WLCGTaskRunnable;

public class SuperResolutionTask extends WLCGTaskRunnable {
    public final boolean superResolution;

    public SuperResolutionTask(GameAdapter session, String str, boolean z) {
        super(str);
        this.superResolution = z;
    }

    public void runImpl() {
        WLinkConfig.superResolutionSwitch(this.superResolution);
    }
}
