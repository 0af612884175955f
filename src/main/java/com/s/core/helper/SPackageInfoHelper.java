/*
 * Reads the app's own version, name, package and channel from the package manager and the
 * installed APK. The version lookups and the channel scan fall back to 0 or an empty string when
 * they fail.
 */
package com.s.core.helper;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Facts about the app's own package.
 */
public class SPackageInfoHelper {
    private final Context context;

    public SPackageInfoHelper(Context context) {
        this.context = context;
    }

    /**
     * Any failure of the lookup yields null, which the version getters turn into 0 or "".
     */
    private PackageInfo info() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public long getVersionCode() {
        PackageInfo info = info();
        return info == null ? 0 : info.getLongVersionCode();
    }

    public String getVersionName() {
        PackageInfo info = info();
        return info == null ? "" : info.versionName;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getAppName() {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** A channel written into the APK as META-INF/channel_NAME gives NAME; none gives "". */
    public String attainChannelFromMETAINF() {
        // Opens the installed APK as a zip and returns the suffix of the first matching entry in
        // the zip's entry order, e.g. "META-INF/channel_abc" gives "abc"; the file is closed on
        // every exit.
        try (ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith("META-INF/channel_")) {
                    return name.substring("META-INF/channel_".length());
                }
            }
        } catch (Exception e) {
            // no readable APK: no channel
        }
        return "";
    }
}
