package com.torlevio.fmo.datamodel;

/**
 * A top banner of the app configuration; the app reads none of its fields.
 */
public class BannerItem {
}
