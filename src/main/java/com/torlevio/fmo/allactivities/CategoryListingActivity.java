/*
 * Base for the category listing screens: it reads the category and source from the intent, colours
 * the action bar, and runs the load cycle that switches between the loader, the content view and
 * the offline panel. A subclass calls setUpListing in onCreate, sets itemsAdapter if it uses one,
 * and then calls loadIfOnline. That shows the loader and calls load, which a subclass may
 * override, and each answer ends in showItems or showContent, or else in showNoInternet. The items
 * list is shared by the default load, the adapters and the click handlers.
 */
package com.torlevio.fmo.allactivities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.torlevio.fmo.R;
import com.torlevio.fmo.datamodel.Category;
import com.torlevio.fmo.datamodel.DataModelRequest;
import com.torlevio.fmo.datamodel.NewsItem;
import com.torlevio.fmo.datamodel.ThemeConfig;
import com.torlevio.fmo.utilities.CommonUtils;
import com.torlevio.fmo.utilities.FontUtils;
import com.torlevio.fmo.utilities.NetworkUtils;
import com.torlevio.fmo.utilities.ServiceLocator;
import com.google.gson.Gson;

import api.ApiService;
import config.AppConstants;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * What the image, PDF and audio listings share: the category passed in as JSON, the action bar in
 * the theme colour, the search menu, back and Up to ActivityMain for source 100, and the offline
 * panel whose Retry loads again once the network is back.
 */
abstract class CategoryListingActivity extends AppCompatActivity {
    /**
     * Stays -1 when the intent has no source extra; only the value 100 changes back and Up
     * handling.
     */
    int source = -1;
    /**
     * Null until setUpListing parses the intent extra; bindHeader, dataRequest and the subclasses
     * dereference it after that.
     */
    Category category = null;
    ApiService apiService;
    /**
     * The screen's list, grid or recycler, found by the id passed to setUpListing; showContent
     * shows it and showNoInternet hides it.
     */
    View contentView;
    ProgressBar loaderProgressBar;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    /**
     * The category's rows, drawn by the screen's ItemsAdapter.
     */
    ArrayList<NewsItem> items = new ArrayList<>();
    /**
     * Set by the screen's onCreate before loadIfOnline, because the default showItems needs it;
     * PdfListingActivity overrides load, never calls showItems and leaves this null.
     */
    ItemsAdapter itemsAdapter;

    /**
     * Asks the app's server for the category's rows; the answer goes to showItems, a failure to
     * showNoInternet. PdfListingActivity and SoundCloudAudioListingActivity ask elsewhere.
     */
    void load() {
        // Retrofit on Android delivers these callbacks on the main thread, so they can change
        // views directly. An unsuccessful status or an empty body is treated the same as a network
        // failure.
        apiService.getCategoryDataItems(dataRequest()).enqueue(new Callback<ArrayList<NewsItem>>() {
            @Override
            public void onResponse(Call<ArrayList<NewsItem>> call, Response<ArrayList<NewsItem>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    showItems(response.body());
                } else {
                    showNoInternet();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<NewsItem>> call, Throwable t) {
                showNoInternet();
            }
        });
    }

    void showItems(ArrayList<NewsItem> loadedItems) {
        showContent();
        // Rows are appended to items rather than replacing them, and notifyDataSetChanged makes
        // the adapter redraw from the longer list.
        items.addAll(loadedItems);
        itemsAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the layout, whose list has the id contentId, and reads the category and source.
     */
    void setUpListing(int layout, int contentId) {
        setContentView(layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The theme is a ThemeConfig stored as an object preference; with none stored, the action
        // bar keeps its style colour. Color.parseColor throws on a colour string it cannot parse.
        ThemeConfig themeConfig = CommonUtils.getObjectPref(getApplicationContext(), AppConstants.prefsFileName, "theme", ThemeConfig.class);
        if (themeConfig != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig.getPrimaryColor())));
        }
        getSupportActionBar().setTitle(getString(R.string.app_name));
        CommonUtils.setStatusBarBlack(this);
        // The extra key is spelled exactly as the senders write it. The Category arrives as JSON.
        category = new Gson().fromJson(getIntent().getStringExtra("CatgeroryObject"), Category.class);
        source = getIntent().getIntExtra("source", -1);

