/*
 * Links a panel to one app package as read from JSON, holding both ids, a sort position and the
 * nested AppsPackage, which are read back through getters only.
 */
package com.torlevio.fmo.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppPromotionPanel {

    @Expose
    @SerializedName("ID")
    private int id;

    @Expose
    @SerializedName("PanelID")
    private int panelId;

    @Expose
    @SerializedName("AppsPackageID")
    private int appsPackageId;
    /**
     * Filled from the AppPackageIDSortOrder key; nothing here sorts by it, so ordering is left to
     * the caller.
     */
    @Expose
    @SerializedName("AppPackageIDSortOrder")
    private int sortOrder;
    @Expose
    @SerializedName("AppsPackage")
    private AppsPackage appsPackage;
    /**
     * Package-private, unlike the other fields.
     */
    @Expose
    @SerializedName("OpacityImage")
    String opacityImage;

    public AppsPackage getAppsPackage() {
        return appsPackage;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getAppsPackageId() {
        return appsPackageId;
    }

    public int getId() {
        return id;
    }

    public String getOpacityImage() {
        return opacityImage;
    }

    public int getPanelId() {
        return panelId;
    }
}
