// Stand-in for the StartApp SDK (adsCommon package of the 3.x/4.x API), which no registry here serves: no ad is ever ready.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * An empty banner.
 */
public class Banner extends FrameLayout {

    public Banner(Context context) {
        super(context);
    }
}
