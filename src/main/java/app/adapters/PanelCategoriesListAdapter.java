/*
 * Binds a panel's category tiles into a RecyclerView and turns taps into navigation.
 * getItemViewType marks "more" entries, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder sizes each tile, loads its images through Glide for GIF URLs or Universal Image
 * Loader otherwise, and attaches click listeners. A tap on a "more" tile opens MoreDetailActivity
 * with the panel texts given to the constructor. Any other tap goes through openItem, which
 * launches the app or opens its store page for APP categories and hands every other category to
 * openCategory. openCategory picks a listing screen by category type and, on a shared click
 * counter, may show an interstitial before starting it.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlevio.fmo.R;
import com.torlevio.fmo.allactivities.AudioListingActivity;
import com.torlevio.fmo.allactivities.DailyMotionMainActiviy;
import com.torlevio.fmo.allactivities.GeneralBrowserActivity;
import com.torlevio.fmo.allactivities.ImageListingActivity;
import com.torlevio.fmo.allactivities.MoreDetailActivity;
import com.torlevio.fmo.allactivities.PdfListingActivity;
import com.torlevio.fmo.allactivities.SearchCategoriesActivity;
import com.torlevio.fmo.allactivities.SoundCloudAudioListingActivity;
import com.torlevio.fmo.allactivities.VideoListingActivity;
import com.torlevio.fmo.datamodel.Category;
import com.torlevio.fmo.datamodel.CategoryItem;
import com.torlevio.fmo.utilities.AdHelper;
import com.torlevio.fmo.utilities.AdMobInterstitialHelper;
import com.torlevio.fmo.utilities.CommonUtils;
import com.torlevio.fmo.utilities.FontUtils;
import com.torlevio.fmo.utilities.ServiceLocator;
import com.torlevio.fmo.utilities.StartAppHelper;
import com.torlevio.fmo.utilities.UnityAdListener;
import com.torlevio.fmo.datamodel.ScreenAdSettings;
import api.ApiService;
import database.DatabaseLoader;
import config.AppConstants;
import config.CategoryType;
import holders.CategoryViewHolder;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;

/**
 * Package-private, so only code in app.adapters can construct it.
 */
class PanelCategoriesListAdapter extends RecyclerView.Adapter<CategoryViewHolder> {


    /**
     * Read by position in every bind and every click. The constructor replaces this empty default
     * with the caller's list by reference, not by copy, so any change the caller makes must be
     * followed by a RecyclerView notify call.
     */
    private ArrayList<CategoryItem> panels = new ArrayList<>();
    /**
     * itemHeight and itemWidth are written into each tile's categoryImageLayout params on bind, so
     * every tile gets the same size whatever its image is.
     */
    private int itemHeight;
    private int itemWidth;
    /**
     * Built once in the constructor and shared by all loads: memory and disk caching, exact
     * scaling, RGB_565 bitmaps (two bytes per pixel instead of four) and a fade-in.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions options;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private Context context;
    private Activity activity;
    /**
     * Created in the constructor and used only as the last interstitial fallback in openCategory.
     */
    private StartAppAd startAppAd;
    /**
     * Overwritten on every bind with the entry being bound. Click listeners never read it; they
     * look the entry up again by position.
     */
    private CategoryItem currentItem;
    /**
     * imageUrl and secondaryImageUrl are scratch values rebuilt on each bind and used at once, so
     * sharing them across holders does not mix up loads.
     */
    private String imageUrl;
    private String secondaryImageUrl;
    /**
     * Static, so all instances share it, and each constructor call rewrites it from
     * R.string.main_url. Every image URL in this adapter is this prefix, then a path constant,
     * then a file name.
     */
    private static String mainUrl = "";
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * interstitialHelper is replaced with a new instance in each AdMob callback. facebookHelper is
     * created on first need and then reused for every later Facebook reload.
     */
    private AdMobInterstitialHelper interstitialHelper;
    private AdHelper facebookHelper;

    /**
     * Forwarded unchanged as extras when a "more" tile is tapped. textColor also colours the
     * category titles.
     */
    private String panelName;
    private String panelDescription;
    private String textColor;
    private String relatedHeading;
    private String relatedDescription;





