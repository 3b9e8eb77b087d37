package com.torlevio.fmo.datamodel;

/**
 * A pop-up promotion answered by the app test call; the app reads none of its fields.
 */
public class PopupAd {
}
