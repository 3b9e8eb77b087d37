/*
 * Shows the page named by the "link" intent extra in a WebView, with a progress dialog, an offline
 * view with a retry button, a bottom banner and interstitial ads chosen from the saved
 * ScreenAdSettings. onCreate reads the intent and preferences, binds the views and calls
 * initWebView, which sets up the WebView, loads the ads and logs the link. BrowserWebViewClient
 * checks each page start: a link with VideoID, PlayMovieUrl or PlayVideoUrl plus WebView=false
 * marks a native player as pending. Counted pages then go through showInterstitialAd, which opens
 * that player after the ad closes, or at once when no ad is shown. Back and home step through the
 * web history first and only then leave the screen.
 */
package com.torlevio.fmo.allactivities;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.torlevio.fmo.R;
import com.torlevio.fmo.datamodel.ScreenAdSettings;
import com.torlevio.fmo.datamodel.ThemeConfig;
import com.torlevio.fmo.utilities.AdHelper;
import com.torlevio.fmo.utilities.AdMobInterstitialHelper;
import com.torlevio.fmo.utilities.AdViewFactory;
import com.torlevio.fmo.utilities.ApiConstants;
import com.torlevio.fmo.utilities.CommonUtils;
import com.torlevio.fmo.utilities.NetworkUtils;
import com.torlevio.fmo.utilities.StartAppHelper;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import config.AppConstants;

/**
 * The activity, its inner WebViewClient and its ad callbacks all share the fields below, so any
 * page start or ad callback can read and change the pending-player state.
 */
public class GeneralBrowserActivity extends AppCompatActivity {

    /**
     * Set from a VideoID link just before pendingVideoPlayer is raised, and read only when the
     * YouTube player is opened.
     */
    String videoId ="";
    /**
     * Query keys that both mark a player link in onPageStarted and are used to pull the media URL
     * out of it.
     */
    String movieUrlParam = "PlayMovieUrl";
    String videoUrlParam = "PlayVideoUrl";
    /**
     * Pending flags are raised in onPageStarted and cleared only in launchPendingPlayer, so a
     * player opens once per marked link.
     */
    boolean pendingMoviePlayer = false;
    boolean pendingVideoPlayer = false;
    /**
     * onBackPressed sets it after goBack. The goBack then fires onPageStarted, and the flag stops
     * the next threshold-reaching page from showing an interstitial. Only that page clears it, so
     * it can carry over several pages.
     */
    public boolean backPressedFromWeb = false; //Added for checking the back pressed from web view for advert show on that moment on not
    /**
     * The media URL taken from a PlayMovieUrl or PlayVideoUrl query value. It is null when the key
     * has no value.
     */
    String playerUrl;
    /**
     * Starts YouTubeFullPagePlayerActivity with the current videoId. It is only reached through
     * launchPendingPlayer once pendingVideoPlayer has been raised.
     */
    private void openYouTubePlayer() {
        Intent youTubePLayerIntent = new Intent(this, YouTubeFullPagePlayerActivity.class);
        youTubePLayerIntent.putExtra("videoId",videoId);
        startActivity(youTubePLayerIntent);
   }

