// Stand-in for the Unity Ads SDK (3.x API), which no registry here serves: no placement is ever ready.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {

    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
        SHOW_ERROR
    }

    /**
     * Always false; the SDK's turns true once a placement loads.
     */
    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId) {
    }

    /**
     * Listeners are never called.
     */
    public static void addListener(IUnityAdsListener listener) {
    }

    public static void removeListener(IUnityAdsListener listener) {
    }
}
