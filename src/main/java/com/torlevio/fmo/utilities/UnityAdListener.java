/*
 * Keeps the given intent until Unity Ads reports an outcome. The ready and start callbacks do
 * nothing, so only a finished ad or an error leads to startIntent.
 */
package com.torlevio.fmo.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Opens the pending screen once a Unity ad has finished or failed, then unregisters itself.
 */
public class UnityAdListener implements IUnityAdsListener {

    private final Context context;
    private final Intent intent;

    public UnityAdListener(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void onUnityAdsReady(String placementId) {
    }

    @Override
    public void onUnityAdsStart(String placementId) {
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
        startIntent();
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        startIntent();
    }

    private void startIntent() {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Detaching after the start keeps a later ad's finish or error from launching the same
        // intent a second time.
        UnityAds.removeListener(this);
    }
}
