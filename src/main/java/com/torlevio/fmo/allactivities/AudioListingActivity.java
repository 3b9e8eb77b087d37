package com.torlevio.fmo.allactivities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.torlevio.fmo.R;
import com.torlevio.fmo.backgroundservices.SongService;
import com.torlevio.fmo.datamodel.NewsItem;
import com.torlevio.fmo.utilities.AppState;
import com.torlevio.fmo.utilities.FontUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import holders.AudioItemHolder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Lists the songs of one AUDIO category, passed in as JSON, from the app's server. A tap hands the
 * list to SongService through AppState, starts the service and opens AudioDetailActivity.
 * SoundCloudAudioListingActivity reuses this screen with another source (load).
 */
public class AudioListingActivity extends CategoryListingActivity implements AdapterView.OnItemClickListener {
    private ListView songsListView;
    private ArrayList<NewsItem> songs;
    private AudioListAdapter audioListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpListing(R.layout.audio_listing, R.id.audio_listing_list);
        View headerView = getLayoutInflater().inflate(R.layout.video_listing_item_view_header_layout, null);
        bindHeader(headerView);

        songsListView = (ListView) contentView;
        // The header is added before setAdapter and is not selectable; it occupies position 0.
        songsListView.addHeaderView(headerView, null, false);
        songs = new ArrayList<>();
        audioListAdapter = new AudioListAdapter();
        songsListView.setAdapter(audioListAdapter);
        songsListView.setOnItemClickListener(this);
        loadIfOnline();
    }

    /**
     * Asks the app's server for the category's rows. Each row names its mp3 under mp3Path
     * (SourceName) and its art under categoryDataImagePath (Image); SongService builds the URLs.
     */
    @Override
    void load() {
        apiService.getCategoryDataItems(dataRequest()).enqueue(new Callback<ArrayList<NewsItem>>() {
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
        showContent();
        songs.addAll(loadedSongs);
        audioListAdapter.notifyDataSetChanged();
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
