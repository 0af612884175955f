// Stand-in for the permissions library: it answers from the grants the system holds now, and asks
// the system for the ones missing.
package com.s.xx.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class XXPermissions {
    private final Activity activity;
    private String[] permissions = new String[0];

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static boolean isHasPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    /**
     * The argument is ignored here.
     */
    public XXPermissions constantRequest(boolean constant) {
        return this;
    }

    public XXPermissions permission(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(OnPermission listener) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permission);
        }
        if (!granted.isEmpty()) {
            listener.hasPermission(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            activity.requestPermissions(denied.toArray(new String[0]), 0x5858);
            // Calls noPermission at once, before the user answers; the real library waits for the
            // system's result.
            listener.noPermission(denied, false);
        }
    }
}
