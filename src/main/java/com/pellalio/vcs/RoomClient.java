/*
 * Runs the room signalling for one meeting as Packets over the shared MessageManager link.
 * setAccount, setRoom and setMqttServerId must run before open, because open wires the topics and
 * callbacks, and the enter request is built from that state. Inbound packets are posted to the
 * main thread, parsed by command and turned into RoomEvent calls. Meanwhile the other members'
 * accounts are kept in accountList. The own account is a builder: the server's MyAccountNotify
 * replaces it, and local audio or video changes update and resend it. The audio and video output
 * values are stored and written to MMKVUtil on open.
 */
package com.pellalio.vcs;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.ook.android.InterfaceHelper.IAudioModeListener;
import com.pellalio.vcs.impl.MqttConnectStatusImpl;
import com.pellalio.vcs.util.MMKVUtil;
import com.pellalio.vcs.util.MessageManager;
import com.pellalio.vcs.util.VcsLogUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Meeting room client. Stand-in for the vendor media SDK: it runs the room signalling (see
 * room_server.proto) as Packets over the MQTT link that VcsServer.start opened, and keeps this
 * account and the list of the others. It has no media: nothing is captured, sent, received or
 * drawn, so onPreviewFrame, onFrame and the statistics callbacks never fire. Media settings are
 * only logged.
 * <p>
 * Topics: sends on room/&lt;meeting server id&gt;/&lt;token&gt;, receives on
 * room/&lt;room id&gt;/&lt;token&gt; and room/&lt;room id&gt;. All RoomEvent calls run on the main thread.
 */
public class RoomClient {
    /**
     * Used only to reach the audio service when open reports the current audio mode.
     */
    private final Activity activity;
    /**
     * Moves MQTT callbacks onto the main thread so that state changes and RoomEvent calls happen
     * there.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RoomEvent roomEvent;
    private IAudioModeListener audioModeListener;

    /**
     * A builder so the state setters can change it in place; each MyAccountNotify replaces it
     * wholesale with the server's account.
     */
    private Models.Account.Builder account = Models.Account.newBuilder();
    /**
     * Others in the room by sdk number (stream id).
     */
    private final Map<Integer, Models.Account> accountList = new LinkedHashMap<>();
    private int roomSdkNo;
    private String roomId = "";
    /**
     * Passed as is in the enter request; empty until setRoom runs.
     */
    private String session = "";
    /**
     * Filled by setMqttServerId; open hands all three to MessageManager, and send publishes to
     * sendTopic.
     */
    private String sendTopic = "", recvTopic = "", roomTopic = "";
    /**
     * opened guards sendEnter, onPacket and close.
     */
    private boolean opened;
    /**
     * entered becomes true on the first MyAccountNotify and gates account updates and the onExit
     * callback.
     */
    private boolean entered;
    /**
     * A flag flipped by the recording methods and read by isBusyRecording.
     */
    private boolean recording;

    // Settings reported to the SDK log when the room opens.
    private int audioEncodeType, sampleRate, agc, aec;
    private boolean soft3A;
    /**
     * Stored by setVideoOutput and written to MMKVUtil by open; they stay zero if setVideoOutput
     * never ran.
     */
    private int videoWidth, videoHeight, videoFps, videoKbps;

    public RoomClient(Activity activity, int roomSdkNo) {
        this.activity = activity;
        this.roomSdkNo = roomSdkNo;
    }

    public void setRoomEvent(RoomEvent roomEvent) {
        this.roomEvent = roomEvent;
    }

    /**
     * This account; audio and video start active, portrait may be null.
     */
    public void setAccount(String id, String sdkNo, String name, String nickname, String portrait) {
        // Replaces any earlier builder, so a state set before by setDefaultSendSelfAudio or
        // setDefaultSendSelfVideo is reset to active. sdkNo must be a decimal integer string, or
        // parseInt throws NumberFormatException.
        account = Models.Account.newBuilder()
                .setId(id)
                .setStreamId(Integer.parseInt(sdkNo))
                .setName(name)
                .setNickname(nickname)
                .setVideoState(Models.DeviceState.DS_Active)
                .setAudioState(Models.DeviceState.DS_Active)
                .setTerminalType(Models.TerminalType.forNumber(VcsServer.deviceType));
        // Protobuf builder setters reject null, so a missing portrait leaves the field unset
        // instead.
        if (portrait != null) {
            account.setPortrait(portrait);
        }
    }

    /**
     * Must precede open: roomId and session go into the enter request, and roomId also goes into
     * the exit, kick-out and chat requests.
     */
    public void setRoom(String roomId, int roomSdkNo, String session) {
        this.roomId = roomId;
        this.roomSdkNo = roomSdkNo;
        this.session = session;
    }

