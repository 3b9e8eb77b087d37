package com.torlevio.fmo.datamodel;

/**
 * Answer of the news-with-promotion call; the app reads none of its fields.
 */
public class NewsPromotionResponse {
}
