package com.torlevio.fmo.allactivities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.torlevio.fmo.R;
import com.torlevio.fmo.backgroundservices.SongService;
import com.torlevio.fmo.datamodel.Category;
import com.torlevio.fmo.datamodel.DataModelRequest;
import com.torlevio.fmo.datamodel.NewsItem;
import com.torlevio.fmo.datamodel.ThemeConfig;
import com.torlevio.fmo.utilities.AppState;
import com.torlevio.fmo.utilities.CommonUtils;
import com.torlevio.fmo.utilities.FontUtils;
import com.torlevio.fmo.utilities.NetworkUtils;
import com.torlevio.fmo.utilities.ServiceLocator;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import api.ApiService;
import config.AppConstants;
import holders.AudioItemHolder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Lists the songs of one AUDIO category, passed in as JSON, from the app's server. A tap hands the
 * list to SongService through AppState, starts the service and opens AudioDetailActivity.
 * SoundCloudAudioListingActivity reuses this screen with another source (loadSongs).
 */
public class AudioListingActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    Category category = null;
    ApiService apiService;
    private int source = -1;
    private ListView songsListView;
    private ProgressBar loaderProgressBar;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;
    private ArrayList<NewsItem> songs;
    private AudioListAdapter audioListAdapter;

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
        setContentView(R.layout.audio_listing);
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

        View headerView = getLayoutInflater().inflate(R.layout.video_listing_item_view_header_layout, null);
        TextView titleText = (TextView) headerView.findViewById(R.id.video_listing_title);
        TextView descriptionText = (TextView) headerView.findViewById(R.id.video_listing_description);
        titleText.setTypeface(FontUtils.getTitleTypeface(this));
        descriptionText.setTypeface(FontUtils.getTextTypeface(this));
        titleText.setText(category.getTitle());
        if (category.getDescription() != null && !category.getDescription().isEmpty()) {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(category.getDescription());
        } else {
            descriptionText.setVisibility(View.GONE);
        }

        songsListView = (ListView) findViewById(R.id.audio_listing_list);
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
                    loaderProgressBar.setVisibility(View.VISIBLE);
                    loadSongs();
                }
            }
        });

        // The header is added before setAdapter and is not selectable; it occupies position 0.
        songsListView.addHeaderView(headerView, null, false);
        songs = new ArrayList<>();
        audioListAdapter = new AudioListAdapter();
        songsListView.setAdapter(audioListAdapter);
        songsListView.setOnItemClickListener(this);
        apiService = ServiceLocator.getClient(this).create(ApiService.class);

        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loaderProgressBar.setVisibility(View.VISIBLE);
            loadSongs();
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
     * Asks the app's server for the category's rows. Each row names its mp3 under mp3Path
     * (SourceName) and its art under categoryDataImagePath (Image); SongService builds the URLs.
     */
    void loadSongs() {
        DataModelRequest request = new DataModelRequest(getString(R.string.app_uname), getString(R.string.app_pass), category.getId(),
                CommonUtils.getStringPref(this, getPackageName(), AppConstants.registrationKeyName),
                CommonUtils.getStringPref(this, getPackageName(), AppConstants.countryCodeKey));
        apiService.getCategoryDataItems(request).enqueue(new Callback<ArrayList<NewsItem>>() {
            @Override
            public void onResponse(Call<ArrayList<NewsItem>> call, Response<ArrayList<NewsItem>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    showSongs(response.body());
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

    void showSongs(ArrayList<NewsItem> loadedSongs) {
        loaderProgressBar.setVisibility(View.GONE);
        songsListView.setVisibility(View.VISIBLE);
        songs.addAll(loadedSongs);
        audioListAdapter.notifyDataSetChanged();
    }

    /*
    *  do when internet not available or the request fails
    **/
    void showNoInternet() {
        loaderProgressBar.setVisibility(View.GONE);
        songsListView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(CommonUtils.createNoInternetMessage(getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // List row 1 is songs index 0, because the header takes row 0.
        int songPosition = position - songsListView.getHeaderViewsCount();
        if (songPosition < 0) {
            return;
        }
        // SongService plays AppState.songsList at AppState.currentSongIndex. A running service
        // gets onStartCommand again and switches to the tapped song.
        AppState.songsList = songs;
        AppState.currentSongIndex = songPosition;
        startService(new Intent(this, SongService.class));
        Intent intent = new Intent(this, AudioDetailActivity.class);
        intent.putParcelableArrayListExtra("songsList", songs);
        intent.putExtra("position", songPosition);
        // 1 = opened from a listing; NotificationBroadcast sends 2.
        intent.putExtra("tag", 1);
        startActivity(intent);
    }

    /**
     * One audio_item row per song; the holder is kept in the row's tag for reuse.
     */
    class AudioListAdapter extends BaseAdapter {
        private Typeface textTypeface = FontUtils.getTextTypeface(AudioListingActivity.this);

        @Override
        public int getCount() {
            return songs.size();
        }

        @Override
        public Object getItem(int position) {
            return songs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AudioItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item, parent, false);
                holder = new AudioItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AudioItemHolder) convertView.getTag();
            }
            NewsItem song = songs.get(position);
            holder.audioTextView.setTypeface(textTypeface);
            holder.audioTextView.setText(song.getTitle());
            ImageLoader.getInstance().displayImage(AudioDetailActivity.getArtUrl(AudioListingActivity.this, song), holder.audioThumbView, AudioDetailActivity.artOptions);
            return convertView;
        }
    }
}
