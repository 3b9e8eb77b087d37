/*
 * The launcher screen: onCreate finds the views and calls loadHome, which sends a
 * HomePageDataModel to the backend. A response body is parsed into AppsPackage. saveHomeData
 * writes the preferences and ApiConstants, registerOnce registers the device if no id is stored
 * yet, and the panels go to HomePanelsAdapter. Being offline or any failed request shows the retry
 * panel, whose button runs loadHome again. The theme colour saved by the last successful load is
 * applied before the request so the bar is coloured at once.
 */
package com.torlevio.fmo.allactivities;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlevio.fmo.R;
import com.torlevio.fmo.datamodel.AppsPackage;
import com.torlevio.fmo.datamodel.HomePageDataModel;
import com.torlevio.fmo.datamodel.ThemeConfig;
import com.torlevio.fmo.utilities.ApiConstants;
import com.torlevio.fmo.utilities.CommonUtils;
import com.torlevio.fmo.utilities.NetworkUtils;
import com.torlevio.fmo.utilities.ServiceLocator;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.adapters.HomePanelsAdapter;
import api.ApiService;
import config.AppConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Locale;
import java.util.UUID;

/**
 * Home screen and launcher. Loads the app configuration (AppsPackage) from the backend, stores
 * what the other screens read from the preferences and statics, and lists the home panels.
 */
public class ActivityMain extends AppCompatActivity {
    /**
     * Built once in onCreate; loadHome and registerOnce both use it, so neither may run before
     * onCreate.
     */
    private ApiService apiService;
    private RecyclerView panelsList;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;
    private ProgressBar loaderProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        CommonUtils.setStatusBarBlack(this);
        // The colour saved by the previous start is shown until the new data arrives.
        applyTheme(CommonUtils.getObjectPref(getApplicationContext(), AppConstants.prefsFileName, "theme", ThemeConfig.class));
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

