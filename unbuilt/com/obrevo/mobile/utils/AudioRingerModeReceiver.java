/*
 * Listens for the system ringer-mode broadcast and sets the game's audio to match. onReceive swaps
 * in the plugin's application context and a copied intent whose extras use the plugin class
 * loader, then calls onReceiveShadowContext. That method reads the current ringer mode, stores it
 * on the game activity held by the callback and, unless the game is paused, calls switchAVC with a
 * second argument chosen from the mode and the mute-button setting.
 */
package com.obrevo.mobile.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import androidx.annotation.Keep;

import com.obrevo.mobile.GameActivity;
import com.obrevo.mobile.entity.GameConfigParams;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.fenvemex.shadow.core.runtime.PluginPartInfoManager;
import com.fenvemex.shadow.core.runtime.ShadowApplication;

@Keep
public class AudioRingerModeReceiver extends BroadcastReceiver {

    private static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG(AudioRingerModeReceiver.class.getSimpleName());

    public AudioRingerModeReceiver(RingerModeCallback ringerModeCallback) {
        mRingerModeCallback = ringerModeCallback;
    }

    /**
     * Hold the context and intent the system passed in, per thread, for one onReceive call only;
     * the finally block clears them so a reused thread keeps no stale values.
     */
    ThreadLocal originalOnReceiveContext = new ThreadLocal();
    ThreadLocal originalOnReceiveIntent = new ThreadLocal();

    @Override
    public void onReceive(Context context, Intent merge) {
        try {
            originalOnReceiveContext.set(context);
            originalOnReceiveIntent.set(merge);

            // Deliver the broadcast with the plugin's application context and class loader
            {
                ClassLoader loader = AudioRingerModeReceiver.this.getClass().getClassLoader();
                ShadowApplication shadowApplication = PluginPartInfoManager.getPluginInfo(loader).application;
                // The copy takes the plugin class loader for its extras, leaving the incoming
                // intent unchanged.
                merge = new Intent(merge);
                merge.setExtrasClassLoader(loader);
                context = shadowApplication;
            }

            onReceiveShadowContext(context, merge);

        } finally {
            originalOnReceiveContext.remove();
            originalOnReceiveIntent.remove();
        }
    }


    private void onReceiveShadowContext(Context context, Intent intent) {
        if (intent == null || !AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction()))
            return;

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mRingerModeCallback != null && audioManager != null) {
            int ringerMode = audioManager.getRingerMode();
            int isSilent = 0;
            // The cast requires the callback to be a RingerModeCallbackImpl; any other
            // implementation throws ClassCastException here.
            BaseActivities.BaseGameActivity cgActivity = ((BaseActivities.RingerModeCallbackImpl) mRingerModeCallback).gameActivity;
            cgActivity.ringerMode = ringerMode;
            cgActivity.onAudioStateChanged("systemUpdate");
            GameConfigParams params = cgActivity.gameConfigParams;
            // While paused, the mode is still stored and onAudioStateChanged still runs, but
            // switchAVC is skipped.
            if (!params.mPauseFlag) {
                WLLog.d(BaseActivities.BaseGameActivity.TAG, "ringerMode:" + ringerMode);

                // Vibrate and silent both count as silent; normal mode leaves isSilent at 0.
                if (cgActivity.ringerMode == AudioManager.RINGER_MODE_VIBRATE || cgActivity.ringerMode == AudioManager.RINGER_MODE_SILENT) {
                    isSilent = 1;
                }

                //  是否为静音模式
                if (isSilent == 1 && params.handleMuteButton) {
                    ((GameActivity) cgActivity).switchAVC(true, false, true);
                } else {
                    ((GameActivity) cgActivity).switchAVC(true, true, true);
                }
            }
        }
    }

    private RingerModeCallback mRingerModeCallback;
}
