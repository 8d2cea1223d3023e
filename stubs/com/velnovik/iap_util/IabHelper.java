// Stand-in for the Play Store in-app billing client (the billing service can't be had here). It answers UNPAID:
// setup succeeds, the inventory holds no purchase, and a purchase flow ends with "user canceled" and no purchase.
// Only a test's own call to setTestPurchase can make it report a purchase. Results come on the main looper.
package com.velnovik.iap_util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class IabHelper {

    // Billing response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    /** For tests only: the purchase the stand-in reports as owned and as bought. Nothing in the app sets it. */
    private static Purchase sTestPurchase;

    boolean mDebugLog = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** For tests only: makes the inventory hold p and a purchase flow for p's SKU succeed with it; null undoes it. */
    public static void setTestPurchase(Purchase p) {
        sTestPurchase = p;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * The real setup binds the Play billing service and reports failure when billing is
     * unavailable; this always reports OK.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        mHandler.post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /**
     * The real helper throws IllegalStateException before setup finishes; this one takes calls in
     * any order and ignores the SKU arguments.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        final Inventory inv = new Inventory();
        if (sTestPurchase != null) {
            inv.addPurchase(sTestPurchase);
        }
        mHandler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        logDebug("Purchase flow for " + sku);
        final Purchase p = (sTestPurchase != null && sTestPurchase.getSku().equals(sku)) ? sTestPurchase : null;
        // The real result arrives only after the purchase screen, through handleActivityResult;
        // here it is posted straight away.
        mHandler.post(new Runnable() {
            public void run() {
                if (p != null) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), p);
                } else {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
                }
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
            }
        });
    }

    void logDebug(String msg) {
        if (mDebugLog) Log.d("IabHelper", msg);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
