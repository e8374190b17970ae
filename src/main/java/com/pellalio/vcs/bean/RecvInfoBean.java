/*
 * Holds a list of per-link receive statistics. The outer bean never hands back a null list, and
 * the inner speed getters report the stored raw values divided by 1024.
 */
package com.pellalio.vcs.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecvInfoBean implements Serializable {

    private List<RecvBean> recvinfo;

    public List<RecvBean> getRecvinfo() {
        // When no list was set, each call returns a new empty ArrayList, so items added to it are
        // not kept in the bean.
        return recvinfo == null ? new ArrayList<>() : recvinfo;
    }

    public void setRecvinfo(List<RecvBean> recvinfo) {
        this.recvinfo = recvinfo;
    }

    public static class RecvBean implements Serializable {
        private int comp;
        private int recv;
        private int losf;
        private double lrl;
        private int linkid;
        private double lrd;
        private int total_speed;
        private int audio_speed;

        public int getComp() {
            return comp;
        }

        public void setComp(int comp) {
            this.comp = comp;
        }

        public int getRecv() {
            return recv;
        }

        public void setRecv(int recv) {
            this.recv = recv;
        }

        public int getLosf() {
            return losf;
        }

        public void setLosf(int losf) {
            this.losf = losf;
        }

        public double getLrl() {
            return lrl;
        }

        public void setLrl(double lrl) {
            this.lrl = lrl;
        }

        public int getLinkid() {
            return linkid;
        }

        public void setLinkid(int linkid) {
            this.linkid = linkid;
        }

        public double getLrd() {
            return lrd;
        }

        public void setLrd(double lrd) {
            this.lrd = lrd;
        }

        /**
         * Non-positive values give 0. Otherwise integer division by 1024 truncates, so 2048 gives
         * 2 and 1023 gives 0. getAudio_speed applies the same rule to audio_speed.
         */
        public int getTotal_speed() {
            if (total_speed <= 0) {
                return 0;
            }
            return total_speed / 1024;
        }

        /**
         * Stores the raw value; only the getter scales it.
         */
        public void setTotal_speed(int total_speed) {
            this.total_speed = total_speed;
        }

        public int getAudio_speed() {
            if (audio_speed <= 0) {
                return 0;
            }
            return audio_speed / 1024;
        }

        public void setAudio_speed(int audio_speed) {
            this.audio_speed = audio_speed;
        }
    }
}