        // These ids are looked up after setContentView, so every layout passed here must contain
        // the loader, the offline panel, the retry text and the retry button.
        contentView = findViewById(contentId);
        loaderProgressBar = (ProgressBar) findViewById(R.id.listing_loader);
        noInternetLayout = (LinearLayout) findViewById(R.id.vl_no_internet_layout);
        retryText = (TextView) findViewById(R.id.vl_retry_text);
        Button retryButton = (Button) findViewById(R.id.vl_retry_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only sends the request when the network is back. Otherwise the offline
                // panel stays up.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    noInternetLayout.setVisibility(View.GONE);
                    loadIfOnline();
                }
            }
        });
        // The client is created last; nothing in setUpListing calls load, so apiService is ready
        // before the subclass calls loadIfOnline.
        apiService = ServiceLocator.getClient(this).create(ApiService.class);
    }

    /**
     * Fills the header layout (video_listing_item_view_header_layout) with the category's title
     * and description.
     */
    void bindHeader(View header) {
        // The ids must exist in the view passed in; ImageListingActivity passes the decor view, so
        // its activity layout carries these fields too.
        TextView titleText = (TextView) header.findViewById(R.id.video_listing_title);
        TextView descriptionText = (TextView) header.findViewById(R.id.video_listing_description);
        titleText.setTypeface(FontUtils.getTitleTypeface(this));
        descriptionText.setTypeface(FontUtils.getTextTypeface(this));
        titleText.setText(category.getTitle());
        // A null or empty description is hidden with GONE, so it leaves no blank gap under the
        // title.
        if (category.getDescription() != null && !category.getDescription().isEmpty()) {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(category.getDescription());
        } else {
            descriptionText.setVisibility(View.GONE);
        }
    }

    void loadIfOnline() {
        // The loader appears only on the online path; when offline, the offline panel is shown
        // without sending a request.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loaderProgressBar.setVisibility(View.VISIBLE);
            load();
        } else {
            showNoInternet();
        }
    }

    DataModelRequest dataRequest() {
        // The request combines the app's credentials from string resources, the category id, and
        // the registration key and country code read from the preferences file named after the
        // package.
        return new DataModelRequest(getString(R.string.app_uname), getString(R.string.app_pass), category.getId(),
                CommonUtils.getStringPref(this, getPackageName(), AppConstants.registrationKeyName),
                CommonUtils.getStringPref(this, getPackageName(), AppConstants.countryCodeKey));
    }

    void showContent() {
        loaderProgressBar.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    /*
    *  do when internet not available or the request fails
    **/
    void showNoInternet() {
        // The loader and content are both hidden so that only the panel shows. LinkMovementMethod
        // lets any links in the message respond to taps.
        loaderProgressBar.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(CommonUtils.createNoInternetMessage(getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A list or grid adapter over items; each screen draws its own rows in getView.
     */
    abstract class ItemsAdapter extends BaseAdapter {
        /**
         * Every count and row comes straight from the shared items list, so the adapter follows
         * whatever showItems has added.
         */
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they are not stable when rows change.
            return position;
        }
    }

    @Override
    public void onBackPressed() {
        // source 100 (opened from a notification) starts ActivityMain explicitly and closes this
        // screen. Any other value uses normal back navigation.
        if (source == 100) {
            startActivity(new Intent(this, ActivityMain.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search view is bound to the searchable configuration registered for this activity's
        // component.
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up mirrors back for source 100. In every other case it just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            if (source == 100) {
                startActivity(new Intent(this, ActivityMain.class));
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
