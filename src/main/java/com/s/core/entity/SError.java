/*
 * An error entity whose getPropertys gives "code" as decimal text and "message" as it is, ignoring
 * the base map.
 */
package com.s.core.entity;

import java.util.HashMap;
import java.util.Map;

public class SError extends SEntityBase {
    public int code;
    public String message;

    /**
     * Leaves code at 0 and message null, so the map then reads code "0" with a null message.
     */
    public SError() {
    }

    public SError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public Map<String, String> getPropertys() {
        Map<String, String> map = new HashMap<>();
        map.put("code", "" + code);
        map.put("message", message);
        return map;
    }
}
