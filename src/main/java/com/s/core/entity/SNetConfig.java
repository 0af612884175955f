package com.s.core.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * A network report: a failed API request, or a switch of the API URL.
 */
public class SNetConfig extends SEntityBase {
    public String url;
    public int code;
    public String message;
    public long time;

    public SNetConfig(String url, int code, String message, long time) {
        this.url = url;
        this.code = code;
        this.message = message;
        this.time = time;
    }

    @Override
    public Map<String, String> getPropertys() {
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("code", "" + code);
        map.put("message", message);
        map.put("time", "" + time);
        return map;
    }
}
