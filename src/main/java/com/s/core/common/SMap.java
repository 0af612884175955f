/*
 * A parameter map backed by a LinkedHashMap that keeps the order in which keys were first added.
 * It builds "k=v&k=v" strings with or without URL-encoded values, and a key-sorted TreeMap copy.
 * Putting an existing key replaces its value but keeps its first position. For example,
 * put("a","1"), put("b",null), put("c","x y") gives "a=1&c=x+y" encoded and "a=1&c=x y" unencoded.
 * Keys are never encoded.
 */
package com.s.core.common;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request parameter map, in the order the entries came. Null keys and values are left out of the
 * http strings.
 */
public class SMap<K, V> {
    /**
     * The insertion order here sets the order of the http strings; getTreeMap is the sorted
     * alternative.
     */
    private final Map<K, V> map = new LinkedHashMap<>();

    public SMap() {
    }

    public SMap(Map<K, V> params) {
        putAll(params);
    }

    public void put(K key, V value) {
        map.put(key, value);
    }

    public void putAll(Map<K, V> params) {
        if (params != null) {
            map.putAll(params);
        }
    }

    /**
     * Returns the live backing map, so changes made through it show up in later strings.
     */
    public Map<K, V> getMap() {
        return map;
    }

    /**
     * Drops null keys but keeps null values; the keys have to be mutually Comparable or
     * TreeMap.put throws.
     */
    public TreeMap<K, V> getTreeMap() {
        TreeMap<K, V> tree = new TreeMap<>();
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (entry.getKey() != null) {
                tree.put(entry.getKey(), entry.getValue());
            }
        }
        return tree;
    }

    public String toHttpString() {
        // The plain form is the unencoded one.
        return toHttpDecodeString();
    }

    /** k1=v1&k2=v2 with the values as they are. */
    public String toHttpDecodeString() {
        return join(false);
    }

    /** k1=v1&k2=v2 with the values URL-encoded. */
    public String toHttpEncodeString() {
        return join(true);
    }

    private String join(boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<K, V> entry : map.entrySet()) {
            // An entry with a null key or value is skipped entirely, so no "k=" or "null" appears.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            // The '&' goes only between kept entries, so skipped entries leave no doubled or
            // leading separator.
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Non-string values are turned into text with toString, e.g. Integer 5 becomes "5".
            String value = String.valueOf(entry.getValue());
            try {
                sb.append(entry.getKey()).append('=').append(encode ? URLEncoder.encode(value, "UTF-8") : value);
            } catch (java.io.UnsupportedEncodingException e) {
                sb.append(entry.getKey()).append('=').append(value);
            }
        }
        return sb.toString();
    }
}
