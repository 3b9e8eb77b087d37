/*
 * Holds four package-private strings, each null until code in this package sets it.
 */
package com.torlevio.fmo.datamodel;

public class DataModelForAppsPaginationRequest {

    String PackageID,PageNo,Password,UserName;

}
