/*
 * Each loadAd reads the Facebook placement id from the AdsensePrefs preferences and starts an
 * asynchronous load. It stores the new ad in the shared static, replacing any earlier one.
 * getInterstitialAd can therefore hand out an ad whose load is still running.
 */
package com.torlevio.fmo.utilities;

import android.content.Context;

import com.facebook.ads.InterstitialAd;

import config.AppConstants;

/**
 * Loads the Facebook interstitial and keeps it in a static, so adapters can show it without owning
 * a helper.
 */
public class AdHelper {

    private static InterstitialAd interstitialAd;

    private final Context context;

    public AdHelper(Context context) {
        this.context = context;
    }

    /**
     * The last interstitial requested; null before the first load.
     */
    public static InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    /**
     * Requests a new interstitial with the placement id stored in AdsensePrefs.
     */
    public void loadAd() {
        String placementId = CommonUtils.getStringPref(context, AppConstants.adsensePrefsName, AppConstants.facebookInterstitialIdKey);
        InterstitialAd ad = new InterstitialAd(context, placementId);
        ad.loadAd();
        // The ad is stored before its load completes, so a caller can check isAdLoaded before
        // showing it.
        interstitialAd = ad;
    }
}
