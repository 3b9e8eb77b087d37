/*
 * Gathers one app package's configuration from a JSON response: media search and playlist URLs,
 * player and suspend flags, ad-network ids, a theme, per-screen ad settings, and lists of panels,
 * banners and wallpaper categories. Gson fills every field from the key named in its
 * @SerializedName, and only getters are offered. The nested ThemeConfig, ScreenAdSettings,
 * AppPanel and BannerItem objects carry the finer settings, so callers reach most display and ad
 * choices through this object.
 */
package com.torlevio.fmo.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppsPackage {

    /**
     * URL fields hold the raw strings sent; nothing here checks or joins them.
     */
    @Expose
    @SerializedName("DailyMotionSearchUrl")
    private String dailyMotionSearchUrl;

    @Expose
    @SerializedName("YoutubePlayListUrl")
    private String youtubePlayListUrl;

    @Expose
    @SerializedName("YoutubeSearchUrl")
    private String youtubeSearchUrl;

    /**
     * Boolean fields read false when their key is absent from the JSON.
     */
    @Expose
    @SerializedName("PlayerActive")
    private boolean playerActive;

    @Expose
    @SerializedName("Suspend")
    private boolean suspend;

    @Expose
    @SerializedName("SoundCloudSearchUrl")
    private String soundCloudSearchUrl;

    @Expose
    @SerializedName("SoundCloudPlayListUrl")
    private String soundCloudPlayListUrl;

    @Expose
    @SerializedName("UnityProjectID")
    private String unityProjectId;


    @Expose
    @SerializedName("ID")
    private int id;
    @Expose
    @SerializedName("SortOrder")
    private int sortOrder;
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("PackageID")
    private String packageId;
    @Expose
    @SerializedName("Images")
    private String images;

    @Expose
    @SerializedName("IsActive")
    private boolean active;
    @Expose
    @SerializedName("AdsenseAccessID")
    private String adsenseAccessId;

    @Expose
    @SerializedName("AdMobAppID")
    private String adMobAppId;
    @Expose
    @SerializedName("AdMobBannerID")
    private String adMobBannerId;
    @Expose
    @SerializedName("AdMobIntersitialID")
    private String adMobIntersitialId;
    @Expose
    @SerializedName("AdMobNativeID")
    private String adMobNativeId;


    @Expose
    @SerializedName("StartAppID")
    private String startAppId;
    @Expose
    @SerializedName("FacebookBannerID")
    private String facebookBannerId;
    @Expose
    @SerializedName("FacebookIntersitialID")
    private String facebookIntersitialId;
    @Expose
    @SerializedName("FacebookNativeID")
    private String facebookNativeId;


    @Expose
    @SerializedName("StartAppAuto")
    private boolean startAppAuto;
    /**
     * Stays null when the Theme key is missing, as does adsenseAccess below, so callers of
     * getTheme and getAdsenseAccess must handle null.
     */
    @Expose
    @SerializedName("Theme")
    private ThemeConfig theme;
    @Expose
    @SerializedName("AdsenseAccess")
    private ScreenAdSettings adsenseAccess;


    @Expose
    @SerializedName("YoutubeApiKey")
    private String youtubeApiKey;

    /**
     * Has no initializer, so it stays null when the key is missing, unlike appPanels and
     * topAppBanners, which start as empty lists.
     */
    @Expose
    @SerializedName("MainWallPaperCategory")
    private ArrayList<WallpaperCategory> mainWallPaperCategory;

    @Expose
    @SerializedName("StartAppAccountID")
    private String startAppAccountId;

    @Expose
    @SerializedName("EmbededUrl")
    private String embededUrl;

    @Expose
    @SerializedName("Disclaimer")
    private String disclaimer;

    @Expose
    @SerializedName("DailyMotionPlayListUrl")
    private String dailyMotionPlayListUrl;




    /**
     * Gson builds this object through its no-argument constructor, so the empty list remains when
     * AppPanels is absent; a JSON null still replaces it with null.
     */
    @Expose
    @SerializedName("AppPanels")
    private List<AppPanel> appPanels = new ArrayList<>();


    @Expose
    @SerializedName("TopAppBanners")
    private List<BannerItem> topAppBanners = new ArrayList<>();

    public ArrayList<WallpaperCategory> getMainWallPaperCategory() {
        return mainWallPaperCategory;
    }

    public String getYoutubeApiKey() {
        return youtubeApiKey;
    }

    public String getYoutubePlayListUrl() {
        return youtubePlayListUrl;
    }

    public String getYoutubeSearchUrl() {
        return youtubeSearchUrl;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isPlayerActive() {
        return playerActive;
    }

    /**
     * No setter exists for this or the other flags, so each is fixed once the JSON is read.
     */
    public boolean isStartAppAuto() {
        return startAppAuto;
    }

    public boolean isSuspend() {
        return suspend;
    }

    public String getAdMobAppId() {
        return adMobAppId;
    }

    public String getAdMobBannerId() {
        return adMobBannerId;
    }

    public String getAdMobIntersitialId() {
        return adMobIntersitialId;
    }

    public String getAdMobNativeId() {
        return adMobNativeId;
    }

    public ScreenAdSettings getAdsenseAccess() {
        return adsenseAccess;
    }

    public String getAdsenseAccessId() {
        return adsenseAccessId;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this package's
     * panels; getTopAppBanners and getMainWallPaperCategory behave the same way.
     */
    public List<AppPanel> getAppPanels() {
        return appPanels;
    }

    public String getDailyMotionPlayListUrl() {
        return dailyMotionPlayListUrl;
    }

    public String getDailyMotionSearchUrl() {
        return dailyMotionSearchUrl;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getEmbededUrl() {
        return embededUrl;
    }

    public String getFacebookBannerId() {
        return facebookBannerId;
    }

    public String getFacebookIntersitialId() {
        return facebookIntersitialId;
    }

    public String getFacebookNativeId() {
        return facebookNativeId;
    }

    public int getId() {
        return id;
    }

    public String getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public String getPackageId() {
        return packageId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getSoundCloudPlayListUrl() {
        return soundCloudPlayListUrl;
    }

    public String getSoundCloudSearchUrl() {
        return soundCloudSearchUrl;
    }

    public String getStartAppAccountId() {
        return startAppAccountId;
    }

    public String getStartAppId() {
        return startAppId;
    }

    public ThemeConfig getTheme() {
        return theme;
    }

    public List<BannerItem> getTopAppBanners() {
        return topAppBanners;
    }

    public String getUnityProjectId() {
        return unityProjectId;
    }
}
