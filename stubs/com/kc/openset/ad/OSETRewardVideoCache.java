// Stand-in for the ad SDK's reward video cache: no ad service is reachable, so a shown video is
// rewarded at once and stays open until close(); before init it fails.
package com.kc.openset.ad;

import android.app.Activity;

public class OSETRewardVideoCache {
    private static OSETRewardVideoCache instance;
    private String posId;
    private OSETVideoListener showing;

    public static OSETRewardVideoCache getInstance() {
        if (instance == null) {
            instance = new OSETRewardVideoCache();
        }
        return instance;
    }

    public void init(Activity activity, String posId) {
        this.posId = posId;
    }

    public void showReward(Activity activity, OSETVideoListener listener) {
        if (posId == null) {
            listener.onError("no ad loaded");
            return;
        }
        showing = listener;
        listener.onReward();
    }

    public void close() {
        if (showing != null) {
            showing.onClose();
            showing = null;
        }
    }

    public void destroy() {
        close();
        posId = null;
    }
}
