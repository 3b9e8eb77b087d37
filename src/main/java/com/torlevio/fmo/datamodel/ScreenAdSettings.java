/*
 * Holds per-screen ad switches read from JSON. Most placements pair a boolean status with an int
 * type: main page, video listing, wallpaper listing and detail, audio/PDF listing and detail, news
 * detail, and the interstitial, which adds a counter. Only getters exist, so the values are
 * whatever the response held, with false or 0 for missing keys.
 */
package com.torlevio.fmo.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScreenAdSettings {

    @Expose
    @SerializedName("ID")
    private int id;
    /**
     * Each placement's boolean and int are read independently; a true status says nothing about
     * the type, which stays 0 if its key is absent.
     */
    @Expose
    @SerializedName("MainPageNativeStatus")
    private boolean mainPageNativeStatus;
    @Expose
    @SerializedName("MainPageNativeType")
    private int mainPageNativeType;
    @Expose
    @SerializedName("MainPageBannerStatus")
    private boolean mainPageBannerStatus;
    @Expose
    @SerializedName("MainPageBannerType")
    private int mainPageBannerType;
    @Expose
    @SerializedName("VideoListingNativeStatus")
    private boolean videoListingNativeStatus;
    @Expose
    @SerializedName("VideoListingNativeType")
    private int videoListingNativeType;

    @Expose
    @SerializedName("VideoListingBannerStatus")
    private boolean videoListingBannerStatus;
    @Expose
    @SerializedName("VideoListingBannerType")
    private int videoListingBannerType;
    /**
     * Wallpaper listing has a banner pair only, and wallpaper detail below has a native pair only,
     * so no getter exists for the other ad kind on those screens.
     */
    @Expose
    @SerializedName("WallpaperListingBannerStatus")
    private boolean wallpaperListingBannerStatus;
    @Expose
    @SerializedName("WallpaperListingBannerType")
    private int wallpaperListingBannerType;
    @Expose
    @SerializedName("WallpaperDetailNativeStatus")
    private boolean wallpaperDetailNativeStatus;
    @Expose
    @SerializedName("WallpaperDetailNativeType")
    private int wallpaperDetailNativeType;
    /**
     * Audio/PDF listing, like the main page and video listing, carries both a native and a banner
     * pair.
     */
    @Expose
    @SerializedName("AudioPDFListingNativeStatus")
    private boolean audioPdfListingNativeStatus;
    @Expose
    @SerializedName("AudioPDFListingNativeType")
    private int audioPdfListingNativeType;
    @Expose
    @SerializedName("AudioPDFListingBannerStatus")
    private boolean audioPdfListingBannerStatus;
    @Expose
    @SerializedName("AudioPDFListingBannerType")
    private int audioPdfListingBannerType;
    /**
     * The key is spelled InsertialStatus, as is InsertialType; the annotation text must match the
     * server's spelling, whatever the Java field is called.
     */
    @Expose
    @SerializedName("InsertialStatus")
    private boolean insertialStatus;
    @Expose
    @SerializedName("InsertialType")
    private int insertialType;

    /**
     * Read as a plain int with no range check, so 0 or a negative value passes through unchanged.
     */
    @Expose
    @SerializedName("InsertialCounter")
    private int insertialCounter;


    /**
     * Audio/PDF detail and news detail each have a banner pair only.
     */
    @Expose
    @SerializedName("AudioPDFDetailBannerStatus")
    private boolean audioPdfDetailBannerStatus;
    @Expose
    @SerializedName("AudioPDFDetailBannerType")
    private int audioPdfDetailBannerType;
    @Expose
    @SerializedName("NewsDetailBannerStatus")
    private boolean newsDetailBannerStatus;
    @Expose
    @SerializedName("NewsDetailBannerType")
    private int newsDetailBannerType;

    /**
     * Type getters return the stored ints unchanged, and with no setters the values change only
     * through deserialization.
     */
    public int getAudioPdfDetailBannerType() {
        return audioPdfDetailBannerType;
    }

    public int getAudioPdfListingBannerType() {
        return audioPdfListingBannerType;
    }

    public int getAudioPdfListingNativeType() {
        return audioPdfListingNativeType;
    }

    public int getId() {
        return id;
    }

    public int getInsertialCounter() {
        return insertialCounter;
    }

    public int getInsertialType() {
        return insertialType;
    }

    public int getMainPageBannerType() {
        return mainPageBannerType;
    }

    public int getMainPageNativeType() {
        return mainPageNativeType;
    }

    public int getNewsDetailBannerType() {
        return newsDetailBannerType;
    }

    public int getVideoListingBannerType() {
        return videoListingBannerType;
    }

    public int getVideoListingNativeType() {
        return videoListingNativeType;
    }

    public int getWallpaperDetailNativeType() {
        return wallpaperDetailNativeType;
    }

    public int getWallpaperListingBannerType() {
        return wallpaperListingBannerType;
    }

    /**
     * Status getters use the is prefix for booleans, and each returns false when its key was
     * missing from the JSON.
     */
    public boolean isAudioPdfDetailBannerStatus() {
        return audioPdfDetailBannerStatus;
    }

    public boolean isAudioPdfListingBannerStatus() {
        return audioPdfListingBannerStatus;
    }

    public boolean isAudioPdfListingNativeStatus() {
        return audioPdfListingNativeStatus;
    }

    public boolean isInsertialStatus() {
        return insertialStatus;
    }

    public boolean isMainPageBannerStatus() {
        return mainPageBannerStatus;
    }

    public boolean isMainPageNativeStatus() {
        return mainPageNativeStatus;
    }

    public boolean isNewsDetailBannerStatus() {
        return newsDetailBannerStatus;
    }

    public boolean isVideoListingBannerStatus() {
        return videoListingBannerStatus;
    }

    public boolean isVideoListingNativeStatus() {
        return videoListingNativeStatus;
    }

    public boolean isWallpaperDetailNativeStatus() {
        return wallpaperDetailNativeStatus;
    }

    public boolean isWallpaperListingBannerStatus() {
        return wallpaperListingBannerStatus;
    }
}
