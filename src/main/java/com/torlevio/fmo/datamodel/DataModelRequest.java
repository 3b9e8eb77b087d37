/*
 * Holds request values without getters: the empty constructor leaves every string null and both
 * ints 0, while the five-argument one fills only UName, UPass, CatID, NotiRegID and CC.
 */
package com.torlevio.fmo.datamodel;

public class DataModelRequest {
    private String Email, UPass, UName, PhoneNumber, FullName, PackageName, Password, CategoryDataID, Type;

    private int UserID;

    private int  CatID;

    private String NotiRegID;
    private String CC;

    public DataModelRequest() {

    }

    public DataModelRequest( String uName, String uPass, int catID, String notiRegID, String cc) {

        UName = uName;
        UPass = uPass;
        CatID = catID;
        NotiRegID = notiRegID;
        CC = cc;
    }
}
