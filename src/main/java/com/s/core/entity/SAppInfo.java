/*
 * Plain app fields; SpadeSDK.init fills name, shortName and direction.
 */
package com.s.core.entity;

public class SAppInfo {
    public String name;
    public String shortName;
    public int direction;
    public int marketingArea;
}
