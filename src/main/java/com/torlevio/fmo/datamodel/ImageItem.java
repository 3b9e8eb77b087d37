/*
 * Parcelable pair of folder and file name that also carries a loaded Bitmap in memory.
 */
package com.torlevio.fmo.datamodel;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A wallpaper image given by folder and file name. The bitmap is set once the image has loaded
 * and is not written to the Parcel.
 */
public class ImageItem implements Parcelable {

    private String folder;
    private String fileName;
    /**
     * The bitmap is not parcelled, so an ImageItem rebuilt from a Parcel has a null bitmap until
     * setBitmap is called again.
     */
    private Bitmap bitmap;

    /**
     * Reads in the order writeToParcel writes: folder, fileName.
     */
    protected ImageItem(Parcel in) {
        folder = in.readString();
        fileName = in.readString();
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };

    public String getFolder() {
        return folder;
    }

    public String getFileName() {
        return fileName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int describeContents() {
        // 0 means the written contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, because Parcel strings are read back
        // by position.
        dest.writeString(folder);
        dest.writeString(fileName);
    }
}
