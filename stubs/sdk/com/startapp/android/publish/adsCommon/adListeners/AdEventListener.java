// Stand-in for the StartApp SDK (adsCommon package of the 3.x/4.x API), which no registry here serves: no ad is ever ready.
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdEventListener {

    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
