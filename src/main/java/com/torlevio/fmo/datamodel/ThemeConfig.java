/*
 * Gson model of the server theme. ServiceLocator's Gson reads only @Expose fields, so primaryColor
 * comes from the key "PrimaryColor" and is null when that key is absent.
 */
package com.torlevio.fmo.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * App theme from the server, saved in the prefs as JSON under "theme".
 */
public class ThemeConfig {

    /**
     * Action bar colour in a form Color.parseColor accepts, e.g. "#3F51B5".
     */
    @Expose
    @SerializedName("PrimaryColor")
    private String primaryColor;

    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse, and also on
     * null.
     */
    public String getPrimaryColor() {
        return primaryColor;
    }
}
