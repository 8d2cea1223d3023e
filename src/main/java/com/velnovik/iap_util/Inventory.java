package com.velnovik.iap_util;

import java.util.HashMap;
import java.util.Map;

/**
 * What an inventory query found: owned purchases and store listings, each by SKU.
 * Both getters return null for a SKU that was not found.
 */
public class Inventory {
    Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }
    public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }

    void addPurchase(Purchase p) { mPurchaseMap.put(p.getSku(), p); }
}
