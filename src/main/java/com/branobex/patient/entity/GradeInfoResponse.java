/*
 * Holds two Strings, oid and oidInfo, with plain accessors and no logic; both are null until set.
 */
package com.branobex.patient.entity;

public class GradeInfoResponse {

    private String oid;

    private String oidInfo;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getOidInfo() {
        return oidInfo;
    }

    public void setOidInfo(String oidInfo) {
        this.oidInfo = oidInfo;
    }


}
