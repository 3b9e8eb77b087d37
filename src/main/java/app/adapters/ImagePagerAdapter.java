/*
 * Pages through ImageItem objects, one image per page, inside a ViewPager. instantiateItem
 * inflates a page and builds its URL from main_url, wallpapersPath and the item's own folder and
 * file name. It loads .gif URLs with Glide and all others with Universal Image Loader. A bitmap
 * decoded by UIL is stored on its ImageItem, and destroyItem clears it again when the pager drops
 * the page, so only pages the pager still holds keep a bitmap.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torlevio.fmo.R;
import com.torlevio.fmo.datamodel.ImageItem;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import config.AppConstants;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * List shared with the caller; destroyItem and the load callback write bitmaps into its items
     * by position.
     */
    private ArrayList<ImageItem> images;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public ImagePagerAdapter(ArrayList<ImageItem> images, Context context) {
        this.images = images;
        this.context = context;

        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();//configuration for UIl
        builder.cacheInMemory(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.cacheOnDisk(true);
        // Besides the caching and scaling options, considerExifParams lets UIL apply the photo's
        // EXIF orientation when decoding.
        builder.considerExifParams(true);
        builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConstants.fadeInDurationMillis));
        displayOptions = builder.build();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The bitmap is cleared by index, so position must still match the item the page was built
        // for.
        container.removeView((View) object);
        images.get(position).setBitmap(null);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false and added to the pager by hand below, so the returned
        // object is the page view itself, as isViewFromObject expects.
        View imageLayout = inflater.inflate(R.layout.image_detail_wallpaper_viewpager_item, container, false);
        final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.detailImageView);

        String mainUrl = context.getApplicationContext().getResources().getString(R.string.main_url);
        // For example, folder nature and file sky.jpg give mainUrl + AppConstants.wallpapersPath +
        // nature/sky.jpg.
        String imagePath = mainUrl
                + AppConstants.wallpapersPath
                + images.get(position).getFolder()
                + "/"
                + images.get(position).getFileName();

        //if file is a gif, then use Glide
        if (imagePath.contains(".gif")) {
            // The GIF path sets no bitmap on the ImageItem; only UIL loads store one.
            com.bumptech.glide.RequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> builder = Glide.with(context).asGif().load(imagePath);
            builder.into(imageView);

        } else {
            imageLoader.displayImage(imagePath, imageView, displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Captures position, so the decoded bitmap is stored on the item this
                            // page was built for.
                            images.get(position).setBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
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
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged and
        // rebuild it through instantiateItem.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Valid because instantiateItem returns the page view itself as its key.
        return view == object;
    }

}
