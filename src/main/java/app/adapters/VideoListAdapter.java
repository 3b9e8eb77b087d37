/*
 * Supplies rows for a ListView-style list of videos, each with a title, description and thumbnail.
 * getView reuses row views through a holder kept in the view's tag and rebinds every field on each
 * call. A thumbnail URL is derived from the video id for type 101 and taken from the item's own
 * image URL otherwise.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torlevio.fmo.R;
import com.torlevio.fmo.datamodel.VideoItem;
import com.torlevio.fmo.utilities.ApiConstants;
import com.torlevio.fmo.utilities.ServiceLocator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import api.ApiService;
import config.AppConstants;
import database.DatabaseLoader;
import holders.VideoItemHolder;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter {


    /**
     * The caller's list reference; getCount and getView read it live.
     */
    private ArrayList<VideoItem> items;

    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    private DisplayImageOptions displayOptions;
    Typeface lightFont;
    Typeface regularFont;

    Context context;

    public VideoListAdapter(Context context, ArrayList<VideoItem> items,String description,String title) {
        this.items = items;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();

        DisplayImageOptions.Builder displayOptionsBuilder =
                new DisplayImageOptions.Builder();
        // Images are decoded at a power-of-two subsample of their size, cached only in memory and
        // faded in over AppConstants.fadeInDurationMillis.
        displayOptionsBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConstants.fadeInDurationMillis))
                .cacheInMemory();
        displayOptions = displayOptionsBuilder.build();
        lightFont = Typeface.createFromAsset(context.getAssets(),"Fonts/Lato-Light.ttf");
        regularFont = Typeface.createFromAsset(context.getAssets(),"Fonts/Lato-Regular.ttf");
        DatabaseLoader dbhelper = new DatabaseLoader(context);
        this.context = context;
        ApiService apiService = ServiceLocator.getClient(context).create(ApiService.class);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the VideoItem, so callers must index the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final VideoItemHolder holder;
        // A new row is inflated only when no view can be reused; its holder is stored as the tag
        // and read back for reused rows.
        if (convertView == null) {



            convertView = inflater.inflate(R.layout.video_item_row, null);

            holder = new VideoItemHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (VideoItemHolder) convertView.getTag();
        }
        // Typefaces and text are set on every call because a reused row still shows the previous
        // item's values.
        holder.videoTitleView.setTypeface(regularFont);
        holder.videoDescriptionView.setTypeface(lightFont);
        holder.videoTitleView.setText(items.get(position).getTitle());
        holder.videoDescriptionView.setText(items.get(position).getDescription());
        String imageUrl;
        if (items.get(position).getType()==101) {
            // For type 101 the thumbnail is built from thumbBaseUrl, the video id and
            // "/mqdefault.jpg", e.g. id "abc" gives thumbBaseUrl + "abc/mqdefault.jpg".
            imageUrl = ApiConstants.thumbBaseUrl + items.get(position).getVideoId()+"/mqdefault.jpg";
        } else {
            imageUrl = items.get(position).getImageUrl();
        }
        imageLoader.displayImage(imageUrl, holder.videoThumbView, displayOptions,new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                // The centered placeholder remains if loading fails or is cancelled; a completed
                // bitmap replaces it with CENTER_CROP.
                holder.videoThumbView.setImageResource(R.mipmap.ic_default_video);
                holder.videoThumbView.setScaleType(ImageView.ScaleType.CENTER);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                holder.videoThumbView.setImageBitmap(bitmap);
                holder.videoThumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {

            }
        });


        return convertView;
    }

}
