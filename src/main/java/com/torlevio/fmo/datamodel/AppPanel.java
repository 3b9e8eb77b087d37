/*
 * Describes one panel's display settings as read from JSON. Each field is filled from the key in
 * its @SerializedName, and a nested Panel holds the panel's own content. Color fields keep the
 * strings exactly as sent, with no parsing here. Only getters are offered, so the values come from
 * deserialization alone.
 */
package com.torlevio.fmo.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppPanel {

    @Expose
    @SerializedName("PanelID")
    private int panelId;

    /**
     * Stays null when the JSON has no Panel key, so callers reaching through getPanel must expect
     * null.
     */
    @Expose
    @SerializedName("Panel")
    private Panel panel;
    @Expose
    @SerializedName("PanelColor")
    private String panelColor;

    @Expose
    @SerializedName("PanelForColor")
    private String panelForColor;

    @Expose
    @SerializedName("PanelMoreButtonColor")
    private String panelMoreButtonColor;
    @Expose
    @SerializedName("PanelMoreButtonBorderColor")
    private String panelMoreButtonBorderColor;

    @Expose
    @SerializedName("PanelMoreButtonBackColor")
    private String panelMoreButtonBackColor;

    @Expose
    @SerializedName("PanelTypeVideo")
    private boolean panelTypeVideo;
    /**
     * This field and the three after it are package-private rather than private, so other classes
     * in this package can read or change them without the getters.
     */
    @Expose
    @SerializedName("MoreExist")
    boolean moreExist;
    @Expose
    @SerializedName("PanelDescColor")
    String panelDescColor;
    @Expose
    @SerializedName("PanelCatHeadingColor")
    String panelCatHeadingColor;

    /**
     * A missing key leaves this at 0, and the same holds for panelId.
     */
    @Expose
    @SerializedName("PanelViewCount")
    int panelViewCount;


    public Panel getPanel() {
        return panel;
    }

    public String getPanelCatHeadingColor() {
        return panelCatHeadingColor;
    }

    public String getPanelColor() {
        return panelColor;
    }

    public String getPanelDescColor() {
        return panelDescColor;
    }

    public String getPanelForColor() {
        return panelForColor;
    }

    public int getPanelId() {
        return panelId;
    }

    public String getPanelMoreButtonBackColor() {
        return panelMoreButtonBackColor;
    }

    public String getPanelMoreButtonBorderColor() {
        return panelMoreButtonBorderColor;
    }

    public String getPanelMoreButtonColor() {
        return panelMoreButtonColor;
    }

    public int getPanelViewCount() {
        return panelViewCount;
    }

    public boolean isMoreExist() {
        return moreExist;
    }

    public boolean isPanelTypeVideo() {
        return panelTypeVideo;
    }
}
