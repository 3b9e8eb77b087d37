/*
 * Shows a paged list of videos for one Category that arrives as JSON in the launching intent, and
 * opens a player screen for the one picked. onCreate builds the first request URL from a playlist
 * or search template, preloads the configured interstitial and sends a Volley GET; the answer is
 * parsed on a VideoFetchTask thread and appended to videoItems, which the adapter shares. onScroll
 * asks for the next page near the end of the list, using currentPage, hasMorePages and
 * loadingMore, which the parser and the scroll handler both write. Every video opened goes through
 * startWithAd, which shows an interstitial on every interstitialInterval-th opening. A failed
 * request shows either the no-internet layout or a retry dialog, and both resend the last
 * requestUrl.
 */
package com.torlevio.fmo.allactivities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.torlevio.fmo.R;
import com.torlevio.fmo.backgroundservices.SongService;
import com.torlevio.fmo.datamodel.Category;
import com.torlevio.fmo.datamodel.ScreenAdSettings;
import com.torlevio.fmo.datamodel.ThemeConfig;
import com.torlevio.fmo.datamodel.VideoItem;
import com.torlevio.fmo.datamodel.VideoPage;
import com.torlevio.fmo.utilities.AdHelper;
import com.torlevio.fmo.utilities.AdMobInterstitialHelper;
import com.torlevio.fmo.utilities.AdViewFactory;
import com.torlevio.fmo.utilities.ApiConstants;
import com.torlevio.fmo.utilities.AppHelper;
import com.torlevio.fmo.utilities.CommonUtils;
import com.torlevio.fmo.utilities.FontUtils;
import com.torlevio.fmo.utilities.NetworkUtils;
import com.torlevio.fmo.utilities.PlaybackController;
import com.torlevio.fmo.utilities.ServiceLocator;
import com.torlevio.fmo.utilities.StartAppHelper;
import com.torlevio.fmo.utilities.UnityAdListener;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.unity3d.ads.UnityAds;

import app.adapters.VideoListAdapter;
import api.ApiService;
import config.AppConstants;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own scroll and item-click listener for the video list; both are registered
 * in onCreate.
 */
