/*
 * Collects seven package-private strings through one setter each, with no getters; any value never
 * set stays null.
 */
package com.torlevio.fmo.datamodel;

public class HomePageDataModel {

    String CC,NotiRegID,PCID,PNo,Pass,UName,VersionCode;

    public void setCC(String CC)
    {
        this.CC = CC;
    }

    /**
     * Assigns without this., which works because the parameter's lower-case name differs from the
     * field.
     */
    public void setNotiRegID(String notiRegID)
    {
        NotiRegID=notiRegID;
    }
    public void setPCID(String PCID)
    {
        this.PCID = PCID;
    }
    public void setPNo(String PNo)
    {
        this.PNo = PNo;
    }
    public void setPass(String pass)
    {
       Pass = pass;
    }
    public void setUName(String UName)
    {
        this.UName = UName;
    }
    public void setVersionCode(String VersionCode)
    {
        this.VersionCode = VersionCode;
    }
}
