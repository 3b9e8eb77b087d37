/*
 * Binds category items into a RecyclerView of fixed-height tiles and opens the one that is tapped.
 * onBindViewHolder loads each tile's thumbnail (Glide for URLs containing ".gif", the Universal
 * Image Loader otherwise) and, for non-app categories, also a title and an overlay image; taps go
 * through openItem to either an app launch or store page, or launchCategory. launchCategory builds
 * an Intent into the shared pendingIntent field and either starts it at once or, when the shared
 * CommonUtils.counter reaches AppConstants.interstitialInterval, first shows an interstitial from
 * AdMob, Facebook, Unity or StartApp and starts the intent from that ad's callback. The adapter is
 * itself the Facebook listener, so onInterstitialDismissed depends on pendingIntent having been
 * set by the preceding launchCategory call.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlevio.fmo.R;
import com.torlevio.fmo.allactivities.AudioListingActivity;
import com.torlevio.fmo.allactivities.DailyMotionMainActiviy;
import com.torlevio.fmo.allactivities.GeneralBrowserActivity;
import com.torlevio.fmo.allactivities.ImageListingActivity;
import com.torlevio.fmo.allactivities.PdfListingActivity;
import com.torlevio.fmo.allactivities.SearchCategoriesActivity;
import com.torlevio.fmo.allactivities.SoundCloudAudioListingActivity;
import com.torlevio.fmo.allactivities.VideoListingActivity;
import com.torlevio.fmo.datamodel.Category;
import com.torlevio.fmo.datamodel.CategoryItem;
import com.torlevio.fmo.datamodel.ScreenAdSettings;
import com.torlevio.fmo.utilities.AdHelper;
import com.torlevio.fmo.utilities.AdMobInterstitialHelper;
import com.torlevio.fmo.utilities.CommonUtils;
import com.torlevio.fmo.utilities.FontUtils;
import com.torlevio.fmo.utilities.ServiceLocator;
import com.torlevio.fmo.utilities.StartAppHelper;
import com.torlevio.fmo.utilities.UnityAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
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

/**
 * Implements InterstitialAdListener so a Facebook interstitial shown from launchCategory reports
 * back here; only onError and onInterstitialDismissed do anything.
 */
class PanelCategoriesListAdapter2 extends RecyclerView.Adapter<CategoryViewHolder> implements InterstitialAdListener {

    /**
     * The constructor replaces this empty list with the caller's list reference, so the adapter
     * reads whatever that list holds at bind and tap time.
     */
    private ArrayList<CategoryItem> items = new ArrayList<CategoryItem>();
    /**
     * Overwritten on every bind, so it holds the last bound item, not the tapped one; openItem
     * re-reads items by position instead.
     */
    private CategoryItem currentItem;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private int itemHeight;
    private FirebaseAnalytics analytics;
    /**
     * Scratch field rebuilt on every bind just before use; the image load listeners receive the
     * URL as an argument and do not read it back from here.
     */
    private String imageUrl;
    private String secondaryImageUrl;
    private AdMobInterstitialHelper interstitialHelper;
    private  AdHelper adHelper;
    /**
     * Static, so every instance shares it, and each constructor call overwrites it with
     * R.string.main_url.
     */
    private static String mainUrl = "";
    private StartAppAd startAppAd ;
    /**
     * Holds the Intent from the latest launchCategory call; ad callbacks start it later, so an
     * open that happens before an ad closes replaces the target.
     */
    Intent pendingIntent;
    private Activity activity;
    /**
     * Parsed with Color.parseColor on each bind; null or empty falls back to white.
     */
    private String textColor;