public class DailyMotionMainActiviy extends AppCompatActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    /**
     * Modal and non-cancelable; it is shown for the first load and for retries, and dismissed by
     * showContent, showNoInternet or showRetryDialog.
     */
    ProgressDialog progressDialog;
    LinearLayout nativeAdLayout;
    LinearLayout loaderLayout;
    private LinearLayout bottomLayout;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private View headerView;
    private TextView titleText;
    private TextView descriptionText;
    private Button retryButton;
    private FirebaseAnalytics firebaseAnalytics;
    private RequestQueue requestQueue;
    /**
     * Fills the {maxResults} placeholder of the URL templates; it stays "50" unless the category
     * sets its own count.
     */
    private String maxResults = "50";
    private ListView videosListView;
    private AdHelper facebookAdHelper;
    private String pageLimit;
    private VideoListAdapter videoListAdapter;
    /**
     * The adapter holds this same list, so pages are appended in place and never cleared; list
     * position p maps to index p - 1 because of the header row.
     */
    private ArrayList<VideoItem> videoItems;
    /**
     * Written from the "has_more" field by parseResponse on the background thread; while false,
     * onScroll sends no further request.
     */
    private boolean hasMorePages = false;
    /**
     * Starts at 1, is raised by onScroll before the next URL is built, and is then replaced by the
     * "page" value the server returns.
     */
    private int currentPage = 1;
    /**
     * Set true when a next-page request is sent and cleared in onPostExecute, so scroll events in
     * between cannot send the same page twice.
     */
    private boolean loadingMore = false;
    private boolean firstLoadDone = false;
    /**
     * Read from the "source" extra, with -1 when it is absent; only the value 100 changes the back
     * and Up behaviour.
     */
    private int source = -1;
    /**
     * Keeps banner and native ad views from being added again when later pages arrive; cleared
     * after the first successful response.
     */
    private boolean adsPending = true;
    /**
     * Created only for interstitial type 2; onResume reloads it and startWithAd tries it last.
     */
    private StartAppAd startAppAd = null;
    private Category category = null;
    private String playlistId;
    private String searchQuery;
    /**
     * Either "playlist" or "search"; onScroll uses it to pick the URL template for the next page.
     */
    private String listType;
    private ProgressBar loaderProgressBar = null;
    private AdMobInterstitialHelper adMobInterstitialHelper;
    /**
     * URL of the most recent request; the retry button and the retry dialog resend it, so a retry
     * asks for the same page that failed.
     */
    private String requestUrl;
    private ThemeConfig themeConfig;
    private ScreenAdSettings screenAdSettings;

    /**
     * Shows the small loader used while a further page loads, unlike the full-screen progress
     * dialog of the first load.
     */
    void showLoader() {

        if (loaderProgressBar != null) {
            loaderProgressBar.setVisibility(View.VISIBLE);
        }
        if (loaderLayout != null) {
            loaderLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With source 100, ActivityMain is started and this screen is finished; any other value,
     * including the default -1, uses the normal back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (source != -1) {
            if (source == 100) {
                startActivity(new Intent(this, ActivityMain.class));
                finish();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Views are looked up before hideLoader and showLoading run, because both of these use the
     * fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_motion_main_activiy_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // A stored primary colour must be a string Color.parseColor accepts, such as #RRGGBB, or
        // the call throws.
        themeConfig = CommonUtils.getObjectPref(getApplicationContext(), AppConstants.prefsFileName, "theme", ThemeConfig.class);
        if (themeConfig != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig.getPrimaryColor())));
        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        CommonUtils.setStatusBarBlack(DailyMotionMainActiviy.this);
        progressDialog = new ProgressDialog(DailyMotionMainActiviy.this);
        Gson gson = new Gson();
        // The category JSON under this extra key is required: category is used below without a
        // null check.
        String categoryJson = getIntent().getStringExtra("CatgeroryObject");
        source = getIntent().getIntExtra("source", -1);
        category = gson.fromJson(categoryJson, Category.class);
        requestQueue = Volley.newRequestQueue(DailyMotionMainActiviy.this);
        progressDialog.setMessage("Data is Loading");
        progressDialog.setCancelable(false);
        // Inflated without a parent and added as the first list row, which is why onItemClick
        // ignores position 0.
        headerView = getLayoutInflater().inflate(R.layout.video_listing_item_view_header_layout, null);
        titleText = (TextView) headerView.findViewById(R.id.video_listing_title);
        descriptionText = (TextView) headerView.findViewById(R.id.video_listing_description);
        titleText.setTypeface(FontUtils.getTitleTypeface(DailyMotionMainActiviy.this));
        descriptionText.setTypeface(FontUtils.getTextTypeface(DailyMotionMainActiviy.this));
        nativeAdLayout = (LinearLayout) findViewById(R.id.native_video_list_ad);
        bottomLayout = (LinearLayout) findViewById(R.id.video_bottom_linear_layout);
        videosListView = (ListView) findViewById(R.id.videosLV);
        noInternetLayout = (LinearLayout) findViewById(R.id.vl_no_internet_layout);
        retryText = (TextView) findViewById(R.id.vl_retry_text);
        retryButton = (Button) findViewById(R.id.vl_retry_button);
        loaderLayout = (LinearLayout) findViewById(R.id.video_loader);
        loaderProgressBar = (ProgressBar) findViewById(R.id.video_loader_progress_bar);
        hideLoader();

        ApiService api = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);

        // Shows the blocking dialog and hides the list until the first response calls showContent.
        showLoading();
        screenAdSettings = CommonUtils.getObjectPref(getApplicationContext(), AppConstants.adsensePrefsName, "adsensaccess", ScreenAdSettings.class);
        titleText.setText(category.getTitle());
        if (category.getDescription() != null && !category.getDescription().isEmpty()) {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(category.getDescription());
        } else {
            descriptionText.setVisibility(View.GONE);
        }
        // When the category fixes its own result count, that count is used and onScroll sends no
        // further pages, so only one page is ever fetched.
        if (category.hasMaxResults()) {
            maxResults = String.valueOf(category.getMaxResults());
        }
        if (category.isPlaylist()) {
            playlistId = category.getPlaylistId();
            // With page 1 and the default count, the {playlistId}, {page} and {maxResults}
            // placeholders become the playlist id, "1" and "50".
            requestUrl = ApiConstants.playlistUrl.replace("{playlistId}", playlistId).replace("{page}", "" + currentPage).replace("{maxResults}", maxResults);
            listType = "playlist";
        } else {
            listType = "search";
            // The search query is URL-encoded so it fits into the URL template.
            searchQuery = Uri.encode(category.getSearchQuery());
            requestUrl = ApiConstants.searchUrl.replace("{query}", searchQuery).replace("{page}", "" + currentPage).replace("{maxResults}", maxResults);
        }
        // The header is added before setAdapter, which older platform versions require.
        videosListView.addHeaderView(headerView);
        videoItems = new ArrayList<>();
        // The adapter gets the same list instance, so later addAll calls and notifyDataSetChanged
        // are enough to show new rows.
        videoListAdapter = new VideoListAdapter(DailyMotionMainActiviy.this, videoItems, category.getDescription(), category.getTitle());
        videosListView.setAdapter(videoListAdapter);
        videosListView.setOnItemClickListener(this);
        videosListView.setOnScrollListener(this);
        // With a connection, the interstitial of the configured type is preloaded before the first
        // fetch: type 1 uses the AdMob helper, 2 StartApp, 3 the Facebook helper, and any other
        // type loads none.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            if (screenAdSettings != null) {
                if (screenAdSettings.isInsertialStatus()) {
                    if (screenAdSettings.getInsertialType() == 1) {
                        adMobInterstitialHelper = new AdMobInterstitialHelper(this);
                        adMobInterstitialHelper.loadAd();
                    } else if (screenAdSettings.getInsertialType() == 2) {
                        startAppAd = StartAppHelper.createStartAppAd(getApplicationContext());
                    } else if (screenAdSettings.getInsertialType() == 3) {
                        facebookAdHelper = new AdHelper(DailyMotionMainActiviy.this);
                        facebookAdHelper.loadAd();
                    }
                }
            }
            loadVideos(requestUrl);
        } else {
            // No request is sent offline; the retry button set up in showNoInternet sends it once
            // a connection is present.
            showNoInternet();
        }
    }

    /**
     * The search item's view is bound to this activity's searchable configuration, so submitted
     * queries go through the platform search framework.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();

        menuInflater.inflate(R.menu.detail_activity_menu, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    /**
     * Position 0 is the header row and opens nothing. Tapping position 3 opens videoItems index 2.
     * The shared CommonUtils.counter rises by one for each opening and is then checked by
     * startWithAd.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        if (position == 0) {
            return;
        }

        final int videoPosition = position - 1;
        CommonUtils.counter++;
        Intent playerIntent = new Intent(DailyMotionMainActiviy.this, DailyMotionPlayerPage.class);
        // If the song service runs and its player is playing, music is paused and stopped before
        // the video player starts.
        if (AppHelper.isServiceRunning(SongService.class.getName(), this)) {
            if (MediaPlayerHolder.getMediaPlayer() != null && MediaPlayerHolder.getMediaPlayer().isPlaying()) {
                MediaPlayerHolder.getMediaPlayer().pause();
                PlaybackController.stopPlayback(DailyMotionMainActiviy.this);
            }
        }
        playerIntent.putExtra("videoId", videoItems.get(videoPosition).getVideoId());
        startWithAd(playerIntent);
    }

    /**
     * Up works like back for source 100. For any other source it finishes the screen instead of
     * using the back stack. The item is still passed to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {

            if (source != -1) {
                if (source == 100) {
                    startActivity(new Intent(this, ActivityMain.class));
                    finish();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Redraws a list that already has rows and reloads a StartApp interstitial that is not ready;
     * its load callbacks do nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        firebaseAnalytics.setCurrentScreen(this, "Video Listing", "ACtivity");
        if (videoItems.size() > 0) {
            videoListAdapter.notifyDataSetChanged();
        }
        if (startAppAd != null) {
            if (!startAppAd.isReady()) {
                startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
                    @Override
                    public void onFailedToReceiveAd(Ad ad) {

                    }

                    @Override
                    public void onReceiveAd(Ad ad) {

                    }
                });
            }
        }
    }

    /**
     * Pending requests are cancelled and the queue's threads stopped with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A filter that accepts every request cancels them all, so Volley delivers no response or
        // error to this destroyed activity.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * The checks run in order: a fixed result count, a request in flight, or no further pages each
     * stop paging. Otherwise a page is asked for once the first visible row is within 8 rows of
     * the end. With 50 videos plus the header, totalItemCount is 51, so the request starts when
     * firstVisibleItem reaches 43.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (category.hasMaxResults()) {
            return;
        }
        if (loadingMore) {
            return;
        }
        if (hasMorePages == false) {
            return;
        }
        boolean loadMore = firstVisibleItem >= totalItemCount - 8;
        if (loadMore) {
            if (listType.equalsIgnoreCase("playlist")) {
                // The page number is raised here to build the URL, and parseResponse later
                // overwrites it with the page the server reports.
                currentPage++;
                requestUrl = ApiConstants.playlistUrl.replace("{playlistId}", playlistId).replace("{page}", "" + currentPage).replace("{maxResults}", maxResults);
            } else {
                currentPage++;
                requestUrl = ApiConstants.searchUrl.replace("{query}", searchQuery).replace("{page}", "" + currentPage).replace("{maxResults}", maxResults);
            }
            // Set before the request goes out, so the scroll events that follow return at the
            // loadingMore check.
            loadingMore = true;
            showLoader();
            loadVideos(requestUrl);

        }

    }

    /*
    *  Show Content
    **/
    public void showContent() {
        // Called for every response, so the first answer reveals the list, the ad container and
        // the bottom bar; later pages just hide the small loader again.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        if (nativeAdLayout != null) {
            nativeAdLayout.setVisibility(View.VISIBLE);
        }
        if (videosListView != null) {
            videosListView.setVisibility(View.VISIBLE);
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        hideLoader();
    }

    void hideLoader() {
        if (loaderProgressBar != null) {
            loaderProgressBar.setVisibility(View.GONE);
        }
        if (loaderLayout != null) {
            loaderLayout.setVisibility(View.GONE);
        }
    }

    /*
    *  do when internet not available or throws exception
    **/
    void showNoInternet() {
        // The no-internet message is made clickable through LinkMovementMethod, and the list is
        // hidden behind the layout.
        progressDialog.dismiss();
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(CommonUtils.createNoInternetMessage(getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        videosListView.setVisibility(View.GONE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network is checked again on each tap; if it is still missing the tap does
                // nothing. On retry only an AdMob interstitial (type 1) is reloaded before the
                // stored requestUrl is sent again.
                if (NetworkUtils.isNetworkAvailable(DailyMotionMainActiviy.this.getApplicationContext())) {
                    showLoading();
                    if (screenAdSettings != null && screenAdSettings.isInsertialStatus()) {
                        if (screenAdSettings.getInsertialType() == 1) {
                            adMobInterstitialHelper = new AdMobInterstitialHelper(DailyMotionMainActiviy.this);
                            adMobInterstitialHelper.loadAd();
                        }
                    }
                    noInternetLayout.setVisibility(View.GONE);
                    loadVideos(requestUrl);
                }
            }
        });
    }

    /**
     * Unlike showContent, this uses the views without null checks, so it may only run after
     * onCreate has looked them up.
     */
    public void showLoading() {
        progressDialog.show();
        nativeAdLayout.setVisibility(View.GONE);
        videosListView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap: Retry shows the loading state and
     * resends requestUrl, and Cancel finishes the screen.
     */
    public void showRetryDialog(String msg) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoading();
                loadVideos(requestUrl);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    void startWithAd(final Intent intent) {
        // An interstitial is only attempted when the shared click counter reaches interstitialInterval.
        // The counter is then reset to 0, so an ad is tried once every interstitialInterval openings.
        if (CommonUtils.counter == AppConstants.interstitialInterval) {
            if (CommonUtils.counter <= AppConstants.interstitialInterval) {
                CommonUtils.counter = 0;
                // Providers are tried in a fixed order: the AdMob interstitial held by its helper,
                // then the Facebook one, then the Unity "video" placement, then StartApp. The
                // player opens directly whenever the chosen ad is not loaded.
                com.google.android.gms.ads.InterstitialAd adMobInterstitialAd = null;
                InterstitialAd facebookInterstitialAd = null;
                adMobInterstitialAd = AdMobInterstitialHelper.getInterstitial();
                facebookInterstitialAd = AdHelper.getInterstitialAd();

                if (adMobInterstitialAd != null) {
                    if (adMobInterstitialAd.isLoaded()) {
                        adMobInterstitialAd.show();
                        // When the ad is closed, a fresh AdMob interstitial is loaded for the next
                        // turn and only then is the player started.
                        adMobInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {
                                adMobInterstitialHelper = new AdMobInterstitialHelper(DailyMotionMainActiviy.this);
                                adMobInterstitialHelper.loadAd();
                                startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                adMobInterstitialHelper = new AdMobInterstitialHelper(DailyMotionMainActiviy.this);
                                adMobInterstitialHelper.loadAd();
                            }
                        });
                    } else {
                        // An AdMob interstitial exists but has not loaded, so the player opens at
                        // once.
                        adMobInterstitialHelper = new AdMobInterstitialHelper(DailyMotionMainActiviy.this);
                        startActivity(intent);
                    }
                } else if (facebookInterstitialAd != null) {
                    if (facebookInterstitialAd.isAdLoaded()) {
                        facebookInterstitialAd.show();
                        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                                if (facebookAdHelper == null) {
                                    facebookAdHelper = new AdHelper(DailyMotionMainActiviy.this);
                                }
                                facebookAdHelper.loadAd();
                                startActivity(intent);
                            }

                            @Override
                            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                                if (facebookAdHelper == null) {
                                    facebookAdHelper = new AdHelper(DailyMotionMainActiviy.this);
                                }
                                facebookAdHelper.loadAd();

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
                        if (facebookAdHelper == null) {
                            facebookAdHelper = new AdHelper(DailyMotionMainActiviy.this);
                        }
                        facebookAdHelper.loadAd();
                        startActivity(intent);
                    }
                } else if (UnityAds.isReady("video")) {
                    // The listener gets the player intent so it can be started after the Unity ad.
                    UnityAds.show(this, "video");
                    UnityAds.addListener(new UnityAdListener(DailyMotionMainActiviy.this, intent));
                } else {
                    // StartApp is the last option; when it is missing or not ready, the player
                    // opens directly.
                    if (startAppAd != null) {
                        if (startAppAd.isReady()) {
                            if (!AppConstants.adsEnabled) {
                                startAppAd.showAd(new AdDisplayListener() {
                                    @Override
                                    public void adHidden(Ad ad) {
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void adDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void adNotDisplayed(Ad ad) {
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void adClicked(Ad ad) {

                                    }
                                });
                            } else {
                                startActivity(intent);
                            }
                        } else {
                            startActivity(intent);
                        }
                    } else {
                        startActivity(intent);
                    }
                }
            } else {
                startActivity(intent);
            }
        } else {
            startActivity(intent);
        }

    }

    /**
     * Sends a GET for the given URL through the activity's queue; Volley calls both listeners on
     * the main thread.
     */
    void loadVideos(final String requestUrl) {
        try {
            StringRequest request = new StringRequest(Request.Method.GET, requestUrl
                    , new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    Log.d("volley", response);

                    showContent();
                    // Ad views are added once only. Banner type 1 to 4 picks the AdMob, Facebook,
                    // StartApp or native factory for the bottom bar, and native type 1 with its
                    // status on fills the native container. adsPending is cleared only when
                    // settings exist.
                    if (screenAdSettings != null && adsPending) {
                        if (screenAdSettings.isVideoListingBannerStatus()) {
                            if (screenAdSettings.getVideoListingBannerType() == 1) {
                                bottomLayout.addView(AdViewFactory.createAdMobBanner(DailyMotionMainActiviy.this.getApplicationContext()));
                            } else if (screenAdSettings.getVideoListingBannerType() == 2) {
                                bottomLayout.addView(AdViewFactory.createFacebookBanner(DailyMotionMainActiviy.this.getApplicationContext()));
                            } else if (screenAdSettings.getVideoListingBannerType() == 3) {
                                bottomLayout.addView(AdViewFactory.createStartAppBanner(DailyMotionMainActiviy.this.getApplicationContext()));
                            } else if (screenAdSettings.getVideoListingBannerType() == 4) {
                                bottomLayout.addView(AdViewFactory.createNativeAd(DailyMotionMainActiviy.this));
                            }
                        }
                        if (screenAdSettings.getVideoListingNativeType() == 1) {
                            if (screenAdSettings.isVideoListingNativeStatus()) {
                                nativeAdLayout.addView(AdViewFactory.createNativeAd(DailyMotionMainActiviy.this.getApplicationContext()));
                            }
                        }
                        adsPending = false;
                    }
                    // JSON parsing runs off the main thread; the raw response is the task's only
                    // parameter.
                    new VideoFetchTask().execute(response);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        // A cause of type IOException, such as a failed connection, leads to the
                        // no-internet layout; any other error, such as a server error status,
                        // leads to the retry dialog.
                        if (error.getCause() instanceof IOException) {
                            showNoInternet();
                        } else {
                            showRetryDialog("Please Try Again");
                        }
                    } catch (Exception e) {

                        // If handling the error throws, the exception message is posted with
                        // CommonUtils.postFeedback instead of being shown.
                        CommonUtils.postFeedback(getApplicationContext(), getApplicationContext().getResources().getString(R.string.app_uname), getApplicationContext().getResources().getString(R.string.app_pass), getApplicationContext().getPackageName(), e.getMessage() + " Exception On Response  Error of Dailymotion in DailymotionaMainActivity ", String.valueOf(1));
                    }
                }
            });
            requestQueue.add(request);
        } catch (Exception e) {
            // Building or queueing the request failed, so the user gets the retry dialog and the
            // exception message is posted as feedback.
            showRetryDialog("Please Try Again");
            CommonUtils.postFeedback(getApplicationContext(), getApplicationContext().getResources().getString(R.string.app_uname), getApplicationContext().getResources().getString(R.string.app_pass), getApplicationContext().getPackageName(), e.getMessage() + " Exception On Webservices Dailymotion in DailymotionaMainActivity ", String.valueOf(1));
        }
    }


    /*
    *  Background task to parse json in doinbackground
    **/
    class VideoFetchTask extends AsyncTask<String, Void, ArrayList<VideoPage>> {


        /**
         * Parses the response on a worker thread; onPostExecute then changes the list and views on
         * the main thread.
         */
        @Override
        protected ArrayList<VideoPage> doInBackground(String... strings) {
            return parseResponse(strings[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<VideoPage> pages) {
            // parseResponse returns one page, or none when the answer could not be read; then the
            // retry dialog is offered, as for a failed request.
            if (pages.isEmpty()) {
                showRetryDialog("Please Try Again");
                return;
            }
            // Only the first parsed page is used; its items are appended after those already
            // shown.
            pageLimit = pages.get(0).getLimit();
            videoItems.addAll(pages.get(0).getVideos());
            // Exactly one video in the whole list opens the player directly, logs an analytics
            // event named after the video title with its name and id, and finishes this screen.
            if (videoItems.size() == 1) {
                if (progressDialog.isShowing()) {
                    showContent();
                }
                Intent playerPage = new Intent(DailyMotionMainActiviy.this, DailyMotionPlayerPage.class);
                playerPage.putExtra("videoId", videoItems.get(0).getVideoId());
                startWithAd(playerPage);
                Bundle firebaseBundle = new Bundle();
                firebaseBundle.putString("video_name", videoItems.get(0).getTitle().trim());
                firebaseBundle.putString("video_id", videoItems.get(0).getVideoId());
                firebaseAnalytics.logEvent(videoItems.get(0).getTitle(), firebaseBundle);
                finish();
            } else {
                // Cleared so the next scroll near the end can ask for another page.
                loadingMore = false;
                if (progressDialog.isShowing()) {
                    showContent();
                }
                hideLoader();
                refreshAdapter();
            }
        }

        /*
        *  Json parsing from response
        **/
        private ArrayList<VideoPage> parseResponse(String response) {
            // Optional fields use opt* defaults: a missing "has_more" gives false, and a missing
            // "total" or "limit" gives an empty string. "page" and "list" are required, and a
            // missing one throws. Item fields also fall back to empty strings.
            Log.d("TAG", response);

            ArrayList<VideoPage> videoPages = new ArrayList<>();
            VideoPage page = new VideoPage();
            ArrayList<VideoItem> pageItems = new ArrayList<>();
            try {
                // A JSONException, also for a missing page or list, stops parsing and no page is
                // returned.
                JSONObject root = new JSONObject(response);
                hasMorePages = root.optBoolean("has_more");
                page.setTotalResults(root.optString("total"));
                page.setLimit(root.optString("limit"));
                // Overwrites the counter onScroll raised, so the next request builds on the page
                // number the server reports.
                currentPage = root.getInt("page");
                JSONArray videoArray = root.getJSONArray("list");

                for (int i = 0; i < videoArray.length(); i++) {
                    JSONObject videoObject = videoArray.getJSONObject(i);
                    VideoItem item = new VideoItem();
                    item.setVideoId(videoObject.optString("id"));
                    item.setTitle(videoObject.optString("title"));
                    item.setThumbnailUrl(videoObject.optString("thumbnail_url"));
                    item.setSelected(false);
                    item.setDescription(" ");

                    // A list entry without an "id" gives an empty string and is dropped. Three
                    // entries, one with no id, yield a page of two videos.
                    if (!item.getVideoId().isEmpty()) {
                        // Every item kept gets item type 102.
                        item.setViewType(102);
                        pageItems.add(item);
                    }
                    Log.d("Loop", i + " " + item.getTitle());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("TAG", response);
                return videoPages;
            }
            Log.d("Loop", "Firstly ");
            page.setVideos(pageItems);

            Log.d("Loop", "Videos  " + String.valueOf(page.getVideos().size()));
            videoPages.add(page);
            Log.d("Loop", "Videos List  " + String.valueOf(videoPages.size()));
            return videoPages;

        }

        /**
         * The adapter reads videoItems directly, so notifyDataSetChanged is all that is needed to
         * draw the rows just appended.
         */
        private void refreshAdapter() {

            if (!firstLoadDone) {
                firstLoadDone = true;
            }
            videoListAdapter.notifyDataSetChanged();
        }

    }
}
