package com.velnovik.iap_util;

/**
 * An owned item: its SKU and the developer payload sent when the purchase flow was started.
 */
public class Purchase {
    String mSku;
    String mDeveloperPayload;

    public Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() { return mSku; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
    public String toString() { return "Purchase: " + mSku; }
}
