/*
 * Loads a full-screen interstitial ad when the activity is created and, once it has loaded, uses a
 * per-page countdown kept in the shared settings to decide whether to show it. The fragment's tag
 * picks which of two countdowns applies. Each load either decrements that countdown and saves the
 * settings, or, when the countdown is zero, shows the ad, resets the countdown to a random value
 * and saves. Showing from the home page also sets the log page countdown to 3.
 */
package com.velnovik.fragments;

import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnovik.activities.GlobalApp;
import com.velnovik.activities.R;
import com.velnovik.shared.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Fragment_Ad_Interstitial extends Parent_Fragment {

    private InterstitialAd mInterstitialAd;

    public Fragment_Ad_Interstitial() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if(GlobalApp.showAds()) {
                // A new ad object is created on each onActivityCreated, with its unit id read from
                // a string resource.
                mInterstitialAd = new InterstitialAd(getActivity());
                mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
                if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                    AdRequest interstitial_request;
                    if (GlobalApp.DEVELOPMENT_MODE) {
                        String _android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                        _android_id = Utility.hashDo_md5(_android_id).toUpperCase();
                        interstitial_request = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(_android_id).build();
                    } else {
                        interstitial_request = new AdRequest.Builder().build();
                    }
                    mInterstitialAd.loadAd(interstitial_request);
                    // The listener ties loading to showing: onAdLoaded calls
                    // tryShowInterstitialAd, so each successful load moves the countdown on once.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                        }

                        @Override
                        public void onAdLoaded() {
                            tryShowInterstitialAd();
                        }

                        @Override
                        public void onAdClosed() {
                        }
                    });
                }
            }
        }
        catch (Exception ex) { LOGGER.ShowErrorMessage_DebugOnly("Full Page Ad Loading Error", ex, true); }
    }

    /**
     * Needs a loaded ad and a non-null tag; otherwise it only logs a debug message and leaves both
     * counters unchanged.
     */
    public void tryShowInterstitialAd() {
        try {
            String currentTag = getTag();
            if ((mInterstitialAd != null) && mInterstitialAd.isLoaded() && (currentTag != null)) {
                int currentCounter = 0;
                // A tag that matches neither case leaves currentCounter at 0, so the ad is shown
                // and neither counter is reset in the switch below.
                switch (currentTag) {
                    case "homePageCounter":
                        currentCounter = GlobalApp.SETTINGS_DATA.getAdCountdown1();
                        break;

                    case "logPageCounter":
                        currentCounter = GlobalApp.SETTINGS_DATA.getAdCountdown2();
                        break;
                }
                if (currentCounter == 0) {
                    mInterstitialAd.show();
                    // Resetting the Ad counter
                    int random_AdCounterReset = Utility.random_Number(3, 5);
                    switch (currentTag) {
                        case "homePageCounter":
                            GlobalApp.SETTINGS_DATA.setAdCountdown1(random_AdCounterReset);
                            GlobalApp.SETTINGS_DATA.setAdCountdown2(3);
                            break;

                        case "logPageCounter":
                            GlobalApp.SETTINGS_DATA.setAdCountdown2(random_AdCounterReset);
                            break;
                    }
                    // The settings are written to the database after each change, so the countdown
                    // is stored in the settings store and not only in memory.
                    GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);
                    LOGGER.Log_Info("Resetting Interstitial Ad (" + currentTag + ") Counter To:" + random_AdCounterReset);
                } else {
                    // Counting Down
                    switch (currentTag) {
                        case "homePageCounter":
                            // Counts down by one per loaded ad; for example, a counter of 2 is
                            // saved as 1 and the ad is not shown this time.
                            GlobalApp.SETTINGS_DATA.setAdCountdown1(currentCounter - 1);
                            break;

                        case "logPageCounter":
                            GlobalApp.SETTINGS_DATA.setAdCountdown2(currentCounter - 1);
                            break;
                    }
                    GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);
                    LOGGER.Log_Info("Interstitial Ad Counter (" + currentTag + ") is:" + (currentCounter - 1));
                }
            } else {
                LOGGER.ShowErrorMessage_DebugOnly("Interstitial Ad (" + currentTag + ") did not load", null, false);
            }
        } catch (Exception ex) {
            LOGGER.ShowErrorMessage_DebugOnly("Interstitial Ad did not load", ex, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_interstitial_ad, container, false);
    }

}
