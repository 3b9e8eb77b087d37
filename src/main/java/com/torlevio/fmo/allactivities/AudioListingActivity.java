/*
 * Shows one audio category as a ListView of song rows under a category header and hands a tapped
 * song to the player. onCreate prepares the base screen through setUpListing and bindHeader, adds
 * the header, attaches AudioListAdapter and then calls loadIfOnline, whose load fills the shared
 * items list that the adapter draws. A tap subtracts the header count from the list position,
 * stores the list and index in AppState, starts SongService and opens the detail screen with the
 * same list and index.
 */
package com.torlevio.fmo.allactivities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torlevio.fmo.R;
import com.torlevio.fmo.backgroundservices.SongService;
import com.torlevio.fmo.datamodel.NewsItem;
import com.torlevio.fmo.utilities.AppState;
import com.torlevio.fmo.utilities.FontUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import holders.AudioItemHolder;

/**
 * Lists the songs of one AUDIO category, passed in as JSON, from the app's server. A tap hands the
 * list to SongService through AppState, starts the service and opens AudioDetailActivity.
 * Each row names its mp3 under mp3Path (SourceName) and its art under categoryDataImagePath
 * (Image); SongService builds the URLs. SoundCloudAudioListingActivity reuses this screen with
 * another source (load).
 */
public class AudioListingActivity extends CategoryListingActivity implements AdapterView.OnItemClickListener {
    /**
     * The same view as contentView, cast once in onCreate so that clicks can read its header
     * count.
     */
    private ListView songsListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setUpListing must run first, because it sets category, contentView and the loader views
        // that bindHeader, the cast below and loadIfOnline all use.
        setUpListing(R.layout.audio_listing, R.id.audio_listing_list);
        View headerView = getLayoutInflater().inflate(R.layout.video_listing_item_view_header_layout, null);
        bindHeader(headerView);

        songsListView = (ListView) contentView;
        // The header is added before setAdapter and is not selectable; it occupies position 0.
        songsListView.addHeaderView(headerView, null, false);
        // The adapter is set before loadIfOnline because showItems calls notifyDataSetChanged on
        // it when the answer arrives.
        itemsAdapter = new AudioListAdapter();
        songsListView.setAdapter(itemsAdapter);
        songsListView.setOnItemClickListener(this);
        loadIfOnline();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // List row 1 is items index 0, because the header takes row 0.
        int songPosition = position - songsListView.getHeaderViewsCount();
        // Guards against a position inside the header, which would otherwise give a negative index
        // into items.
        if (songPosition < 0) {
            return;
        }
        // SongService plays AppState.songsList at AppState.currentSongIndex. A running service
        // gets onStartCommand again and switches to the tapped song.
        AppState.songsList = items;
        AppState.currentSongIndex = songPosition;
        startService(new Intent(this, SongService.class));
        Intent intent = new Intent(this, AudioDetailActivity.class);
        // The detail screen receives the same list and index through the intent that SongService
        // reads from AppState.
        intent.putParcelableArrayListExtra("songsList", items);
        intent.putExtra("position", songPosition);
        // 1 = opened from a listing; NotificationBroadcast sends 2.
        intent.putExtra("tag", 1);
        startActivity(intent);
    }

    /**
     * One audio_item row per song; the holder is kept in the row's tag for reuse.
     */
    class AudioListAdapter extends ItemsAdapter {
        /**
         * Looked up once per adapter and reused for every row.
         */
        private Typeface textTypeface = FontUtils.getTextTypeface(AudioListingActivity.this);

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
            NewsItem song = items.get(position);
            // The typeface and title are set on every call, recycled rows included, so a reused
            // view never keeps the previous song's title.
            holder.audioTextView.setTypeface(textTypeface);
            holder.audioTextView.setText(song.getTitle());
            // The art URL comes from AudioDetailActivity.getArtUrl, so list thumbnails and the
            // detail screen resolve a song's art the same way.
            ImageLoader.getInstance().displayImage(AudioDetailActivity.getArtUrl(AudioListingActivity.this, song), holder.audioThumbView, AudioDetailActivity.artOptions);
            return convertView;
        }
    }
}
