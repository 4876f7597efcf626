/*
 * Static holders, so their last values outlive any view that observes them; a new observer at once
 * receives the current value, for example false for each lock key before any update.
 */
package com.obrevo.solid.livedata;

import androidx.lifecycle.MutableLiveData;

import org.json.JSONObject;

/** The cloud cursor's state, observed by the surface views and the mouse helpers. */
public class WellLinkMouseLiveData {

    /** whether the cloud shows its cursor */
    public static final MutableLiveData<Boolean> sMouseShowLiveData = new MutableLiveData<>(false);

    /** the cursor's image and hot spot as the cloud sends them; null resets the cursor */
    public static final MutableLiveData<JSONObject> sMouseStyleLiveData = new MutableLiveData<>();

    /** how the cursor moves: 1 absolute, 10 relative (pointer captured) */
    public static final MutableLiveData<Integer> mMouseMovingTypeLiveData = new MutableLiveData<>(1);

    /**
     * Values posted with postValue in quick succession can reach an observer as only the last one,
     * so a fast toggle may show just its final state.
     */
    public static final MutableLiveData<Boolean> sIsCapsLockOnLiveData = new MutableLiveData<>(false);

    public static final MutableLiveData<Boolean> sIsNumLockOnLiveData = new MutableLiveData<>(false);

    public static final MutableLiveData<Boolean> sIsScrollLockOnLiveData = new MutableLiveData<>(false);
}
