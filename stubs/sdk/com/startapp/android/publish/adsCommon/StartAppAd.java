// Stand-in for the StartApp SDK (adsCommon package of the 3.x/4.x API), which no registry here serves: no ad is ever ready.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd {

    public enum AdMode {
        AUTOMATIC
    }

    public StartAppAd(Context context) {
    }

    /**
     * Always false, unlike the SDK, where it turns true once an ad loads.
     */
    public boolean isReady() {
        return false;
    }

    /**
     * Nothing is shown and the listener is not called.
     */
    public void showAd(AdDisplayListener listener) {
    }

    public void loadAd(AdMode adMode) {
    }

    /**
     * No ad arrives and the listener is not called.
     */
    public void loadAd(AdMode adMode, AdEventListener listener) {
    }
}
