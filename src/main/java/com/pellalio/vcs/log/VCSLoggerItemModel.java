package com.pellalio.vcs.log;

import com.pellalio.vcs.VcsServer;

import java.io.Serializable;

/**
 * One log entry. The value of flag tells it apart from metric items in the same store.
 */
public class VCSLoggerItemModel implements Serializable {
    public static final String FLAG = "VCSLoggerItemModel";
    private String room_no = VcsServer.ROOM_NO;
    private long time = System.currentTimeMillis();
    private String uid = VcsServer.getInstance().getAccountId();
    /**
     * Kind of entry, e.g. "start", "audio", "msg".
     */
    private String type;
    /**
     * Module that wrote it, e.g. "app", "sdk.config".
     */
    private String mname;
    /**
     * JSON of a LoggerInfo part.
     */
    private String body;
    private String flag = FLAG;

    public void setType(String type) {
        this.type = type;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
