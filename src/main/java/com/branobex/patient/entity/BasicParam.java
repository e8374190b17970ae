package com.branobex.patient.entity;

/**
 * One operation parameter (okey -> ovalue) from the server's parameter list.
 */
public class BasicParam {

    private String okey;
    private String ovalue;

    public String getOkey() {
        return okey;
    }

    public void setOkey(String okey) {
        this.okey = okey;
    }

    public String getOvalue() {
        return ovalue;
    }

    public void setOvalue(String ovalue) {
        this.ovalue = ovalue;
    }
}