    /** Initializing web view and ads */
    private void initWebView() {
        // Loads the link even when offline. In that case the else branch below then hides the
        // WebView behind the no-internet view.
        webView.loadUrl(link);
        webView.setWebViewClient(new BrowserWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        // File and content access stay on, while file URLs may not read other files or reach other
        // origins.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Media does not autoplay without a user gesture, even with JavaScript and popup windows
        // enabled above.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        // fix pentru API >= 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
        }

        // Ads and the analytics event are only set up while a network is available. Otherwise the
        // retry button calls this method again later.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // With no saved ad settings, nothing is loaded and no banner is added, but the
            // analytics event is still logged.
            if(adsAccess != null){
                if (adsAccess.isInsertialStatus()) {
                    // Type 1 loads through AdMobInterstitialHelper, 3 through AdHelper, and 2 only
                    // creates a StartAppAd, which onResume loads. Any other value loads nothing.
                    if (adsAccess.getInsertialType() == 1) {
                        interstitialAdManager = new AdMobInterstitialHelper(this);
                        interstitialAdManager.loadAd();
                    } else if (adsAccess.getInsertialType() == 3) {
                        facebookAdManager = new AdHelper(this);
                        facebookAdManager.loadAd();
                    } else if (adsAccess.getInsertialType() == 2) {
                        startAppAd = StartAppHelper.createStartAppAd(getApplicationContext());
                    }
                }
                // Banner types 1 to 4 each add one banner from AdViewFactory, and other values add
                // none.
                if (showBottomAd) {
                    if (adsAccess.isVideoListingBannerStatus()) {
                        if (adsAccess.getVideoListingBannerType() == 1) {
                            bottomLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));
                        } else if (adsAccess.getVideoListingBannerType() == 2) {
                            bottomLayout.addView(AdViewFactory.createStartAppBanner(getApplicationContext()));
                        } else if (adsAccess.getVideoListingBannerType() == 3) {
                            bottomLayout.addView(AdViewFactory.createFacebookBanner(getApplicationContext()));
                        } else if (adsAccess.getVideoListingBannerType() == 4) {
                            bottomLayout.addView(AdViewFactory.createUnityBanner(this));
                        }
                    }
                    // Cleared even when banners are disabled, so a later retry that runs
                    // initWebView again never stacks a second banner in bottomLayout.
                    showBottomAd = false;
                }
            }

            // Logs the "GeneralBrowser" event with the initial link on every successful call,
            // including each call from a retry.
            Bundle params = new Bundle();
            params.putString("View_Link", link);
            firebaseAnalytics.logEvent("GeneralBrowser", params);

        } else {
            showNoInternetView();
        }

    }

    private WebView webView;
    private Button retryButton;
    private ProgressDialog progressDialog;
    private LinearLayout bottomLayout;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    /**
     * Replaced in onCreate by the "link" extra, which is the first URL loaded and the one page
     * start not counted toward interstitials unless source is 100.
     */
    private String link = "";

    //For Firebase analytics
    private FirebaseAnalytics firebaseAnalytics;

    private ThemeConfig themeConfig;

    /**
     * Stays -1 when the intent has no "source" extra. The value 100 changes both the back
     * behaviour and interstitial counting.
     */
    private int source = -1;

    /**
     * Read from preferences in onCreate, and null when nothing is stored, which turns off every ad
     * branch in initWebView.
     */
    private ScreenAdSettings adsAccess;
    /**
     * Stays null unless the interstitial type is 2. Every StartApp branch in onResume and
     * showInterstitialAd checks for that first.
     */
    private StartAppAd startAppAd = null;
    private AdMobInterstitialHelper interstitialAdManager;
    private AdHelper facebookAdManager;

    /**
     * A one-shot guard so the bottom banner is added at most once per activity instance.
     */
    private boolean showBottomAd = true;

    /**
     * Reports false when there is no action bar, so onPageStarted's show call is then a no-op.
     */
    private boolean isActionBarShowing() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) return false;
        return actionBar.isShowing();
    }

    private void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }


    /**
     * Steps back through the web history first. Only with no history does it leave the screen,
     * after closing a visible progress dialog so it does not outlive the activity.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            backPressedFromWeb = true;
        } else {
            // When source is 100, back opens ActivityMain and finishes this activity instead of
            // returning to whatever screen lies below it.
            if (source == 100) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                startActivity(new Intent(this, ActivityMain.class));
                finish();
            } else {
                // Both branches end in the default back handling. The first only closes the dialog
                // beforehand.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    super.onBackPressed();
                } else {
                    super.onBackPressed();
                }
            }

        }
    }

    /**
     * The order matters: the intent and ad settings are read, views are bound, and only then does
     * initWebView run, since it needs webView, bottomLayout, link and adsAccess set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cookies are enabled before any page loads. Third-party cookies are turned on separately
        // in initWebView.
        CookieManager.getInstance().setAcceptCookie(true);
        setContentView(R.layout.browser_general);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        link = getIntent().getStringExtra("link");
        // This must be read before any page starts, because onPageStarted branches on it for
        // interstitial counting.
        source = getIntent().getIntExtra("source", -1);

        // The stored ScreenAdSettings object decides which ad networks initWebView loads and which
        // static ids are filled in below.
        adsAccess = CommonUtils.getObjectPref(GeneralBrowserActivity.this, AppConstants.adsensePrefsName, "adsensaccess", ScreenAdSettings.class);
        String countryCode = AppConstants.countryCodeValue;

        // The ad and API values are read from preferences into static fields only while no country
        // code is set. Which fields are filled depends on adsAccess.getId(), when ad
        // settings are saved.
        if (countryCode == null || countryCode.isEmpty()) {
            if (adsAccess != null) {
                if (adsAccess.getId() == 1) {
                    AppConstants.countryCodeValue = CommonUtils.getStringPref(getApplicationContext(), AppConstants.adsensePrefsName, AppConstants.interstitialAdIdKey);
                    AppConstants.registrationIdValue = CommonUtils.getStringPref(getApplicationContext(), AppConstants.adsensePrefsName, AppConstants.nativeAdUnitIdKey);
                    AppConstants.packageNameValue = CommonUtils.getStringPref(getApplicationContext(), AppConstants.adsensePrefsName, AppConstants.bannerAdIdKey);
                    AppConstants.startAppAccountValue = CommonUtils.getStringPref(getApplicationContext(), AppConstants.adsensePrefsName, AppConstants.admobAppIdKey);

                } else if (adsAccess.getId() == 2) {
                    AppConstants.startAppIdValue = CommonUtils.getStringPref(getApplicationContext(), AppConstants.adsensePrefsName, AppConstants.startAppIdKey);
                    AppConstants.startAppAccountIdValue = CommonUtils.getStringPref(getApplicationContext(), AppConstants.adsensePrefsName, AppConstants.startAppAccountIdKey);
                } else if (adsAccess.getId() == 4) {
                    AppConstants.facebookBannerIdValue = CommonUtils.getStringPref(GeneralBrowserActivity.this, AppConstants.adsensePrefsName, AppConstants.facebookBannerIdKey);
                    AppConstants.facebookInterstitialIdValue = CommonUtils.getStringPref(GeneralBrowserActivity.this, AppConstants.adsensePrefsName, AppConstants.facebookInterstitialIdKey);
                    if (AppConstants.facebookBannerIdValue != null) {
                        Log.e("AudienceNetworkBannerID", "" + AppConstants.facebookBannerIdValue);
                    } else {
                        Log.e("AudienceNetworkBannerID", "null");
                    }
                    if (AppConstants.facebookInterstitialIdValue != null) {
                        Log.e("AudienceNetworkFullID", "" + AppConstants.facebookInterstitialIdValue);
                    } else {
                        Log.e("AudienceNetworkFullID", "null");
                    }
                } else if (adsAccess.getId() == 5) {
                    AppConstants.unityProjectId = CommonUtils.getStringPref(getApplicationContext(), AppConstants.adsensePrefsName, AppConstants.unityProjectIdKey);
                }
            }

            // The YouTube API key is only reloaded into ApiConstants on the same
            // empty-country-code path as the ad ids.
            ApiConstants.apiKey = CommonUtils.getStringPref(getApplicationContext(), AppConstants.prefsFileName, "KEY_Youtube_API_KEY");
        }

        // One dialog is reused for the whole activity. onPageStarted shows it, and it is hidden on
        // page finish or dismissed when offline or leaving.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(true);

        // These calls assume the layout's theme supplies an action bar, unlike the null-checked
        // helpers above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        CommonUtils.setStatusBarBlack(GeneralBrowserActivity.this);

        themeConfig = CommonUtils.getObjectPref(getApplicationContext(), AppConstants.prefsFileName, "theme", ThemeConfig.class);
        // Without a stored theme, the action bar keeps its default colour. The primary colour must
        // be a string that Color.parseColor accepts.
        if (themeConfig != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig.getPrimaryColor())));
        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        noInternetLayout = (LinearLayout) findViewById(R.id.vl_no_internet_layout);
        retryText = (TextView) findViewById(R.id.vl_retry_text);
        retryButton = (Button) findViewById(R.id.vl_retry_button);

        bottomLayout = (LinearLayout) findViewById(R.id.video_bottom_linear_layout);
        webView = (WebView) findViewById(R.id.browser_webView_link);

        // Every view field is bound before this call, because initWebView may call
        // showNoInternetView at once.
        initWebView();
    }


    /**
     * Connects the menu_search action view to the searchable configuration of this activity's
     * component, so submitted queries go through SearchManager.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Assumes detail_activity_menu contains menu_search with a SearchView action view.
        SearchView searchView =
                (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        return true;
    }


    /**
     * The home (up) button follows the same path as onBackPressed. It does not set
     * backPressedFromWeb, so an up navigation inside the web history can still show an
     * interstitial.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (source == 100) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    startActivity(new Intent(this, ActivityMain.class));
                    finish();
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        super.onBackPressed();
                    } else {
                        super.onBackPressed();
                    }
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Pauses the WebView before the activity so page media and timers stop while the screen is
     * hidden.
     */
    @Override
    protected void onPause() {
        webView.onPause();

        super.onPause();
    }

    /**
     * Resumes the WebView and, when a StartAppAd exists but has no ad ready, starts an automatic
     * load so showInterstitialAd finds it ready later.
     */
    @Override
    protected void onResume() {
        super.onResume();

        webView.onResume();

        //Firebase analytics screen view
        firebaseAnalytics.setCurrentScreen(GeneralBrowserActivity.this, "General Browser Activity", "General Browser Result");

        if (startAppAd != null) {
            if (!startAppAd.isReady()) {
                startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {
                    }
                });
            }
        }
    }

    /**
     * Each flag is cleared before its player starts, so repeated calls from several ad callbacks
     * open nothing more until a new link raises a flag again. If both flags are set, both players
     * start.
     */
    private void launchPendingPlayer() {
        if (pendingMoviePlayer) {
            pendingMoviePlayer = false;
            openExoPlayer();
        }
        if (pendingVideoPlayer) {
            pendingVideoPlayer = false;
            openYouTubePlayer();
        }
    }

    /**
     * Passes the decoded media URL under the PlayMovieUrl key, even when it came from a
     * PlayVideoUrl link.
     */
    private void openExoPlayer() {
        Intent intent = new Intent(GeneralBrowserActivity.this, ExoPlayerActivity.class);
        intent.putExtra("abr_algorithm", "random");
        intent.putExtra(movieUrlParam, playerUrl);
        startActivity(intent);
    }

    /**
     * Drives the progress dialog, player-link detection, interstitial counting and the offline
     * view for every page the WebView loads.
     */
    private class BrowserWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);

            // Hides rather than dismisses, so the same dialog can be shown again on the next page
            // start.
            if (progressDialog.isShowing()) {
                progressDialog.hide();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Makes the WebView visible again after an earlier offline error hid it.
            if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
            String webLink = view.getUrl();

            // A player link may have hidden the action bar on an earlier page, so each new page
            // starts with it shown.
            if(!isActionBarShowing())
                showActionBar();

            // Example: a page URL ending in "?PlayMovieUrl=a.mp4&WebView=false" sets playerUrl to
            // "a.mp4" and raises pendingMoviePlayer. Without WebView=false, the page plays inside
            // the WebView with the action bar hidden.
            if (webLink.contains("VideoID") || webLink.contains(movieUrlParam) || webLink.contains(videoUrlParam)) {
                // Links marked WebView=false are played in the native player instead of the web view
                if (webLink.contains("WebView=false")) {
                    // VideoID takes precedence, so a link carrying both VideoID and PlayMovieUrl
                    // opens the YouTube player.
                    if (webLink.contains("VideoID")) {
                        videoId = CommonUtils.getVideoId(webLink);
                        pendingVideoPlayer = true;
                    } else if (webLink.contains(movieUrlParam)) {
                        playerUrl = getQueryParam(webLink, movieUrlParam);
                        pendingMoviePlayer = true;
                    } else if (webLink.contains(videoUrlParam)) {
                        playerUrl = getQueryParam(webLink, videoUrlParam);
                        pendingMoviePlayer = true;
                    }
                    // Goes back so the WebView does not stay on the player link once the native
                    // player takes over.
                    if (view.canGoBack()) {
                        view.goBack();
                    }
                } else {
                    hideActionBar();
                }
            }

            // The pending flags were set above, so the interstitial logic can launch the player in
            // this same page start. With source 100 every page counts, including the first one.
            if (source == 100) {
                CommonUtils.counter++;
                showInterstitialAd();
            } else {
                // Count only pages other than the initially opened link
                if (!url.equalsIgnoreCase(link)) {
                    CommonUtils.counter++;
                    showInterstitialAd();
                }
            }

            // The dialog is shown on every page start. onPageFinished hides it, or
            // showNoInternetView dismisses it on a disconnect error.
            progressDialog.show();

        }


        /**
         * Only a host-lookup failure whose description is exactly net::ERR_INTERNET_DISCONNECTED
         * swaps in the offline view. Any other error is left to the default handling.
         */
        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            int code = error.getErrorCode();
            String errMessage = error.getDescription().toString();
            if ((code == ERROR_HOST_LOOKUP) && (errMessage.equals("net::ERR_INTERNET_DISCONNECTED"))) {
                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.GONE);
                }

                showNoInternetView();
            }
        }

        /**
         * HTTP error responses only reach the default handling, so the page keeps showing whatever
         * the server sent.
         */
        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(
                WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

        }
    }

    /**
     * Uri.getQueryParameter returns the first decoded value for the key, or null when the key is
     * missing.
     */
    private String getQueryParam(String url, String key){
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter(key);
    }

    /**
     * Dismisses the dialog, hides the WebView and shows the offline layout with a clickable
     * message. The listener is set again each time this runs.
     */
    void showNoInternetView() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.GONE);
        }
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(CommonUtils.createNoInternetMessage(getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While still offline, a tap does nothing. Once online, initWebView reloads the
                // original link rather than the page that failed.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    progressDialog.show();
                    noInternetLayout.setVisibility(View.GONE);
                    initWebView();
                }
            }
        });
    }

    /**
     * CommonUtils.counter is static, so the page count is shared with every other user of that
     * field rather than reset per activity. Every path ends in launchPendingPlayer, either at once
     * or from an ad callback.
     */
    void showInterstitialAd() {
        // Show an interstitial once the page counter reaches the threshold, then launch any pending player
        if (CommonUtils.counter == AppConstants.interstitialInterval && CommonUtils.counter <= AppConstants.interstitialInterval) {
            // Resetting the counter makes the interstitial recur every interstitialInterval counted
            // pages. For example, with a threshold of 3, pages 3, 6 and 9 reach this block.
            CommonUtils.counter = 0;
            // The interstitials come from the helpers' static getters. AdMob is tried first, then
            // Facebook, then the Unity "video" placement.
            com.google.android.gms.ads.InterstitialAd adMobInterstitial = AdMobInterstitialHelper.getInterstitial();
            InterstitialAd facebookAd = AdHelper.getInterstitialAd();
            // A back navigation from the web uses up this threshold without showing an ad, and
            // then clears the flag in the else branch.
            if(backPressedFromWeb == false) {
                if (adMobInterstitial != null) {
                    if (adMobInterstitial.isLoaded()) {
                        adMobInterstitial.show();
                        // The listener is attached after show. On close or failure, a fresh helper
                        // loads the next ad before the pending player opens.
                        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            interstitialAdManager = new AdMobInterstitialHelper(GeneralBrowserActivity.this);
                            interstitialAdManager.loadAd();
                            launchPendingPlayer();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            interstitialAdManager = new AdMobInterstitialHelper(GeneralBrowserActivity.this);
                            interstitialAdManager.loadAd();
                            launchPendingPlayer();
                        }
                    });
                    } else {
                        // An AdMob object exists but is not loaded yet, so this starts a reload
                        // and opens the player without an ad.
                        interstitialAdManager = new AdMobInterstitialHelper(this);
                        interstitialAdManager.loadAd();
                        launchPendingPlayer();
                    }
                } else if (facebookAd != null) {
                    if (facebookAd.isAdLoaded()) {
                        facebookAd.show();
                        facebookAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                                // facebookAdManager is null unless type 3 was loaded, so it is
                                // created here before the next ad is requested.
                                if (facebookAdManager == null) {
                                    facebookAdManager = new AdHelper(GeneralBrowserActivity.this);
                                }
                                facebookAdManager.loadAd();
                                launchPendingPlayer();
                            }

                            @Override
                            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                                if (facebookAdManager == null) {
                                    facebookAdManager = new AdHelper(GeneralBrowserActivity.this);
                                }
                                Log.e("FbAdError", adError.getErrorMessage());
                                facebookAdManager.loadAd();
                            }

                            @Override
                            public void onAdLoaded(com.facebook.ads.Ad ad) {

                            }

                            @Override
                            public void onAdClicked(com.facebook.ads.Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(com.facebook.ads.Ad ad) {

                            }
                        });
                    } else {
                        // Same as the AdMob case: the next ad is requested and the player opens at
                        // once.
                        if (facebookAdManager == null) {
                            facebookAdManager = new AdHelper(GeneralBrowserActivity.this);
                        }
                        facebookAdManager.loadAd();
                        launchPendingPlayer();
                    }
                } else if (UnityAds.isReady("video")) {
                    UnityAds.show(this, "video");
                    // The listener launches the pending player when the ad finishes and then
                    // removes itself.
                    UnityAds.addListener(new IUnityAdsListener() {
                        @Override
                        public void onUnityAdsReady(String s) {
                        }

                        @Override
                        public void onUnityAdsStart(String s) {
                        }

                        @Override
                        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                            launchPendingPlayer();
                            UnityAds.removeListener(this);
                        }

                        @Override
                        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                        }

                    });
                }
            }
            else
            {
                // Only here is the back flag reset, which makes the next threshold eligible for an
                // ad again.
                backPressedFromWeb=false;
            }

            // This StartApp step runs after the network branch above, whether or not an
            // interstitial was shown there.
            if (startAppAd != null) {
                if (startAppAd.isReady()) {
                    // StartApp is only shown when adsEnabled is false. Otherwise the player
                    // opens directly.
                    if(AppConstants.adsEnabled == false) {
                        startAppAd.showAd(new AdDisplayListener() {

                            @Override
                            public void adHidden(Ad ad) {
                                launchPendingPlayer();
                            }

                            @Override
                            public void adNotDisplayed(Ad ad) {
                                launchPendingPlayer();
                            }

                            @Override
                            public void adDisplayed(Ad ad) {

                            }

                            @Override
                            public void adClicked(Ad ad) {

                            }
                        });
                    } else {
                        // With adsEnabled true the StartApp ad is skipped, even when ready, and
                        // the player opens directly.
                        launchPendingPlayer();
                    }
                } else {
                    launchPendingPlayer();
                }
            } else {
                launchPendingPlayer();
            }
        }else{
            // Below the threshold no ad is tried, but a player marked on this page still opens
            // right away.
            launchPendingPlayer();
        }
    }
}
