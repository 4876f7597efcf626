package com.obrevo.solid.livedata;

import androidx.lifecycle.MutableLiveData;

/** Settings the tenant config changes while a session runs, observed by the parts they steer. */
public class WellLinkLiveData {

    /** whether frames are rendered on the display's frame callback (Choreographer) */
    public static final MutableLiveData<Boolean> mUseDoFrameLiveData = new MutableLiveData<>(false);
}
