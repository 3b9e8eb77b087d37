/*
 * Shows one category's video list, fetched as JSON pages over Volley, and opens a player screen
 * when a video is tapped. onCreate reads the Category passed as Gson JSON in the intent, builds
 * the first request URL from a playlist or search template, and calls loadVideos. Each response is
 * parsed in LoadVideosTask off the main thread, then appended to the shared videos list that backs
 * the adapter. onScroll requests further pages using nextPageToken, with loadingMore guarding
 * against duplicate requests. Taps go through showAdThenStart, which may show an interstitial
 * first, and a 403 error triggers fetchApiKey to swap the app-wide key.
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
import com.torlevio.fmo.datamodel.VideoInfo;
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
import com.google.android.gms.ads.AdListener;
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
 * Serves as its own scroll and item-click listener, so paging and tap handling both read the same
 * fields: videos, nextPageToken, requestUrl and loadingMore.
 */
public class VideoListingActivity extends AppCompatActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Kept as a String because it is substituted directly into the URL templates; a category's own
     * maximum replaces it in onCreate.
     */
    private String maxResults = "50";
    ProgressDialog progressDialog;
    private VideoListAdapter adapter;
    private String searchQuery;
    private String playlistId;
    private String searchType;
    /**
     * True while a next-page request is in flight. It is set in onScroll and cleared on a parsed
     * multi-video page or on a Volley error.
     */
    private boolean loadingMore = false;
    private boolean loadComplete = false;
    private RequestQueue requestQueue;
    private String requestUrl;
    /**
     * Taken from the last parsed page's optString("nextPageToken"), which yields an empty string
     * when the field is absent; onScroll treats null or empty as no more pages.
     */
    private String nextPageToken;
    private String prevPageToken;
    private VideoInfo errorInfo;
    /**
     * Intent extra "source"; -1 when absent. The value 100 makes both back and up navigation open
     * ActivityMain instead of simply returning.
     */
    private int source = -1;
    /**
     * Lets loadVideos add banner and native ads only on the first successful response, so later
     * pages do not stack more ad views into the layouts.
     */
    private boolean firstPage = true;
    private ApiService apiClient = null;
    private Category category = null;
    private AdMobInterstitialHelper interstitialHelper;
    private AdHelper interstitialHelperFb;
    private StartAppAd startAppAd;

    private ScreenAdSettings adSenseConfig;
    private View headerView;
    private TextView titleView;
    private TextView descriptionView;
    LinearLayout nativeAdContainer;
    private LinearLayout bottomLayout;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;
    private ProgressBar progressBar = null;
    private ArrayList<VideoItem> videos;
    LinearLayout loaderLayout;

    private ListView listView;
    private FirebaseAnalytics firebaseAnalytics;

    private ThemeConfig themeConfig;

    @Override
    public void onBackPressed() {
        // With source 100 this screen opens ActivityMain and finishes itself; any other value,
        // including the default -1, uses normal back behaviour.
        if (source != -1) {
            if (source == 100) {
                Intent intent = new Intent(VideoListingActivity.this, ActivityMain.class);
                startActivity(intent);
                finish();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_listing);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The stored theme may be absent, in which case the action bar keeps its default colour.
        themeConfig = CommonUtils.getObjectPref(getApplicationContext(), AppConstants.prefsFileName, "theme", ThemeConfig.class);
        if(themeConfig!=null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig.getPrimaryColor())));
        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        errorInfo = new VideoInfo();
        CommonUtils.setStatusBarBlack(this);
        progressDialog = new ProgressDialog(VideoListingActivity.this);
        Gson gson = new Gson();
        // The category arrives as a JSON string and is rebuilt with Gson; everything below, from
        // the header text to the request URL, reads this object.
        String json = getIntent().getStringExtra("CatgeroryObject");
        source = getIntent().getIntExtra("source", -1);
        category = gson.fromJson(json, Category.class);
        // This queue's lifetime is tied to the activity: onDestroy cancels its requests and stops
        // it.
        requestQueue = Volley.newRequestQueue(this);
        progressDialog.setMessage("Data is Loading");
        progressDialog.setCancelable(false);
        headerView = getLayoutInflater().inflate(R.layout.video_listing_item_view_header_layout, null);
        titleView = (TextView) headerView.findViewById(R.id.video_listing_title);
        descriptionView = (TextView) headerView.findViewById(R.id.video_listing_description);
        titleView.setTypeface(FontUtils.getTitleTypeface(this));
        descriptionView.setTypeface(FontUtils.getTextTypeface(this));
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_video_list_ad);
        bottomLayout = (LinearLayout) findViewById(R.id.video_bottom_linear_layout);
        listView = (ListView) findViewById(R.id.videosLV);
        noInternetLayout = (LinearLayout) findViewById(R.id.vl_no_internet_layout);
        retryText = (TextView) findViewById(R.id.vl_retry_text);
        retryButton = (Button) findViewById(R.id.vl_retry_button);
        // The header occupies list position 0, so onItemClick shifts positions by one, and it is
        // added before setAdapter, which older platform versions require.
        listView.addHeaderView(headerView);
        loaderLayout = (LinearLayout) findViewById(R.id.video_loader);
        progressBar = (ProgressBar) findViewById(R.id.video_loader_progress_bar);
        apiClient = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);
        // Must run after the views above are looked up, because showLoading hides
        // nativeAdContainer, listView and bottomLayout directly.
        showLoading();

        adSenseConfig = CommonUtils.getObjectPref(getApplicationContext(), AppConstants.adsensePrefsName, "adsensaccess", ScreenAdSettings.class);

        titleView.setText(category.getTitle());
        if (category.getDescription() != null && !category.getDescription().isEmpty()) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(category.getDescription());
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        // A category with its own maximum also turns paging off, because onScroll returns early
        // whenever hasMaxResults is true.
        if (category.hasMaxResults()) {
            maxResults = String.valueOf(category.getMaxResults());
        }

        // Playlist and search categories use different URL templates, and searchType records which
        // one was used so parseResponse reads the video id from the matching JSON path.
        if (category.isPlaylist()) {
            playlistId = category.getPlaylistId();
            requestUrl = ApiConstants.playlistUrlTemplate.replace("{playlistId}", playlistId).replace("{Key}", ApiConstants.apiKey).replace("{maxResults}", maxResults);
            searchType = "playlist";
        } else {
            searchType = "search";
            // The query is URL-encoded. For example, "lofi beats" becomes "lofi%20beats".
            searchQuery = Uri.encode(category.getSearchQuery());
            requestUrl = ApiConstants.searchUrlTemplate.replace("{query}", searchQuery).replace("{Key}", ApiConstants.apiKey).replace("{maxResults}", maxResults);
        }
        // The adapter holds this same list instance, so later addAll calls followed by
        // notifyDataSetChanged are enough to show new rows.
        videos = new ArrayList<VideoItem>();
        adapter = new VideoListAdapter(this, videos, category.getDescription(), category.getTitle());

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        // Without a connection, neither the interstitial nor the first page is requested, and the
        // retry screen is shown instead.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

            if (adSenseConfig != null && adSenseConfig.isInsertialStatus()) {
                // Interstitial types are 1, 2 and 3, each preparing a different network's ad;
                // showAdThenStart later checks which of them is ready.
                if (adSenseConfig.getInsertialType() == 1) {
                    interstitialHelper = new AdMobInterstitialHelper(VideoListingActivity.this);
                    interstitialHelper.loadAd();
                }else if (adSenseConfig.getInsertialType() == 2) {
                    startAppAd = StartAppHelper.createStartAppAd(getApplicationContext());
                }else if (adSenseConfig.getInsertialType() == 3){
                    interstitialHelperFb = new AdHelper(this);
                    interstitialHelperFb.loadAd();
                }

            }
            loadVideos(requestUrl);

        } else {
            showNoInternet();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);

        // Get the search menu.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenu = menu.findItem(R.id.menu_search);

        // Assumes current activity is the searchable activity
        SearchView searchView = (SearchView) searchMenu.getActionView();
        // Binds the search field to the searchable configuration registered for this activity's
        // component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Position 0 is the header view, which has no video behind it.
        if (position == 0) return;
        position = position - 1;
        // Counts taps. showAdThenStart shows an ad only when this equals
        // AppConstants.interstitialInterval, then resets it to 0.
        CommonUtils.counter++;
        Bundle params = new Bundle();
        // Title and id are logged to Firebase Analytics with the video title itself used as the
        // event name.
        params.putString("video_name", videos.get(position).getTitle().trim());
        params.putString("video_id", videos.get(position).getVideoId());
        firebaseAnalytics.logEvent(videos.get(position).getTitle(),params);
        try {
            boolean isServiceRunning = AppHelper.isServiceRunning(SongService.class.getName(), VideoListingActivity.this);
            // Playback from SongService is paused and stopped only when the service is running and
            // its shared player is actually playing, so the new video does not play over it.
            if (isServiceRunning && MediaPlayerHolder.getMediaPlayer() != null && MediaPlayerHolder.getMediaPlayer().isPlaying()) {
                MediaPlayerHolder.getMediaPlayer().pause();
                PlaybackController.stopPlayback(VideoListingActivity.this);
            }
            // ApiConstants.useFullPagePlayer selects the player screen: the full-page player
            // receives the raw video id, and the web view player receives a URL built from a
            // template.
            if (ApiConstants.useFullPagePlayer) {
                Intent intent = new Intent(VideoListingActivity.this, YouTubeFullPagePlayerActivity.class);
                intent.putExtra("videoId", videos.get(position).getVideoId());
                showAdThenStart(intent);
            } else {
                Intent intent = new Intent(VideoListingActivity.this, YouTubePlayerWebviewActivity.class);
                intent.putExtra("url", ApiConstants.webviewUrlTemplate.replace("{VideoID}", videos.get(position).getVideoId()));
                showAdThenStart(intent);
            }
        }catch (Exception e){
            // Any failure in this path is posted as feedback together with the tapped video's id.
            CommonUtils.postFeedback(getApplicationContext(), getApplicationContext().getResources().getString(R.string.app_uname), getApplicationContext().getResources().getString(R.string.app_pass), getApplicationContext().getPackageName(), e.getMessage() + " Exception On Click Listner of video item in VideoLstingActivity VideoID ", videos.get(position).getVideoId());
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Up navigation follows the same rule as onBackPressed, except that it finishes
                // directly instead of calling the default back handling.
                if (source != -1) {
                    if (source == 100) {
                        Intent intent = new Intent(VideoListingActivity.this, ActivityMain.class);
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        firebaseAnalytics.setCurrentScreen(this, "Video Listing", "ACtivity");
        // Redraws rows when returning to this screen, for example from a player, as long as some
        // videos are already loaded.
        if (videos.size() > 0) {
            adapter.notifyDataSetChanged();
        }
        // The StartApp ad, created only when interstitial type 2 is configured, is reloaded
        // whenever it is not ready, so showAdThenStart can use it on a later tap.
        if (startAppAd != null && !startAppAd.isReady()) {
            startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {

                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {

                }
            });
        }
    }

    /**
     * Pending requests are cancelled and the queue's threads stopped with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    // Requests the next page once the list is scrolled close to its end
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Categories with a fixed result count load a single page and never page further.
        if (category.hasMaxResults()) {
            return;
        }
        // onScroll fires many times per fling. Without this flag the same page would be requested
        // repeatedly. onPostExecute or a failed request clears it.
        if (loadingMore) {
            return;
        }
        // prevPageToken is not assigned anywhere in this class, so paging normally goes through
        // the nextPageToken branch below.
        if (prevPageToken != null) {
            // Loads when the first visible row is within eight of the end. For example, with 50
            // videos plus the header (totalItemCount 51), the request fires once firstVisibleItem
            // reaches 43.
            if (firstVisibleItem >= (totalItemCount - 8)) {
                requestUrl = ApiConstants.searchUrlTemplate.replace("{query}", searchQuery).replace("{Key}", ApiConstants.apiKey).replace("{maxResults}", maxResults) + "&pageToken=" + nextPageToken;
                loadingMore = true;
                showPageLoader();
                loadVideos(requestUrl);
            }
        } else if (nextPageToken != null && !nextPageToken.equals("")) {
            if (firstVisibleItem >= (totalItemCount - 8)) {
                // The page token is appended to the same template used for the first page, so
                // playlists continue as playlists and searches as searches.
                if (searchType.equalsIgnoreCase("playlist"))
                    requestUrl = ApiConstants.playlistUrlTemplate.replace("{playlistId}", playlistId).replace("{Key}", ApiConstants.apiKey).replace("{maxResults}", maxResults) + "&pageToken=" + nextPageToken;
                else
                    requestUrl = ApiConstants.searchUrlTemplate.replace("{query}", searchQuery).replace("{Key}", ApiConstants.apiKey).replace("{maxResults}", maxResults) + "&pageToken=" + nextPageToken;
                loadingMore = true;
                showPageLoader();
                loadVideos(requestUrl);
            }
        }


    }

    /**
     * Reads error.code and the reason of the first entry in error.errors into the shared
     * errorInfo. If parsing stops partway, the fields not yet reached keep whatever earlier calls
     * set.
     */
    void parseError(String response) {
        try {
            JSONObject res = new JSONObject(response);
            errorInfo.setErrorCode(String.valueOf(res.getJSONObject("error").getInt("code")));
            errorInfo.setErrorReason(res.getJSONObject("error").getJSONArray("errors").getJSONObject(0).getString("reason"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parsing runs in doInBackground, while onPostExecute, which runs on the main thread, is the
     * only place in this task that changes videos and the adapter.
     */
    class LoadVideosTask extends AsyncTask<String, Void, ArrayList<VideoPage>> {


        @Override
        protected ArrayList<VideoPage> doInBackground(String... params) {
            return parseResponse(params[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<VideoPage> items) {
            // parseResponse always returns a list with exactly one page, so index 0 is present
            // even when the JSON could not be parsed.
            nextPageToken = items.get(0).getNextPageToken();
            videos.addAll(items.get(0).getVideos());
            // The check is on the accumulated list. When the first page holds exactly one playable
            // video, the player opens straight away and this screen finishes.
            if (videos.size() == 1) {
                if (progressDialog.isShowing()) {
                    showContent();
                }
                if (ApiConstants.useFullPagePlayer) {
                    Intent intent = new Intent(VideoListingActivity.this, YouTubeFullPagePlayerActivity.class);
                    intent.putExtra("videoId", videos.get(0).getVideoId());
                    showAdThenStart(intent);
                } else {
                    Intent intent = new Intent(VideoListingActivity.this, YouTubePlayerWebviewActivity.class);
                    intent.putExtra("url", ApiConstants.webviewUrlTemplate.replace("{VideoID}", videos.get(0).getVideoId()));
                    showAdThenStart(intent);
                }
                Bundle params = new Bundle();
                params.putString("video_name", videos.get(0).getTitle().trim());
                params.putString("video_id", videos.get(0).getVideoId());
                firebaseAnalytics.logEvent(videos.get(0).getTitle(),params);
                finish();
            } else {
                // loadingMore is cleared here and on a failed request, which re-enables paging.
                loadingMore = false;
                if (progressDialog.isShowing()) {
                    showContent();
                }
                hideLoader();
                refreshAdapter();
            }
        }

        /**
         * Builds a single VideoPage. A JSONException keeps the items parsed before it, and the
         * page is still returned.
         */
        private ArrayList<VideoPage> parseResponse(String response) {
            Log.d("TAG", response);
            ArrayList<VideoPage> items = new ArrayList<VideoPage>();
            VideoPage page = new VideoPage();
            ArrayList<VideoItem> pageItems = new ArrayList<VideoItem>();
            try {
                JSONObject result = new JSONObject(response);

                page.setNextPageToken(result.optString("nextPageToken"));
                page.setTotalResults(result.getJSONObject("pageInfo").optString("totalResults"));

                JSONArray videoArray = result.getJSONArray("items");
                for (int i = 0; i < videoArray.length(); i++) {
                    JSONObject obj = videoArray.getJSONObject(i);

                    VideoItem item = new VideoItem();
                    JSONObject snippet = obj.getJSONObject("snippet");
                    item.setTitle(snippet.optString("title"));
                    item.setDescription(snippet.optString("description"));
                    item.setPlayable(true);
                    // Search results carry the id under id.videoId, while playlist items carry it
                    // under snippet.resourceId.videoId.
                    if (searchType.equalsIgnoreCase("search"))
                        item.setVideoId(obj.getJSONObject("id").optString("videoId"));
                    else
                        item.setVideoId(snippet.getJSONObject("resourceId").optString("videoId"));
                    // optString yields "" for a missing videoId, and such entries are dropped so
                    // every listed item can be opened.
                    if (!item.getVideoId().isEmpty()) {
                        item.setViewType(101);
                        pageItems.add(item);
                    }
                    Log.d("Loop", i + " " + item.getTitle());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("TAG", response);
            }
            Log.d("Loop", "Firstly ");
            page.setVideos(pageItems);
            Log.d("Loop", "Videos  " + String.valueOf(page.getVideos().size()));
            items.add(page);
            Log.d("Loop", "Videos List  " + String.valueOf(items.size()));
            return items;
        }

        /**
         * Sets loadComplete after the first loaded page, then redraws the list from the shared
         * videos collection.
         */
        private void refreshAdapter() {
            if (!loadComplete) {
                loadComplete = true;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each view is null-checked, so this can be called from any response or error path to swap the
     * loading state for the list and its ad areas.
     */
    public void showContent() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (nativeAdContainer != null) {
            nativeAdContainer.setVisibility(View.VISIBLE);
        }
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        hideLoader();
    }
    /**
     * Hides only the bottom paging spinner, which showPageLoader makes visible for next-page
     * requests.
     */
    void hideLoader()
    {
        if(progressBar!=null){progressBar.setVisibility(View.GONE);}
        if(loaderLayout!=null){loaderLayout.setVisibility(View.GONE);}
    }
    void showNoInternet() {
        progressDialog.dismiss();
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(CommonUtils.createNoInternetMessage(getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        listView.setVisibility(View.GONE);
        // Retry does nothing while there is still no connection. Once a connection is available it
        // restores the loading state and re-requests the current requestUrl, which may be the
        // first page or a later one.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    showLoading();
                    noInternetLayout.setVisibility(View.GONE);
                    loadVideos(requestUrl);
                }
            }
        });
    }

    /**
     * Full-screen loading state used for the first page and for retries; later pages use
     * showPageLoader instead and keep the list visible.
     */
    public void showLoading() {
        progressDialog.show();
        nativeAdContainer.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    void showPageLoader()
    {
        if(progressBar!=null){progressBar.setVisibility(View.VISIBLE);}
        if(loaderLayout!=null){loaderLayout.setVisibility(View.VISIBLE);}
    }

    /**
     * Reports the failure reason and replaces ApiConstants.apiKey for the whole app with the
     * returned body, in the pending requestUrl too, so Retry sends the new key. On failure the key
     * stays as it was.
     */
    void fetchApiKey(String reason) {

        // The current key, the failure reason and two stored preference values (registration key
        // and country code) are sent along with the app's resource credentials.
        retrofit2.Call<String> call = apiClient.reportApiLimitExceeded(getApplicationContext().getResources().getString(R.string.app_uname), getApplicationContext().getResources().getString(R.string.app_pass), ApiConstants.apiKey, reason, CommonUtils.getStringPref(this, getPackageName(), AppConstants.registrationKeyName), CommonUtils.getStringPref(this, getPackageName(), AppConstants.countryCodeKey));

        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                // An error status has no body, and the key stays as it was.
                if (response.body() == null) {
                    return;
                }
                // This must run before the assignment below, because the replacement looks for the
                // old key inside requestUrl.
                requestUrl = requestUrl.replace("key=" + ApiConstants.apiKey, "key=" + response.body());
                ApiConstants.apiKey = response.body();
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Not cancelable, so the user must choose: Retry reloads the current requestUrl with the
     * loading state, and Cancel finishes the activity.
     */
    public void showErrorDialog(String errorMessage) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(VideoListingActivity.this);
        builder.setMessage(errorMessage);
        builder.setCancelable(false);
        builder.setPositiveButton("Retry",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading();
                        loadVideos(requestUrl);
                    }
                });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Errors thrown while building or queueing the request are posted as feedback. Volley runs the
     * response and error callbacks on the main thread.
     */
    void loadVideos(String url) {
        try {

            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("volley", response);
                    // An empty body is ignored and nothing is parsed.
                    if (response == null || response.isEmpty()) {
                        return;
                    }
                    if (adSenseConfig != null && firstPage) {
                        if (adSenseConfig.isVideoListingBannerStatus()) {
                            // Banner types are 1 to 4, each adding a different ad view to
                            // bottomLayout; any other value adds nothing.
                            if (adSenseConfig.getVideoListingBannerType() == 1) {
                                bottomLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));

                            } else if (adSenseConfig.getVideoListingBannerType() == 2) {

                                bottomLayout.addView(AdViewFactory.createFacebookBanner(getApplicationContext()));

                            } else if (adSenseConfig.getVideoListingBannerType() == 3) {

                                bottomLayout.addView(AdViewFactory.createStartAppBanner(getApplicationContext()));

                            } else if (adSenseConfig.getVideoListingBannerType() == 4) {

                                bottomLayout.addView(AdViewFactory.createNativeAd(VideoListingActivity.this));
                            }
                        }

                        // The native ad slot above the list is filled only for native type 1 with
                        // its status enabled.
                        if (adSenseConfig.getVideoListingNativeType() == 1 && adSenseConfig.isVideoListingNativeStatus()) {

                            nativeAdContainer.addView(AdViewFactory.createNativeAd(getApplicationContext()));
                        }
                        firstPage = false;
                    }
                    // Parsing is handed to a fresh task on each response, because an AsyncTask
                    // instance can be executed only once.
                    new LoadVideosTask().execute(response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The next scroll asks for a failed page again.
                    loadingMore = false;
                    showContent();
                    // Errors are surfaced only before any video is loaded; a failed later page
                    // just hides the spinner and leaves the list as it is.
                    if (videos.isEmpty()) {
                        // An IOException cause means the request never reached the server, so the
                        // no-internet screen is shown instead of an error dialog.
                        if (volleyError.getCause() instanceof IOException)
                            showNoInternet();
                        else {
                            try {
                                // The error body is parsed for its code. Any exception here, such
                                // as an absent network response, goes to the catch below and is
                                // posted as feedback.
                                String json = new String(volleyError.networkResponse.data, "UTF-8");
                                if (errorInfo != null) {
                                    parseError(json);
                                    if (errorInfo.getErrorCode() != null && !errorInfo.getErrorCode().isEmpty()) {
                                        // A 403 shows the retry dialog and requests a replacement
                                        // key at the same time; if the key arrives before Retry is
                                        // pressed, the retried requestUrl already carries it.
                                        if (errorInfo.getErrorCode().trim().equalsIgnoreCase("403")) {

                                            showErrorDialog("Please Retry Soon!");
                                            fetchApiKey(errorInfo.getErrorReason());
                                        } else {
                                            showErrorDialog("our system is under maintenance");
                                        }
                                    } else {
                                        showErrorDialog("our system is under maintenance");
                                    }
                                } else {
                                    showErrorDialog("our system is under maintenance");
                                }
                            }catch (Exception e){
                                CommonUtils.postFeedback(getApplicationContext(), getApplicationContext().getResources().getString(R.string.app_uname), getApplicationContext().getResources().getString(R.string.app_pass), getApplicationContext().getPackageName(), e.getMessage() + " Exception On Response of youtube data LimitExceed in VideoLstingActivity ", String.valueOf(1));
                            }
                        }
                    }

                }
            });
            requestQueue.add(request);
        }catch (Exception e){
            CommonUtils.postFeedback(getApplicationContext(), getApplicationContext().getResources().getString(R.string.app_uname), getApplicationContext().getResources().getString(R.string.app_pass), getApplicationContext().getPackageName(), e.getMessage() + " Exception On Response of youtube data in VideoLstingActivity ",  String.valueOf(1));
        }
    }

    // Shows an interstitial from the first ready ad network when the click counter is due
    void showAdThenStart(final Intent intent) {
        // The ad is due only when the shared tap counter equals the interval. For example, with an
        // interval of 3, taps 1 and 2 open the player directly, and tap 3 resets the counter to 0
        // and tries an ad.
        if (CommonUtils.counter == AppConstants.interstitialInterval && CommonUtils.counter <= AppConstants.interstitialInterval) {
            CommonUtils.counter = 0;
            com.google.android.gms.ads.InterstitialAd admobAd = AdMobInterstitialHelper.getInterstitial();
            InterstitialAd fbAd = AdHelper.getInterstitialAd();
            // Ad networks are tried in a fixed order: AdMob, then Facebook, then Unity, then
            // StartApp. If none is present or ready, the intent starts immediately.
            if(admobAd!=null){
                // When the ad is loaded, the intent starts only from onAdClosed, after a fresh ad
                // has begun loading for the next time. An unloaded ad is replaced at once and the
                // intent starts without waiting.
                if(admobAd.isLoaded()){
                    admobAd.show();
                    admobAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            interstitialHelper = new AdMobInterstitialHelper(VideoListingActivity.this);
                            interstitialHelper.loadAd();
                            startActivity(intent);

                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            interstitialHelper = new AdMobInterstitialHelper(VideoListingActivity.this);
                            interstitialHelper.loadAd();
                        }
                    });
                }else{
                    interstitialHelper = new AdMobInterstitialHelper(this);
                    interstitialHelper.loadAd();
                    startActivity(intent);
                }
            }else if(fbAd!=null){
                // Same pattern for the Facebook interstitial: the intent starts on dismissal, and
                // the helper is created on first need before it reloads.
                if(fbAd.isAdLoaded()){
                    fbAd.show();
                    fbAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                            if(interstitialHelperFb == null){
                                interstitialHelperFb = new AdHelper(VideoListingActivity.this);
                            }
                            interstitialHelperFb.loadAd();
                            startActivity(intent);
                        }

                        @Override
                        public void onError(com.facebook.ads.Ad ad, AdError adError) {
                            if(interstitialHelperFb == null){
                                interstitialHelperFb = new AdHelper(VideoListingActivity.this);
                            }
                            interstitialHelperFb.loadAd();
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
                }else{
                    if(interstitialHelperFb == null){
                        interstitialHelperFb = new AdHelper(VideoListingActivity.this);}
                    interstitialHelperFb.loadAd();
                    startActivity(intent);
                }
            } else if (UnityAds.isReady("video")){

                // The intent is handed to UnityAdListener together with this activity.
                UnityAds.show(VideoListingActivity.this,"video");
               UnityAds.addListener(new UnityAdListener(VideoListingActivity.this,intent));

            } else if(startAppAd!=null) {
                if (startAppAd.isReady()) {
                    // The StartApp ad is shown only when AppConstants.adsEnabled is false; in that
                    // case the intent starts once the ad is hidden or fails to display, and
                    // otherwise it starts directly.
                    if (!AppConstants.adsEnabled) {
                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adDisplayed(Ad ad) {

                            }

                            @Override
                            public void adHidden(Ad ad) {
                                startActivity(intent);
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
            }else{
                startActivity(intent);
            }
        } else {
            startActivity(intent);
        }
    }

}
