package com.pellalio.vcs;

/**
 * Meeting room callbacks from RoomClient, delivered on the main thread.
 */
public interface RoomEvent {
    void onEnter(int sdkNo);

    void onExit(int sdkNo);

    void onNotifyRoom(Models.Room room);

    void onNotifyEnter(Models.Account account);

    void onNotifyExit(Models.Account account);

    void onNotifyBegin(String roomId);

    void onNotifyEnd(String roomId);

    /**
     * A decoded remote video frame as I420 planes.
     */
    void onFrame(byte[] yPlane, byte[] uPlane, byte[] vPlane, int width, int height, int yStride, int sdkNo, int mask, int uvStride);

    /**
     * Upload statistics as JSON, e.g. {"uploadinfo":[{"speed":"…kps","delay":N,"buffer":N,…}]}.
     */
    void onSendInfo(String json);

    void onRecvInfo(String json);

    void onRecvStatus(int sdkNo, int status);

    void onXBitrate(int level, int bitrate);

    void onTestSpeed(String json);

    /**
     * Own account state from the server; first is true for the answer to entering the room.
     */
    void onNotifyMyAccount(RoomServer.MyAccountNotify myAccountNotify, boolean first);

    void onNotifyAccount(Models.Account account);

    void onNotifyKickOut(RoomServer.KickoutNotify kickoutNotify);

    void onNotifyStreamChanged(RoomServer.StreamNotify streamNotify);

    void onNotifyPassThough(RoomServer.PassthroughNotify passthroughNotify);

    void onNotifyChat(RoomServer.ChatNotify chatNotify);
}
