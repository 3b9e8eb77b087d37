/*
 * Prepares process-wide state once at start-up: the image loader singleton, plus ApiConstants
 * restored from the AppsPackage that ActivityMain saved last time. Screens and services started
 * before a fresh download therefore still find values. The factory methods give ExoPlayer a data
 * source and renderers built on this application context.
 */
package com.torlevio.fmo.Application;

import android.app.Application;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torlevio.fmo.R;
import com.torlevio.fmo.datamodel.AppsPackage;
import com.torlevio.fmo.utilities.ApiConstants;
import com.torlevio.fmo.utilities.CommonUtils;

import config.AppConstants;

/**
 * The application: sets up the image loader, the thumbnail base and the saved source settings
 * before any screen or service uses them, and builds the ExoPlayer factories for ExoPlayerActivity.
 */
public class GernalAppClass extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before any displayImage call, because the adapters and AudioDetailActivity
        // use getInstance without initialising it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        ApiConstants.thumbBaseUrl = getString(R.string.youtube_thumb_url);
        AppsPackage saved = CommonUtils.getObjectPref(this, AppConstants.prefsFileName, "appsPackage", AppsPackage.class);
        // Nothing is saved before the first successful home load, so ApiConstants keeps its
        // defaults until ActivityMain fills it.
        if (saved != null) {
            ApiConstants.fill(saved);
        }
    }

    public DataSource.Factory buildDataSourceFactory() {
        // The user agent sent with media requests carries the app name.
        return new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)));
    }

    /**
     * Renderers with extension decoders preferred over the platform ones, or only as a fallback.
     */
    public RenderersFactory buildRenderersFactory(boolean preferExtensionDecoders) {
        return new DefaultRenderersFactory(this).setExtensionRendererMode(preferExtensionDecoders
                ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
    }
}
