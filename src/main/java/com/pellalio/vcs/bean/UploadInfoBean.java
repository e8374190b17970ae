/*
 * Holds a list of upload statistics whose values arrive partly as strings. The inner bean turns
 * speed text such as "512kps" into integers and loss strings into whole numbers scaled by 100.
 * Both loss getters call getSubSpeed and report zero when speed is not positive. They may also
 * overwrite the stored loss string with "0" while they run.
 */
package com.pellalio.vcs.bean;

import java.io.Serializable;
import java.util.List;

public class UploadInfoBean implements Serializable {

    private List<UploadBean> uploadinfo;

    public List<UploadBean> getUploadinfo() {
        // Returns the stored list as is, which is null until setUploadinfo is called.
        return uploadinfo;
    }

    public void setUploadinfo(List<UploadBean> uploadinfo) {
        this.uploadinfo = uploadinfo;
    }

    public static class UploadBean implements Serializable {
        private String speed;
        private String audio_speed;
        private int delay;
        private String buffer;
        private int status;
        private int overflow;
        private String loss_r;//丢包率
        private String loss_c;//丢包

        public String getAudio_speed() {
            return audio_speed;
        }

        public void setAudio_speed(String audio_speed) {
            this.audio_speed = audio_speed;
        }

        /**
         * Returns the loss value times 100, truncated toward zero and clamped at 0. For example,
         * "0.125" gives 12 and "-0.5" gives 0. Unparsable text prints the exception and gives 0.
         */
        public int getLoss_r() {
            if (loss_r == null || loss_r.isEmpty()) {
                loss_r = "0";
            }
            // Replaces the stored field, not just the result, so toString afterwards shows "0".
            // Speed must be non-null here, since getSubSpeed catches only NumberFormatException.
            if (getSubSpeed() <= 0) {
                loss_r = "0";
            }
            int i_loss_r = 0;
            try {
                i_loss_r = (int) (Float.parseFloat(loss_r) * 100);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (i_loss_r < 0) {
                i_loss_r = 0;
            }
            return i_loss_r;
        }

        public void setLoss_r(String loss_r) {
            this.loss_r = loss_r;
        }

        /**
         * Same steps as getLoss_r applied to loss_c, including the overwrite of the field and the
         * scaling by 100, so "3" gives 300.
         */
        public int getLoss_c() {
            if (loss_c == null || loss_c.isEmpty()) {
                loss_c = "0";
            }
            if (getSubSpeed() <= 0) {
                loss_c = "0";
            }
            int i_loss_c = 0;
            try {
                i_loss_c = (int) (Float.parseFloat(loss_c) * 100);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (i_loss_c < 0) {
                i_loss_c = 0;
            }
            return i_loss_c;
        }

        public void setLoss_c(String loss_c) {
            this.loss_c = loss_c;
        }

        public String getSpeed() {
            return speed;
        }

        /**
         * Removes every "kps" and parses the rest as an int, so "512kps" gives 512. Text such as
         * "1.5kps" or " 512" fails parsing and gives 0, and negative results are clamped to 0.
         */
        public int getSubSpeed() {
            int _speed = 0;
            try {
                _speed = Integer.parseInt(speed.replace("kps", ""));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (_speed < 0) {
                _speed = 0;
            }
            return _speed;
        }

        /**
         * Same parsing as getSubSpeed, applied to audio_speed, which must be non-null.
         */
        public int getSubAudioSpeed() {
            int _speed = 0;
            try {
                _speed = Integer.parseInt(audio_speed.replace("kps", ""));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (_speed < 0) {
                _speed = 0;
            }
            return _speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public String getBuffer() {
            return buffer;
        }

        public void setBuffer(String buffer) {
            this.buffer = buffer;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getOverflow() {
            return overflow;
        }

        public void setOverflow(int overflow) {
            this.overflow = overflow;
        }

        @Override
        public String toString() {
            return "UploadBean{" +
                    "speed='" + speed + '\'' +
                    ", audio_speed='" + audio_speed + '\'' +
                    ", delay=" + delay +
                    ", buffer='" + buffer + '\'' +
                    ", status=" + status +
                    ", overflow=" + overflow +
                    ", loss_r='" + loss_r + '\'' +
                    ", loss_c='" + loss_c + '\'' +
                    '}';
        }
    }
}
