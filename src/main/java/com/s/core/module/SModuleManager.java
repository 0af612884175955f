/*
 * Looks up an SDK module by type among four fixed singletons: platform, share, track and internal
 * ad.
 */
package com.s.core.module;

import com.heitao.framework.ad.SpadeSDKInternallyAd;
import com.heitao.framework.platform.SpadeSDKPlatform;
import com.heitao.framework.share.SpadeSDKShare;
import com.heitao.framework.track.SpadeSDKTrack;

/**
 * The SDK's modules, found by a type they have.
 */
public final class SModuleManager {
    private static SModuleManager instance;

    public static SModuleManager getInstance() {
        if (instance == null) {
            instance = new SModuleManager();
        }
        return instance;
    }

    public SModule getModule(Class<?> type) {
        // The array is rebuilt on each call from the singletons; the first in this order that is
        // an instance of type wins, and null means none is.
        SModule[] modules = {SpadeSDKPlatform.getInstance(), SpadeSDKShare.getInstance(), SpadeSDKTrack.getInstance(), SpadeSDKInternallyAd.getInstance()};
        for (SModule module : modules) {
            if (type.isInstance(module)) {
                return module;
            }
        }
        return null;
    }
}
