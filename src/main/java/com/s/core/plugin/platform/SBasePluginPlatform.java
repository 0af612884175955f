/*
 * Supplies the platform plugin's tag and a default for each platform call that only logs its name
 * and arguments. A concrete platform overrides the calls it handles. It must also give getUser,
 * which SIPlatformFinal declares and this class leaves open, plus the four abstract methods.
 */
package com.s.core.plugin.platform;

import com.s.core.common.SLog;
import com.s.core.module.SModule;
import com.s.core.plugin.SPlugin;

import java.util.Map;

/**
 * The platform plugin (tag 0). Each call logs itself; the platform adds the work.
 */
public abstract class SBasePluginPlatform extends SPlugin implements SIPlatformFinal {

    @Override
    public int getTag() {
        // SPluginManager.getPluginByTag matches this value.
        return SModule.MODULE_PLATFORM;
    }

    @Override
    public void doLogin() {
        SLog.d("doLogin");
    }

    @Override
    public void doAccountSwitch() {
        SLog.d("doAccountSwitch");
    }

    @Override
    public void doExit() {
        SLog.d("doExit");
    }

    @Override
    public void doPay(Map<String, String> payInfo) {
        SLog.d("doPay " + payInfo);
    }

    @Override
    public void setRoleInfo(Map<String, String> roleInfo) {
        SLog.d("setRoleInfo " + roleInfo);
    }

    @Override
    public void onRoleLevelUpgrade(int roleLevel) {
        SLog.d("onRoleLevelUpgrade " + roleLevel);
    }

    @Override
    public void onRoleNameUpdate(String roleName) {
        SLog.d("onRoleNameUpdate " + roleName);
    }

    @Override
    public void doAntiAddictionQuery() {
        SLog.d("doAntiAddictionQuery");
    }

    /**
     * Not part of SIPlatformFinal, so it is only reachable through this class's type.
     */
    public void setHoverButtonLocation(int location) {
        SLog.d("setHoverButtonLocation " + location);
    }

    public abstract boolean hasPlatformUserCenter();

    public abstract String getPlatformKey();

    public abstract String getPlatformSDKVersion();

    /** Extra parameters the platform sends with every request. */
    public abstract Map<String, String> getCustomRequestParams();
}
