/*
 * Gson model of an answer carrying two lists under the Categories and AppsPackages keys, read
 * through plain getters.
 */
package com.torlevio.fmo.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of the panel-categories and search calls. Either list is null when its key is absent.
 */
public class CategoriesResponse {

    /**
     * The key names are case sensitive and must match the server's JSON exactly for Gson to fill
     * the field.
     */
    @Expose
    @SerializedName("Categories")
    private ArrayList<Category> categories;

    @Expose
    @SerializedName("AppsPackages")
    private ArrayList<AppsPackage> appsPackages;

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public ArrayList<AppsPackage> getAppsPackages() {
        return appsPackages;
    }
}
