/*
 * Plain data holders, one per kind of log entry, whose public fields become the JSON body of a log
 * item; with default Gson settings each field name is used as its key exactly as written. Nothing
 * here computes or checks values, so units and ranges depend on whoever fills them. Unset numbers
 * go out as 0, and unset strings, being null, are left out under default Gson settings.
 */
package com.pellalio.vcs.bean;

/**
 * Bodies of the log entries (VCSLoggerItemModel.body), serialised with Gson.
 */
public class LoggerInfo {

    public static class StartLog {
        public String device_brand;
        public String device_name;
        public String device_model;
        public long device_mem;
        public String device_cpu_arch;
        public int device_cpu_cores;
        public String device_cpu_ghz;
        public String os_name;
        public int os_version;
        public String os_language;
        public String os_timezone;
        public int screen_width;
        public int screen_height;
        public float screen_scaling;
        public String sdk_version;
        public String app_version;
    }

    public static class ResourceLog {
        public long mem_system;
        public long mem_app;
        public float cpu_system;
        public float cpu_app;
    }

    public static class NetworkLog {
        public String network_type;
        public String network_name;
        public String network_is_vpn;
    }

    public static class AudioLog {
        public String sample_rate;
        public String bitrate;
        public String codec;
        /**
         * The leading underscore is needed because a Java identifier cannot begin with a digit, so
         * this field and the two after it carry it into their keys.
         */
        public String _3a_mode;
        public int _3a_agc;
        public int _3a_aec;
    }

    public static class VideoLog {
        public int frame_rate;
        public int bitrate;
        public int width;
        public int height;
        public int track;
        public int stream_type;
        public int channel_type;
        public String codec;
        public String mcu_track;
    }

    public static class ShareLog {
        public int frame_rate;
        public int bitrate;
        public int width;
        public int height;
        public int track;
        public int mcu_track;
        public int stream_type;
        public int channel_type;
        public int screen_type;
        public String codec;
    }

    public static class EnterLog {
        public int audio_status;
        public int video_status;
        public int speaker_status;
    }

    public static class RoleLog {
        public int old;
        /**
         * The trailing underscore is needed because new is a reserved word in Java, and default
         * Gson writes the key with it.
         */
        public int new_;
    }

    public static class NicknameLog {
        public String old;
        /**
         * Spelled with the trailing underscore for the same reason as in RoleLog.
         */
        public String new_;
    }

    public static class MsgLog {
        public int command;
        public String data;
        public int result;
        public int type;
    }

    public static class RequestLog {
        public String http_method;
        public String http_scheme;
        public String http_target;
        public String http_client_duration;
        public String api_req;
        public String api_rsp_msg;
        public String api_rsp_body;
        public String http_host;
        public int http_status_code;
        public int api_rsp_code;
    }
}
