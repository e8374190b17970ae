/*
 * Captures one snapshot of call-quality metrics: local and remote audio, video and share
 * statistics, plus network and device details. Room number, timestamp and account id are filled
 * from VcsServer when the object is built, so VcsServer.getInstance() must be usable at that
 * point; setters can override them afterwards. The class is Serializable, and its flag field holds
 * the constant FLAG with no setter.
 */
package com.pellalio.vcs.log;

import com.pellalio.vcs.VcsServer;
import com.pellalio.vcs.bean.MetricInfo;

import java.io.Serializable;
import java.util.List;

public class VCSMetricItemModel implements Serializable {
    public static final String FLAG = "VCSMetricItemModel";
    private String room_no = VcsServer.ROOM_NO;
    /**
     * Set once, when the object is built; it changes afterwards only through setTime.
     */
    private long time = System.currentTimeMillis();
    private String uid = VcsServer.getInstance().getAccountId();
    /**
     * Both ids start null and stay null unless a setter is called.
     */
    private String conf_log_id, trace_id;
    private MetricInfo.LocalAudio local_audio;
    /**
     * The list setters store the given reference itself, so later changes to that list are visible
     * through this record; every list starts null.
     */
    private List<MetricInfo.LocalVideo> local_videos;
    private MetricInfo.LocalShare local_share;
    private List<MetricInfo.RemoteAudio> remote_audios;
    private List<MetricInfo.RemoteVideo> remote_videos;
    private List<MetricInfo.RemoteShare> remote_shares;
    private MetricInfo.NetWork network;
    private MetricInfo.Device device;
    /**
     * Instance copy of FLAG; with no setter, every instance reports the same value through
     * getFlag.
     */
    private String flag = FLAG;

    public String getFlag() {
        return flag;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoom_no() {
        return room_no;
    }

    public void setRoom_no(String room_no) {
        this.room_no = room_no;
    }

    public String getConf_log_id() {
        return conf_log_id;
    }

    public void setConf_log_id(String conf_log_id) {
        this.conf_log_id = conf_log_id;
    }

    public String getTrace_id() {
        return trace_id;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    public MetricInfo.LocalAudio getLocal_audio() {
        return local_audio;
    }

    public void setLocal_audio(MetricInfo.LocalAudio local_audio) {
        this.local_audio = local_audio;
    }

    public List<MetricInfo.LocalVideo> getLocal_videos() {
        return local_videos;
    }

    public void setLocal_videos(List<MetricInfo.LocalVideo> local_videos) {
        this.local_videos = local_videos;
    }

    public MetricInfo.LocalShare getLocal_share() {
        return local_share;
    }

    public void setLocal_share(MetricInfo.LocalShare local_share) {
        this.local_share = local_share;
    }

    public List<MetricInfo.RemoteAudio> getRemote_audios() {
        return remote_audios;
    }

    public void setRemote_audios(List<MetricInfo.RemoteAudio> remote_audios) {
        this.remote_audios = remote_audios;
    }

    public List<MetricInfo.RemoteVideo> getRemote_videos() {
        return remote_videos;
    }

    public void setRemote_videos(List<MetricInfo.RemoteVideo> remote_videos) {
        this.remote_videos = remote_videos;
    }

    public List<MetricInfo.RemoteShare> getRemote_shares() {
        return remote_shares;
    }

    public void setRemote_shares(List<MetricInfo.RemoteShare> remote_shares) {
        this.remote_shares = remote_shares;
    }

    public MetricInfo.NetWork getNetwork() {
        return network;
    }

    public void setNetwork(MetricInfo.NetWork network) {
        this.network = network;
    }

    public MetricInfo.Device getDevice() {
        return device;
    }

    public void setDevice(MetricInfo.Device device) {
        this.device = device;
    }
}
