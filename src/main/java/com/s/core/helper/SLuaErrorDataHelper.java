/*
 * Keeps a set of record strings in a private preferences file, adding or removing one record per
 * call through a single shared instance.
 */
package com.s.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Lua errors waiting to be sent, kept in the app's preferences.
 */
public class SLuaErrorDataHelper {
    static final String PREFS = "s_lua_error_data";
    static final String KEY = "records";
    private static SLuaErrorDataHelper instance;
    private final SharedPreferences prefs;

    private SLuaErrorDataHelper(Context context) {
        // The application context is kept, so the singleton does not hold on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized SLuaErrorDataHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SLuaErrorDataHelper(context);
        }
        return instance;
    }

    /** Stores the record, or keeps it if it is stored already. */
    public synchronized void update(String data) {
        // The stored set is copied before editing, as Android forbids changing the instance
        // getStringSet returns; being a set, it keeps one copy of a duplicate record.
        Set<String> records = new HashSet<>(prefs.getStringSet(KEY, new HashSet<String>()));
        records.add(data);
        prefs.edit().putStringSet(KEY, records).commit();
    }

    public synchronized void delete(String data) {
        Set<String> records = new HashSet<>(prefs.getStringSet(KEY, new HashSet<String>()));
        records.remove(data);
        prefs.edit().putStringSet(KEY, records).commit();
    }
}
