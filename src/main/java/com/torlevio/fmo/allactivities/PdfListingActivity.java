package com.torlevio.fmo.allactivities;

import android.app.SearchManager;
import android.content.Context;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlevio.fmo.R;
import com.torlevio.fmo.datamodel.Category;
import com.torlevio.fmo.datamodel.DataModelRequest;
import com.torlevio.fmo.datamodel.ListingItem;
import com.torlevio.fmo.datamodel.ThemeConfig;
import com.torlevio.fmo.utilities.CommonUtils;
import com.torlevio.fmo.utilities.NetworkUtils;
import com.torlevio.fmo.utilities.ServiceLocator;
import com.torlevio.fmo.utilities.StartAppHelper;
import com.google.gson.Gson;

import app.adapters.PdfListingAdapter;
import api.ApiService;
import config.AppConstants;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Lists the PDFs of one PDF category, passed in as JSON, through PdfListingAdapter, which opens
 * DetailPDFActivityTwo on a tap.
 */
public class PdfListingActivity extends AppCompatActivity {
    private int source = -1;
    private Category category = null;
    private ApiService apiService;
    private RecyclerView pdfRecyclerView;
    private ProgressBar loaderProgressBar;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_listing);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        ThemeConfig themeConfig = CommonUtils.getObjectPref(getApplicationContext(), AppConstants.prefsFileName, "theme", ThemeConfig.class);
        if (themeConfig != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig.getPrimaryColor())));
        }
        getSupportActionBar().setTitle(getString(R.string.app_name));
        CommonUtils.setStatusBarBlack(this);
        // The extra key is spelled exactly as the senders write it. The Category arrives as JSON.
        category = new Gson().fromJson(getIntent().getStringExtra("CatgeroryObject"), Category.class);
        source = getIntent().getIntExtra("source", -1);

        pdfRecyclerView = (RecyclerView) findViewById(R.id.pdf_listing_recycler);
        pdfRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        loaderProgressBar = (ProgressBar) findViewById(R.id.listing_loader);
        noInternetLayout = (LinearLayout) findViewById(R.id.vl_no_internet_layout);
        retryText = (TextView) findViewById(R.id.vl_retry_text);
        retryButton = (Button) findViewById(R.id.vl_retry_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only sends the request when the network is back. Otherwise the offline
                // panel stays up.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    noInternetLayout.setVisibility(View.GONE);
                    loadPdfs();
                }
            }
        });
        apiService = ServiceLocator.getClient(this).create(ApiService.class);

        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadPdfs();
        } else {
            showNoInternet();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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

    /**
     * Each row names a thumbnail under categoryDataImagePath and a PDF file under pdfPath.
     */
    void loadPdfs() {
        loaderProgressBar.setVisibility(View.VISIBLE);
        DataModelRequest request = new DataModelRequest(getString(R.string.app_uname), getString(R.string.app_pass), category.getId(),
                CommonUtils.getStringPref(this, getPackageName(), AppConstants.registrationKeyName),
                CommonUtils.getStringPref(this, getPackageName(), AppConstants.countryCodeKey));
        apiService.getCategoryDataList(request).enqueue(new Callback<ArrayList<ListingItem>>() {
            @Override
            public void onResponse(Call<ArrayList<ListingItem>> call, Response<ArrayList<ListingItem>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    loaderProgressBar.setVisibility(View.GONE);
                    pdfRecyclerView.setVisibility(View.VISIBLE);
                    ArrayList<ListingItem> pdfs = response.body();
                    // The adapter draws the category header at position 0 and never shows
                    // items.get(0), so an empty item takes that slot.
                    pdfs.add(0, new ListingItem());
                    pdfRecyclerView.setAdapter(new PdfListingAdapter(pdfs, PdfListingActivity.this, PdfListingActivity.this,
                            StartAppHelper.createStartAppAd(PdfListingActivity.this), category.getTitle(), category.getDescription()));
                } else {
                    showNoInternet();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ListingItem>> call, Throwable t) {
                showNoInternet();
            }
        });
    }

    /*
    *  do when internet not available or the request fails
    **/
    void showNoInternet() {
        loaderProgressBar.setVisibility(View.GONE);
        pdfRecyclerView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(CommonUtils.createNoInternetMessage(getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
