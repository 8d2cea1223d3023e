/*
 * Hosts a banner ad: the layout is inflated first, then once the activity exists the banner view
 * is looked up and, when ads are enabled, a request is built and loaded; pause, resume and destroy
 * are passed on to the banner for the rest of the fragment's life.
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
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Fragment_Ad_Banner extends Parent_Fragment {

    private AdView mAdView;

    public Fragment_Ad_Banner() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The view is looked up here, after onCreateView has inflated it, and stays set even
            // when ads are off, so the lifecycle methods below still reach the banner.
            mAdView = (AdView) getView().findViewById(R.id.ad_BannerMain);
            if(GlobalApp.showAds()) {
                AdRequest banner_request;
                if (GlobalApp.DEVELOPMENT_MODE) {
                    String _android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                    // The device's ANDROID_ID is MD5-hashed and upper-cased, then registered as a
                    // test device next to the fixed id.
                    _android_id = Utility.hashDo_md5(_android_id).toUpperCase();
                    banner_request = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(_android_id).build();
                } else {
                    Bundle extras = new Bundle();
                    // Outside development mode the request carries an extras bundle for the AdMob
                    // adapter that marks the content as designed for families.
                    extras.putBoolean("is_designed_for_families", true);
                    banner_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                }
                mAdView.loadAd(banner_request);
            }
        }
        catch(Exception ex) { LOGGER.ShowErrorMessage_DebugOnly("Ad Loading Error", ex, true); }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_banner_ad, container, false);
    }

    @Override
    public void onPause() {
        if(mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if(mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

}
