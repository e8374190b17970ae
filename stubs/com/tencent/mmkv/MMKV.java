// Stand-in for MMKV (native key-value store, not loadable on a plain JVM): only the members this app calls.
package com.tencent.mmkv;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Key-value store kept in memory for the life of the process, one per id.
 */
public class MMKV {
    private static final Map<String, MMKV> STORES = new ConcurrentHashMap<>();
    private static String rootDir;

    private final Map<String, String> values = new ConcurrentHashMap<>();

    /**
     * Returns the root directory the real library would store its files in.
     */
    public static String initialize(Context context) {
        rootDir = context.getFilesDir().getAbsolutePath() + "/mmkv";
        return rootDir;
    }

    public static MMKV mmkvWithID(String mmapID) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return STORES.computeIfAbsent(mmapID, id -> new MMKV());
    }

    public boolean encode(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        return true;
    }

    public String decodeString(String key) {
        return values.get(key);
    }

    /**
     * Null when empty, as the real library answers.
     */
    public String[] allKeys() {
        return values.isEmpty() ? null : values.keySet().toArray(new String[0]);
    }

    public void removeValuesForKeys(String[] keys) {
        for (String key : keys) {
            values.remove(key);
        }
    }

    public void clearAll() {
        values.clear();
    }
}
