/*
 * A key-value store contract with typed save overloads and getters that take a default;
 * getString(key) without a default leaves the fallback to the implementation.
 */
package com.obrevo.storage;

/** One named store of the SDK's settings and caches. */
public interface StorageProtol {
    void save(String key, String value);

    void save(String key, int value);

    void save(String key, long value);

    void save(String key, boolean value);

    String getString(String key);

    String getString(String key, String defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    void remove(String key);

    void clearAll();
}
