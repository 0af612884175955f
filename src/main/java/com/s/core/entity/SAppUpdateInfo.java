/*
 * An app update entity whose getPropertys builds its own map and ignores the base map. Booleans
 * become "1" or "0", ints become decimal text, and strings go in as they are, possibly null.
 * btnText is not part of the map.
 */
package com.s.core.entity;

import java.util.HashMap;
import java.util.Map;

public class SAppUpdateInfo extends SEntityBase {
    public boolean isUpdateBySelf;
    public boolean isForce;
    public int openType;
    public int versionCode;
    public String versionName;
    public String title;
    public String content;
    public String url;
    public String md5;
    public String btnText;

    @Override
    public Map<String, String> getPropertys() {
        Map<String, String> map = new HashMap<>();
        // For example, isUpdateBySelf false and isForce true give "0" and "1".
        map.put("isUpdateBySelf", isUpdateBySelf ? "1" : "0");
        map.put("isForce", isForce ? "1" : "0");
        map.put("openType", "" + openType);
        map.put("versionCode", "" + versionCode);
        map.put("versionName", versionName);
        map.put("title", title);
        map.put("content", content);
        map.put("url", url);
        map.put("md5", md5);
        return map;
    }
}
