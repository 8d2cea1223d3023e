/*
 * Shows a dialog that sells the pro upgrade through in-app billing and reflects whether pro is
 * already on. onCreate binds the views, then initGoProIAP starts IabHelper setup, which runs
 * asynchronously. When setup succeeds it queries inventory for the SKUs keyed in
 * productPricesHashmap. mGotInventoryListener then consumes owned purchases, writes the store
 * prices onto the upgrade button and sets isReadyForPurchase. A purchase or a restored purchase
 * calls UnlockPro, which persists the pro flag in GlobalApp.SETTINGS_DATA and refreshes the host
 * activity, and toggleIsProUI switches between the "pro enabled" label and the upgrade button.
 */
package com.velnovik.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.velnovik.iap_util.IabHelper;
import com.velnovik.iap_util.IabResult;
import com.velnovik.iap_util.Inventory;
import com.velnovik.iap_util.Purchase;
import com.velnovik.shared.MyLogger;
import com.velnovik.shared.Utility;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The dialog listens for clicks only on the back button; the upgrade button gets its own anonymous
 * listener in initGoProIAP.
 */
public class IAPPop extends Dialog implements View.OnClickListener {
	/**
	 * UnlockPro and the development switch cast this to HomeActivity or HistoryLogActivity, so the
	 * dialog must be opened from one of those two activities or those paths throw
	 * ClassCastException.
	 */
	public Activity activityContext;
	MyLogger LOGGER;
	public Button btnBack;

	Button btnIAP_ProActivation;
	TextView lblProEnabled;

	// Knowing what feature we are previewing will sometimes enable us to show
	// specific features of the upgrade page.
	// i.e. Preview of the intake calculation.
	public UPGRADE_PREVIEW_TYPE upgrade_preview_type = UPGRADE_PREVIEW_TYPE.NOT_SET;

	// Google IAP Stuff
	public IabHelper iabHelper;
	/**
	 * Set only at the end of a successful inventory query and never reset, so a failed setup
	 * leaves every upgrade tap on the "still connecting" alert.
	 */
	boolean isReadyForPurchase = false; // Will be true if we have connected to
										// the Google Play Store
	boolean purchaseLock = false; // Will only allow one purchase at a time!
	/**
	 * This test SKU is always in the price map, so it is queried and consumed in both modes, but
	 * it is only bought in development mode.
	 */
	String TEST_SKU_PURCHASE = "android.test.purchased";
	String TEST_SKU_CANCELED = "android.test.canceled";
	String TEST_SKU_REFUNDED = "android.test.refunded";
	String TEST_SKU_UNAVAILABLE = "android.test.item_unavailable";

	public static enum UPGRADE_PREVIEW_TYPE {
		NOT_SET, INTAKE_CALC, BMI, EXERCISE, TDEE, BMR, RMR
	}

