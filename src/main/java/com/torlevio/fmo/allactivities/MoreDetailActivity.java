/*
 * Shows one panel's items in a grid, taking the panel id, name and description from the launching
 * intent. It fetches the panel's categories and related app packages through Retrofit, merges
 * them, sorts them by sort order and binds them to a CategoryAdapter. hideContent(),
 * showNoInternetLayout() and showContent() switch the screen between loading, offline and content
 * states, and each request path ends in one of them or in the server dialog. Ad and theme settings
 * come from stored preferences: a banner is added once, after the first successful response, and a
 * StartApp interstitial is reloaded on each resume. onCreate() must run first, because it sets up
 * the views, the dialog and the service that every other method uses.
 */
package com.torlevio.fmo.allactivities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import app.adapters.CategoryAdapter;
import api.ApiService;
import config.AppConstants;
import config.CategoryType;

import com.torlevio.fmo.R;
import com.torlevio.fmo.datamodel.AppsPackage;
import com.torlevio.fmo.datamodel.Category;
import com.torlevio.fmo.datamodel.CategoriesResponse;
import com.torlevio.fmo.datamodel.ScreenAdSettings;
import com.torlevio.fmo.datamodel.ThemeConfig;
import com.torlevio.fmo.utilities.AdHelper;
import com.torlevio.fmo.utilities.AdMobInterstitialHelper;
import com.torlevio.fmo.utilities.AdViewFactory;
import com.torlevio.fmo.utilities.CommonUtils;
import com.torlevio.fmo.utilities.ExpandableHeightGridView;
import com.torlevio.fmo.utilities.FontUtils;
import com.torlevio.fmo.utilities.NetworkUtils;
import com.torlevio.fmo.utilities.ServiceLocator;
import com.torlevio.fmo.utilities.StartAppHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MoreDetailActivity extends AppCompatActivity {
    private ApiService panelService;
    private ExpandableHeightGridView panelGrid;
    private TextView panelNameView, panelDescView;
    private String panelName, panelDescription;
    private ArrayList<AppsPackage> appsPackages;
    private ArrayList<Category> panelList;
    private CategoryAdapter panelAdapter;
    /**
     * Set from the "panelID" extra, or -1 when the extra is absent, and sent to the server as
     * text, so a missing extra requests "-1".
     */
    private int panelId;
    private ProgressDialog loadingDialog;
    private Button retryButton;
    private TextView retryText;
    private LinearLayout bannerAdLayout, noInternetLayout;
    private ScreenAdSettings adsConfig;
    /**
     * Cleared after the first successful response, so that retries and reloads do not stack extra
     * banners in bannerAdLayout.
     */
    private boolean firstLoad = true;
    /**
     * Stays null unless interstitials are enabled with a type other than 1 or 3; it is passed to
     * the adapter and reloaded in onResume().
     */
    private StartAppAd startAppAd = null;
    private ThemeConfig themeConfig;
    private AdMobInterstitialHelper adMobInterstitialHelper;
    private AdHelper facebookInterstitialHelper;
    private FirebaseAnalytics analytics;

    /**
     * Offline state: dismisses the loader, shows the offline layout with a linkable message and
     * wires retry to loadPanelCategories(). Retry does not check the network first; a new IOException returns here.
     */
    public void showNoInternetError(){
        // This can run from onCreate() before the dialog was ever shown, so it dismisses only a
        // dialog that is showing.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        showNoInternetLayout();
        retryText.setText(CommonUtils.createNoInternetMessage(getApplicationContext()));
        // LinkMovementMethod makes any links in the built message tappable.
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        // Each call replaces the previous listener, so one tap starts only one reload.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPanelCategories();
            }
        });
    }

    // Hides the offline layout and shows the panel content.
    void showContent(){
        if (noInternetLayout != null){
            noInternetLayout.setVisibility(View.GONE);
        }

        if(panelGrid != null){
            panelGrid.setVisibility(View.VISIBLE);
        }


        if(panelNameView != null){
            panelNameView.setVisibility(View.VISIBLE);
        }

        // The description is shown only when it has text, so a null or "" extra keeps it GONE.
        if(panelDescription != null && !panelDescription.isEmpty()){
            panelDescView.setVisibility(View.VISIBLE);
        } else {
            panelDescView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the app's credentials from string resources, the panel id, the package name, and the
     * registration key and country code from preferences, then handles the result asynchronously
     * in the callback below.
     */
    public void loadPanelCategories(){
        loadingDialog.show();
        hideContent();
        panelService.getPanelCategories(getApplicationContext().getResources().getString(R.string.app_uname),
                getApplicationContext().getResources().getString(R.string.app_pass),
                String.valueOf(panelId),
                getPackageName(),
                CommonUtils.getStringPref(this, getPackageName(), AppConstants.registrationKeyName),
                CommonUtils.getStringPref(this, getPackageName(), AppConstants.countryCodeKey)
        ).enqueue(new Callback<CategoriesResponse>() {
            @Override
            public void onResponse(Call<CategoriesResponse> call, Response<CategoriesResponse> response) {
                // An error status comes without a body, and gets the server dialog.
                if (response.body() == null) {
                    showServerError();
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showContent();

                // Banner types map to ad networks: 1 AdMob, 2 StartApp, 3 Facebook, 4 Unity; any
                // other value adds nothing, but firstLoad is still cleared.
                if (adsConfig != null && firstLoad) {
                    if (adsConfig.isMainPageBannerStatus()) {
                        if (adsConfig.getMainPageBannerType() == 1) {
                            bannerAdLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));
                        } else if (adsConfig.getMainPageBannerType() == 3) {
                            bannerAdLayout.addView(AdViewFactory.createFacebookBanner(getApplicationContext()));
                        } else if (adsConfig.getMainPageBannerType() == 4) {
                            bannerAdLayout.addView(AdViewFactory.createUnityBanner(getApplicationContext()));
                        } else if (adsConfig.getMainPageBannerType() == 2){
                            bannerAdLayout.addView(AdViewFactory.createStartAppBanner(MoreDetailActivity.this));
                        }
                    }
                    firstLoad = false;
                }


                // A null category list becomes empty, so that app packages can still be appended
                // to it and the later checks work.
                panelList = response.body().getCategories();
                if (panelList == null) {
                    panelList = new ArrayList<>();
                }
                // The list is rebuilt from each response, so nothing from an earlier load is
                // merged in.
                appsPackages = response.body().getAppsPackages();

                if (appsPackages != null && !appsPackages.isEmpty()) {
                    panelList.addAll(convertToPanelItems(appsPackages));
                }


                // When the merged list is empty, no adapter is set, so the grid keeps whatever
                // adapter it had before.
                if (!panelList.isEmpty()) {

                    // Sorts ascending by sort order, for example categories at 2 and 5 plus an app
                    // at 3 give 2, 3, 5. Collections.sort is stable, so on equal orders categories
                    // stay ahead of apps.
                    Collections.sort(panelList, new Comparator<Category>() {
                        @Override
                        public int compare(Category category1, Category category2) {
                            return Integer.compare(category1.getSortOrder(), category2.getSortOrder());
                        }
                    });

                    // A new adapter is built on every successful response rather than updating the
                    // old one.
                    panelAdapter = new CategoryAdapter(panelList, MoreDetailActivity.this, MoreDetailActivity.this, startAppAd, false);
                    panelGrid.setAdapter(panelAdapter);
                    // Expanding lets the grid take its full height instead of scrolling on its
                    // own.
                    panelGrid.setExpanded(true);
                }

            }

            @Override
            public void onFailure(Call<CategoriesResponse> call, Throwable t) {
                // Retrofit reports connection and timeout problems as IOException, and these get
                // the offline layout; any other throwable gets the server dialog.
                if (t instanceof IOException) {
                    showNoInternetError();
                } else{
                    showServerError();
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the user must either retry through loadPanelCategories() or close the
     * screen.
     */
    public void showServerError() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Our Server is under Maintaince");
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Retry hides the grid before reloading; loadPanelCategories() then shows the
                // loader and hides the rest.
                loadingDialog.show();
                panelGrid.setVisibility(View.GONE);
                loadPanelCategories();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes the screen, since the dialog offers no other way out.
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * The order of steps matters: views and the dialog are looked up before anything can toggle
     * them, and the service exists before the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_detail_activity);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        analytics = FirebaseAnalytics.getInstance(this);

        CommonUtils.setStatusBarBlack(this);

        // The theme is stored as an object in preferences; when it is present, its primary colour
        // string is parsed with Color.parseColor, for example "#3F51B5", and used as the action
        // bar background.
        themeConfig = CommonUtils.getObjectPref(getApplicationContext(), AppConstants.prefsFileName, "theme", ThemeConfig.class);
        if (themeConfig != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig.getPrimaryColor())));
        }

        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

        panelGrid = (ExpandableHeightGridView) findViewById(R.id.panelGridView);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Data is Loading...");
        loadingDialog.setCancelable(false);

        // The grid stays hidden until showContent() reveals it after a response.
        panelGrid.setVisibility(View.GONE);
        bannerAdLayout = findViewById(R.id.banner_ad_bottom_linear_layout);
        noInternetLayout = findViewById(R.id.more_list_no_internet_layout);
        retryText = findViewById(R.id.more_list_retry_text);
        retryButton = findViewById(R.id.more_list_retry_button);

        panelNameView = findViewById(R.id.more_page_detail_panel_name);
        panelDescView = findViewById(R.id.more_page_detail_panel_short_description);

        panelId = getIntent().getIntExtra("panelID", -1);
        panelName = getIntent().getStringExtra("panelName");
        panelDescription = getIntent().getStringExtra("panelDes");


        // The same rule is applied again by showContent() once loading finishes.
        if(panelDescription != null && !panelDescription.isEmpty()){
            panelDescView.setVisibility(View.VISIBLE);
        } else {
            panelDescView.setVisibility(View.GONE);

        }

        panelNameView.setTypeface(FontUtils.getTitleTypeface(this));
        panelDescView.setTypeface(FontUtils.getTextTypeface(this));

        panelNameView.setText(panelName);
        panelDescView.setText(panelDescription);


        // When no ad settings are stored this is null, and the screen loads no banner or
        // interstitial.
        adsConfig = CommonUtils.getObjectPref(this, AppConstants.adsensePrefsName, "adsensaccess", ScreenAdSettings.class);

        if (adsConfig != null){
            if (adsConfig.isInsertialStatus()){
                // Interstitial type 1 uses the AdMob helper, type 3 uses AdHelper, and any other
                // type, including 2, creates a StartApp ad for onResume() and the adapter.
                if (adsConfig.getInsertialType() == 1){
                    adMobInterstitialHelper = new AdMobInterstitialHelper(this);
                    adMobInterstitialHelper.loadAd();
                } else if (adsConfig.getInsertialType() == 3){
                    facebookInterstitialHelper = new AdHelper(this);
                    facebookInterstitialHelper.loadAd();
                } else {
                    startAppAd = StartAppHelper.createStartAppAd(getApplicationContext());
                }
            }
        }

        panelService = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);

        // With no network, the offline layout is shown at once and no request is sent.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())){
            loadPanelCategories();
        } else {
            showNoInternetError();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);
        // Connects the action bar search view to this activity's searchable configuration held by
        // the SearchManager.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow finishes the activity, returning to whatever screen is below it.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to Firebase Analytics on every resume, not only on first creation.
        analytics.setCurrentScreen(this, "More Page", "Activity");
        // Content is hidden while the ad loads, unless the offline layout shows: it stays, with its
        // retry button. Otherwise both listener callbacks call showContent(), so the grid and name come back
        // whichever way loading ends, even before any panel data has arrived.
        if (startAppAd != null) {
            // A ready ad is not reloaded, so the content stays visible.
            if (!startAppAd.isReady()) {
                if (noInternetLayout.getVisibility() != View.VISIBLE) {
                    hideContent();
                }
                startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                        if (noInternetLayout.getVisibility() != View.VISIBLE) {
                            showContent();
                        }
                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {
                        if (noInternetLayout.getVisibility() != View.VISIBLE) {
                            showContent();
                        }
                    }
                });
            }
        }
    }


    /**
     * Also hides the offline layout, so that a reload started from offline mode shows only the
     * loader.
     */
    void hideContent(){
        noInternetLayout.setVisibility(View.GONE);
        panelGrid.setVisibility(View.GONE);
        panelNameView.setVisibility(View.GONE);
        panelDescView.setVisibility(View.GONE);
    }

    /**
     * The offline layout replaces the grid, the name and the description.
     */
    void showNoInternetLayout(){
        noInternetLayout.setVisibility(View.VISIBLE);
        panelGrid.setVisibility(View.GONE);
        panelNameView.setVisibility(View.GONE);
        panelDescView.setVisibility(View.GONE);
    }

    // Wraps related app packages as grid items of the package type.
    private ArrayList<Category> convertToPanelItems(ArrayList<AppsPackage> appsPackages) {
        ArrayList<Category> values = new ArrayList<>();
        Category item;
        // An empty package list gives an empty result; the caller skips this call for null or
        // empty input anyway.
        for (int i=0; i<appsPackages.size(); i++) {
            AppsPackage appsItem = appsPackages.get(i);
            item = new Category();
            item.setId(appsItem.getId());
            item.setName(appsItem.getName());
            item.setImage(appsItem.getImages());
            item.setDescription("");
            item.setSelected(false);
            item.setSortOrder(appsItem.getSortOrder());
            item.setPackageName(appsItem.getPackageId());
            item.setType(CategoryType.APP);
            values.add(item);
        }
        return values;
    }
}
