/*
 * Lists PDF entries under a header row in a RecyclerView and opens a detail screen when an entry
 * is tapped. Position 0 is always the header, filled from the constructor's title and description,
 * so the entry stored at index 0 of the list is never shown and the caller must reserve that slot.
 * Each other row shows a title, a description and a thumbnail loaded through Glide for GIF URLs or
 * Universal Image Loader otherwise. A tap builds an intent for DetailPDFActivityTwo and, on a
 * click counter shared with PanelCategoriesListAdapter, may first show an AdMob or StartApp
 * interstitial.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlevio.fmo.R;
import com.torlevio.fmo.allactivities.DetailPDFActivityTwo;
import com.torlevio.fmo.datamodel.ListingItem;
import com.torlevio.fmo.utilities.AdMobInterstitialHelper;
import com.torlevio.fmo.utilities.CommonUtils;
import com.torlevio.fmo.utilities.FontUtils;
import com.torlevio.fmo.utilities.ServiceLocator;
import api.ApiService;
import database.DatabaseLoader;
import config.AppConstants;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;

public class PdfListingAdapter extends RecyclerView.Adapter<PdfListingAdapter.ListingViewHolder> {

    /**
     * getItemViewType returns only these two values, and both onCreateViewHolder and
     * ListingViewHolder branch on them.
     */
    private int headerViewType = 101;
    private int itemViewType = 102;


    /**
     * Held by reference, not copied. Its size includes the header slot at index 0.
     */
    private ArrayList<ListingItem> items;
    private Context context;
    private Activity activity;

    private Typeface lightFont;
    private Typeface regularFont;
    private String headerTitle;
    private String headerDescription;



    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private com.nostra13.universalimageloader.core.DisplayImageOptions options;

    /**
     * Supplied by the caller and may be null, in which case the StartApp fallback is skipped.
     */
    private StartAppAd startAppAd = null;

    private AdMobInterstitialHelper interstitialHelper;


    /**
     * Both fonts are read from assets once here rather than on each bind.
     */
    public PdfListingAdapter(ArrayList<ListingItem> items, Context context, Activity activity, StartAppAd startAppAd, String headerTitle, String headerDescription) {
        this.items = items;
        this.context = context;
        this.activity = activity;

        lightFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        regularFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");

        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConstants.fadeInDurationMillis));
        builder.cacheOnDisk(true);
        options = builder.build();

        DatabaseLoader db = new DatabaseLoader(context);

        ApiService api = ServiceLocator.getClient(context).create(ApiService.class);

        this.startAppAd = startAppAd;

        this.headerTitle = headerTitle;
        this.headerDescription = headerDescription;
    }

    @Override
    public int getItemCount() {
        // The count includes the header, so an empty list shows nothing, not even the header, and
        // a list of one entry shows only the header.
        return items.size();
    }

    @Override
    public ListingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stays null only for a view type that getItemViewType never returns.
        View view = null;
        if(viewType == headerViewType) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_listing_item_view_header_layout, viewGroup, false);
        } else if(viewType == itemViewType){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pdf_listing_item_layout, viewGroup, false);
        }

        return new ListingViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ListingViewHolder viewHolder, final int position) {
        // The header uses the shared FontUtils typefaces, while the rows below use the Lato fonts
        // loaded in the constructor.
        if (position == 0) {
            viewHolder.headerTitleView.setText(headerTitle);
            viewHolder.headerDescriptionView.setText(headerDescription);

            viewHolder.headerTitleView.setTypeface(FontUtils.getTitleTypeface(context));
            viewHolder.headerDescriptionView.setTypeface(FontUtils.getTextTypeface(context));
        } else {
            // Row data is read at the same adapter position, so the entry at index 0 is never
            // displayed.
            viewHolder.titleView.setText(items.get(position).getTitle());
            viewHolder.titleView.setTypeface(regularFont);
            viewHolder.descriptionView.setTypeface(lightFont);
            viewHolder.descriptionView.setText(items.get(position).getDescription());
            // The URL is main_url, then categoryDataImagePath, then the entry's thumbnail name,
            // with nothing inserted between them.
            String imageUrl = context.getApplicationContext().getResources().getString(R.string.main_url) +
                    AppConstants.categoryDataImagePath + items.get(position).getThumbnail();

            // Any URL containing .gif, even in a query string, goes to Glide as an animated GIF
            // with the banner placeholder.
            if (imageUrl.contains(".gif")) {

                com.bumptech.glide.RequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> request = com.bumptech.glide.Glide.with(context).asGif().load(imageUrl);
                request.placeholder(R.mipmap.ic_defult_banner_image);
                request.into(viewHolder.thumbView);

            } else {

                // Other images go through Universal Image Loader with the constructor's options.
                // Only completion is handled, by stretching the bitmap with FIT_XY.
                imageLoader.displayImage(imageUrl, viewHolder.thumbView, options,
                        new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                          FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                                viewHolder.thumbView.setImageBitmap(loadedImage);
                                viewHolder.thumbView
                                        .setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });

            }

            // The whole content layout is the tap target. The listener reads the entry at the
            // bound position when tapped.
            viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the source name is passed on; DetailPDFActivityTwo gets nothing else
                    // about the entry.
                    Intent intent = new Intent(context, DetailPDFActivityTwo.class);
                    intent.putExtra("sourceName", items.get(position).getSourceName());



                    // This is the same static counter that PanelCategoriesListAdapter advances, so
                    // taps on either screen add up toward one interstitial.
                    CommonUtils.counter   = CommonUtils.counter + 1;


                    // Matches only when the counter equals interstitialInterval exactly, and the
                    // counter is reset before any ad is tried.
                    if(CommonUtils.counter == AppConstants.interstitialInterval && CommonUtils.counter  <= AppConstants.interstitialInterval)
                    {

                        CommonUtils.counter  = 0;



                        // AdMob is checked first, then StartApp. An AdMob ad that exists but is
                        // not loaded opens the screen immediately, without trying StartApp.
                        com.google.android.gms.ads.InterstitialAd adMobInterstitial = AdMobInterstitialHelper.getInterstitial();



                        if (adMobInterstitial != null)
                        {

                            if (adMobInterstitial.isLoaded()) {
                                adMobInterstitial.show();

                                // Navigation waits for onAdClosed, which also loads the next
                                // interstitial through a new helper.
                                adMobInterstitial
                                        .setAdListener(new com.google.android.gms.ads.AdListener() {

                                            @Override
                                            public void onAdClosed() {



                                                interstitialHelper = new AdMobInterstitialHelper(
                                                        activity);
                                                interstitialHelper.loadAd();
                                                context.startActivity(intent);

                                            }

                                            @Override
                                            public void onAdFailedToLoad(int err) {



                                                interstitialHelper = new AdMobInterstitialHelper(
                                                        activity);
                                                interstitialHelper.loadAd();




                                            }

                                        });
                            }
                            else
                            {
                                context.startActivity(intent);
                            }

                        }

                        else if (startAppAd != null)
                        {


                            if (startAppAd.isReady())
                            {

                                if(AppConstants.adsEnabled == false)
                                {
                                    // Both adHidden and adNotDisplayed start the detail screen.
                                    startAppAd.showAd(new AdDisplayListener() {
                                        @Override
                                        public void adHidden(Ad ad) {

                                            context.startActivity(intent);

                                        }
                                        @Override
                                        public void adNotDisplayed(Ad ad) {


                                            context.startActivity(intent);

                                        }
                                        @Override
                                        public void adDisplayed(Ad ad) {

                                        }
                                        @Override
                                        public void adClicked(Ad ad) {

                                        }

                                    });
                                }
                                else
                                {
                                    context.startActivity(intent);
                                }

                            }
                            else
                            {

                                context.startActivity(intent);
                            }

                        }

                        else

                        {
                            context.startActivity(intent);

                        }











                    }

                    else
                    {
                        // Any tap that does not reach the interval opens the detail screen
                        // directly.
                        context.startActivity(intent);

                    }


                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a PDF row.
        return position == 0 ? headerViewType : itemViewType;
    }

    /**
     * An inner, non-static class, so it can compare against the adapter's view-type fields. Only
     * the views for its own type are looked up, and the others stay null.
     */
    class ListingViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public TextView titleView;
        public TextView descriptionView;
        public LinearLayout contentLayout;

        TextView headerTitleView;
        TextView headerDescriptionView;

        public ListingViewHolder(View itemView, int viewType) {
            super(itemView);

            if(viewType == headerViewType) {
                headerTitleView = (TextView) itemView.findViewById(R.id.video_listing_title);
                headerDescriptionView = (TextView) itemView.findViewById(R.id.video_listing_description);
            } else if(viewType == itemViewType){
                thumbView = (ImageView) itemView.findViewById(R.id.pdfThumb);
                titleView = (TextView) itemView.findViewById(R.id.pdfTitle);
                descriptionView = (TextView) itemView.findViewById(R.id.pdfDiscription);
                contentLayout = (LinearLayout) itemView.findViewById(R.id.contentLinearlayout);
            }
        }
    }
}
