package com.s.core.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the SDK entities: each one gives its fields as a string map.
 */
public class SEntityBase {
    private final Map<String, String> propertys = new HashMap<>();

    public SEntityBase() {
    }

    public SEntityBase(Map<String, String> propertys) {
        if (propertys != null) {
            this.propertys.putAll(propertys);
        }
    }

    public Map<String, String> getPropertys() {
        return new HashMap<>(propertys);
    }
}
