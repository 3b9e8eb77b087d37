package com.torlevio.fmo.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of the news-with-promotion call.
 */
public class NewsPromotionResponse {

    @Expose
    @SerializedName("News")
    private ArrayList<News> news;
}
