package com.torlevio.fmo.allactivities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import api.ApiService;
import config.AppConstants;
import holders.CategoryImageViewHolder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Shows the wallpapers of one IMAGE category, passed in as JSON, in a grid. A tap opens
 * DetailWallpaperScreenActivity on the tapped file with every file of the category.
 */
public class ImageListingActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private int source = -1;
    private Category category = null;
    private ApiService apiService;
    private GridView imagesGridView;
    private ProgressBar loaderProgressBar;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;
    private ArrayList<NewsItem> images;
    private ImageGridAdapter imageGridAdapter;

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
        setContentView(R.layout.image_listing);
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

        TextView titleText = (TextView) findViewById(R.id.video_listing_title);
        TextView descriptionText = (TextView) findViewById(R.id.video_listing_description);
        titleText.setTypeface(FontUtils.getTitleTypeface(this));
        descriptionText.setTypeface(FontUtils.getTextTypeface(this));
        titleText.setText(category.getTitle());
        if (category.getDescription() != null && !category.getDescription().isEmpty()) {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(category.getDescription());
        } else {
            descriptionText.setVisibility(View.GONE);
        }

        imagesGridView = (GridView) findViewById(R.id.image_listing_grid);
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
                    loadImages();
                }
            }
        });

        images = new ArrayList<>();
        imageGridAdapter = new ImageGridAdapter();
        imagesGridView.setAdapter(imageGridAdapter);
        imagesGridView.setOnItemClickListener(this);
        apiService = ServiceLocator.getClient(this).create(ApiService.class);

        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadImages();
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
     * Each row names a wallpaper: getImage() is the file name and getSourceName() its folder under
     * AppConstants.wallpapersPath.
     */
    void loadImages() {
        loaderProgressBar.setVisibility(View.VISIBLE);
        DataModelRequest request = new DataModelRequest(getString(R.string.app_uname), getString(R.string.app_pass), category.getId(),
                CommonUtils.getStringPref(this, getPackageName(), AppConstants.registrationKeyName),
                CommonUtils.getStringPref(this, getPackageName(), AppConstants.countryCodeKey));
        apiService.getCategoryDataItems(request).enqueue(new Callback<ArrayList<NewsItem>>() {
            @Override
            public void onResponse(Call<ArrayList<NewsItem>> call, Response<ArrayList<NewsItem>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    loaderProgressBar.setVisibility(View.GONE);
                    imagesGridView.setVisibility(View.VISIBLE);
                    images.addAll(response.body());
                    imageGridAdapter.notifyDataSetChanged();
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

    /*
    *  do when internet not available or the request fails
    **/
    void showNoInternet() {
        loaderProgressBar.setVisibility(View.GONE);
        imagesGridView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(CommonUtils.createNoInternetMessage(getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The detail pager gets every file name and opens on the tapped one. All files of a
        // category share one folder, so the tapped row's folder serves for all of them.
        ArrayList<String> allImages = new ArrayList<>();
        for (NewsItem image : images) {
            allImages.add(image.getImage());
        }
        Intent intent = new Intent(this, DetailWallpaperScreenActivity.class);
        intent.putExtra("imagename", images.get(position).getImage());
        intent.putStringArrayListExtra("allimages", allImages);
        intent.putExtra("sourcename", images.get(position).getSourceName());
        intent.putExtra("wallpaperCategoryId", category.getId());
        startActivity(intent);
    }

    /**
     * One category_image_item cell per wallpaper; the holder is kept in the cell's tag for reuse.
     */
    class ImageGridAdapter extends BaseAdapter {
        private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_default_category)
                .showImageOnFail(R.mipmap.ic_default_category)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryImageViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_image_item, parent, false);
                holder = new CategoryImageViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CategoryImageViewHolder) convertView.getTag();
            }
            NewsItem image = images.get(position);
            holder.categoryTextView.setText(image.getTitle());
            // For example: main_url + "SourceFiles/Wallpapers/" + "Nature" + "/" + "lake.jpg".
            String imageUrl = getString(R.string.main_url) + AppConstants.wallpapersPath + image.getSourceName() + "/" + image.getImage();
            ImageLoader.getInstance().displayImage(imageUrl, holder.categoryThumbView, displayOptions);
            return convertView;
        }
    }
}
