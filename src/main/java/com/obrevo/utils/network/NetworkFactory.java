/*
 * A singleton that, once init has run, listens for CONNECTIVITY_ACTION broadcasts and maps the
 * active network to a NetworkTypeEnum. It tells every registered callback the old and new type
 * when that type changes. lastType is set by init before the receiver is registered, so the first
 * broadcast is compared with the type at init. Before init every query answers NOT_CONNECTED and
 * no broadcast is received.
 */
package com.obrevo.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obrevo.solid.entity._enum.NetworkTypeEnum;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The device's network, from ConnectivityManager, and the callbacks told when its type changes. */
public class NetworkFactory {

    private static final NetworkFactory INSTANCE = new NetworkFactory();

    /**
     * Copy-on-write, so callbacks can be added or removed, even from inside networkChange, while
     * the receiver loops over a snapshot.
     */
    private final List<NetworkChangeCallback> callbacks = new CopyOnWriteArrayList<>();

    private Context context;

    private NetworkTypeEnum lastType = NetworkTypeEnum.NOT_CONNECTED;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            NetworkTypeEnum newType = getActivityNetworkType();
            // A broadcast that leaves the type unchanged, such as a second one for the same Wi-Fi,
            // tells no callback.
            if (newType == lastType) return;
            // previous is saved before lastType is overwritten, so callbacks get both types. A
            // callback that queries the factory already sees the new type.
            NetworkTypeEnum previous = lastType;
            lastType = newType;
            for (NetworkChangeCallback callback : callbacks) callback.networkChange(previous, newType);
        }
    };

    public static NetworkFactory getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // A second init is ignored, so the receiver is registered once and the first context is
        // kept.
        if (this.context != null) return;
        // The application context is kept when there is one, so the singleton does not hold on to
        // an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        lastType = getActivityNetworkType();
        this.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public NetworkTypeEnum getActivityNetworkType() {
        // Without a context there is no ConnectivityManager to ask.
        if (context == null) return NetworkTypeEnum.NOT_CONNECTED;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NetworkTypeEnum.NOT_CONNECTED;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI: return NetworkTypeEnum.WIFI;
            case ConnectivityManager.TYPE_MOBILE: return NetworkTypeEnum.MOBILE;
            case ConnectivityManager.TYPE_ETHERNET: return NetworkTypeEnum.ETHERNET;
            // Any other connected type, such as Bluetooth, is reported as the generic CONNECTED.
            default: return NetworkTypeEnum.CONNECTED;
        }
    }

    public boolean isNetworkConnected() {
        return getActivityNetworkType() != NetworkTypeEnum.NOT_CONNECTED;
    }

    public void addNetworkChangeCallback(NetworkChangeCallback callback) {
        // Adding the same callback twice keeps one entry, so it is told once per change, and one
        // remove takes it out.
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public void removeNetworkChangeCallback(NetworkChangeCallback callback) {
        callbacks.remove(callback);
    }
}