	// END Google IAP Stuff

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		super.addContentView(view, params);
	}

	/**
	 * Only stores the host and logger; views do not exist until onCreate inflates the layout.
	 */
	public IAPPop(Activity context, MyLogger l) {
		super(context);
		activityContext = context;
		LOGGER = l;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Must come before setContentView, because Android rejects window features requested
			// after content is set.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.pop_up_iap);

			btnBack = (Button) findViewById(R.id.btnPopIap_Back);
			btnBack.setOnClickListener(this);
			lblProEnabled = (TextView) findViewById(R.id.lbl_IAP_ProIsEnabled);

			// Init IAP View Elements
			txtFeaturesStandard1 = (TextView) findViewById(R.id.iap_features_standard_1);
			txtFeaturesStandard2 = (TextView) findViewById(R.id.iap_features_standard_2);

			txtFeatures1 = (TextView) findViewById(R.id.iap_features_1);
			txtFeatures2 = (TextView) findViewById(R.id.iap_features_2);

			// Bound before initGoProIAP runs, because toggleIsProUI immediately sets the
			// visibility of this button and lblProEnabled.
			btnIAP_ProActivation = (Button) findViewById(R.id.btn_iap_upgrade);

			// Track the screen view
			GlobalApp globalApp = (GlobalApp) activityContext.getApplicationContext();
			globalApp.tracker_SendScreenView(activityContext.getResources().getString(R.string.app_name) + ": IAP Options");

			// Runs last because toggleIsProUI, and initUI through it, use every field bound above.
			initGoProIAP();

		} catch (Exception ex) {
			// Any failure in binding or setup is reported as code 901 and leaves the dialog
			// showing whatever was already set up.
			this.LOGGER.ShowErrorMessage("There was a fatal error loading the purchase options."
					+ " Error Code: 901", "IAP : Loading Error", ex, true);
		}

	}

	// CLASS VARIABLES FOR IAP UI ELEMENTS

	TextView txtFeaturesStandard1;
	TextView txtFeaturesStandard2;

	TextView txtFeatures1;
	TextView txtFeatures2;

	/**
	 * Hides both feature boxes, then shows only one based on the app type and fills its two text
	 * views from HTML string resources; it runs again on every toggleIsProUI call.
	 */
	private void initUI() {
		findViewById(R.id.iap_box_features_standard).setVisibility(View.GONE);
		findViewById(R.id.iap_box_features_special_weighttracker).setVisibility(View.GONE);

		if (GlobalApp.CURRENT_APP_TYPE == GlobalApp.APP_TYPE.WEIGHT_LOSS_TRACKER) {
			findViewById(R.id.iap_box_features_special_weighttracker).setVisibility(View.VISIBLE);
			txtFeatures1.setText(Html.fromHtml(activityContext.getString(R.string.iap_features_1)));
			txtFeatures2.setText(Html.fromHtml(activityContext.getString(R.string.iap_features_2)));
		} else {
			findViewById(R.id.iap_box_features_standard).setVisibility(View.VISIBLE);
			txtFeaturesStandard2.setText(Html.fromHtml(activityContext.getString(R.string.iap_features_standard_2)));
			txtFeaturesStandard1.setText(Html.fromHtml(activityContext.getString(R.string.iap_features_standard_1)));
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is routed here; other views given this listener would be ignored.
		if (v.getId() == R.id.btnPopIap_Back) {
			Utility.animation_ThisButton(btnBack, activityContext);
			dismiss();
		}
	}

	// START IAP For Go Pro
	HashMap<String, String> productPricesHashmap;

	private void initGoProIAP() {
		try {

			// List prices for the GO Pro
			toggleIsProUI();
			// The map doubles as the list of SKUs to query and as a price cache; the "$1.99"
			// values stay only until the inventory query returns a non-empty store price.
			productPricesHashmap = new HashMap<String, String>();

			productPricesHashmap.put(TEST_SKU_PURCHASE, "$1.99");
			productPricesHashmap.put(GlobalApp.PRODUCT_SKU_GO_PRO, "$1.99");

			// Setup is asynchronous, so the listener below may run after this method returns and
			// after the click listener is attached.
			iabHelper = new IabHelper(activityContext, GlobalApp.JOHN_3_16);

			if (GlobalApp.DEVELOPMENT_MODE) {
				// TURN ON FOR TESTING
				iabHelper.enableDebugLogging(true);
			}

			Log.d("777Debug", "Starting IN App Billing setup.");
			iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d("777Debug", "IN App Billing Setup finished.");

					// On failure the user gets an alert and isReadyForPurchase stays false, so no
					// purchase can start for the life of this dialog.
					if (!result.isSuccess() || iabHelper == null) {
						// Oh noes, there was a problem.
						LOGGER.ShowErrorMessage_DebugOnly("Problem setting up in-app billing: " + result, null, false);

						iapAlert("We could not contact the Google Play Store, please check your internet connection and try again.");
						return;
					}

					Log.d("777Debug", "Setup successful. Querying inventory.");

					// The SKU list is built from the map keys, so adding a product means adding it
					// to productPricesHashmap.
					List<String> skuList = new LinkedList<String>();
					for (@SuppressWarnings("rawtypes")
					Map.Entry pairs : productPricesHashmap.entrySet()) {
						skuList.add((String) pairs.getKey());
					}

					// Hopefully connected, Start Query To Turn On /Off the GO
					// Pro UI elements
					// [IAP HELPER]
					iabHelper.queryInventoryAsync(true, skuList, mGotInventoryListener);

				}
			});

			btnIAP_ProActivation.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Utility.animation_ThisButton(btnIAP_ProActivation, activityContext);

					LOGGER.Log_Info("IAP Pro Purchase Activation");

					if (!isReadyForPurchase) {
						iapAlert("We are still connecting to the Google Play Store, please try again in 5 seconds.");
						return;
					}
					// The lock is cleared only in mPurchaseFinishedListener; until that callback
					// runs, further taps do nothing and show no message.
					if (!purchaseLock) {
						// Lock the purchase so only one is created at a time
						purchaseLock = true;

						// Development mode buys the test SKU; release buys
						// GlobalApp.PRODUCT_SKU_GO_PRO, and both pass the same request code and
						// payload string.
						if (GlobalApp.DEVELOPMENT_MODE) {
							iabHelper.launchPurchaseFlow(activityContext, TEST_SKU_PURCHASE, 10001, mPurchaseFinishedListener,
									"verifymypurchasetoken");
						} else {
							// Otherwise start for real...

							iabHelper.launchPurchaseFlow(activityContext, GlobalApp.PRODUCT_SKU_GO_PRO, 10001,
									mPurchaseFinishedListener, "verifymypurchasetoken");
						}
					}
				}
			});

			// The switch appears only in development mode when pro is already on; toggling it
			// writes the flag, persists it and refreshes the host the same way UnlockPro does, but
			// it can also turn pro off.
			if (GlobalApp.DEVELOPMENT_MODE && GlobalApp.SETTINGS_DATA.isPro()) {
				Switch swPop = (Switch) findViewById(R.id.switch_Pop_DevPro);
				swPop.setVisibility(View.VISIBLE);
				swPop.setChecked(GlobalApp.SETTINGS_DATA.isPro());
				swPop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						try {
							GlobalApp.SETTINGS_DATA.setIsPro(isChecked);
							GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);

							// Reload if needed
							if (activityContext.getClass().getSimpleName().equals(HomeActivity.ClassName)) {
								// HOME SCREEN
								HomeActivity activityContext_Home = (HomeActivity) activityContext;
								activityContext_Home.reloadSettingsCall();
								if (isChecked)
									activityContext_Home.showSnackMessage("Premium Version Enabled!",
											HomeActivity.SNACK_TYPE.INFO);
							} else {
								// HISTORY LOG
								HistoryLogActivity activityContext_HistoryLog = (HistoryLogActivity) activityContext;
								// HistoryLogActivity is refreshed by starting its own intent again
								// rather than by a reload call.
								activityContext_HistoryLog.startActivity(activityContext_HistoryLog.getIntent());
							}

							toggleIsProUI();
						} catch (Exception ex) {
							LOGGER.ShowErrorMessage("There was an error, Please try again. Error Code: 302",
									"Options : Going Pro IAP", ex, true);
						}

					}
				});
			}
		} catch (Exception ex) {
			// Errors here are shown only in debug, so in release a failed init just leaves the
			// button without a listener.
			LOGGER.ShowErrorMessage_DebugOnly("Could not load IAP options: 302", ex, true);
		}
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Runs once after setup; a failed query returns early, so prices keep their defaults and
		// purchasing never becomes ready.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d("777Debug", "Query inventory finished.");
			if (result.isFailure() || iabHelper == null) {
				LOGGER.ShowErrorMessage_DebugOnly("Failed to query inventory: " + result, null, false);
				return;
			}
			Log.d("777Debug", "Query inventory was successful.");

			// Check for Items That Are Not Consumed Yet And Consume Them. They
			// will still be registered as "owned" under
			// the users account and they will not be able to be repurchased
			// so just register them now as owned once
			// and then consume them for later purchase.
			for (@SuppressWarnings("rawtypes")
			Map.Entry pairs : productPricesHashmap.entrySet()) {
				// A non-null purchase means the SKU is still owned. Pro is unlocked and the
				// purchase is consumed, so the unlock lives in local settings and the item can be
				// bought again.
				Purchase pastPurchase = inventory.getPurchase((String) pairs.getKey());

				if (pastPurchase != null && verifyDeveloperPayload(pastPurchase)) {
					// Not Consumed Yet Exists, Turn On The Pro Features for the
					// moment
					LOGGER.ShowErrorMessage_DebugOnly("Item Not Consumed, Consuming Now:" + pastPurchase.getSku(), null,
							false);

					// Consume this now so that the user can purchase it again.
					UnlockPro();
					// The consume callback calls UnlockPro a second time; the isPro guard in
					// UnlockPro makes that call a no-op.
					iabHelper.consumeAsync(pastPurchase, mConsumeFinishedListener);
				}
			}

			// Check For The Current Prices And Display Them
			try {
				String price;
				for (@SuppressWarnings("rawtypes")
				Map.Entry pairs : productPricesHashmap.entrySet()) {

					// An exception from any SKU's lookup ends the loop for all remaining SKUs; it
					// is only logged, and readiness is still set below.
					price = inventory.getSkuDetails((String) pairs.getKey()).getPrice();
					if (!price.isEmpty()) {
						Log.d("777Debug", "Current Price of '" + pairs + "' Price:" + price);
						// Replacing the value of an existing key is not a structural change, so
						// iterating entrySet while doing this does not throw
						// ConcurrentModificationException.
						productPricesHashmap.put((String) pairs.getKey(), price);

						// Update UI Elements if the prices have been found
						if (((String) pairs.getKey()).equals(GlobalApp.PRODUCT_SKU_GO_PRO)) {
							Button btnPurchasePro = (Button) findViewById(R.id.btn_iap_upgrade);
							// For example, price "$1.99" and currency code "USD" make the button
							// read "{fa-arrow-up} Upgrade Now: $1.99 USD"; the test SKU never
							// changes the button.
							final String upgradeButtonPrice = price + " "
									+ inventory.getSkuDetails((String) pairs.getKey()).getmCurrencyCode();

							btnPurchasePro.setText("{fa-arrow-up} Upgrade Now: " + upgradeButtonPrice);
						}
					}
				}
			} catch (Exception ex) {
				LOGGER.ShowErrorMessage_DebugOnly("mGotInventoryListener, Build List Of Current Prices", ex, true);
			}

			// Reached even when the price loop threw, but not when the query itself failed.
			isReadyForPurchase = true;

			Log.d("777Debug", "Initial inventory query finished; enabling main UI.");
		}
	};

	// Method gets called when the purchase flow is finished
	// i.e. when the GUI flow of paying is complete
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		// Called When THe Purchase Is Finished... Note if the user cancels they
		// will be returned in the correct error throw
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d("777Debug", "Purchase finished: " + result + ", purchase: " + purchase);

			// Cleared before any check, so a failed, canceled or unverified purchase still lets
			// the user tap upgrade again.
			purchaseLock = false;

			if (result.isFailure()) {
				// The purchase failed or was canceled; log the reason
				switch (result.getResponse()) {
				// Each known response code only writes a debug-only log; codes not listed are
				// ignored, and the user sees no message for any failure here.
				case 0:
					break;
				case 1:
					LOGGER.ShowErrorMessage_DebugOnly("mPurchaseFinishedListener, User pressed back or canceled a dialog",
							null, false);
					break;
				case 3:
					LOGGER.ShowErrorMessage_DebugOnly(
							"mPurchaseFinishedListener, Billing API version is not supported for the type requested", null,
							false);
					break;
				case 4:
					LOGGER.ShowErrorMessage_DebugOnly(
							"mPurchaseFinishedListener, Requested product is not available for purchase", null, false);
					break;
				case 5:
					LOGGER.ShowErrorMessage_DebugOnly(
							"mPurchaseFinishedListener, Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for In-app Billing in Google Play, or does not have the necessary permissions in its manifest",
							null, false);
					break;
				case 6:
					LOGGER.ShowErrorMessage_DebugOnly("mPurchaseFinishedListener, Fatal error during the API action",
							null, false);
					break;
				case 7:
					LOGGER.ShowErrorMessage_DebugOnly(
							"mPurchaseFinishedListener, Failure to purchase since item is already owned.  Trying to consume now",
							null, false);
					break;
				case 8:
					LOGGER.ShowErrorMessage_DebugOnly("mPurchaseFinishedListener, Failure to consume since item is not owned",
							null, false);
					break;
				}

				return;
			}

			// Applied before unlocking, just as in the inventory listener.
			if (!verifyDeveloperPayload(purchase)) {
				LOGGER.ShowErrorMessage_DebugOnly("mPurchaseFinishedListener, Error purchasing. Authenticity verification failed.",
						null, false);

				return;
			}

			Log.d("777Debug", "Purchase Successful!!");

			// Turn On The PRO Purchase
			UnlockPro();
			// Pro is unlocked and persisted before consumption, so a later consume failure does
			// not take pro away.
			iabHelper.consumeAsync(purchase, mConsumeFinishedListener);
		}
	};

	// CALLED WHEN FINISHED CONSUMING ITEM
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d("777Debug", "Consumption finished. Purchase: " + purchase + ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (iabHelper == null)
				return;

			// Success calls UnlockPro again, which does nothing if pro is already on; on failure
			// only a debug log is written, and the UI is refreshed either way.
			if (result.isSuccess()) {
				// successfully consumed, so we apply the effects of the item

				// Will turn on the PRO features
				UnlockPro();

				// Some quick debugging...
				LOGGER.ShowErrorMessage_DebugOnly("mConsumeFinishedListener, Consuming Product: " + purchase.getSku(), null,
						false);
			} else {
				LOGGER.ShowErrorMessage_DebugOnly("mConsumeFinishedListener, Error while consuming: " + result, null, false);
			}

			// Refresh the pro UI
			toggleIsProUI();
			Log.d("777Debug", "End consumption flow.");
		}
	};

	/**
	 * Acts only on the first transition to pro; the guard makes repeat calls from the purchase,
	 * inventory and consume callbacks harmless.
	 */
	private void UnlockPro() {
		// If the user was not previously pro, then let them know they finally
		// are!
		// Just in case it gets called twice.
		if (!GlobalApp.SETTINGS_DATA.isPro()) {

			// Turn On The PRO Purchase
			GlobalApp.SETTINGS_DATA.setIsPro(true);
			// The flag is written to the settings data source before the host is refreshed.
			GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);

			// Reload if needed
			if (activityContext.getClass().getSimpleName().equals(HomeActivity.ClassName)) {
				// HOME SCREEN
				HomeActivity activityContext_Home = (HomeActivity) activityContext;
				activityContext_Home.reloadSettingsCall();
				// The snack message appears only on HomeActivity; HistoryLogActivity is restarted
				// silently.
				activityContext_Home.showSnackMessage("Pro Version Enabled!", HomeActivity.SNACK_TYPE.INFO);
			} else {
				// HISTORY LOG
				HistoryLogActivity activityContext_HistoryLog = (HistoryLogActivity) activityContext;
				activityContext_HistoryLog.startActivity(activityContext_HistoryLog.getIntent());
			}

			toggleIsProUI();
		}
	}

	/**
	 * Shows a plain message box with a single OK button that only closes it; a failure to build or
	 * show it is only logged.
	 */
	void iapAlert(String msg) {
		try {
			AlertDialog.Builder bld = new AlertDialog.Builder(activityContext);
			bld.setMessage(msg);
			bld.setNeutralButton("OK", null);
			Log.d("777Debug", "IAP Alert Message: " + msg);
			bld.create().show();
		} catch (Exception ex) {
			LOGGER.ShowErrorMessage_DebugOnly("iapAlert Error in Options, " + ex.getMessage(), ex, false);
		}
	}

	/**
	 * Called on each restored and each new purchase before unlocking; the shown body returns true
	 * for any purchase passed in.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();

		/*
		 * TODO: verify that the developer payload of the purchase is correct. It will be the same one that you sent when initiating the purchase.
		 * 
		 * WARNING: Locally generating a random string when starting a purchase and verifying it here might seem like a good approach, but this will fail in the case where the user purchases an item on one device and then uses your app on a different device, because on the other device you will not have access to the random string you originally generated.
		 * 
		 * So a good developer payload has these characteristics:
		 * 
		 * If two different users purchase an item, the payload is different between them, so that one user's purchase can't be replayed to another user. The payload must be such that you can verify it even when the app wasn't the one who initiated the purchase flow (so that items purchased by the user on one device work on other devices owned by the user).
		 * 
		 * Using your own server to store and verify developer payloads across app installations is recommended.
		 */

		return true;
	}

	/**
	 * Needs the views bound in onCreate; after switching the label and the button, it calls initUI
	 * to refill the feature text.
	 */
	private void toggleIsProUI() {
		if (GlobalApp.SETTINGS_DATA.isPro()) {
			lblProEnabled.setVisibility(View.VISIBLE);
			btnIAP_ProActivation.setVisibility(View.GONE);
		} else {
			lblProEnabled.setVisibility(View.GONE);
			btnIAP_ProActivation.setVisibility(View.VISIBLE);
		}

		initUI();
	}

}
