/*
 * Supplies grid cells for a list of Category items and turns a tap on a cell into navigation.
 * getView reuses the CategoryViewHolder stored as each recycled view's tag. It builds image URLs
 * from the static mainUrl, set in the constructor, plus a path chosen by type, and loads .gif URLs
 * with Glide and all others with Universal Image Loader. APP cells show only a thumbnail and route
 * taps through handleItemClick, which may leave the app; other types show a title over an opacity
 * overlay and call startItemActivity directly. startItemActivity picks the target screen by type,
 * attaches the category as JSON, and on every interstitialInterval-th open tries AdMob, Facebook
 * Audience Network, Unity Ads and then StartApp before navigating.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torlevio.fmo.R;
import com.torlevio.fmo.allactivities.AudioListingActivity;
import com.torlevio.fmo.allactivities.DailyMotionMainActiviy;
import com.torlevio.fmo.allactivities.GeneralBrowserActivity;
import com.torlevio.fmo.allactivities.ImageListingActivity;
import com.torlevio.fmo.allactivities.PdfListingActivity;
import com.torlevio.fmo.allactivities.SearchCategoriesActivity;
import com.torlevio.fmo.allactivities.SoundCloudAudioListingActivity;
import com.torlevio.fmo.allactivities.VideoListingActivity;
import com.torlevio.fmo.allactivities.YouTubeFullPagePlayerActivity;
import com.torlevio.fmo.datamodel.Category;
import com.torlevio.fmo.utilities.AdHelper;
import com.torlevio.fmo.utilities.AdMobInterstitialHelper;
import com.torlevio.fmo.utilities.CommonUtils;
import com.torlevio.fmo.utilities.ServiceLocator;
import com.torlevio.fmo.utilities.UnityAdListener;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.unity3d.ads.UnityAds;

import api.ApiService;
import config.AppConstants;
import config.CategoryType;
import database.DatabaseLoader;
import holders.CategoryViewHolder;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {

    /**
     * Regular Lato face applied to every non-APP title in getView; loaded once from the app's
     * assets in the constructor.
     */
    Typeface typeface;
    /**
     * Holder of the cell most recently bound by getView and overwritten on each call, so each
     * click or load listener copies it into a final local before capturing it.
     */
    CategoryViewHolder holder = null;
    /**
     * Backing list used as given; getCount, getItem, getView and both click paths index into it by
     * position.
     */
    private ArrayList<Category> categories;
    /**
     * Used for Glide, as the intent's source and for most startActivity calls; activity is used
     * for package checks, ad helpers, Unity and the AdMob close path.
     */
    private Context context;
    private Activity activity;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private AdMobInterstitialHelper interstitialHelper;
    private AdHelper facebookAdHelper;
    /**
     * Static, so all instances share it; each constructor call resets it from the main_url string
     * resource, and every image URL built here starts with it.
     */
    private static String mainUrl = "";
    private StartAppAd startAppAd;
    /**
     * Scratch value rewritten on every getView call; it only holds the thumbnail URL of the cell
     * being bound at that moment.
     */
    private String currentUrl;

    /**
     * startAppAd may be null; startItemActivity then opens the target without a StartApp ad.
     */
    public CategoryAdapter(ArrayList<Category> categories, Context mainContext, Activity act, StartAppAd startAppAd, boolean firstTime) {
        this.categories = categories;
        this.context = mainContext;
        this.activity = act;
        inflater = (LayoutInflater) mainContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = ImageLoader.getInstance();
        // Shared by all UIL loads in this adapter: memory and disk caching, exact scaling to the
        // view, RGB_565 bitmaps at 2 bytes per pixel instead of 4, and a fade-in lasting
        // AppConstants.fadeInDurationMillis.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();//configuration for UIl
        builder.cacheInMemory(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConstants.fadeInDurationMillis));
        builder.cacheOnDisk(true);
        displayOptions = builder.build();

        Typeface light = Typeface.createFromAsset(mainContext.getAssets(), "Fonts/Lato-Light.ttf");
        typeface = Typeface.createFromAsset(mainContext.getAssets(), "Fonts/Lato-Regular.ttf");

        DatabaseLoader db = new DatabaseLoader(mainContext);
        ApiService apiService = ServiceLocator.getClient(mainContext).create(ApiService.class);
        this.startAppAd = startAppAd;
        mainUrl = mainContext.getApplicationContext().getResources().getString(R.string.main_url);
    }

    @Override
    public int getCount() {
        // One cell per category, with no header or footer cells.
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they stay valid only as long as the list order does.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the layout's root layout params are not applied; the
            // holder is stored as the tag so later recycled views skip findViewById work.
            convertView = inflater.inflate(R.layout.category_item_gv, null);
            holder = new CategoryViewHolder(convertView, 505);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        if (categories.get(position).getType() == CategoryType.APP) { //app type. Show only the thumbnail
            holder.categoryNameView.setVisibility(View.GONE);//remove any extra texts
            holder.categoryThumbOpacityView.setVisibility(View.GONE);//hide the opacity overlay

            // Final copy so the load listener below updates this cell's holder even after getView
            // moves the field on to another cell.
            final CategoryViewHolder current = holder;
            // For example, an image named logo.png gives mainUrl + AppConstants.appImagesPath +
            // logo.png; the .gif test that follows is a substring match anywhere in that URL.
            currentUrl = mainUrl
                    + AppConstants.appImagesPath
                    + categories.get(position).getImage();

            //if file is a gif, then use Glide
            if (currentUrl.contains(".gif")) {
                // Glide shows the default category icon while the GIF loads; the UIL branch sets
                // the same placeholder by hand in onLoadingStarted.
                com.bumptech.glide.RequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> builder = Glide.with(context).asGif().load(currentUrl);
                builder.placeholder(R.mipmap.ic_default_category);
                builder.into(current.categoryThumbView);
            } else {

                //use UIL library to load items into target views
                imageLoader.displayImage(currentUrl,
                        holder.categoryThumbView,
                        displayOptions,
                        new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                            // Shows the placeholder centred so the small icon is not stretched;
                            // onLoadingComplete later switches to FIT_XY so the real bitmap fills
                            // the cell.
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                //set placeholder
                                current.categoryThumbView.setImageResource(R.mipmap.ic_default_category);
                                current.categoryThumbView.setScaleType(ImageView.ScaleType.CENTER);
                            }

                            // On failure the placeholder set in onLoadingStarted stays in place.
                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                current.categoryThumbView.setImageBitmap(bitmap);
                                current.categoryThumbView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                            }
                        }
                );
            }

            // Only the thumbnail takes taps for APP cells, since the name view is hidden.
            holder.categoryThumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleItemClick(position);
                }
            });
        } else {//other types: name, thumbnail and opacity overlay

            // the views may have been hidden by a recycled app item
            holder.categoryNameView.setVisibility(View.VISIBLE);
            holder.categoryThumbOpacityView.setVisibility(View.VISIBLE);

            // Title text, colour and face are set on every bind because a recycled view may carry
            // another item's values.
            holder.categoryNameView.setText(categories.get(position).getTitle());
            holder.categoryNameView.setTextColor(Color.WHITE);
            holder.categoryNameView.setTypeface(typeface);

            //here again build urls depending of the categoryType
            if (categories.get(position).getType() == CategoryType.APP) {
                currentUrl = mainUrl
                        + AppConstants.appImagesPath
                        + categories.get(position).getImage();
            } else {
                // For example, an image named food.jpg gives mainUrl +
                // AppConstants.categoryImagePath + food.jpg.
                currentUrl = mainUrl
                        + AppConstants.categoryImagePath
                        + categories.get(position).getImage();
            }

            // The overlay comes from its own themeOpacityPath folder and is always loaded with
            // UIL, even when the thumbnail itself is a GIF.
            String opacityUrl = mainUrl
                    + AppConstants.themeOpacityPath
                    + categories.get(position).getOpacityThumbnail();
            final CategoryViewHolder current = holder;

            //if file is a gif, then use Glide
            if (currentUrl.contains(".gif")) {
                com.bumptech.glide.RequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> builder = Glide.with(context).asGif().load(currentUrl);
                builder.placeholder(R.mipmap.ic_default_category);
                builder.into(holder.categoryThumbView);
            } else {
                //use UIL library to load items into target views
                imageLoader.displayImage(
                        currentUrl,
                        holder.categoryThumbView,
                        displayOptions,
                        new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                //set placeholder
                                current.categoryThumbView.setImageResource(R.mipmap.ic_default_category);
                                current.categoryThumbView.setScaleType(ImageView.ScaleType.CENTER);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                current.categoryThumbView.setImageBitmap(bitmap);
                                current.categoryThumbView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                            }
                        }
                );
            }

            // All callbacks are empty; UIL puts the loaded overlay into categoryThumbOpacityView
            // by itself.
            imageLoader.displayImage(opacityUrl,
                    holder.categoryThumbOpacityView,
                    displayOptions,
                    new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    }
            );

            // Title and thumbnail both open the item directly, so non-APP cells never go through
            // handleItemClick.
            holder.categoryNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startItemActivity(categories.get(position));
                }
            });

            holder.categoryThumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startItemActivity(categories.get(position));
                }
            });
        }
        // The same view object is returned whether it was inflated or recycled.
        return convertView;
    }

    /**
     * If the package is installed it is launched. Otherwise it is handed to CommonUtils.openStorePage.
     * Non-app types fall through to the normal listing screen.
     */
    private void handleItemClick(int clickPosition) {
        // Reads the category again by position at click time, so it uses whatever item the list
        // then holds at that index.
        Category clickedCategory = categories.get(clickPosition);
        if (clickedCategory.getType() == CategoryType.APP) {
            String packageToLaunch = clickedCategory.getPackageName();
            if (CommonUtils.isPackageInstalledFromActivity(packageToLaunch, activity)) {
                CommonUtils.launchApp(packageToLaunch, activity);
            } else {
                CommonUtils.openStorePage(packageToLaunch, activity);

            }
        } else {
            startItemActivity(clickedCategory);
        }
    }

    /**
     * Chooses the target screen from the category type, attaches the category, then either starts
     * it at once or first shows an interstitial ad.
     */
    private void startItemActivity(Category categoryClicked) {
        Intent intent = new Intent();

        if (categoryClicked.getType() == CategoryType.IMAGE) {        //start ImageActivity
            intent.setClass(context, ImageListingActivity.class);

        } else if (categoryClicked.getType() == CategoryType.VIDEO) { //start video listing

            // isAlternateSource picks the screen: for VIDEO false opens DailyMotionMainActiviy and
            // true opens VideoListingActivity; for AUDIO true opens SoundCloudAudioListingActivity
            // and false AudioListingActivity.
            if (!categoryClicked.isAlternateSource()) {//dailymotion
                intent.setClass(context, DailyMotionMainActiviy.class);
            } else
            {
                intent.setClass(context, VideoListingActivity.class);
            }

        } else if (categoryClicked.getType() == CategoryType.PDF) {     //start PDF activity
            intent.setClass(context, PdfListingActivity.class);

        } else if (categoryClicked.getType() == CategoryType.AUDIO) { //start audio listing activity

            if (categoryClicked.isAlternateSource()) { //soundcloud
                intent.setClass(context, SoundCloudAudioListingActivity.class);

            } else
            {
                intent.setClass(context, AudioListingActivity.class);
            }

        } else if (categoryClicked.getType() == CategoryType.WEB_LINK) {
            // The match on VideoID is case-sensitive; CommonUtils.getVideoId pulls the id out of
            // the link and it is passed on as the videoId extra.
            if (categoryClicked.getLink().contains("VideoID")) //single video so start the play-page
            {
                String videoId = CommonUtils.getVideoId(categoryClicked.getLink());
                intent.setClass(context, YouTubeFullPagePlayerActivity.class);
                intent.putExtra("videoId", videoId);
            } else {//Normal url. So make it open in WEbView
                intent.setClass(context, GeneralBrowserActivity.class);
                // Any other web link is passed whole under the link extra.
                intent.putExtra("link", categoryClicked.getLink());
            }

        } else if (categoryClicked.getType() == CategoryType.SEARCH) { //start search activity
            intent.setClass(context, SearchCategoriesActivity.class);
            // For SEARCH categories the link field carries the search keyword.
            intent.putExtra("searchKeyword", categoryClicked.getLink());
        }

        // Every intent, whatever the type, carries the whole category as JSON under
        // CatgeroryObject so the target screen can rebuild it.
        Gson gson = new Gson();
        String selectedCategoryObject = gson.toJson(categoryClicked);
        intent.putExtra("CatgeroryObject", selectedCategoryObject);

        // The counter is static and shared by every adapter. For example, with interstitialInterval 3,
        // the first two opens start directly and the third tries an interstitial, then the count
        // goes back to 0.
        CommonUtils.counter++;

        // The ad branch runs only on the exact call where the counter equals interstitialInterval;
        // the counter is reset to 0 as soon as the branch is entered.
        if (CommonUtils.counter == AppConstants.interstitialInterval && (CommonUtils.counter <= AppConstants.interstitialInterval)) {
            //show interstitial ad from AdMob, FAN, Unity or StartApp
            CommonUtils.counter = 0;// reset the counter

            com.google.android.gms.ads.InterstitialAd mAdMobInterstitialAd;
            // Networks are checked in a fixed order and only the first non-null one is used: an
            // AdMob interstitial that exists but is not loaded opens the target with no ad, and
            // the Facebook, Unity and StartApp paths are then not tried.
            mAdMobInterstitialAd = AdMobInterstitialHelper.getInterstitial();

            InterstitialAd fanInterstitialAd;
            fanInterstitialAd = AdHelper.getInterstitialAd();

            //check if one of the ads interstitiald is ready
            if (mAdMobInterstitialAd != null) {

                if (mAdMobInterstitialAd.isLoaded()) {
                    // The listener is set after show(); the target activity starts only from
                    // onAdClosed, so navigation waits until the user dismisses the ad.
                    mAdMobInterstitialAd.show();

                    mAdMobInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Load the next interstitial.
                            interstitialHelper = new AdMobInterstitialHelper(activity);
                            // A new helper is made on each close to load the next interstitial for
                            // a later turn.
                            interstitialHelper.loadAd();
                            //start target activity now
                            activity.startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Load the next interstitial.
                            interstitialHelper = new AdMobInterstitialHelper(activity);
                            // Same reload as onAdClosed, so a later turn has a fresh ad to try.
                            interstitialHelper.loadAd();
                        }

                    });
                } else {
                    context.startActivity(intent);
                }
            } else if (fanInterstitialAd != null) {//check FAN ads
                if (fanInterstitialAd.isAdLoaded()) {
                    // As with AdMob, navigation is deferred to onInterstitialDismissed.
                    fanInterstitialAd.show();
                    fanInterstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // The Facebook helper is created once on first use and then reused for
                            // later reloads.
                            if (facebookAdHelper == null) { // load the next interstitial
                                facebookAdHelper = new AdHelper(activity);
                            }
                            facebookAdHelper.loadAd();
                            //  start activity clicked now that ad is closed
                            context.startActivity(intent);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            if (facebookAdHelper == null) { // load the next interstitial
                                facebookAdHelper = new AdHelper(activity);
                            }
                            facebookAdHelper.loadAd();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    });
                } else {
                    context.startActivity(intent);
                }
            }
            //then check Unity ad
            else if (UnityAds.isReady("video")) {
                // Unity is tried only when neither an AdMob nor a Facebook interstitial exists;
                // the intent is handed to UnityAdListener together with the context rather than
                // started here.
                UnityAds.show(activity, "video");
                UnityAds.addListener(new UnityAdListener(context, intent));

            } else { //Use StartApp now
                // StartApp is the last network tried; each branch below in which no ad is shown
                // starts the target directly.
                if (startAppAd != null) {
                    if (startAppAd.isReady()) {
                        if (!AppConstants.adsEnabled) {
                            startAppAd.showAd(new AdDisplayListener() {
                                @Override
                                public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                                }

                                // The target opens when the ad is closed.
                                @Override
                                public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                    context.startActivity(intent);
                                }

                                @Override
                                public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                    // The target also opens when the ad could not be shown, so the
                                    // tap is not lost.
                                    context.startActivity(intent);
                                }

                                @Override
                                public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                                }
                            });
                        } else {
                            context.startActivity(intent);
                        }

                    } else {
                        context.startActivity(intent);
                    }
                } else {
                    context.startActivity(intent);
                }
            }
        } else //start clicked activity
        {
            // Not an ad turn, so the target screen opens at once.
            context.startActivity(intent);
        }
    }
}
