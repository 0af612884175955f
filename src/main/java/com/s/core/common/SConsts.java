/*
 * Returns the fixed SDK version string and the platform name.
 */
package com.s.core.common;

public final class SConsts {
    public static String getSDKVersion() {
        return "1.0.0";
    }

    public static String getSDKPlatfrom() {
        return "android";
    }
}
