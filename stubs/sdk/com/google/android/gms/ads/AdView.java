// Stand-in for the Google Mobile Ads SDK (19.x API), which no registry here serves: no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * An empty banner.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Unlike the SDK, fetches and shows nothing.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
