/*
 * Represents a news entry read from JSON and passed between Android components as a Parcelable.
 * Gson fills the annotated fields, while viewed and saved are local flags with setters. Identity
 * rests on the title alone through equals and hashCode. The Parcel constructor must read fields in
 * the order writeToParcel writes them.
 */
package com.torlevio.fmo.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class NewsItem implements Parcelable {

    @Expose
    @SerializedName("ID")
    private int id;
    @Expose
    @SerializedName("Title")
    private String title;
    @Expose
    @SerializedName("Image")
    private String image;
    @Expose
    @SerializedName("SourceName")
    private String sourceName;

    @Expose
    @SerializedName("ShortDesc")
    private String shortDesc;

    @Expose
    @SerializedName("TypeID")
    private int typeId;

    /**
     * Kept as the raw string sent; no date parsing happens here.
     */
    @Expose
    @SerializedName("Dated")
    private String dated;


    @Expose
    @SerializedName("Active")
    private boolean active;

    public void setId(int id) {
        this.id = id;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public boolean isSaved() {
        return saved;
    }

    public boolean isViewed() {
        return viewed;
    }

    /**
     * Two items are equal when their titles are equal, two absent titles included; id, image and
     * the flags are ignored. For example, ids 3 and 7 with the same title compare equal.
     */
    public boolean equals(Object obj) {
        NewsItem other = (NewsItem) obj;

        if (other == null)
            return false;

        return Objects.equals(getTitle(), other.getTitle());
    }

    /**
     * Hashes only the title, matching equals, so equal items get equal hashes; a null title hashes
     * to 0.
     */
    public int hashCode() {
        return Objects.hashCode(getTitle());
    }

    private boolean viewed = false;
    private boolean saved = false;


    public NewsItem() {

    }


    public String getImage() {
        return image;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTags(List<String> tags) {
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }


    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Sets the five given fields; shortDesc, typeId, dated, active and saved keep their defaults
     * of null, 0 and false.
     */
    public NewsItem(int id, String title, String image, boolean viewed, String sourceName) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.viewed = viewed;
        this.sourceName = sourceName;
    }

    /**
     * Reads id, title, shortDesc, typeId, image, sourceName, dated, then two flag bytes, exactly
     * as written; reordering one side alone shifts every later value.
     */
    protected NewsItem(Parcel in) {
        id = in.readInt();
        title = in.readString();
        shortDesc = in.readString();
        typeId = in.readInt();
        image = in.readString();
        sourceName = in.readString();
        dated = in.readString();

        // Each boolean travels as one byte, and any non-zero byte reads back as true.
        active = in.readByte() != 0;
        // saved is not in the parcel, so an item rebuilt here has saved false, while viewed
        // survives the trip.
        viewed = in.readByte() != 0;
    }

    /**
     * Android uses this static CREATOR to rebuild single items and arrays from a Parcel.
     */
    public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
        @Override
        public NewsItem createFromParcel(Parcel in) {
            return new NewsItem(in);
        }

        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(shortDesc);
        dest.writeInt(typeId);
        dest.writeString(image);
        dest.writeString(sourceName);
        dest.writeString(dated);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (viewed ? 1 : 0));
    }
}
