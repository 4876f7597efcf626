/*
 * Provides four process-wide observable holders for resolution, latency, error and tip updates.
 * They are created once when the class initializes and are shared through static fields.
 */
package app.decoder2;

import androidx.lifecycle.MutableLiveData;

public abstract class DecodeLiveData {

    public static final MutableLiveData resolutionLiveData;
    public static final MutableLiveData latencyLiveData;
    public static final MutableLiveData errorLiveData;
    public static final MutableLiveData tipsLiveData;

    static {
        resolutionLiveData = new MutableLiveData();
        latencyLiveData = new MutableLiveData();
        errorLiveData = new MutableLiveData();
        tipsLiveData = new MutableLiveData();
    }
}
