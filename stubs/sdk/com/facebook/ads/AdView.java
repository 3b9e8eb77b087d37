// Stand-in for the Facebook Audience Network SDK (5.x API), which no registry here serves: no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * An empty banner.
 */
public class AdView extends FrameLayout {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Unlike the SDK, requests no banner.
     */
    public void loadAd() {
    }
}