    /**
     * Picks the room topics; needs the token of the running VcsServer.
     */
    public void setMqttServerId(String meetingServerId, String roomId) {
        // The token is read at call time. Example: server id m1, room r7 and token t give send
        // topic room/m1/t, receive topic room/r7/t and room topic room/r7.
        String token = VcsServer.getInstance().getToken();
        sendTopic = "room/" + meetingServerId + "/" + token;
        recvTopic = "room/" + roomId + "/" + token;
        roomTopic = "room/" + roomId;
    }

    public void setStreamAddr(String host, int port) {
        log("stream server " + host + ":" + port + " (no media)");
    }

    public void setMeetingAddr(String host, int port) {
        log("meeting server " + host + ":" + port + " (signalling goes over MQTT)");
    }

    public void useMultiStream(boolean use) {
        log("multi stream " + use);
    }

    public void setMinEncoderSoft(boolean soft) {
        log("soft encoder for small stream " + soft);
    }

    /**
     * 1398100047 opus, 0 aac.
     */
    public void setAudioEncodeType(int type) {
        audioEncodeType = type;
    }

    public void setAudioSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * Stored only; open passes both values to MMKVUtil.audioConfig.
     */
    public void setAgcAec(int agc, int aec) {
        this.agc = agc;
        this.aec = aec;
    }

    public void setSoft3A(boolean soft3A) {
        this.soft3A = soft3A;
    }

    public void setResolutionSize(int width, int height) {
        log("capture size " + width + "x" + height);
    }

    public void setVideoOutput(int width, int height, int fps, int kbps) {
        videoWidth = width;
        videoHeight = height;
        videoFps = fps;
        videoKbps = kbps;
    }

    public void setFps(int fps) {
        log("capture fps " + fps);
    }

    public void openCamera(Object surface, CameraPreview preview) {
        log("openCamera: no camera in this build");
    }

    public void onResumeCamera() {
        log("onResumeCamera");
    }

    public void enableXDelay(boolean enable) {
        log("x delay " + enable);
    }

    public void useHwDecoder(boolean use) {
        log("hardware decoder " + use);
    }

    public void setAudioCurrentModeCallback(IAudioModeListener listener) {
        // open calls this listener once, with the audio manager's current mode.
        audioModeListener = listener;
    }

    public void switchRouter(int router) {
        log("router " + router);
    }

    public void setDefaultSendSelfAudio(boolean send) {
        // Changes only the local builder and sends no update, unlike enableSendAudio, so it suits
        // the state before entering.
        account.setAudioState(send ? Models.DeviceState.DS_Active : Models.DeviceState.DS_Closed);
    }

    public void setDefaultSendSelfVideo(boolean send) {
        account.setVideoState(send ? Models.DeviceState.DS_Active : Models.DeviceState.DS_Closed);
    }

    public void setDefaultLabel(int label) {
        log("label " + label);
    }

    /**
     * Subscribes the room topics; the enter request goes out once the subscription succeeds, and
     * again after every reconnect.
     */
    public void open() {
        // Set first so that neither the enter posted after subscription nor incoming packets are
        // dropped by their opened checks.
        opened = true;
        MessageManager mm = MessageManager.getInstance();
        mm.setCtrlInfo(sendTopic, recvTopic, roomTopic);
        // Packets arrive on the MQTT thread; posting keeps handle and every RoomEvent call on the
        // main thread.
        mm.setCtrlCallback(packet -> mainHandler.post(() -> onPacket(packet)));
        // Its subscribeCtrlTopicSuccess posts sendEnter, so the enter request waits for the
        // control subscription.
        mm.setMqttConnectStatusCallback(connectStatus);
        mm.subscribeCtrlTopic();
        // The shared room topic is subscribed separately from the control topics passed to
        // setCtrlInfo.
        mm.subscribeTopic(roomTopic);

        // Writes the values stored by the audio setters; the second argument is passed as 0.
        MMKVUtil.getInstance().audioConfig(sampleRate, 0, audioEncodeType, agc, aec, soft3A);
        // Writes the values from setVideoOutput with the main stream type.
        MMKVUtil.getInstance().videoConfig(videoFps, videoKbps, videoWidth, videoHeight, 1, Models.StreamType.Stream_Main.getNumber(), 0);
        if (audioModeListener != null) {
            AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            audioModeListener.OnAudioModeInfo(am.getMode());
        }
    }

