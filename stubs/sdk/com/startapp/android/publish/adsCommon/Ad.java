// Stand-in for the StartApp SDK (adsCommon package of the 3.x/4.x API), which no registry here serves: no ad is ever ready.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
