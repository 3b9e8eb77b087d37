// Stand-in for the Google Mobile Ads SDK (19.x API), which no registry here serves: no ad ever loads.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
