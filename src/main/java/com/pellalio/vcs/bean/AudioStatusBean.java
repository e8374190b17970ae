/*
 * Holds five integer audio readings for one stream. Each has a plain getter and setter with no
 * checks, so any int, including a negative one, is stored as given.
 */
package com.pellalio.vcs.bean;

import java.io.Serializable;

public class AudioStatusBean implements Serializable {
    private int bs;
    private int ls;
    private int streamId;
    private int power;
    private int db;

    public int getBs() {
        return bs;
    }

    public void setBs(int bs) {
        this.bs = bs;
    }

    public int getLs() {
        return ls;
    }

    public void setLs(int ls) {
        this.ls = ls;
    }

    public int getStreamId() {
        return streamId;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getDb() {
        return db;
    }

    public void setDb(int db) {
        this.db = db;
    }

    /**
     * Prints streamId first, then power, db, bs and ls, which is not the order the fields are
     * declared in.
     */
    @Override
    public String toString() {
        return "AudioStatusBean{" +
                "streamId=" + streamId +
                ", power=" + power +
                ", db=" + db +
                ", bs=" + bs +
                ", ls=" + ls +
                '}';
    }
}
