/*
 * Reads a product's payment fields from a string map, keeping text fields as given and parsing
 * numeric ones through a helper that turns failures into 0.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.SEntityBase;

import java.util.Map;

/**
 * A product to pay for. Numbers that are missing or not numbers read as 0.
 */
public class SPayInfo extends SEntityBase {
    public String productId;
    public String productName;
    public String productDesc;
    public float productPrice;
    public int productCount;
    public int productType;
    public String coinName;
    public int coinRate;
    public String extendInfo;
    public String zoneId;

    public SPayInfo(Map<String, String> propertys) {
        super(propertys);
        // A null map leaves every field at null or 0 after the superclass has seen it.
        if (propertys == null) {
            return;
        }
        productId = propertys.get("productId");
        productName = propertys.get("productName");
        productDesc = propertys.get("productDesc");
        productPrice = (float) number(propertys.get("productPrice"));
        productCount = (int) number(propertys.get("productCount"));
        productType = (int) number(propertys.get("productType"));
        coinName = propertys.get("coinName");
        coinRate = (int) number(propertys.get("coinRate"));
        extendInfo = propertys.get("extendInfo");
        zoneId = propertys.get("zoneId");
    }

    /**
     * A null value throws inside parseDouble and lands in the catch. The casts truncate: "12.7"
     * gives count 12, and a value past the int range saturates.
     */
    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
