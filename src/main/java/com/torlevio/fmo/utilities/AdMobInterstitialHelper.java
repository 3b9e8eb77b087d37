/*
 * Each loadAd reads the AdMob unit id from AdsensePrefs, builds a new interstitial and starts
 * loading it. It then puts the ad in the shared static in place of the earlier one.
 * getInterstitial may return an ad that has not finished loading.
 */
package com.torlevio.fmo.utilities;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import config.AppConstants;

/**
 * Loads the AdMob interstitial and keeps it in a static, so adapters can show it without owning a
 * helper.
 */
public class AdMobInterstitialHelper {

    private static InterstitialAd interstitial;

    private final Context context;

    public AdMobInterstitialHelper(Context context) {
        this.context = context;
    }

    /**
     * The last interstitial requested; null before the first load.
     */
    public static InterstitialAd getInterstitial() {
        return interstitial;
    }

    /**
     * Requests a new interstitial with the unit id stored in AdsensePrefs.
     */
    public void loadAd() {
        String adUnitId = CommonUtils.getStringPref(context, AppConstants.adsensePrefsName, AppConstants.interstitialAdIdKey);
        InterstitialAd ad = new InterstitialAd(context);
        // The library requires the unit id to be set before loadAd and rejects the load otherwise.
        ad.setAdUnitId(adUnitId);
        ad.loadAd(new AdRequest.Builder().build());
        interstitial = ad;
    }
}
