/*
 * Holds one panel's content read from JSON: its name, type id, texts, a Category, and two lists,
 * one of app promotions and one of panel categories. Gson fills the annotated fields, while active
 * is local and changes only through setActive.
 */
package com.torlevio.fmo.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Panel implements Serializable {


    @Expose
    @SerializedName("ID")
    private int id;
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("PanelTypeID")
    private int panelTypeId;
    @Expose
    @SerializedName("ShortDesc")
    private String shortDesc;
    @Expose
    @SerializedName("RedirectionHeading")
    private String redirectionHeading;
    @Expose
    @SerializedName("RedirectionDesc")
    private String redirectionDesc;
    @Expose
    @SerializedName("Category")
    private Category category;

    /**
     * Starts as an empty list, which remains when the key is absent; the getter returns this list
     * itself, so a caller changing it changes the panel, and panelCategories works the same way.
     */
    @Expose
    @SerializedName("AppPromotionPanels")
    private List<AppPromotionPanel> appPromotionPanels = new ArrayList<>();

    @Expose
    @SerializedName("PanelCategories")
    private List<CategoryItem> panelCategories = new ArrayList<>();

    public void setActive(boolean active) {
        this.active = active;
    }

    private boolean active = false;

    public Category getCategory() {
        return category;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CategoryItem> getPanelCategories() {
        return panelCategories;
    }

    public int getPanelTypeId() {
        return panelTypeId;
    }

    public String getRedirectionDesc() {
        return redirectionDesc;
    }

    public String getRedirectionHeading() {
        return redirectionHeading;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public boolean isActive() {
        return active;
    }

    public List<AppPromotionPanel> getAppPromotionPanels() {
        return appPromotionPanels;
    }
}