    /**
     * Note the parameter order: relatedDescription comes before relatedHeading, the reverse of the
     * field order, so callers must pass them in that sequence.
     */
    public PanelCategoriesListAdapter(Activity activity,Context context, ArrayList<CategoryItem> panels, int itemHeight, int itemWidth, String panelName, String panelDescription, String textColor,String relatedDescription,String relatedHeading) {
        this.context = context;
        this.activity = activity;
        this.panels = panels;

        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;

        // The ImageLoader singleton must already be initialised with a configuration before any
        // bind calls displayImage, or the library throws.
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConstants.fadeInDurationMillis));
        builder.cacheOnDisk(true);
        options = builder.build();

        DatabaseLoader db = new DatabaseLoader(context);

        Typeface lightFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");



        ApiService api = ServiceLocator.getClient(context).create(ApiService.class);

        startAppAd = StartAppHelper.createStartAppAd(context);

        ScreenAdSettings adsense = CommonUtils
                .getObjectPref(context, AppConstants.adsensePrefsName, "adsensaccess",ScreenAdSettings.class);
        mainUrl = context.getApplicationContext().getResources().getString(R.string.main_url);

        this.panelName=panelName;
        this.panelDescription=panelDescription;
        this.textColor=textColor;

        this.relatedHeading=relatedHeading;
        this.relatedDescription=relatedDescription;

    }


    @Override
    public int getItemCount() {
        // Counts "more" entries too, since each occupies its own position in panels.
        return panels.size();
    }


    /**
     * CategoryViewHolder compares 404 and 505 too. onCreateViewHolder picks category_item only
     * for 505, so any other value gets the "more" layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (panels.get(position).isMoreItem())
        {
            return 404;
        }
        else
        {
            return 505;
        }

    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        if (viewType==505)
        {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item,parent, false);
        }
        else
        {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_more_item_layout,parent, false);
        }


        // The view type is passed on so the holder knows which of the two layouts it wraps.
        return new CategoryViewHolder(view,viewType);
    }








    @Override
    public void onBindViewHolder(final CategoryViewHolder holder,final int position) {

        // Both currentItem and panels.get(position) are used below; during this call they refer to
        // the same entry.
        currentItem = panels.get(position);

        // The params object is changed in place. This runs before the branch for both layouts, so
        // both must provide categoryImageLayout.
        ViewGroup.LayoutParams params = holder.categoryImageLayout.getLayoutParams();
        params.height = itemHeight;
        params.width = itemWidth;

        if(panels.get(position).isMoreItem()){

            // For a "more" tile only the image container is clickable. The listener reads the
            // panel id for this position at click time.
            holder.categoryImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try
                    {

                        // These extra keys must match what MoreDetailActivity reads. The panel id
                        // comes from the item, while the name, description and related texts come
                        // from the constructor.
                        Intent intent = new Intent(activity, MoreDetailActivity.class);
                        intent.putExtra("panelID",panels.get(position).getPanelId());
                        intent.putExtra("panelName",panelName);
                        intent.putExtra("panelDes",panelDescription);

                        intent.putExtra("panelRelatedHeading",relatedHeading);
                        intent.putExtra("panelRelatedDesc",relatedDescription);

                        context.startActivity(intent);
                    }
                    catch(Exception e)
                    {
                        // A failure to build or start the intent is reported with the item's id
                        // instead of crashing. Unlike openCategory, no toast is shown.
                        CommonUtils.postFeedback(context,context.getResources().getString(R.string.app_uname),context.getResources().getString(R.string.app_pass),context.getPackageName(),
                                e.getMessage()+" Exception On Click Listner of Go To More Page  PanelCategoriesListAdapter ",""+panels.get(position).getId());
                    }

                }
            });

        }
        else
        {

            // Non-"more" items with a null category clear the images, text and click handlers
            // that a recycled holder still has.
            if(currentItem.getCategory() != null){

                // APP tiles show only the icon, so the title and overlay are hidden. The else
                // branch makes them visible again when a recycled holder is rebound to another
                // type.
                if(currentItem.getCategory().getType() == CategoryType.APP){

                    holder.categoryNameView.setVisibility(View.GONE);
                    holder.categoryThumbOpacityView.setVisibility(View.GONE);

                    // The URL is mainUrl, then appImagesPath, then the image name, with nothing
                    // inserted between them. An image name of icon.gif yields a URL containing
                    // .gif and takes the Glide path.
                    imageUrl = mainUrl + AppConstants.appImagesPath + panels.get(position).getCategory().getImage();
                    // The check uses contains, not endsWith, so .gif anywhere in the URL,
                    // including a query string, selects the GIF loader.
                    if(imageUrl.contains(".gif"))
                    {

                        com.bumptech.glide.RequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> request = com.bumptech.glide.Glide.with(context).asGif().load(imageUrl);
                        request.placeholder(R.mipmap.ic_default_category);
                        request.into(holder.categoryThumbView);


                    }
                    else
                    {

                        // Non-GIF images go through Universal Image Loader with the shared
                        // options. Those options set no loading image, so onLoadingStarted shows
                        // the centred default icon and onLoadingComplete swaps in the bitmap
                        // stretched with FIT_XY.
                        imageLoader.displayImage(imageUrl, holder.categoryThumbView, options,
                                new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        holder.categoryThumbView
                                                .setImageResource(R.mipmap.ic_default_category);
                                        holder.categoryThumbView
                                                .setScaleType(ImageView.ScaleType.CENTER);

                                    }

                                    // Nothing is done on failure, so the default icon set when
                                    // loading started stays visible.
                                    @Override
                                    public void onLoadingFailed(String imageUri, View view,
                                                  FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                                        holder.categoryThumbView.setImageBitmap(loadedImage);
                                        holder.categoryThumbView
                                                .setScaleType(ImageView.ScaleType.FIT_XY);

                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });

                    }

                    // For APP tiles the thumbnail is the only tap target, because the title view
                    // is hidden.
                    holder.categoryThumbView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openItem(position);
                        }
                    });

                }else{

                    // Restored here because an APP tile bound earlier to this holder may have
                    // hidden them.
                    holder.categoryNameView.setVisibility(View.VISIBLE);
                    holder.categoryThumbOpacityView.setVisibility(View.VISIBLE);


                    // A null or empty title becomes an empty string, so a recycled holder does not
                    // keep the previous tile's text.
                    if(panels.get(position).getCategory().getTitle() != null && !panels.get(position).getCategory().getTitle().isEmpty())
                        holder.categoryNameView.setText(panels.get(position).getCategory().getTitle());
                    else
                        holder.categoryNameView.setText("");

                    // textColor must be a string that Color.parseColor accepts, such as #RRGGBB or
                    // #AARRGGBB, or binding throws. A null or empty value falls back to white.
                    if(textColor != null && !textColor.isEmpty()) {

                        holder.categoryNameView.setTextColor(Color.parseColor(this.textColor));

                    }
                    else {

                        holder.categoryNameView.setTextColor(Color.WHITE);

                    }

                    holder.categoryNameView.setTypeface(FontUtils
                            .getTextTypeface(context));

                    // Both the title and the thumbnail open the item here, unlike APP tiles, where
                    // only the thumbnail does.
                    holder.categoryNameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            openItem(position);
                        }
                    });




                    // Regular categories use categoryImagePath instead of appImagesPath, with the
                    // same concatenation and the same GIF test.
                    imageUrl = mainUrl + AppConstants.categoryImagePath + panels.get(position).getCategory().getImage();


                    // The overlay name comes from the CategoryItem itself, not its Category, under
                    // themeOpacityPath. It is always loaded through Universal Image Loader, even
                    // when the main image is a GIF.
                    secondaryImageUrl = mainUrl + AppConstants.themeOpacityPath + panels.get(position).getOpacityImage();
                    if(imageUrl.contains(".gif"))
                    {

                        com.bumptech.glide.RequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> request = com.bumptech.glide.Glide.with(context).asGif().load(imageUrl);
                        request.placeholder(R.mipmap.ic_default_category);
                        request.into(holder.categoryThumbView);


                    }
                    else
                    {
                        imageLoader.displayImage(imageUrl, holder.categoryThumbView, options,
                                new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        holder.categoryThumbView
                                                .setImageResource(R.mipmap.ic_default_category);
                                        holder.categoryThumbView
                                                .setScaleType(ImageView.ScaleType.CENTER);

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view,
                                                  FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                                        holder.categoryThumbView.setImageBitmap(loadedImage);
                                        holder.categoryThumbView
                                                .setScaleType(ImageView.ScaleType.FIT_XY);

                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });

                    }


                    // The overlay changes only when its bitmap arrives, which is then stretched
                    // with FIT_XY to cover the tile.
                    imageLoader.displayImage(secondaryImageUrl, holder.categoryThumbOpacityView, options,
                            new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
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
                                    holder.categoryThumbOpacityView.setImageBitmap(loadedImage);
                                    holder.categoryThumbOpacityView
                                            .setScaleType(ImageView.ScaleType.FIT_XY);

                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });





                    holder.categoryThumbView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openItem(position);
                        }
                    });

                }

            }
            else
            {
                // The name, images and listeners are cleared, but the visibility of the name and
                // overlay views stays as the last bind set it.
                holder.categoryNameView.setText("");
                holder.categoryThumbView.setImageDrawable(null);
                holder.categoryThumbOpacityView.setImageDrawable(null);
                holder.categoryNameView.setOnClickListener(null);
                holder.categoryThumbView.setOnClickListener(null);
            }
        }




    }


    /**
     * Callers only attach this listener when the category is non-null. APP categories go by
     * package name: launched if installed, otherwise passed to CommonUtils.openStorePage.
     */
    void openItem(int position) {
        // The position is the one captured at bind time, so the lookup assumes the list has not
        // shifted since then.
        CategoryItem item = panels.get(position);
        if(item.getCategory().getType() == CategoryType.APP){
            String packageName = item.getCategory().getPackageName();
            if(CommonUtils.isPackageInstalledFromActivity(packageName,activity)){
                CommonUtils.launchApp(packageName ,activity);
            }else {
                CommonUtils.openStorePage(packageName,activity);
            }
        }else{

            openCategory(item.getCategory());
        }
    }

    /**
     * Serialises the category to JSON for the listing screens and logs an analytics event. Then it
     * either starts the screen directly or, every interstitialInterval-th click, first tries an
     * interstitial. A category without a name logs no analytics event. Any exception ends in
     * postFeedback and a toast, without navigation.
     */
    private void openCategory(Category category) {

        try
        {

            // Gson serialises the whole Category. The listing screens receive this JSON under the
            // CatgeroryObject key, spelled as it is here.
            Gson gson = new Gson();
            String jsonRepresentation = gson.toJson(category);

            Bundle aBundle = new Bundle();
            // The analytics event is named after the trimmed title itself, so each category logs
            // its own separately named event carrying its name and id.
            if(category.getTitle() != null)
            {
                aBundle.putString("category_name", category.getTitle().trim());
                aBundle.putInt("category_id", category.getId());
                firebaseAnalytics.logEvent(category.getTitle().trim(), aBundle);
            }

            // Each branch below sets the target class. A type that none of them lists leaves the
            // intent without a component.
            Intent intent = new Intent();
            // The IMAGE, VIDEO, PDF and AUDIO screens all get the JSON and a source extra of 200.
            if(category.getType() == CategoryType.IMAGE){
                intent.setClass(context, ImageListingActivity.class);
                intent.putExtra("CatgeroryObject", jsonRepresentation);
                intent.putExtra("source", 200);

            }else if(category.getType() == CategoryType.VIDEO){

                //video activity category type

                if(!category.isAlternateSource()) {
                    // For VIDEO, isAlternateSource false picks DailyMotionMainActiviy and true
                    // picks VideoListingActivity. AUDIO below reads the flag the other way round:
                    // true means SoundCloudAudioListingActivity.
                    intent.setClass(context, DailyMotionMainActiviy.class);
                }
                else {
                    intent.setClass(context, VideoListingActivity.class);
                }
                intent.putExtra("CatgeroryObject", jsonRepresentation);
                intent.putExtra("source", 200);

            }else if(category.getType() == CategoryType.PDF){
                intent.setClass(context, PdfListingActivity.class);
                intent.putExtra("CatgeroryObject", jsonRepresentation);
                intent.putExtra("source", 200);

            }else if(category.getType() == CategoryType.AUDIO){
                if(category.isAlternateSource()) {
                    intent.setClass(context, SoundCloudAudioListingActivity.class);
                } else {
                    intent.setClass(context, AudioListingActivity.class);
                }
                intent.putExtra("CatgeroryObject", jsonRepresentation);
                intent.putExtra("source", 200);

            }else if(category.getType() == CategoryType.WEB_LINK){
                // WEB_LINK and SEARCH get only the category link, under different extra keys, and
                // no JSON.
                intent.setClass(context, GeneralBrowserActivity.class);
                intent.putExtra("link", category.getLink());

            }else if(category.getType() == CategoryType.SEARCH){
                intent.setClass(context, SearchCategoriesActivity.class);
                intent.putExtra("searchKeyword", category.getLink());
            }

            // CommonUtils.counter is static and also incremented by PdfListingAdapter, so clicks
            // on both screens count toward the same interstitial. Example: with interstitialInterval 3,
            // clicks one and two navigate directly, and click three resets the counter and tries
            // an ad.
            CommonUtils.counter   = CommonUtils.counter + 1;


            // The test is true only when the counter equals interstitialInterval. Every other
            // click falls through to the plain startActivity at the end.
            if(CommonUtils.counter == AppConstants.interstitialInterval && CommonUtils.counter  <= AppConstants.interstitialInterval)
            {

                // The reset comes before any ad check, so the count restarts even when no ad
                // network has an ad ready.
                CommonUtils.counter  = 0;



                // Ad networks are tried in a fixed order: AdMob, Facebook, Unity, then StartApp.
                // The first AdMob or Facebook object that exists decides the outcome, and if its
                // ad is not loaded the screen opens at once without trying the rest.
                com.google.android.gms.ads.InterstitialAd adMobInterstitial = AdMobInterstitialHelper.getInterstitial();

                InterstitialAd fbad = AdHelper.getInterstitialAd();

                if (adMobInterstitial != null)
                {

                    if (adMobInterstitial.isLoaded()) {
                        adMobInterstitial.show();

                        // The listener is attached after show(). Navigation waits for onAdClosed,
                        // which also starts loading the next interstitial through a fresh helper.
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
                else if(fbad!=null) {

                    if(fbad.isAdLoaded())
                    {

                        fbad.show();

                        // Same pattern as AdMob: show the ad, then wait for dismissal to navigate,
                        // reloading the next ad through facebookHelper.
                        fbad.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {

                                // Created on first use and kept in the field, so later callbacks
                                // reuse the same helper.
                                if (facebookHelper == null)
                                {
                                    facebookHelper = new AdHelper(activity);
                                }
                                facebookHelper.loadAd();
                                context.startActivity(intent);

                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                                if (facebookHelper == null)
                                {
                                    facebookHelper = new AdHelper(activity);
                                }
                                facebookHelper.loadAd();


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

                    }


                    else
                    {
                        context.startActivity(intent);
                    }
                }
                else if (UnityAds.isReady("video")) {

                    // Unity is used only when its "video" placement reports ready. The listener
                    // added after show receives the context and the intent.
                    UnityAds.show(activity, "video");
                    UnityAds.addListener(new UnityAdListener(context,intent));
                }
                else if (startAppAd != null)
                {


                    if (startAppAd.isReady())
                    {

                        if(AppConstants.adsEnabled == false)
                        {
                            // Both adHidden and adNotDisplayed start the screen, so navigation
                            // happens whether or not the ad appears.
                            startAppAd.showAd(new AdDisplayListener() {
                                @Override
                                public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {

                                    context.startActivity(intent);

                                }
                                @Override
                                public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {


                                    context.startActivity(intent);

                                }
                                @Override
                                public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                                }
                                @Override
                                public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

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
                    // No ad network is available, so the screen opens at once.
                    context.startActivity(intent);

                }


            }
            else
            {
                context.startActivity(intent);

            }


        }
        catch(Exception e)
        {
            // Any exception in this method, including one from startActivity, is reported with the
            // category id and shown to the user as open_failed. By then the click counter may
            // already have been advanced or reset.
            CommonUtils.postFeedback(context,context.getResources().getString(R.string.app_uname),context.getResources().getString(R.string.app_pass),context.getPackageName(),
                    e.getMessage()+" Exception On Click Listner of Categories  PanelCategoriesListAdapter ",""+category.getId());
            CommonUtils.showToast(context, context.getString(R.string.open_failed));
        }

    }




}
