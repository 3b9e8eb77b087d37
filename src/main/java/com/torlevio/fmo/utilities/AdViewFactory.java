/*
 * Static factories, one per ad network, each building a view from the context it is given. The
 * AdMob and Facebook banners read their ids from the AdsensePrefs preferences and start loading
 * before they are returned, so the caller only adds them to a layout. The Unity and native slots
 * return a bare FrameLayout.
 */
package com.torlevio.fmo.utilities;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import config.AppConstants;

/**
 * Builds the ad views the screens add to their ad containers. Every method returns a view; where
 * there is no ad it is an empty one.
 */
public class AdViewFactory {

    /**
     * AdMob banner with the unit id stored in AdsensePrefs.
     */
    public static View createAdMobBanner(Context context) {
        String adUnitId = CommonUtils.getStringPref(context, AppConstants.adsensePrefsName, AppConstants.bannerAdIdKey);
        AdView adView = new AdView(context);
        // Size and unit id must both be set before loadAd; the library will not load a banner
        // without them.
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /**
     * Facebook banner with the placement id stored in AdsensePrefs.
     */
    public static View createFacebookBanner(Context context) {
        String placementId = CommonUtils.getStringPref(context, AppConstants.adsensePrefsName, AppConstants.facebookBannerIdKey);
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, placementId,
                com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        return adView;
    }

    public static View createStartAppBanner(Context context) {
        // Returned without an explicit load call, unlike the AdMob and Facebook banners.
        return new Banner(context);
    }

    /**
     * The Unity banner slot; no Unity banner view is built, so it stays empty.
     */
    public static View createUnityBanner(Context context) {
        return new FrameLayout(context);
    }

    /**
     * The native ad slot; no native ad view is built, so it stays empty.
     */
    public static View createNativeAd(Context context) {
        return new FrameLayout(context);
    }
}
