package com.pellalio.vcs.bean;

/**
 * A push message from the register server, handed on as JSON (event 2009).
 */
public class MessageBean {
    public String message;
    public String sender_id;
    public String sender_name;
    public String sender_nickname;
    public String send_portrait;
}
