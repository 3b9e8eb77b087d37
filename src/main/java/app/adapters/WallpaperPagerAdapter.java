/*
 * Shows WallpaperItem files from a single folder as zoomable PhotoView pages in a ViewPager. Each
 * page's URL is main_url + wallpapersPath + the folder given to the constructor + "/" + the item's
 * file name, so all items are expected under that folder. .gif URLs are loaded with Glide; others
 * go through Universal Image Loader, which shows the page's progress bar during the load and
 * stores the decoded bitmap on the item. destroyItem clears that bitmap when the pager drops the
 * page.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torlevio.fmo.R;
import com.torlevio.fmo.datamodel.WallpaperItem;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import config.AppConstants;

import java.util.ArrayList;

public class WallpaperPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * This empty list is replaced by the constructor argument, which is kept as given.
     */
    private ArrayList<WallpaperItem> wallpapers = new ArrayList<>();
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * One folder for every wallpaper, whereas ImagePagerAdapter reads a folder from each item.
     */
    private String folder;

    public WallpaperPagerAdapter(String imagesURI, ArrayList<WallpaperItem> wallpapers,
                                 String folder, Context context, Activity act) {
        this.wallpapers = wallpapers;
        this.folder = folder;
        this.context = context;

        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();//configuration for UIl
        builder.cacheInMemory(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.cacheOnDisk(true);
        // Same UIL options as ImagePagerAdapter: memory and disk caching, exact scaling, RGB_565
        // bitmaps, EXIF orientation and a fade-in lasting AppConstants.fadeInDurationMillis.
        builder.considerExifParams(true);
        builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConstants.fadeInDurationMillis));
        displayOptions = builder.build();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View imageLayout = inflater.inflate(R.layout.image_detail_wallpaper_viewpager_item, container, false);
        // Cast to PhotoView, so the shared layout's detailImageView must be a PhotoView whenever
        // this adapter inflates it.
        final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.detailImageView);
        // Only the UIL path changes the spinner; GIF pages leave it as the layout inflates it.
        final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.progressBar);

        String mainUrl = context.getApplicationContext().getResources().getString(R.string.main_url);
        // For example, folder city and file night.jpg give mainUrl + AppConstants.wallpapersPath +
        // city/night.jpg.
        String imagePath = mainUrl
                + AppConstants.wallpapersPath
                + folder
                + "/"
                + wallpapers.get(position).getFileName();

        //if file is a gif, then use Glide
        if (imagePath.contains(".gif")) {
            com.bumptech.glide.RequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> builder = Glide.with(context).asGif().load(imagePath);
            builder.into(imageView);

        } else {
            imageLoader.displayImage(imagePath, imageView, displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // Spinner shows for the duration of the download and decode.
                            spinner.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Hidden on success here and on failure below, so it does not stay up
                            // once a load has finished either way.
                            spinner.setVisibility(View.GONE);
                            // The decoded bitmap is kept on the WallpaperItem at this position
                            // until the page is removed.
                            wallpapers.get(position).setBitmap(loadedImage);
                            lastBitmap = loadedImage;
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            spinner.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {

                        }
                    }
            );
        }

        ((ViewPager) container).addView(imageLayout);

        return imageLayout;
    }

    @Override
    public int getCount() {
        return wallpapers.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Drops this page's bitmap reference by position once the page is removed from the pager.
        wallpapers.get(position).setBitmap(null);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is rebuilt on notifyDataSetChanged, so a changed list or folder shows up on
        // all pages.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Valid because instantiateItem returns the inflated page view as its key.
        return view == object;
    }

    /**
     * Set to the last bitmap UIL delivered on any page, so it follows load order rather than the
     * current position.
     */
    private Bitmap lastBitmap;
}
