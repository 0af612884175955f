// Stand-in for the ad SDK's reward video listener.
package com.kc.openset.ad;

public interface OSETVideoListener {
    void onReward();

    void onError(String message);

    void onClose();
}
