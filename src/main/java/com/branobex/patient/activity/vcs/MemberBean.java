/*
 * Serializable record of one meeting participant, keyed by sdkNo. It holds the participant's
 * camera and microphone states as reported by the server, along with this user's own choice to
 * stop receiving their audio or video. WindowAdapter reads it to decide whether a tile shows its
 * video-off cover.
 */
package com.branobex.patient.activity.vcs;

import com.pellalio.vcs.Models;

import java.io.Serializable;

/**
 * One person in a meeting's tile list.
 */
public class MemberBean implements Serializable {
    /**
     * Key under which WindowAdapter stores this member's tile and removes it.
     */
    private int sdkNo;
    private String accountId;
    private String accountNickName;
    /**
     * Their camera state as sent by the server.
     */
    private Models.DeviceState closeVideo = Models.DeviceState.DS_Active;
    /**
     * Their microphone state as sent by the server.
     */
    private Models.DeviceState mute = Models.DeviceState.DS_Active;
    /**
     * This user chose not to receive their audio / video.
     */
    private boolean closeOtherAudio;
    /**
     * Together with isCloseVideo, decides whether WindowAdapter covers this member's tile.
     */
    private boolean closeOtherVideo;

    public int getSdkNo() {
        return sdkNo;
    }

    public void setSdkNo(int sdkNo) {
        this.sdkNo = sdkNo;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountNickName() {
        return accountNickName;
    }

    public void setAccountNickName(String accountNickName) {
        this.accountNickName = accountNickName;
    }

    public Models.DeviceState getCloseVideo() {
        return closeVideo;
    }

    public void setCloseVideo(Models.DeviceState closeVideo) {
        this.closeVideo = closeVideo;
    }

    public boolean isCloseVideo() {
        // Any state other than DS_Active counts as closed, so every non-active value from the
        // server hides the video the same way.
        return closeVideo != Models.DeviceState.DS_Active;
    }

    public Models.DeviceState getMute() {
        return mute;
    }

    public void setMute(Models.DeviceState mute) {
        this.mute = mute;
    }

    public void setCloseOtherAudio(boolean closeOtherAudio) {
        this.closeOtherAudio = closeOtherAudio;
    }

    public boolean isCloseOtherVideo() {
        return closeOtherVideo;
    }

    public void setCloseOtherVideo(boolean closeOtherVideo) {
        this.closeOtherVideo = closeOtherVideo;
    }
}
