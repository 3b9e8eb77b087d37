// Stand-in for the Facebook Audience Network SDK (5.x API), which no registry here serves: no ad ever loads.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * No ad ever arrives, so the listener is never called.
     */
    public void setAdListener(InterstitialAdListener adListener) {
    }

    @Override
    public void loadAd() {
    }

    /**
     * Always false; the SDK's turns true after loading.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
