/*
 * Serializable holder of everything a meeting join needs: stream and meeting server addresses, a
 * session, a room id, the drawing board server, the room and the signed-in account. It is plain
 * getters and setters with no checks or defaults beyond Java's, so unset ports stay 0 and unset
 * strings null.
 */
package com.branobex.patient.activity.vcs;

import java.io.Serializable;

/**
 * Everything needed to join a meeting, built from an enter-room answer and passed to
 * MeetingActivity as the "meetingBean" extra.
 */
public class MeetingBean implements Serializable {
    /**
     * Stream server address; stream_port goes with it.
     */
    private String stream_host;
    private int stream_port;
    /**
     * Meeting server address; meeting_port goes with it.
     */
    private String meeting_host;
    private int meeting_port;
    private String session;
    private String room_id;
    /**
     * Drawing board server as "host:port".
     */
    private String wb_host;
    /**
     * Nested beans are Serializable too, which lets the whole object travel as a single intent
     * extra.
     */
    private RoomBean room;
    /**
     * Also carries its own room, separate from the room field above; nothing here keeps the two in
     * step.
     */
    private UserBean account;

    public String getStream_host() {
        return stream_host;
    }

    public void setStream_host(String stream_host) {
        this.stream_host = stream_host;
    }

    public int getStream_port() {
        return stream_port;
    }

    public void setStream_port(int stream_port) {
        this.stream_port = stream_port;
    }

    public String getMeeting_host() {
        return meeting_host;
    }

    public void setMeeting_host(String meeting_host) {
        this.meeting_host = meeting_host;
    }

    public int getMeeting_port() {
        return meeting_port;
    }

    public void setMeeting_port(int meeting_port) {
        this.meeting_port = meeting_port;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getWb_host() {
        return wb_host;
    }

    public void setWb_host(String wb_host) {
        this.wb_host = wb_host;
    }

    public RoomBean getRoom() {
        return room;
    }

    public void setRoom(RoomBean room) {
        this.room = room;
    }

    public UserBean getAccount() {
        return account;
    }

    public void setAccount(UserBean account) {
        this.account = account;
    }
}
