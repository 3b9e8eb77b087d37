/*
 * Replaces only the load step of the audio listing. It fetches tracks from templated URLs, turns
 * them into NewsItem rows, and reuses showItems, the adapter and the click path of
 * AudioListingActivity. A playlist category fills {playlistId} in the playlist URL and reads the
 * answer's tracks list; any other category fills {query} in the search URL and reads a bare array.
 * Both branches treat an unsuccessful answer, an empty body or a network failure as offline.
 */
package com.torlevio.fmo.allactivities;

import com.torlevio.fmo.datamodel.NewsItem;
import com.torlevio.fmo.datamodel.UrlDataItem;
import com.torlevio.fmo.datamodel.UrlListResponse;
import com.torlevio.fmo.utilities.ApiConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * The AUDIO screen for categories with the alternate source: the songs come from the
 * SoundCloud-style URL templates instead of the app's server. Everything else is
 * AudioListingActivity.
 */
public class SoundCloudAudioListingActivity extends AudioListingActivity {

    /**
     * A playlist category asks for the playlist object and uses its tracks; any other category
     * searches with its query, which answers a plain array of tracks.
     */
    @Override
    void load() {
        if (category.isPlaylist()) {
            // getPlaylistId must not be null, because String.replace throws NullPointerException
            // for a null replacement.
            apiService.fetchUrlList(ApiConstants.soundCloudPlaylistUrl.replace("{playlistId}", category.getPlaylistId())).enqueue(new Callback<UrlListResponse>() {
                @Override
                public void onResponse(Call<UrlListResponse> call, Response<UrlListResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // getTracks may be null; toSongs turns that into an empty list, so the
                        // screen shows only the header.
                        showItems(toSongs(response.body().getTracks()));
                    } else {
                        showNoInternet();
                    }
                }

                @Override
                public void onFailure(Call<UrlListResponse> call, Throwable t) {
                    showNoInternet();
                }
            });
        } else {
            // The same null rule holds for getSearchQuery in this replace.
            apiService.fetchUrlData(ApiConstants.soundCloudSearchUrl.replace("{query}", category.getSearchQuery())).enqueue(new Callback<ArrayList<UrlDataItem>>() {
                @Override
                public void onResponse(Call<ArrayList<UrlDataItem>> call, Response<ArrayList<UrlDataItem>> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        showItems(toSongs(response.body()));
                    } else {
                        showNoInternet();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<UrlDataItem>> call, Throwable t) {
                    showNoInternet();
                }
            });
        }
    }

    /**
     * viewed = true tells SongService and the art loaders that the stream and art URLs are
     * absolute rather than file names on the app's server.
     */
    private ArrayList<NewsItem> toSongs(ArrayList<UrlDataItem> tracks) {
        ArrayList<NewsItem> songs = new ArrayList<>();
        if (tracks != null) {
            // The loop index i is passed as the first NewsItem argument, so rows get 0, 1, 2 and
            // so on in answer order, matching their positions in items.
            for (int i = 0; i < tracks.size(); i++) {
                UrlDataItem track = tracks.get(i);
                songs.add(new NewsItem(i, track.getTitle(), track.getArtworkUrl(), true, track.getStreamUrl()));
            }
        }
        return songs;
    }
}
