/*
 * Hands out one store per name from a process-wide singleton, caching each so the same name always
 * returns the same object, and reads the host package's name, version and label.
 */
package com.obrevo.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obrevo.storage.entity.HostAppInfo;

import java.util.HashMap;
import java.util.Map;

/** The SDK's stores, each a SharedPreferences file of its name, and the host app's info. */
public class WLStorageFactory {

    private static final WLStorageFactory INSTANCE = new WLStorageFactory();

    private final Map<String, StorageProtol> stores = new HashMap<>();

    public static WLStorageFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The Context is used only on the first request for a name; later calls return the cached
     * store even when a different Context is passed.
     */
    public synchronized StorageProtol getStorageProtocol(Context context, String name) {
        StorageProtol store = stores.get(name);
        if (store == null) {
            store = new PreferencesStorage(context.getSharedPreferences(name, Context.MODE_PRIVATE));
            stores.put(name, store);
        }
        return store;
    }

    public HostAppInfo getStorageHostAppInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            CharSequence label = context.getApplicationInfo().loadLabel(pm);
            return new HostAppInfo(info.packageName, info.versionName, info.getLongVersionCode(), String.valueOf(label));
        } catch (PackageManager.NameNotFoundException e) {
            // The package name still comes from the Context; the version name and label are empty
            // and the version code is 0.
            return new HostAppInfo(context.getPackageName(), "", 0, "");
        }
    }

    private static class PreferencesStorage implements StorageProtol {
        private final SharedPreferences prefs;

        PreferencesStorage(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        @Override
        public void save(String key, String value) {
            // apply updates the in-memory values at once and writes the file in the background, so
            // a read right after sees the new value.
            prefs.edit().putString(key, value).apply();
        }

        @Override
        public void save(String key, int value) {
            prefs.edit().putInt(key, value).apply();
        }

        @Override
        public void save(String key, long value) {
            prefs.edit().putLong(key, value).apply();
        }

        @Override
        public void save(String key, boolean value) {
            prefs.edit().putBoolean(key, value).apply();
        }

        @Override
        public String getString(String key) {
            // A missing key gives "" here, not null; the two-argument form lets a caller tell a
            // missing key apart.
            return prefs.getString(key, "");
        }

        @Override
        public String getString(String key, String defaultValue) {
            return prefs.getString(key, defaultValue);
        }

        @Override
        public int getInt(String key, int defaultValue) {
            // SharedPreferences throws ClassCastException when the key holds another type, such as
            // an int read through getLong.
            return prefs.getInt(key, defaultValue);
        }

        @Override
        public long getLong(String key, long defaultValue) {
            return prefs.getLong(key, defaultValue);
        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            return prefs.getBoolean(key, defaultValue);
        }

        @Override
        public void remove(String key) {
            prefs.edit().remove(key).apply();
        }

        @Override
        public void clearAll() {
            // Clears only this store's file; other names keep their data, and the factory keeps
            // the cached object.
            prefs.edit().clear().apply();
        }
    }
}
