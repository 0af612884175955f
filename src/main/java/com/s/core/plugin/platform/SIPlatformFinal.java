package com.s.core.plugin.platform;

import java.util.Map;

/**
 * The platform calls, made by the game on SpadeSDKPlatform and carried out by the platform
 * plugin. The module that has this type gets the plugin's results.
 */
public interface SIPlatformFinal {
    void doLogin();

    void doAccountSwitch();

    void doExit();

    void doPay(Map<String, String> payInfo);

    void setRoleInfo(Map<String, String> roleInfo);

    void onRoleLevelUpgrade(int roleLevel);

    void onRoleNameUpdate(String roleName);

    void doAntiAddictionQuery();

    Map<String, String> getUser();
}
