/*
 * Shows one image category as a grid of thumbnails and opens the wallpaper pager on a tap.
 * onCreate uses the base setUpListing, fills the header fields that sit in the activity layout
 * itself, attaches ImageGridAdapter over the shared items list and calls loadIfOnline, whose
 * default load appends the server's rows. Each cell builds its thumbnail URL from main_url, the
 * wallpapers path, the row's source name and its image file.
 */
package com.torlevio.fmo.allactivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torlevio.fmo.R;
import com.torlevio.fmo.datamodel.NewsItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import config.AppConstants;
import holders.CategoryImageViewHolder;

import java.util.ArrayList;

/**
 * Shows the wallpapers of one IMAGE category, passed in as JSON, in a grid. A tap opens
 * DetailWallpaperScreenActivity on the tapped file with every file of the category.
 */
public class ImageListingActivity extends CategoryListingActivity implements AdapterView.OnItemClickListener {
    private GridView imagesGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpListing(R.layout.image_listing, R.id.image_listing_grid);
        // The title and description views belong to image_listing itself rather than to a separate
        // list header, so the whole decor view is searched for them.
        bindHeader(getWindow().getDecorView());

        // A GridView has no header rows here, so click positions map directly to indexes in items.
        imagesGridView = (GridView) contentView;
        itemsAdapter = new ImageGridAdapter();
        imagesGridView.setAdapter(itemsAdapter);
        imagesGridView.setOnItemClickListener(this);
        loadIfOnline();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The detail pager gets every file name and opens on the tapped one. All files of a
        // category share one folder, so the tapped row's folder serves for all of them.
        ArrayList<String> allImages = new ArrayList<>();
        for (NewsItem image : items) {
            allImages.add(image.getImage());
        }
        Intent intent = new Intent(this, DetailWallpaperScreenActivity.class);
        intent.putExtra("imagename", items.get(position).getImage());
        intent.putStringArrayListExtra("allimages", allImages);
        intent.putExtra("sourcename", items.get(position).getSourceName());
        intent.putExtra("wallpaperCategoryId", category.getId());
        startActivity(intent);
    }

    /**
     * One category_image_item cell per wallpaper; the holder is kept in the cell's tag for reuse.
     */
    class ImageGridAdapter extends ItemsAdapter {
        /**
         * Built once per adapter. The default category icon shows while an image loads and when it
         * fails, and images are cached in memory and on disk.
         */
        private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_default_category)
                .showImageOnFail(R.mipmap.ic_default_category)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryImageViewHolder holder;
            if (convertView == null) {
                // Cells are inflated against the parent but not attached; the GridView attaches
                // them itself.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_image_item, parent, false);
                holder = new CategoryImageViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CategoryImageViewHolder) convertView.getTag();
            }
            NewsItem image = items.get(position);
            holder.categoryTextView.setText(image.getTitle());
            // For example: main_url + "SourceFiles/Wallpapers/" + "Nature" + "/" + "lake.jpg".
            String imageUrl = getString(R.string.main_url) + AppConstants.wallpapersPath + image.getSourceName() + "/" + image.getImage();
            ImageLoader.getInstance().displayImage(imageUrl, holder.categoryThumbView, displayOptions);
            return convertView;
        }
    }
}
