/*
 * Each call builds a fresh StartApp ad and begins loading it in AUTOMATIC mode. The caller keeps
 * the returned object and shows it later.
 */
package com.torlevio.fmo.utilities;

import android.content.Context;

import com.startapp.android.publish.adsCommon.StartAppAd;

/**
 * StartApp interstitials.
 */
public class StartAppHelper {

    /**
     * A new StartApp interstitial that starts loading at once.
     */
    public static StartAppAd createStartAppAd(Context context) {
        StartAppAd startAppAd = new StartAppAd(context);
        startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
        return startAppAd;
    }
}
