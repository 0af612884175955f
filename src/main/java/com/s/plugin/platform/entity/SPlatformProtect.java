package com.s.plugin.platform.entity;

/** The platform protection of a 40000 login answer. */
public class SPlatformProtect {
    public boolean showMessageBox;
    public int cancelAction;
    public String downloadURL;
}
