package com.branobex.patient.activity.vcs;

import java.io.Serializable;

/**
 * Meeting room of an enter-room answer. sdk_no holds the account's sdk number as text.
 */
public class RoomBean implements Serializable {
    private String id;
    private String sdk_no;
    /**
     * Room number, also the drawing board's room id.
     */
    private String no;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSdk_no() {
        return sdk_no;
    }

    public void setSdk_no(String sdk_no) {
        this.sdk_no = sdk_no;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }
}
