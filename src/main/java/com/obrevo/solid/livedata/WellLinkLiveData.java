/*
 * Process-wide MutableLiveData holders: any code can set them, and each observer, whatever its
 * lifecycle owner, receives the latest value when it becomes active.
 */
package com.obrevo.solid.livedata;

import androidx.lifecycle.MutableLiveData;

import com.obrevo.solid.entity.UserVirtualConfigContentEntity;
import com.obrevo.solid.entity.UserVirtualConfigEntity;

import java.util.List;

/** Settings the tenant config changes while a session runs, observed by the parts they steer. */
public class WellLinkLiveData {

    /** whether frames are rendered on the display's frame callback (Choreographer) */
    public static final MutableLiveData<Boolean> mUseDoFrameLiveData = new MutableLiveData<>(false);

    /** the game's virtual control layouts (VirtualConfigClient), and the content of the one shown */
    public static final MutableLiveData<List<UserVirtualConfigEntity>> mUserVCListLiveData = new MutableLiveData<>();

    /**
     * Starts without a value, so observers get nothing until the first set, unlike
     * mUseDoFrameLiveData, which starts at false.
     */
    public static final MutableLiveData<UserVirtualConfigContentEntity> mContentLiveData = new MutableLiveData<>();
}
