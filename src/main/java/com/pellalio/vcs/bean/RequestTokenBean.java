package com.pellalio.vcs.bean;

import com.pellalio.vcs.VcsServer;
import com.pellalio.vcs.util.MMKVUtil;

/**
 * Body of the log server's token request; sign is the SHA-256 of the sorted fields plus the
 * secret key.
 */
public class RequestTokenBean {
    public String device_id = MMKVUtil.ANDROID_ID;
    public int device_type = VcsServer.deviceType;
    /**
     * Seconds since the epoch.
     */
    public long requested_at = System.currentTimeMillis() / 1000;
    public String sign;
}
