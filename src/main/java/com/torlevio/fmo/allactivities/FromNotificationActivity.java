/*
 * Opens the content that a notification points to. The intent carries a category as JSON; its
 * child categories are fetched, and the first child is routed to the listing or browser activity
 * that matches its type. With no network, a failed request or an empty reply, it goes to
 * ActivityMain instead. Before loading, it refills static AppConstants and ApiConstants values
 * from the ads preferences file whenever the country code value is empty.
 */
package com.torlevio.fmo.allactivities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torlevio.fmo.R;
import com.torlevio.fmo.datamodel.Category;
import com.torlevio.fmo.datamodel.ThemeConfig;
import com.torlevio.fmo.utilities.ApiConstants;
import com.torlevio.fmo.utilities.CommonUtils;
import com.torlevio.fmo.utilities.NetworkUtils;
import com.torlevio.fmo.utilities.ServiceLocator;
import com.google.gson.Gson;

import api.ApiService;
import config.AppConstants;
import config.CategoryType;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class FromNotificationActivity extends AppCompatActivity {
    /**
     * Parsed from the "CatgeroryObject" extra in onCreate; its id selects the children to fetch.
     */
    private Category category;
    private ApiService apiService;
    /**
     * Replaced by the response body, which may be null.
     */
    private ArrayList<Category> categories;
    private ThemeConfig theme;

    /**
     * Builds an intent for the category's type, starts it, and finishes this activity; every type
     * except WEB_LINK gets the category JSON under "CatgeroryObject", and all get source 100.
     */
    private void openCategory(Category categoryObject) {
        try {
            String categoryJson = new Gson().toJson(categoryObject);
            Bundle bundle = new Bundle();
            bundle.putString("category_name", categoryObject.getTitle().trim());
            bundle.putInt("category_id", categoryObject.getId());
            Intent mainIntent = new Intent();
            // IMAGE, VIDEO, PDF, AUDIO and WEB_LINK each set a target class; any other type leaves
            // the intent without a class.
            if (categoryObject.getType() == CategoryType.IMAGE) {
                mainIntent.setClass(this, ImageListingActivity.class);
                mainIntent.putExtra("CatgeroryObject", categoryJson);
                mainIntent.putExtra("source", 100);
            } else {
                if (categoryObject.getType() == CategoryType.VIDEO) {
                    // For video a false alternate-source flag selects DailyMotionMainActiviy,
                    // while for audio below a true flag selects the alternate listing.
                    if (!categoryObject.isAlternateSource()) {
                        mainIntent.setClass(this, DailyMotionMainActiviy.class);
                    } else {
                        mainIntent.setClass(this, VideoListingActivity.class);
                    }
                    mainIntent.putExtra("CatgeroryObject", categoryJson);
                    mainIntent.putExtra("source", 100);
                } else if (categoryObject.getType() == CategoryType.PDF) {
                    mainIntent.setClass(this, PdfListingActivity.class);
                    mainIntent.putExtra("CatgeroryObject", categoryJson);
                    mainIntent.putExtra("source", 100);
                } else if (categoryObject.getType() == CategoryType.AUDIO) {
                    if (categoryObject.isAlternateSource()) {
                        mainIntent.setClass(this, SoundCloudAudioListingActivity.class);
                    } else {
                        mainIntent.setClass(this, AudioListingActivity.class);
                    }
                    mainIntent.putExtra("CatgeroryObject", categoryJson);
                    mainIntent.putExtra("source", 100);
                } else {
                    if (categoryObject.getType() == CategoryType.WEB_LINK) {
                        mainIntent.setClass(this, GeneralBrowserActivity.class);
                        mainIntent.putExtra("source", 100);
                        mainIntent.putExtra("link", categoryObject.getLink());
                    }
                }
            }
            // Finishing after the start keeps this activity out of the back stack.
            startActivity(mainIntent);
            finish();
        } catch (Exception e) {
            // Any exception here is reported through postFeedback with the category id, and the
            // activity stays open.
            CommonUtils.postFeedback(this, getApplicationContext().getResources().getString(R.string.app_uname), getApplicationContext().getResources().getString(R.string.app_pass), getApplicationContext().getPackageName(), e.getMessage() + " Exception On Click Listner of Categories  PanelCategoriesListAdapter ", String.valueOf(categoryObject.getId()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity);
        Gson gson = new Gson();
        String categoryJson = getIntent().getStringExtra("CatgeroryObject");
        this.category = gson.fromJson(categoryJson, Category.class);
        this.apiService = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);
        this.categories = new ArrayList<>();
        // The values are read from the prefs file only when the static country code value is null
        // or empty.
        if (AppConstants.countryCodeValue == null || AppConstants.countryCodeValue.isEmpty()) {
            AppConstants.countryCodeValue = CommonUtils.getStringPref(this, AppConstants.adsensePrefsName, AppConstants.admobAppIdKey);
            AppConstants.registrationIdValue = CommonUtils.getStringPref(this, AppConstants.adsensePrefsName, AppConstants.bannerAdIdKey);
            AppConstants.packageNameValue = CommonUtils.getStringPref(this, AppConstants.adsensePrefsName, AppConstants.interstitialAdIdKey);
            AppConstants.startAppAccountValue = CommonUtils.getStringPref(this, AppConstants.adsensePrefsName, AppConstants.nativeAdUnitIdKey);
            AppConstants.startAppIdValue = CommonUtils.getStringPref(this, AppConstants.adsensePrefsName, AppConstants.startAppIdKey);
            AppConstants.startAppAccountIdValue = CommonUtils.getStringPref(this, AppConstants.adsensePrefsName, AppConstants.startAppAccountIdKey);
            ApiConstants.apiKey = CommonUtils.getStringPref(this, AppConstants.adsensePrefsName, "KEY_Youtube_API_KEY");

            AppConstants.facebookBannerIdValue = CommonUtils.getStringPref(this, AppConstants.adsensePrefsName, AppConstants.facebookBannerIdKey);
            AppConstants.facebookInterstitialIdValue = CommonUtils.getStringPref(this, AppConstants.adsensePrefsName, AppConstants.facebookInterstitialIdKey);

            AppConstants.unityProjectId = CommonUtils.getStringPref(this, AppConstants.adsensePrefsName, AppConstants.unityProjectIdKey);
        }
        // The action bar keeps its default color when no theme has been saved.
        this.theme = CommonUtils.getObjectPref(getApplicationContext(), AppConstants.prefsFileName, "theme", ThemeConfig.class);
        if (this.theme != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(this.theme.getPrimaryColor())));
        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        CommonUtils.setStatusBarBlack(this);
        // With a network the child categories are loaded and routed asynchronously; without one
        // the user goes straight to ActivityMain.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadCategoryItems(this.category);
            return;
        }
        startActivity(new Intent(this, ActivityMain.class));
        finish();
    }

    void loadCategoryItems(Category category) {
        // Sends the app credentials, the category id, and the registration and country code prefs
        // from the file named after the package; Retrofit runs the callback on the main thread.
        this.apiService.getCategoryObjects(getApplicationContext().getResources().getString(R.string.app_uname), getApplicationContext().getResources().getString(R.string.app_pass), category.getId(), CommonUtils.getStringPref(this, getPackageName(), AppConstants.registrationKeyName), CommonUtils.getStringPref(this, getPackageName(), AppConstants.countryCodeKey)).enqueue(new Callback<ArrayList<Category>>() {
            @Override
            public void onResponse(Call<ArrayList<Category>> call, Response<ArrayList<Category>> response) {
                FromNotificationActivity.this.categories = response.body();
                // A null or empty body falls back to ActivityMain.
                if (FromNotificationActivity.this.categories == null || FromNotificationActivity.this.categories.size() <= 0) {
                    Intent mainIntent = new Intent(FromNotificationActivity.this, ActivityMain.class);
                    FromNotificationActivity.this.startActivity(mainIntent);
                    FromNotificationActivity.this.finish();
                    return;
                }
                // Only the first child category is opened; any others are ignored.
                FromNotificationActivity.this.openCategory(FromNotificationActivity.this.categories.get(0));
            }

            @Override
            public void onFailure(Call<ArrayList<Category>> call, Throwable t) {
                // A network or parsing failure also falls back to ActivityMain.
                Intent mainIntent = new Intent(FromNotificationActivity.this, ActivityMain.class);
                FromNotificationActivity.this.startActivity(mainIntent);
                FromNotificationActivity.this.finish();
            }
        });
    }
}