    public PanelCategoriesListAdapter2(Activity activity,Context context, ArrayList<CategoryItem> items, int itemHeight, int itemWidth, String catNameColor,String moreButtonColor,String textColor, String moreButtonBorderColor, String moreButtonBackColor) {

        this.context = context;
        this.activity = activity;
        this.items = items;
        this.itemHeight = itemHeight;
        imageLoader = ImageLoader.getInstance();
        analytics = FirebaseAnalytics.getInstance(context);

        DisplayImageOptions.Builder displayOptionsBuilder =
               new DisplayImageOptions.Builder();

       // Bitmaps are cached in memory and on disk, scaled exactly to the view, decoded as RGB_565
       // (2 bytes per pixel, no alpha) and faded in over AppConstants.fadeInDurationMillis.
       displayOptionsBuilder.cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConstants.fadeInDurationMillis))
                .cacheOnDisk(true);


        displayOptions = displayOptionsBuilder.build();
        DatabaseLoader dbhelper = new DatabaseLoader(context);
        Typeface lightFont = Typeface.createFromAsset(context.getAssets(),"Fonts/Lato-Light.ttf");
        Typeface regularFont = Typeface.createFromAsset(context.getAssets(),"Fonts/Lato-Regular.ttf");
        ApiService apiService = ServiceLocator.getClient(context).create(ApiService.class);
        // This StartApp ad is the last fallback in launchCategory; when it is null that branch is
        // skipped and the intent starts directly.
        startAppAd = StartAppHelper.createStartAppAd(context);
        ScreenAdSettings settings = CommonUtils.getObjectPref(context, AppConstants.adsensePrefsName, "adsensaccess", ScreenAdSettings.class);

        // Prefix for every image URL built in onBindViewHolder.
        mainUrl =  context.getApplicationContext().getResources().getString(R.string.main_url);
        this.textColor = textColor;


    }

    @Override
    public int getItemCount() {
        // Follows the list size; an empty list shows no tiles.
        return items.size();
    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    /**
     * The helper is created on first use so loadAd() always has an instance.
     */
    @Override
    public void onError(Ad ad, AdError adError) {

        if(adHelper==null){
            adHelper = new AdHelper(activity);
        }
        adHelper.loadAd();
        // Logged after the reload request, so the load is attempted even when this fails.
        Log.e("FBError",adError.getErrorMessage());
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    /**
     * Order matters here: load via the helper, reload this ad for the next cycle, then start the
     * intent that launchCategory stored before show().
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        if(adHelper==null){
            adHelper = new AdHelper(activity);
        }
        adHelper.loadAd();
        // Reloads the Facebook interstitial that was just dismissed, i.e. the one
        // AdHelper.getInterstitialAd returned in launchCategory, so it is ready for the next
        // interval.
        ad.loadAd();
        context.startActivity(pendingIntent);
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent but attachToRoot false: the parent's layout params apply while
        // RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vertical_category_item, parent, false);
        return new CategoryViewHolder(v,viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // One constant view type for all rows; it reaches the holder constructor as viewType.
        return 505;
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, final int position) {
        currentItem = items.get(position);
       // Set before the category check, so every tile, including ones with no category, keeps the
       // same height; it mutates the recycled view's own layout params.
       holder.categoryImageLayout.getLayoutParams().height = this.itemHeight;

        // An item without a category gets its height set and loses the text, images and click
        // listeners of a recycled holder. Click listeners exist only on items with a category,
        // which openItem relies on.
        if(currentItem.getCategory()!=null) {
            if (currentItem.getCategory().getType() == CategoryType.APP) {

                // App tiles hide the title and overlay; the non-app branch sets both back to
                // VISIBLE because holders are recycled between types.
                holder.categoryNameView.setVisibility(View.GONE);
                holder.categoryThumbOpacityView.setVisibility(View.GONE);
                // GIFs are loaded with Glide, other images with the image loader
                imageUrl = mainUrl + AppConstants.appImagesPath + items.get(position).getCategory().getImage();


                // contains() matches anywhere in the URL, so "a.gif?v=2" also goes to Glide.
                if (imageUrl.contains(".gif")) {
                    com.bumptech.glide.RequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> glideRequest = com.bumptech.glide.Glide.with(context).asGif().load(imageUrl);
                    glideRequest.placeholder(R.mipmap.ic_default_category);
                    glideRequest.into(holder.categoryThumbView);
                } else {
                    imageLoader.displayImage(imageUrl, holder.categoryThumbView, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    // The placeholder is centered while loading; on completion the
                                    // bitmap replaces it stretched with FIT_XY, and on failure or
                                    // cancel the placeholder stays.
                                    holder.categoryThumbView.setImageResource(R.mipmap.ic_default_category);
                                    holder.categoryThumbView.setScaleType(ImageView.ScaleType.CENTER);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    holder.categoryThumbView.setImageBitmap(loadedImage);
                                    holder.categoryThumbView.setScaleType(ImageView.ScaleType.FIT_XY);
                                }
                            }
                    );
                }

                // For app tiles only the thumbnail is clickable; the position is captured at bind
                // time.
                holder.categoryThumbView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openItem(position);
                    }
                });

            } else {
                holder.categoryNameView.setVisibility(View.VISIBLE);
                holder.categoryThumbOpacityView.setVisibility(View.VISIBLE);
                // A null or empty title is set to "" so a recycled holder does not show the
                // previous tile's text.
                if(items.get(position).getCategory().getTitle()!=null&&!items.get(position).getCategory().getTitle().isEmpty() ){
                    holder.categoryNameView.setText(items.get(position).getCategory().getTitle());
                }else {
                    holder.categoryNameView.setText("");
                }

                if(this.textColor!=null && !this.textColor.isEmpty()){
                    // parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; any other string
                    // throws IllegalArgumentException during the bind.
                    holder.categoryNameView.setTextColor(Color.parseColor(this.textColor));
                }else {
                    holder.categoryNameView.setTextColor(Color.WHITE);
                }

                holder.categoryNameView.setTypeface(FontUtils.getTextTypeface(context));

                // On non-app tiles both the title and the thumbnail open the item.
                holder.categoryNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openItem(position);
                    }
                });

                // GIFs are loaded with Glide, other images with the image loader
                imageUrl = mainUrl + AppConstants.categoryImagePath + items.get(position).getCategory().getImage();
                // The overlay comes from the item's opacity image, not from the category.
                secondaryImageUrl = mainUrl + AppConstants.themeOpacityPath + items.get(position).getOpacityImage();


                if (imageUrl.contains(".gif")) {
                    com.bumptech.glide.RequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> glideRequest = com.bumptech.glide.Glide.with(context).asGif().load(imageUrl);
                    glideRequest.placeholder(R.mipmap.ic_default_category);
                    glideRequest.into(holder.categoryThumbView);
                } else {


                    imageLoader.displayImage(imageUrl, holder.categoryThumbView, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    holder.categoryThumbView.setImageResource(R.mipmap.ic_default_category);
                                    holder.categoryThumbView.setScaleType(ImageView.ScaleType.CENTER);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    holder.categoryThumbView.setImageBitmap(loadedImage);
                                    holder.categoryThumbView.setScaleType(ImageView.ScaleType.FIT_XY);
                                }
                            }

                    );

                }



                // Unlike the thumbnail, no placeholder is set when loading starts; only a
                // completed bitmap is shown, stretched with FIT_XY, so the view keeps its current
                // drawable until then.
                imageLoader.displayImage(secondaryImageUrl, holder.categoryThumbOpacityView, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        holder.categoryThumbOpacityView.setImageBitmap(bitmap);
                        holder.categoryThumbOpacityView.setScaleType(ImageView.ScaleType.FIT_XY);

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }
                });

                holder.categoryThumbView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openItem(position);
                    }
                });

            }
        } else {
            // Clears everything a recycled holder may still show, including click listeners, so an
            // empty tile does nothing when tapped.
            holder.categoryNameView.setText("");
            holder.categoryThumbView.setImageDrawable(null);
            holder.categoryThumbOpacityView.setImageDrawable(null);
            holder.categoryNameView.setOnClickListener(null);
            holder.categoryThumbView.setOnClickListener(null);
        }


    }

    /**
     * App items launch the package if it is installed and otherwise go to CommonUtils.openStorePage.
     * Every other type goes to launchCategory.
     */
    private void openItem(int position){
        // Read from the list at tap time, using the position captured when the tile was bound.
        CategoryItem item = items.get(position);
        if(item.getCategory().getType() == CategoryType.APP){

            String packagename = item.getCategory().getPackageName();
            // Decides between launching the installed package and opening its store page.
            boolean isInstalled = CommonUtils.isPackageInstalledFromActivity(packagename,activity);
            if(isInstalled){
                CommonUtils.launchApp(packagename,activity);
            }else {
                CommonUtils.openStorePage(packagename,activity);
            }

        } else{
            Category cat = item.getCategory();
            launchCategory(cat);

        }
    }

    /**
     * Builds pendingIntent from the category type, logs an analytics event, then either starts the
     * intent or routes it through an interstitial; any exception along the way is reported through
     * postFeedback and a toast.
     */
    private void launchCategory(Category cat){


        try {


            Gson gson = new Gson();
            // The whole category goes to the listing screens as a JSON string under the
            // "CatgeroryObject" key, which receivers must read with that exact spelling.
            String json = gson.toJson(cat);
            Bundle params = new Bundle();
            // The event name is the trimmed title. A category without a title logs no event.
            if (cat.getTitle() != null) {
                params.putString("category_name", cat.getTitle().trim());
                params.putInt("category_id", cat.getId());
                analytics.logEvent(cat.getTitle().trim(), params);
            }

            // A new Intent on each open; a type not matched below leaves it without a target
            // class.
            pendingIntent = new Intent();

            if (cat.getType() == CategoryType.IMAGE) {
                pendingIntent.setClass(context,ImageListingActivity.class);
                pendingIntent.putExtra("CatgeroryObject", json);
                // Each listing screen gets the same "source" value of 200.
                pendingIntent.putExtra("source",200);

            } else if (cat.getType() ==CategoryType.VIDEO) {

                // For video, the default goes to DailyMotionMainActiviy and the alternate source
                // to VideoListingActivity; audio below sends the alternate source to
                // SoundCloudAudioListingActivity instead.
                if(!cat.isAlternateSource()) {
                    pendingIntent.setClass(context,DailyMotionMainActiviy.class);
                }else{
                    pendingIntent.setClass(context,VideoListingActivity.class);

                }
                pendingIntent.putExtra("CatgeroryObject", json);
                pendingIntent.putExtra("source",200);


            } else if (cat.getType() ==CategoryType.PDF) {
                pendingIntent.setClass(context,PdfListingActivity.class);
                pendingIntent.putExtra("CatgeroryObject", json);
                pendingIntent.putExtra("source",200);

            }
            else if (cat.getType() ==CategoryType.AUDIO) {

                if(cat.isAlternateSource()){
                    pendingIntent.setClass(context,SoundCloudAudioListingActivity.class);
                }else{
                    pendingIntent.setClass(context,AudioListingActivity.class);
                }
                pendingIntent.putExtra("CatgeroryObject", json);
                pendingIntent.putExtra("source",200);

            }
            else if (cat.getType() == CategoryType.WEB_LINK) {
                pendingIntent.setClass(context,GeneralBrowserActivity.class);
                // Web links pass only the link string, not the JSON category.
                pendingIntent.putExtra("link", cat.getLink());

            }  else if (cat.getType() == CategoryType.SEARCH) {
                pendingIntent.setClass(context,SearchCategoriesActivity.class);
                // The category's link is reused as the search keyword.
                pendingIntent.putExtra("searchKeyword", cat.getLink());

            }


            // Every few opens an interstitial is shown before the category starts
            CommonUtils.counter++;

            // CommonUtils.counter is shared through the class. The ad path runs only when the
            // counter equals interstitialInterval, and then resets it to 0. With 3, opens 1 and 2 start
            // directly and open 3 tries an ad.
            if(CommonUtils.counter==AppConstants.interstitialInterval&&CommonUtils.counter<=AppConstants.interstitialInterval) {
                CommonUtils.counter=0;
                // Providers are tried in order AdMob, Facebook, Unity, StartApp, choosing the
                // first one whose object exists; if that one's ad is not ready the intent starts
                // directly and later providers are not tried.
                com.google.android.gms.ads.InterstitialAd adMobInterstitial =AdMobInterstitialHelper.getInterstitial();
                InterstitialAd fbInterstitial = AdHelper.getInterstitialAd();
                if(adMobInterstitial!=null){

                    if (adMobInterstitial.isLoaded()) {
                        adMobInterstitial.show();
                        // The listener is attached right after show(); it still receives the close
                        // event because closing happens after this call returns.
                        adMobInterstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                interstitialHelper =new AdMobInterstitialHelper(activity);
                                interstitialHelper.loadAd();
                                // The replacement ad load is requested before the category opens.
                                context.startActivity(pendingIntent);

                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                // This callback only requests a new ad and does not start the
                                // intent.
                                interstitialHelper =new AdMobInterstitialHelper(activity);
                                interstitialHelper.loadAd();
                            }
                        });

                    } else {
                        context.startActivity(pendingIntent);

                    }
                }else  if(fbInterstitial!=null){

                    if (fbInterstitial.isAdLoaded()) {
                        // With the adapter as listener, onInterstitialDismissed starts
                        // pendingIntent; onError only reloads, so a failed Facebook ad does not
                        // open the category.
                        fbInterstitial.setAdListener(this);
                        fbInterstitial.show();

                    } else {
                        context.startActivity(pendingIntent);

                    }



                }



                else if (UnityAds.isReady("video")) {
                    UnityAds.show(activity, "video");
                    // Starting pendingIntent after the Unity ad is left to UnityAdListener, which
                    // receives both context and intent.
                    UnityAds.addListener(new UnityAdListener(context,pendingIntent));
                } else  if (startAppAd!=null){
                    if(startAppAd.isReady()){
                        // The StartApp ad is shown only while AppConstants.adsEnabled is false;
                        // when it is true the category opens without an ad.
                        if(AppConstants.adsEnabled==false){
                            // Either adHidden or adNotDisplayed starts the pending intent.
                            startAppAd.showAd(new AdDisplayListener() {
                                @Override
                                public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                                }

                                @Override
                                public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                    context.startActivity(pendingIntent);
                                }

                                @Override
                                public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                    context.startActivity(pendingIntent);
                                }

                                @Override
                                public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                                }
                            });

                        }else {
                            context.startActivity(pendingIntent);
                        }
                    }else
                    {
                        context.startActivity(pendingIntent);
                    }
                }else
                {
                    context.startActivity(pendingIntent);
                }
            }else {
                context.startActivity(pendingIntent);
            }
        }catch (Exception ex) {
            // The message names the adapter, and the category id is sent as a string.
            CommonUtils.postFeedback(context, context.getResources().getString(R.string.app_uname),
                    context.getResources().getString(R.string.app_pass), context.getPackageName(),
                    ex.getMessage() + " Exception On Click Listner of Categories "+" PanelCategoriesListAdapter ", String.valueOf(cat.getId()));
            // The toast is shown after the report has been posted.
            CommonUtils.showToast(context, context.getString(R.string.open_failed));

        }


    }
}
