/*
 * Lazily created singleton around a private SharedPreferences file that stores long values.
 * getInstance is synchronized, and only the application context is kept, so a passed Activity is
 * not retained.
 */
package qnsdk.device.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的本地缓存
 */
public class CacheStore {
    private static CacheStore instance;
    private final SharedPreferences preferences;

    private CacheStore(Context context) {
        preferences = context.getSharedPreferences("qn_sdk_cache", Context.MODE_PRIVATE);
    }

    public static synchronized CacheStore getInstance(Context context) {
        if (instance == null) {
            instance = new CacheStore(context.getApplicationContext());
        }
        return instance;
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        // apply saves to disk in the background, but getLong returns the new value at once.
        preferences.edit().putLong(key, value).apply();
    }
}
