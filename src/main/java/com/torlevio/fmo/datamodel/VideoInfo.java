/*
 * Plain holder with no Gson annotations, so ServiceLocator's Gson would fill nothing here. Both
 * values arrive only through the setters and stay null until set.
 */
package com.torlevio.fmo.datamodel;

/**
 * The error of a failed YouTube-style request: its HTTP code and reason.
 */
public class VideoInfo {

    private String errorCode;
    private String errorReason;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }
}
