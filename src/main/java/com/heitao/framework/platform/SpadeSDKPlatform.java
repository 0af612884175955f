/*
 * A singleton module that passes the game's login, payment, role and exit calls to the
 * SBasePluginPlatform that SPluginManager finds by class. Results come back through the platform
 * plugin, not through return values, except getUser. Each call looks the plugin up again through
 * platform() and calls it without a null check. So SPluginManager has to be initialised, as
 * SpadeSDK.init does, with a platform plugin registered, before any of these calls. isLogined and
 * setLanguage are the only methods that do not go straight to the plugin.
 */
package com.heitao.framework.platform;

import com.s.core.language.SLanguage;
import com.s.core.module.SModule;
import com.s.core.plugin.SPluginManager;
import com.s.core.plugin.platform.SBasePluginPlatform;
import com.s.core.plugin.platform.SIPlatformFinal;

import java.util.Map;

/**
 * The platform module: the game's platform calls go to the platform plugin, whose results come
 * back to the listener.
 */
public final class SpadeSDKPlatform extends SModule implements SIPlatformFinal {
    private static SpadeSDKPlatform instance;

    /**
     * Created on the first call and kept for the process; later calls return the same object.
     */
    public static SpadeSDKPlatform getInstance() {
        if (instance == null) {
            instance = new SpadeSDKPlatform();
        }
        return instance;
    }

    @Override
    protected int getTag() {
        return MODULE_PLATFORM;
    }

    /**
     * The lookup result is cast, so it is null when no plugin of that class is registered.
     */
    private SBasePluginPlatform platform() {
        return (SBasePluginPlatform) SPluginManager.getInstance().getPluginByClass(SBasePluginPlatform.class);
    }

    @Override
    public void doLogin() {
        platform().doLogin();
    }

    @Override
    public void doAccountSwitch() {
        platform().doAccountSwitch();
    }

    @Override
    public void doExit() {
        platform().doExit();
    }

    @Override
    public void doPay(Map<String, String> payInfo) {
        platform().doPay(payInfo);
    }

    @Override
    public void setRoleInfo(Map<String, String> roleInfo) {
        platform().setRoleInfo(roleInfo);
    }

    @Override
    public void onRoleLevelUpgrade(int roleLevel) {
        platform().onRoleLevelUpgrade(roleLevel);
    }

    @Override
    public void onRoleNameUpdate(String roleName) {
        platform().onRoleNameUpdate(roleName);
    }

    @Override
    public void doAntiAddictionQuery() {
        platform().doAntiAddictionQuery();
    }

    @Override
    public Map<String, String> getUser() {
        return platform().getUser();
    }

    /**
     * True whenever the plugin's getUser map is non-null, so a logout counts only if the plugin
     * goes back to returning null.
     */
    public boolean isLogined() {
        return getUser() != null;
    }

    /** One of SLanguageFinal's languages, for the SDK's texts and the lang parameter. */
    public void setLanguage(int language) {
        // Stored in the shared SLanguage instance, which SDataCenter.getLanguageString reads back.
        SLanguage.getInstance().setLanguage(language);
    }
}
