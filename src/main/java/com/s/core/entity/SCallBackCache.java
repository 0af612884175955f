package com.s.core.entity;

import java.util.Map;

/** A module event kept until a listener is set. */
public class SCallBackCache {
    public int action;
    public Map<String, String> result;

    public SCallBackCache(int action, Map<String, String> result) {
        this.action = action;
        this.result = result;
    }
}