    /**
     * Leaves the room; a second call does nothing.
     */
    public void close() {
        if (!opened) return;
        opened = false;
        // Sent whenever the client was opened, even if the server never confirmed entry.
        send(Models.Command.CMD_ROOM_Exit, RoomServer.ExitRoomRequest.newBuilder()
                .setRoomId(roomId).setAccountId(account.getId()).build());
        MessageManager mm = MessageManager.getInstance();
        mm.unSubscribeTopic(recvTopic);
        mm.unSubscribeTopic(roomTopic);
        // Clearing the callbacks stops later packets and subscription events from reaching this
        // client.
        mm.setCtrlCallback(null);
        mm.setMqttConnectStatusCallback(null);
        mm.setCtrlInfo("", "", "");
        accountList.clear();
        // onExit fires only if entry was confirmed, and reports the stream id of the last known
        // own account.
        if (entered && roomEvent != null) {
            roomEvent.onExit(account.getStreamId());
        }
        entered = false;
    }

    public Models.Account getAccount() {
        // Returns a built snapshot, so later builder changes do not show in it.
        return account.build();
    }

    public Map<Integer, Models.Account> getAccountList() {
        // Returns the live map, not a copy; it changes on the main thread as enter, exit and
        // account notices arrive.
        return accountList;
    }

    public void enableSendAudio(Models.DeviceState state) {
        // The state is kept locally either way but sent only once entered; before that it travels
        // in the enter request.
        account.setAudioState(state);
        sendAccountUpdate();
    }

    public void enableSendVideo(Models.DeviceState state) {
        account.setVideoState(state);
        sendAccountUpdate();
    }

    /**
     * sdkNo 0 means everyone.
     */
    public void enableRecvAudio(int sdkNo, boolean enable) {
        log("receive audio of " + sdkNo + ": " + enable);
    }

    public void enableRecvVideo(int sdkNo, boolean enable) {
        log("receive video of " + sdkNo + ": " + enable);
    }

    public void pickMember(int streamId, boolean pick) {
        log("pick member " + streamId + ": " + pick);
    }

    public void pickStreamMain(String accountId) {
        log("main stream of " + accountId);
    }

    public void pickStreamSub(String accountId) {
        log("sub stream of " + accountId);
    }

    public void pickStream(String accountId, int channel, Models.ChannelType channelType, Models.StreamType streamType) {
        log("stream of " + accountId + " channel " + channel + " " + channelType + " " + streamType);
    }

    public void setStreamTrack(int sdkNo, int track) {
        log("track " + track + " of " + sdkNo);
    }

    public void hostKickOut(String accountId) {
        send(Models.Command.CMD_ROOM_Kickout, RoomServer.KickoutRequest.newBuilder()
                .setRoomId(roomId).setAccountId(accountId).build());
    }

    public void streamKickOut(String accountId) {
        // Same command as hostKickOut, differing only by the streamOnly flag.
        send(Models.Command.CMD_ROOM_Kickout, RoomServer.KickoutRequest.newBuilder()
                .setRoomId(roomId).setAccountId(accountId).setStreamOnly(true).build());
    }

    /**
     * target null sends to everyone in the room.
     */
    public void sendChatMsg(String target, String message) {
        RoomServer.ChatRequest.Builder builder = RoomServer.ChatRequest.newBuilder()
                .setRoomId(roomId).setMessage(message);
        // With a null target the field stays unset in the request.
        if (target != null) {
            builder.setTargetId(target);
        }
        send(Models.Command.CMD_ROOM_Chat, builder.build());
    }

    public boolean isBusyRecording() {
        return recording;
    }

    public void startScreenRecording() {
        recording = true;
        log("screen recording started (nothing is recorded)");
    }

    public void stopScreenRecording() {
        recording = false;
        log("screen recording stopped");
    }

    public void switchCamera(boolean isFront) {
        log("switch camera, front was " + isFront);
    }

    public void cameraLight(boolean on) {
        log("torch " + on);
    }

    /**
     * Only a successful control subscription has an effect here; the other events are just logged.
     */
    private final MqttConnectStatusImpl connectStatus = new MqttConnectStatusImpl() {
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            log("connectComplete reconnect:" + reconnect);
        }

        @Override
        public void connectionLost(Throwable cause) {
            log("connectionLost");
        }

        @Override
        public void subscribeCtrlTopicSuccess() {
            // Posted so that sendEnter reads opened and the account on the main thread, like the
            // rest of the state.
            mainHandler.post(RoomClient.this::sendEnter);
        }

