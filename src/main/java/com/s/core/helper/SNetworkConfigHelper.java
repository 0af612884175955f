/*
 * Keeps one preferences entry per report, keyed by the report's url and time and holding its
 * properties as JSON text; update writes an entry and delete removes it, both through one shared
 * instance.
 */
package com.s.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.s.core.entity.SNetConfig;

import org.json.JSONObject;

/**
 * Network reports waiting to be sent, kept in the app's preferences under their url and time.
 */
public class SNetworkConfigHelper {
    static final String PREFS = "s_network_report";
    private static SNetworkConfigHelper instance;
    private final SharedPreferences prefs;

    private SNetworkConfigHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized SNetworkConfigHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SNetworkConfigHelper(context);
        }
        return instance;
    }

    public synchronized void update(SNetConfig report) {
        // Key example: url "x" and time 5 give "x|5"; a second report with the same url and time
        // overwrites the first, and delete must build the same key to remove it.
        prefs.edit().putString(report.url + "|" + report.time, new JSONObject(report.getPropertys()).toString()).commit();
    }

    public synchronized void delete(SNetConfig report) {
        prefs.edit().remove(report.url + "|" + report.time).commit();
    }
}
