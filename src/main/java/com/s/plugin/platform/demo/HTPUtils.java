package com.s.plugin.platform.demo;

import android.content.Context;

/**
 * Looks up resource ids by name in the app's own package. getIdentifier returns 0 when no resource
 * matches the name.
 */
public class HTPUtils {

    /**
     * 透过Resource的信息取得drawable的R值
     *
     * @param context
     * @param name
     * @return
     */
    public static int getDrawByR(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * 透过Resource的信息取得style的R值
     *
     * @param context
     * @param name
     * @return
     */
    public static int getStyleByR(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

}
