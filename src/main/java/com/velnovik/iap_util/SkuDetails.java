package com.velnovik.iap_util;

/**
 * Store listing of one SKU: its display price (e.g. "$1.99") and currency code (e.g. "USD").
 */
public class SkuDetails {
    String mPrice;
    String mCurrencyCode;

    SkuDetails(String price, String currencyCode) {
        mPrice = price;
        mCurrencyCode = currencyCode;
    }

    public String getPrice() { return mPrice; }
    public String getmCurrencyCode() { return mCurrencyCode; }
}
