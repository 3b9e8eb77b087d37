/*
 * Shows the results of a keyword search as a grid. It reads the keyword from a search intent or an
 * extra and sends it to the server through a Retrofit call. The returned categories are merged
 * with the returned app packages, sorted by sort order and handed to a CategoryAdapter. A progress
 * dialog covers each request: a network failure brings up a no-internet layout with retry, and any
 * other failure opens a dialog that retries or closes the screen. Stored ad settings pick an
 * interstitial in onCreate and a banner on the first successful response, and onResume may hide
 * the grid while a StartApp ad loads.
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

import com.torlevio.fmo.R;
import com.torlevio.fmo.datamodel.AppsPackage;
import com.torlevio.fmo.datamodel.Category;
import com.torlevio.fmo.datamodel.CategoriesResponse;
import com.torlevio.fmo.datamodel.ScreenAdSettings;
import com.torlevio.fmo.datamodel.ThemeConfig;
import com.torlevio.fmo.utilities.AdMobInterstitialHelper;
import com.torlevio.fmo.utilities.AdHelper;
import com.torlevio.fmo.utilities.AdViewFactory;
import com.torlevio.fmo.utilities.CommonUtils;
import com.torlevio.fmo.utilities.ExpandableHeightGridView;
import com.torlevio.fmo.utilities.NetworkUtils;
import com.torlevio.fmo.utilities.ServiceLocator;
import com.torlevio.fmo.utilities.StartAppHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import api.ApiService;
import app.adapters.CategoryAdapter;
import config.AppConstants;
import config.CategoryType;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SearchCategoriesActivity extends AppCompatActivity {
    /**
     * Grid items of the latest response: the server's categories plus the converted packages,
     * sorted. Each response replaces the list.
     */
    private ArrayList<Category> categories;
    /**
     * Raw packages of the latest response, kept before they are converted into grid items.
     */
    private ArrayList<AppsPackage> subCategories;
    private CategoryAdapter adapter;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;
    private ExpandableHeightGridView gridView;
    private ApiService apiService;
    /**
     * Latest search request. Each loadCategories call overwrites it, so onDestroy cancels only the
     * newest one.
     */
    private Call<CategoriesResponse> call;

    private ProgressDialog progressDialog;
    private FirebaseAnalytics firebaseAnalytics;
    private String searchKeyword;
    private ThemeConfig themeConfig;

    private LinearLayout bannerAdLayout;
    /**
     * Set only when the interstitial type is 2, and null otherwise. onResume loads it, and it is
     * also passed to each CategoryAdapter.
     */
    private StartAppAd startAppAd;
    private ScreenAdSettings adSettings;
    /**
     * Starts true and is cleared in the first response that finds ad settings. Without it, every
     * retry would add one more view to bannerAdLayout.
     */
    private boolean shouldShowAds = true;
    private AdHelper facebookInterstitialHelper;
    private AdMobInterstitialHelper interstitialHelper;

    /**
     * Called from onCreate when there is no network, and from onFailure on an IOException.
     * progressDialog must already exist, which holds because onCreate creates it before either
     * path. The retry listener calls loadCategories directly, and that hides this layout again and
     * reopens the progress dialog.
     */
    public void showNoInternetError() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        showNoInternetLayout();
        retryText.setText(CommonUtils.createNoInternetMessage(getApplicationContext()));
        // Lets links inside the generated message respond to taps rather than show as plain text.
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories();
            }
        });
    }

    /**
     * Null-checked so it can run from the ad listeners in onResume, as well as from the response.
     */
    void showGrid() {
        if (noInternetLayout != null) {
            noInternetLayout.setVisibility(View.GONE);
        }
        if (gridView != null) {
            gridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call first shows the progress dialog and hides both the grid and the no-internet
     * layout. The callback then decides which one, if either, comes back. Retrofit on Android
     * delivers the callbacks on the main thread, so they may touch views directly.
     */
    public void loadCategories() {
        progressDialog.show();
        hideContent();

        // Sends the package name, the keyword, the stored country code, the credentials from
        // string resources and the stored registration key. searchKeyword may be null when the
        // intent carried neither extra.
        call = apiService.searchCall(getPackageName(), searchKeyword, CommonUtils.getStringPref(this, getPackageName(), AppConstants.countryCodeKey), getApplicationContext().getResources().getString(R.string.app_uname), getApplicationContext().getResources().getString(R.string.app_pass), CommonUtils.getStringPref(this, getPackageName(), AppConstants.registrationKeyName));
        call.enqueue(new Callback<CategoriesResponse>() {
            @Override
            public void onResponse(Call<CategoriesResponse> call, Response<CategoriesResponse> response) {
                // An error status comes without a body, and gets the server dialog.
                if (response.body() == null) {
                    showServerError();
                    return;
                }
                // The null check leaves the progress dialog alone if it was never created.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showGrid();
                // The banner is added only once, on the first successful response
                if (adSettings != null && shouldShowAds) {
                    if (adSettings.isMainPageBannerStatus()) {
                        if (adSettings.getMainPageBannerType() == 1) {
                            bannerAdLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));
                        } else if (adSettings.getMainPageBannerType() == 2) {
                            bannerAdLayout.addView(AdViewFactory.createStartAppBanner(getApplicationContext()));
                        } else if (adSettings.getMainPageBannerType() == 3) {
                            bannerAdLayout.addView(AdViewFactory.createFacebookBanner(getApplicationContext()));
                        } else if (adSettings.getMainPageBannerType() == 4) {
                            bannerAdLayout.addView(AdViewFactory.createUnityBanner(getApplicationContext()));
                        }
                    }
                    shouldShowAds = false;
                }

                // A missing category list becomes an empty one, so the packages can still be
                // appended below.
                categories = response.body().getCategories();
                if (categories == null) {
                    categories = new ArrayList<Category>();
                }
                subCategories = response.body().getAppsPackages();
                if (subCategories != null && !subCategories.isEmpty()) {
                    // Packages are appended after the categories. Because Collections.sort is
                    // stable, an item of either kind with an equal sort order keeps that relative
                    // order: categories first, then packages in server order.
                    categories.addAll(toCategoryList(subCategories));
                }

                // With an empty result no adapter is set. The grid is already visible, so it stays
                // empty on a first load or keeps the previous adapter after a retry.
                if (!categories.isEmpty()) {
                    Collections.sort(categories, new Comparator<Category>() {
                        public int compare(Category v1, Category v2) {
                            // Integer.compare avoids the overflow a subtraction could hit.
                            // For example, 3 compared with 7 gives -1, so 3 comes first.
                            return Integer.compare(v1.getSortOrder(), v2.getSortOrder());
                        }
                    });
                    adapter = new CategoryAdapter(categories, SearchCategoriesActivity.this, SearchCategoriesActivity.this, startAppAd, false);
                    gridView.setAdapter(adapter);
                    gridView.setExpanded(true);
                }
            }

            @Override
            public void onFailure(Call<CategoriesResponse> call, Throwable t) {
                // A call cancelled as the screen closes reaches no view or dialog.
                if (call.isCanceled()) {
                    return;
                }
                // Transport problems such as a lost connection reach here as IOException and get
                // the retry layout. Any other throwable, for example a parsing error, gets the
                // server dialog.
                if (t instanceof IOException) {
                    showNoInternetError();
                } else {
                    showServerError();
                }
            }
        });
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so the user must either retry or
     * close the screen. Each call builds a new dialog.
     */
    public void showServerError() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Our Server is under Maintaince");
        alert.setCancelable(false);
        alert.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // loadCategories shows the same dialog again. Showing an already visible dialog
                // only keeps it on screen.
                progressDialog.show();
                gridView.setVisibility(View.GONE);
                loadCategories();
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }


    /**
     * The order matters: the views, the progress dialog and apiService must all exist before the
     * final step, which either starts the request or shows the no-internet layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_categories_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        CommonUtils.setStatusBarBlack(this);

        themeConfig = CommonUtils.getObjectPref(getApplicationContext(), AppConstants.prefsFileName, "theme", ThemeConfig.class);
        // Without a stored theme, the action bar keeps its layout default color.
        if(themeConfig != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig.getPrimaryColor())));
        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

        gridView = (ExpandableHeightGridView) findViewById(R.id.panelGridView);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Data is Loading...");
        progressDialog.setCancelable(false);

        // The grid stays hidden until a response, or a StartApp ad outcome, makes it visible.
        gridView.setVisibility(View.GONE);

        bannerAdLayout = (LinearLayout) findViewById(R.id.banner_ad_bottom_linear_layout);

        noInternetLayout=(LinearLayout)findViewById(R.id.more_list_no_internet_layout);
        retryText=(TextView)findViewById(R.id.more_list_retry_text);
        retryButton=(Button)findViewById(R.id.more_list_retry_button);

        // ACTION_SEARCH arrives when a query is submitted from the SearchView set up in
        // onCreateOptionsMenu. Other launches pass the keyword in the "searchKeyword" extra.
        if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            searchKeyword = getIntent().getStringExtra(SearchManager.QUERY);
        } else {
            searchKeyword = getIntent().getStringExtra("searchKeyword");
        }

        adSettings = CommonUtils.getObjectPref(SearchCategoriesActivity.this, AppConstants.adsensePrefsName, "adsensaccess", ScreenAdSettings.class);
        // Types 1 and 3 create a helper that starts loading an ad at once. Type 2 only creates the
        // StartApp ad, which onResume loads. Any other type, or no stored settings, loads no
        // interstitial.
        if (adSettings != null && adSettings.isInsertialStatus()) {
            if (adSettings.getInsertialType() == 1) {
                interstitialHelper = new AdMobInterstitialHelper(SearchCategoriesActivity.this);
                interstitialHelper.loadAd();
            } else if (adSettings.getInsertialType() == 2) {
                startAppAd = StartAppHelper.createStartAppAd(getApplicationContext());
            } else if (adSettings.getInsertialType ()==3) {
                facebookInterstitialHelper = new AdHelper(SearchCategoriesActivity.this);
                facebookInterstitialHelper.loadAd();
            }
        }

        // Built before the network check, because both the first request and every later retry use
        // it.
        apiService = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);

        if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
            loadCategories();
        }else{
            showNoInternetError();
        }
    }

    @Override
    protected void onDestroy() {
        // A search still pending goes with the screen.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search item's action view must be the androidx SearchView matching the import, or
        // this cast fails.
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The action bar's up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including the first one after onCreate, records the screen under the label
        // "More Page".
        firebaseAnalytics.setCurrentScreen(this, "More Page", "Activity");
        // onResume also runs after onCreate, so with type 2 the grid is hidden while the ad loads.
        // Either ad outcome shows it again, and so does the category response, whichever comes
        // first. A shown no-internet layout stays instead, with its retry button.
        if (startAppAd != null && !startAppAd.isReady()) {
            if (noInternetLayout.getVisibility() != View.VISIBLE) {
                hideContent();
            }
            startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                    if (noInternetLayout.getVisibility() != View.VISIBLE) {
                        showGrid();
                    }
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    if (noInternetLayout.getVisibility() != View.VISIBLE) {
                        showGrid();
                    }
                }
            });
        }
    }

    /**
     * Used before each request so that neither the old results nor the error layout show while
     * loading.
     */
    void hideContent() {
        noInternetLayout.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
    }

    /**
     * Shows the no-internet layout and always hides the grid, so the two never show together.
     */
    void showNoInternetLayout() {
        noInternetLayout.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

    // Converts the packages of a search result into grid items
    private ArrayList<Category> toCategoryList(ArrayList<AppsPackage> subCategories) {
        // Each package becomes one item of type APP with an empty description and unselected
        // state. It keeps the package's id, name, images, sort order, package id and active flag,
        // and the list keeps the packages' order. An empty input gives an empty list.
        ArrayList<Category> categories = new ArrayList<>();

        for(int i=0; i < subCategories.size(); i++) {
            AppsPackage subCategory = subCategories.get(i);
            Category category = new Category();
            category.setId(subCategory.getId());
            category.setName(subCategory.getName());
            category.setImage(subCategory.getImages());
            category.setDescription("");
            category.setSelected(false);
            category.setSortOrder(subCategory.getSortOrder());
            category.setPackageName(subCategory.getPackageId());
            category.setType(CategoryType.APP);
            category.setStatus(subCategory.isActive());
            categories.add(category);
        }

        return categories;
    }
}