        panelsList = (RecyclerView) findViewById(R.id.main_panels_RV);
        panelsList.setLayoutManager(new LinearLayoutManager(this));
        noInternetLayout = (LinearLayout) findViewById(R.id.main_no_internet_layout);
        retryText = (TextView) findViewById(R.id.main_retry_text);
        retryButton = (Button) findViewById(R.id.main_retry_button);
        loaderProgressBar = (ProgressBar) findViewById(R.id.main_loader_progress_bar);
        // A retry repeats the whole load, network check included.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHome();
            }
        });

        // Created before the first loadHome, which depends on it.
        apiService = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);
        loadHome();
    }

    /**
     * Asks the backend for the home data; offline or on any failure the retry panel is shown.
     */
    void loadHome() {
        // When offline, no request is sent and the retry panel shows at once.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showNoInternet();
            return;
        }
        // Hides a retry panel left over from an earlier attempt.
        noInternetLayout.setVisibility(View.GONE);
        loaderProgressBar.setVisibility(View.VISIBLE);

        HomePageDataModel model = new HomePageDataModel();
        model.setUName(getString(R.string.app_uname));
        model.setPass(getString(R.string.app_pass));
        // The country code and registration id come from the package-named preferences that
        // registerOnce fills; before a successful registration they hold whatever getStringPref
        // gives for unset keys.
        model.setCC(CommonUtils.getStringPref(this, getPackageName(), AppConstants.countryCodeKey));
        model.setNotiRegID(CommonUtils.getStringPref(this, getPackageName(), AppConstants.registrationKeyName));
        model.setPCID(getPackageName());
        // Always asks for page "1".
        model.setPNo("1");
        model.setVersionCode(getVersionCode());

        apiService.getHomePageData(model).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                loaderProgressBar.setVisibility(View.GONE);
                // Retrofit leaves the body null for non-2xx responses, so an HTTP error also shows
                // the retry panel.
                if (response.body() == null) {
                    showNoInternet();
                    return;
                }
                AppsPackage appsPackage = new Gson().fromJson(response.body(), AppsPackage.class);
                // Saved before the adapter is created, because screens opened from the panels read
                // these preferences and ApiConstants.
                saveHomeData(appsPackage);
                registerOnce();
                // The fresh theme replaces the one applied from preferences in onCreate.
                applyTheme(appsPackage.getTheme());
                panelsList.setVisibility(View.VISIBLE);
                // Every successful load installs a new adapter, replacing the previous one.
                panelsList.setAdapter(new HomePanelsAdapter(ActivityMain.this, appsPackage.getAppPanels()));
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showNoInternet();
            }
        });
    }

    /**
     * Writes the preferences and statics the other screens read.
     */
    private void saveHomeData(AppsPackage appsPackage) {
        CommonUtils.setObjectPref(this, AppConstants.prefsFileName, "theme", appsPackage.getTheme());
        CommonUtils.setStringPref(this, AppConstants.prefsFileName, "disclaimer", appsPackage.getDisclaimer());
        // The YouTube key is written here and again to the ad preferences file under the same
        // name.
        CommonUtils.setStringPref(this, AppConstants.prefsFileName, "KEY_Youtube_API_KEY", appsPackage.getYoutubeApiKey());

        // The ad ids go to the separate adsense preferences file, each under its AppConstants key.
        CommonUtils.setStringPref(this, AppConstants.adsensePrefsName, "KEY_Youtube_API_KEY", appsPackage.getYoutubeApiKey());
        CommonUtils.setObjectPref(this, AppConstants.adsensePrefsName, "adsensaccess", appsPackage.getAdsenseAccess());
        CommonUtils.setStringPref(this, AppConstants.adsensePrefsName, AppConstants.admobAppIdKey, appsPackage.getAdMobAppId());
        CommonUtils.setStringPref(this, AppConstants.adsensePrefsName, AppConstants.bannerAdIdKey, appsPackage.getAdMobBannerId());
        CommonUtils.setStringPref(this, AppConstants.adsensePrefsName, AppConstants.interstitialAdIdKey, appsPackage.getAdMobIntersitialId());
        CommonUtils.setStringPref(this, AppConstants.adsensePrefsName, AppConstants.nativeAdUnitIdKey, appsPackage.getAdMobNativeId());
        CommonUtils.setStringPref(this, AppConstants.adsensePrefsName, AppConstants.startAppIdKey, appsPackage.getStartAppId());
        CommonUtils.setStringPref(this, AppConstants.adsensePrefsName, AppConstants.startAppAccountIdKey, appsPackage.getStartAppAccountId());
        CommonUtils.setStringPref(this, AppConstants.adsensePrefsName, AppConstants.facebookBannerIdKey, appsPackage.getFacebookBannerId());
        CommonUtils.setStringPref(this, AppConstants.adsensePrefsName, AppConstants.facebookInterstitialIdKey, appsPackage.getFacebookIntersitialId());
        CommonUtils.setStringPref(this, AppConstants.adsensePrefsName, AppConstants.facebookNativeIdKey, appsPackage.getFacebookNativeId());
        CommonUtils.setStringPref(this, AppConstants.adsensePrefsName, AppConstants.unityProjectIdKey, appsPackage.getUnityProjectId());

        // The whole package is stored so that GernalAppClass.onCreate can refill ApiConstants on
        // the next start, before any request.
        CommonUtils.setObjectPref(this, AppConstants.prefsFileName, "appsPackage", appsPackage);
        ApiConstants.fill(appsPackage);
        // Without adsense data the interstitial interval keeps its previous value.
        if (appsPackage.getAdsenseAccess() != null) {
            AppConstants.interstitialInterval = appsPackage.getAdsenseAccess().getInsertialCounter();
        }
    }

    /**
     * Registers the device once: while no registration id is stored, a new one is sent with the
     * country code, and both are stored when the backend accepts them.
     */
    private void registerOnce() {
        // A stored id stops any further attempt; while there is none, every successful home load
        // tries again.
        if (!CommonUtils.getStringPref(this, getPackageName(), AppConstants.registrationKeyName).isEmpty()) {
            return;
        }
        // Each attempt makes a new random id, and a failed attempt stores nothing, so that id is
        // dropped.
        final String regId = UUID.randomUUID().toString();
        // The country of the device's default locale, such as "US"; it is empty when the locale
        // names no country.
        final String countryCode = Locale.getDefault().getCountry();
        apiService.registerUser(getString(R.string.app_uname), getString(R.string.app_pass), getPackageName(), regId, countryCode)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Only a 2xx response stores the pair; failures and error codes leave
                        // registration to the next load.
                        if (response.isSuccessful()) {
                            CommonUtils.setStringPref(ActivityMain.this, getPackageName(), AppConstants.registrationKeyName, regId);
                            CommonUtils.setStringPref(ActivityMain.this, getPackageName(), AppConstants.countryCodeKey, countryCode);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
    }

    private String getVersionCode() {
        try {
            // Sent as text; a failed package lookup gives an empty string.
            return String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private void applyTheme(ThemeConfig themeConfig) {
        if (themeConfig != null) {
            // A null config, as on the first start, leaves the bar unchanged; otherwise
            // primaryColor must be a string Color.parseColor accepts.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig.getPrimaryColor())));
        }
    }

    void showNoInternet() {
        // Shared by the offline case, a null body and a failed request; it hides the loader and
        // the list so only the retry panel is visible.
        loaderProgressBar.setVisibility(View.GONE);
        panelsList.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(CommonUtils.createNoInternetMessage(getApplicationContext()));
        // Without this movement method, links in the message would not respond to taps.
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);
        // Both menus are inflated into the same Menu, so the search and disclaimer items can come
        // from either file.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The query goes to SearchCategoriesActivity.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // The SearchView takes its searchable configuration from SearchCategoriesActivity's
        // component.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(new ComponentName(this, SearchCategoriesActivity.class)));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the disclaimer item is handled here; other items get the default handling.
        if (item.getItemId() == R.id.menu_disclaimer) {
            startActivity(new Intent(this, DisclaimerActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
