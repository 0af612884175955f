// Stand-in for the permissions library's permission names.
package com.s.xx.permissions;

public final class Permission {
    public static final class Group {
        public static final String[] LOCATION = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    }
}
