package com.obrevo.check_playperformance.protocol;

import android.app.Activity;
import android.app.Application;

import com.obrevo.check_playperformance.listener.ProxyCheckPlayPerformanceListener;

/** Checks how fast the device decodes HEVC and suggests the codec and frame rate for the game. */
public interface CheckPlayPerformanceProtocol {
    void startPlay(Application application, Activity activity, boolean forceCheck, ProxyCheckPlayPerformanceListener listener);
}
