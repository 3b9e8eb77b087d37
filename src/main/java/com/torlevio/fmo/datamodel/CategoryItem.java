/*
 * Gson model that links a panel to a category, plus a factory for the local "more" tile.
 */
package com.torlevio.fmo.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Links a panel to a category. moreItem is local: it marks the "more" tile that the home screen
 * appends to a panel, which has no category.
 */
public class CategoryItem {

    @Expose
    @SerializedName("ID")
    private int id;

    @Expose
    @SerializedName("PanelID")
    private int panelId;

    @Expose
    @SerializedName("Category")
    private Category category;

    @Expose
    @SerializedName("OpacityImage")
    private String opacityImage;

    private boolean moreItem;

    /**
     * The factory sets only panelId and moreItem, so id stays 0 and category and opacityImage stay
     * null; callers should check isMoreItem before reading getCategory.
     */
    public static CategoryItem createMoreItem(int panelId) {
        CategoryItem item = new CategoryItem();
        item.panelId = panelId;
        item.moreItem = true;
        return item;
    }

    public int getId() {
        return id;
    }

    public int getPanelId() {
        return panelId;
    }

    /**
     * Null for the "more" tile.
     */
    public Category getCategory() {
        return category;
    }

    public String getOpacityImage() {
        return opacityImage;
    }

    public boolean isMoreItem() {
        return moreItem;
    }
}
