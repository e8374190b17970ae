/*
 * Serializable holder of the signed-in user's meeting account: id, name, nickname, portrait and
 * the account's room. It is plain accessors with no checks.
 */
package com.branobex.patient.activity.vcs;

import java.io.Serializable;

/**
 * The meeting account of the signed-in user (vcsUserBean of an enter-room answer).
 */
public class UserBean implements Serializable {
    private String id;
    private String name;
    private String nickname;
    private String portrait;
    /**
     * Nested room bean, Serializable too, so it travels along with this object.
     */
    private RoomBean room;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public RoomBean getRoom() {
        return room;
    }

    public void setRoom(RoomBean room) {
        this.room = room;
    }
}
