/*
 * Holds the SDK's plugins in a list and registers two of them when the single instance is created.
 * It finds a plugin by class or tag and forwards init and release to each one.
 */
package com.s.core.plugin;

import android.app.Activity;

import com.s.plugin.platform.SPlatformWrapper;
import com.s.plugin.track.STrackWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The registered plugins, in init order: the track plugin (tag 2), then the platform (tag 0).
 */
public final class SPluginManager {
    private static SPluginManager instance;
    private final List<SPlugin> plugins = new ArrayList<>();

    private SPluginManager() {
        registerPlugin(new STrackWrapper());
        registerPlugin(new SPlatformWrapper());
    }

    public static SPluginManager getInstance() {
        if (instance == null) {
            instance = new SPluginManager();
        }
        return instance;
    }

    public void registerPlugin(SPlugin plugin) {
        plugins.add(plugin);
    }

    public List<SPlugin> getPlugins() {
        // A copy, so callers cannot change the registry through it.
        return new ArrayList<>(plugins);
    }

    public SPlugin getPluginByClass(Class<?> type) {
        // Search in registration order; the first match wins, and null means none.
        for (SPlugin plugin : plugins) {
            if (type.isInstance(plugin)) {
                return plugin;
            }
        }
        return null;
    }

    public SPlugin getPluginByTag(int tag) {
        for (SPlugin plugin : plugins) {
            if (plugin.getTag() == tag) {
                return plugin;
            }
        }
        return null;
    }

    public void init(Activity activity) {
        // Loops over a copy, so a plugin registered during this pass is not given the activity in
        // it.
        for (SPlugin plugin : getPlugins()) {
            plugin.init(activity);
        }
    }

    public void release() {
        for (SPlugin plugin : getPlugins()) {
            plugin.release();
        }
    }
}
