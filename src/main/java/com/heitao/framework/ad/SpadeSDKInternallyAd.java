package com.heitao.framework.ad;

import com.s.core.module.SModule;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * The ad module: calls go to the ad plugin (tag 3) where one is registered.
 */
public final class SpadeSDKInternallyAd extends SModule {
    private static SpadeSDKInternallyAd instance;

    public static SpadeSDKInternallyAd getInstance() {
        if (instance == null) {
            instance = new SpadeSDKInternallyAd();
        }
        return instance;
    }

    @Override
    protected int getTag() {
        return MODULE_ADS;
    }

    /** The role that entered the game, handed to the ad plugin's enterGame(Map). */
    public void enterGame(Map<String, String> roleInfo) {
        Method method = getMethod("enterGame", Map.class);
        callFunction(method, roleInfo);
    }
}
