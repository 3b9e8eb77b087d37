// Stand-in for the Facebook Audience Network SDK (5.x API), which no registry here serves: no ad ever loads.
package com.facebook.ads;

public interface Ad {

    void loadAd();
}
