// Stand-in for the crash report service: it only records that it was started.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static String appId;

    public static void initCrashReport(Context context, String appId, boolean debug) {
        CrashReport.appId = appId;
        Log.i("CrashReport", "init " + appId);
    }
}
