/*
 * Task that, when run, applies the stored resolution string through WLinkConfig.resize; the first
 * string argument goes to the WLCGTaskRunnable constructor.
 */
package app.adapter.session;

import com.obrevo.mobile.WLinkConfig;
import com.obrevo.utils.WLCGTaskRunnable;

public class ResizeTask extends WLCGTaskRunnable {
    public final String resolution;

    public ResizeTask(GameAdapter session, String str, String str2) {
        super(str);
        this.resolution = str2;
    }

    public void runImpl() {
        WLinkConfig.resize(this.resolution);
    }
}