        @Override
        public void subscribeCtrlTopicFailure() {
            log("room topic subscribe failed");
        }
    };

    private void sendEnter() {
        // A subscription success that arrives after close sends nothing.
        if (!opened) return;
        // Carries the whole current builder, so audio and video defaults set before open reach the
        // server.
        send(Models.Command.CMD_ROOM_Enter, RoomServer.EnterRoomRequest.newBuilder()
                .setRoomId(roomId).setSession(session).setAccount(account).build());
    }

    private void sendAccountUpdate() {
        // Before the first MyAccountNotify, changes stay local.
        if (!entered) return;
        send(Models.Command.CMD_ROOM_AccountUpdate, RoomServer.AccountUpdateRequest.newBuilder()
                .setRoomId(roomId).setAccount(account).build());
    }

    private void send(Models.Command command, MessageLite message) {
        // Wraps the protobuf bytes in a Packet header with result 0.
        Packet packet = new Packet(command, message.toByteArray());
        MessageManager.getInstance().publishMessage(packet.toBytesArray(), sendTopic, null);
    }

    private void onPacket(Packet packet) {
        // Packets that arrive after close or before a RoomEvent is set are dropped; a payload that
        // fails to parse is only logged.
        if (!opened || roomEvent == null) return;
        try {
            handle(packet);
        } catch (InvalidProtocolBufferException e) {
            log("bad packet " + packet.getCommand());
        }
    }

    private void handle(Packet packet) throws InvalidProtocolBufferException {
        byte[] data = packet.getData();
        Models.Account other;
        switch (packet.getCommand()) {
            case CMD_ROOM_MyAccountNotify:
                RoomServer.MyAccountNotify mine = RoomServer.MyAccountNotify.parseFrom(data);
                // first is true only for the first notify since open or the last close; later
                // notifies replace the account but skip onEnter.
                boolean first = !entered;
                entered = true;
                // The server's account overwrites the local builder, including any local audio or
                // video change not yet echoed back.
                account = mine.getAccount().toBuilder();
                if (first) {
                    // On the first notify, onEnter runs before onNotifyMyAccount.
                    roomEvent.onEnter(account.getStreamId());
                }
                roomEvent.onNotifyMyAccount(mine, first);
                break;
            case CMD_ROOM_RoomNotify:
                roomEvent.onNotifyRoom(Models.Room.parseFrom(data));
                break;
            case CMD_ROOM_EnterNotify:
                other = Models.Account.parseFrom(data);
                // Notices about this account are matched by id and skipped, since it is tracked
                // through MyAccountNotify.
                if (isSelf(other)) break;
                // Keyed by stream id, so a repeated notice for the same stream id replaces the
                // entry instead of adding a second one.
                accountList.put(other.getStreamId(), other);
                roomEvent.onNotifyEnter(other);
                break;
            case CMD_ROOM_ExitNotify:
                other = Models.Account.parseFrom(data);
                if (isSelf(other)) break;
                // Removal is by stream id; an unknown stream id leaves the map unchanged, but
                // onNotifyExit still fires.
                accountList.remove(other.getStreamId());
                roomEvent.onNotifyExit(other);
                break;
            case CMD_ROOM_AccountNotify:
                other = Models.Account.parseFrom(data);
                if (isSelf(other)) break;
                // put also adds an account that was not yet in the map.
                accountList.put(other.getStreamId(), other);
                roomEvent.onNotifyAccount(other);
                break;
            case CMD_ROOM_StreamNotify:
                roomEvent.onNotifyStreamChanged(RoomServer.StreamNotify.parseFrom(data));
                break;
            case CMD_ROOM_ChatNotify:
                roomEvent.onNotifyChat(RoomServer.ChatNotify.parseFrom(data));
                break;
            case CMD_ROOM_KickoutNotify:
                roomEvent.onNotifyKickOut(RoomServer.KickoutNotify.parseFrom(data));
                break;
            case CMD_ROOM_PassthroughNotify:
                roomEvent.onNotifyPassThough(RoomServer.PassthroughNotify.parseFrom(data));
                break;
            case CMD_ROOM_BeginNotify:
                // Only the room id is taken from the Room payload.
                roomEvent.onNotifyBegin(Models.Room.parseFrom(data).getId());
                break;
            case CMD_ROOM_EndNotify:
                roomEvent.onNotifyEnd(Models.Room.parseFrom(data).getId());
                break;
            // Any other command is ignored.
            default:
                break;
        }
    }

    private boolean isSelf(Models.Account other) {
        // Compares by account id alone, so a notice with this id but another stream id still
        // counts as self.
        return other.getId().equals(account.getId());
    }

    private void log(String text) {
        VcsLogUtil.getInstance().meetLog("RoomClient " + text);
    }
}
