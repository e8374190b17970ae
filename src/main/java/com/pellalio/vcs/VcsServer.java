/*
 * Keeps one process-wide client for an invite and waiting-room signalling service, carried over
 * MQTT through MessageManager. init stores the Application, creates the JSON formatter and starts
 * a single background thread that sends heartbeats, retries the connection, triggers log uploads
 * and counts down refreshTokenTime. start stores the account and token, opens the MQTT link and
 * routes each incoming Packet to onPacket. onPacket parses the protobuf payload by command and
 * hands it to VcsMsgListener or VcsPassThroughListener. The outgoing methods build protobuf
 * requests from the stored accountId and token, wrap them in a Packet and publish them. stop
 * clears that session state but leaves the background thread running.
 */
package com.pellalio.vcs;

import android.app.Application;
import android.os.SystemClock;

import com.pellalio.vcs.bean.MessageBean;
import com.pellalio.vcs.impl.MqttConnectActionImpl;
import com.pellalio.vcs.impl.MqttRegisterConnectStatusImpl;
import com.pellalio.vcs.interfaces.VcsPassThroughListener;
import com.pellalio.vcs.log.VCSLoggerManager;
import com.pellalio.vcs.util.DeviceInfoUtil;
import com.pellalio.vcs.util.JsonUtil;
import com.pellalio.vcs.util.MMKVUtil;
import com.pellalio.vcs.util.MessageManager;
import com.pellalio.vcs.util.VcsLogUtil;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.googlecode.protobuf.format.JsonFormat;

import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public class VcsServer {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * object.
     */
    private static volatile VcsServer instance;
    private static final String VERSION = "1.2.5-33";
    /**
     * Counted down by one each second by heartbeatRunner until it reaches zero; nothing in this
     * class sets it.
     */
    public static int refreshTokenTime;
    /**
     * Largest number of accounts placed in one published batch by call, callCancelAccounts and
     * callRemoveAccounts.
     */
    public static final int PACKAGE_DIVIDER = 100;
    /**
     * Seconds between heartbeats, measured against sec.
     */
    public static final int HEARTBEAT_GAP = 30;
    /**
     * Seconds between log uploads, measured against loggerSec.
     */
    public static final int LOGGER_GAP = 60;
    /**
     * Both room fields are reset to empty strings on every start.
     */
    public static String ROOM_NO = "";
    public static String ROOM_NICKNAME = "";
    public static String androidId = "";

    private Application application;

    private VcsMsgListener vcsMsgListener;
    private VcsPassThroughListener vcsPassThroughListener;

    /**
     * Used as a modulo divisor in heartbeatRunner, so it must not be zero: a zero value throws
     * ArithmeticException there, outside the try block.
     */
    public int mqttReconnectGapTime = 3;
    boolean shouldReconnect = true;
    MqttConnectActionImpl connectListener;
    /**
     * Set false by start and stop and true by either connect callback. It gates heartbeats and
     * reconnect attempts, and is volatile because the worker thread reads it.
     */
    volatile boolean active;
    private String accountId, nickname, name, token, portrait;

    private int meetingPort;
    Thread heartbeatWorker;
    boolean initMqtt = false;
    /**
     * sec starts at 10, so the first heartbeat comes about 20 seconds after the link is active.
     * loggerSec starts at 59, so the first log upload fires after one second.
     */
    private int sec = 10, loggerSec = 59;

    /**
     * Overwritten with the terminal type number by init(Application, TerminalType).
     */
    public static int deviceType = 2;

    /**
     * Receives parsed invite, waiting-room and meeting-begin events from onPacket. It is only
     * called while set; stop clears it.
     */
    public interface VcsMsgListener {
        void inviteNotification(String accountId, String accountPortrait,
                                String accountName, String targetId, String roomNo, String roomName,
                                String roomPwd);

        void inviteConfirmNotification(String roomNo, String receiverId, Models.InviteResponse response);

        void waitingUpdate(Register.WaitingAccount account);

        void waitingBroadcast(Register.WaitingAccount account);

        void meetingBegin(Register.MeetingBeginNotify notify);
    }

    /**
     * Runs forever and ticks about once a second. With gap 3, the reconnect check fires at sec 0,
     * 3, 6 and so on. Because a heartbeat resets sec to 0 before the check, each heartbeat is
     * followed at once by a reconnect call.
     */
    private final Runnable heartbeatRunner = () -> {
        while (true) {
            VcsLogUtil.getInstance().log("heartbeatRunner sec:" + sec + "   active:" + active + "   loggerSec:" + loggerSec);
            if (active) {
                if (sec >= HEARTBEAT_GAP) {
                    try {
                        heartbeat();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sec = 0;
                }
                if (shouldReconnect) {
                    // Runs only while active, so there are no reconnect attempts before the first
                    // connect callback or after stop.
                    if (sec % mqttReconnectGapTime == 0) {
                        reConnect(null);
                    }
                }
            }

            if (loggerSec >= LOGGER_GAP) {
                loggerSec = 0;
                VCSLoggerManager.getInstance().triggerUpload();
            }

            // Never goes below zero, so a value of 0 means the countdown is over.
            if(refreshTokenTime>0){
                refreshTokenTime--;
            }

            SystemClock.sleep(1000);
            sec++;
            loggerSec++;
        }
    };


    /**
     * Setting sec to HEARTBEAT_GAP - 1 (29) makes the next tick reach 30, so a heartbeat is sent
     * within about a second if the link is active.
     */
    public void setMqttReconnectParam(boolean shouldReconnect, int mqttReconnectGapTime) {
        this.shouldReconnect = shouldReconnect;
        this.mqttReconnectGapTime = mqttReconnectGapTime;
        sec = HEARTBEAT_GAP - 1;
    }

    private VcsServer() {
    }

    public static VcsServer getInstance() {
        if (instance == null) {
            synchronized (VcsServer.class) {
                if (instance == null) {
                    instance = new VcsServer();
                }
            }
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public VcsPassThroughListener getVcsPassThroughListener() {
        return vcsPassThroughListener;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setVcsPassThroughListener(VcsPassThroughListener vcsPassThroughListener) {
        this.vcsPassThroughListener = vcsPassThroughListener;
    }

    private JsonFormat jsonFormat;

    /**
     * Returns an empty string until init has created jsonFormat. Pass-through events sent before
     * init therefore carry no body.
     */
    private String unicodeFormat(Message packet) {
        if (jsonFormat != null) {
            return jsonFormat.printToString(packet);
        }
        return "";
    }

    /**
     * Restarts the 60-second log upload countdown, which puts off the next triggerUpload.
     */
    public void resetLoggerSec() {
        this.loggerSec = 0;
    }

    /**
     * A null listener is accepted; the heartbeat thread calls it that way.
     */
    public void reConnect(IMqttActionListener listener) {
        MessageManager.getInstance().reConnect(listener);
    }

    public String getToken() {
        return token;
    }

    public void enableMqttLog(boolean enable) {
        VcsLogUtil.getInstance().setEnable(enable);
    }

    public void setVcsMsgListener(VcsMsgListener vcsMsgListener) {
        this.vcsMsgListener = vcsMsgListener;
    }

    public void init(Application application) {
        init(application, "");
    }

    /**
     * The heartbeatWorker null check makes a repeated init reuse the running thread rather than
     * starting a second one.
     */
    public void init(Application application, String androidId) {
        this.application = application;
        jsonFormat = new JsonFormat();
        MessageManager.getInstance().init(application);
        DeviceInfoUtil.init(application);
        VcsServer.androidId = androidId;

        if (heartbeatWorker == null) {
            heartbeatWorker = new Thread(heartbeatRunner);
            heartbeatWorker.start();
        }
    }

    /**
     * Sets deviceType before delegating, and delegates through init(Application), so androidId
     * becomes an empty string.
     */
    public void init(Application application, Models.TerminalType terminalType) {
        deviceType = terminalType.getNumber();
        this.init(application);
    }

    public void setConnectStatusListener(MqttRegisterConnectStatusImpl connectListener) {
        MessageManager.getInstance().setMqttRegisterConnectListener(connectListener);
    }

    public boolean isConnectMeetingServer() {
        return MessageManager.getInstance().isConnect();
    }

    /**
     * name, nickname and portrait are read only by accountStatusUpdate(String, InviteStatus),
     * which needs them non-null, because protobuf string setters reject null.
     */
    public void setUserInfo(String accountId, String name, String nickName, String portrait) {
        this.accountId = accountId;
        this.name = name;
        this.nickname = nickName;
        this.portrait = portrait;
        MessageManager.getInstance().setUserInfo(accountId, name, nickName, portrait);
    }

    public void start(String accountId, String token, int port, String uri, String clientId) {
        start(accountId, token, port, uri, clientId, null);
    }

    /**
     * Forwards each callback to the listener passed to start, if there was one. Both onSuccess and
     * onFailure set active to true, so heartbeats and reconnect attempts run after a failed
     * connect too.
     */
    MqttConnectActionImpl mqttConnectAction = new MqttConnectActionImpl() {
        @Override
        public void onSubscribeTopicFailure(Throwable exception) {
            if (connectListener != null) {
                connectListener.onSubscribeTopicFailure(exception);
            }
        }

        @Override
        public void onSuccess() {
            if (connectListener != null) {
                connectListener.onSuccess();
            }
            active = true;
            VcsLogUtil.getInstance().log("heartbeatWorker exist:" + (heartbeatWorker != null));
            // Starts the worker here when start ran without an earlier init.
            if (heartbeatWorker == null) {
                heartbeatWorker = new Thread(heartbeatRunner);
                heartbeatWorker.start();
            }
        }

        @Override
        public void onFailure(IMqttToken token, Throwable exception) {
            VcsLogUtil.getInstance().log("heartbeatWorker exist:" + (heartbeatWorker != null));
            if (connectListener != null) {
                connectListener.onFailure(token, exception);
            }
            active = true;
            if (heartbeatWorker == null) {
                heartbeatWorker = new Thread(heartbeatRunner);
                heartbeatWorker.start();
            }
        }
    };

    /**
     * active is reset to false, so heartbeats stop until mqttConnectAction reports back. The
     * callbacks are registered after initMqtt is called.
     */
    public void start(String accountId, String token, int port, String uri, String clientId, MqttConnectActionImpl l) {
        VcsLogUtil.getInstance().log("VcsServer.start()");
        this.accountId = accountId;
        this.meetingPort = port;
        this.token = token;

        this.connectListener = l;
        active = false;
        ROOM_NO = "";
        ROOM_NICKNAME = "";

        initMqtt = true;

        MessageManager.getInstance().initMqtt(uri, port, token, clientId, mqttConnectAction);

        // A heartbeat is sent as soon as the invite subscription succeeds, without waiting for the
        // 30-second timer.
        MessageManager.getInstance().setSubscribeInviteSuc(() -> VcsServer.this.heartbeat());
        // Packets that fail protobuf parsing are printed and dropped, so one bad payload does not
        // stop later ones.
        MessageManager.getInstance().setInviteCallback(packet -> {
            try {
                VcsServer.this.onPacket(packet);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Clears the session fields and the message listener but keeps portrait and the pass-through
     * listener. The heartbeat thread keeps running: with active false it only does log uploads and
     * the token countdown.
     */
    public void stop() {
        VcsLogUtil.getInstance().log("VcsServer.stop()");

        active = false;
        MessageManager.getInstance().close();
        MMKVUtil.getInstance().release();
        initMqtt = false;
        connectListener = null;
        this.accountId = "";
        this.nickname = "";
        this.name = "";
        this.token = "";
        this.meetingPort = 0;
        this.vcsMsgListener = null;
    }

    /**
     * accountId and token must be non-null, or the protobuf setters throw. The thread catches that
     * when this runs before start. The message goes through publishRegisterHeartMessage, not
     * publishMessage.
     */
    private void heartbeat() {
        Register.RegHeartbeatRequest.Builder builder = Register.RegHeartbeatRequest.newBuilder();
        builder.setAccountId(accountId);
        builder.setToken(token);
        Packet packet = new Packet(Models.Command.CMD_REG_HEARTBEAT, builder.build().toByteArray());
        MessageManager.getInstance().publishRegisterHeartMessage(packet.toBytesArray());
    }

    /**
     * Commands that match no branch are ignored. Most branches check their listener first and skip
     * parsing when nobody is listening.
     */
    private void onPacket(Packet packet) throws InvalidProtocolBufferException {
        Models.Command cmd = packet.getCommand();
        // CMD_REG_INVITE arriving inbound is accepted and does nothing.
        if (cmd == Models.Command.CMD_REG_INVITE) {

        } else if (cmd == Models.Command.CMD_REG_INVITE_NOTIFICATION) {
            if (this.vcsMsgListener != null) {
                Register.InviteNotification inviteNotification =
                        Register.InviteNotification.parseFrom(packet.getData());
                this.vcsMsgListener.inviteNotification(inviteNotification.getAccountId(),
                        inviteNotification.getAccountPortrait(), inviteNotification.getAccountName(),
                        inviteNotification.getTargetId(),
                        inviteNotification.getRoomNo(), inviteNotification.getRoomName(),
                        inviteNotification.getRoomPwd());
            }
        } else if (cmd == Models.Command.CMD_REG_INVITE_CONFIRM_NOTIFICATION) {
            if (this.vcsMsgListener != null) {
                Register.InviteConfirm inviteConfirm = Register.InviteConfirm.parseFrom(packet.getData());
                this.vcsMsgListener.inviteConfirmNotification(inviteConfirm.getRoomNo(),
                        inviteConfirm.getReceiverId(), inviteConfirm.getResponse());
            }
        } else if (cmd == Models.Command.CMD_REG_WaitingUpdate) {
            if (this.vcsMsgListener != null) {
                Register.WaitingRoomUpdate waitingRoomUpdate =
                        Register.WaitingRoomUpdate.parseFrom(packet.getData());
                this.vcsMsgListener.waitingUpdate(waitingRoomUpdate.getAccount());
            }
        } else if (cmd == Models.Command.CMD_REG_WaitingBroadcast) {
            if (this.vcsMsgListener != null) {
                Register.WaitingRoomBroadcast waitingRoomBroadcast =
                        Register.WaitingRoomBroadcast.parseFrom(packet.getData());
                this.vcsMsgListener.waitingBroadcast(waitingRoomBroadcast.getAccount());
            }
        } else if (cmd == Models.Command.CMD_REG_MEETING_BEGIN_NOTIFICATION) {
            // Unlike the other branches, this one parses before checking listeners, so a malformed
            // payload throws even when neither listener is set. Both listeners get the same parsed
            // message.
            Register.MeetingBeginNotify meetingBeginNotify = Register.MeetingBeginNotify.parseFrom(packet.getData());

            if (this.vcsMsgListener != null) {
                this.vcsMsgListener.meetingBegin(meetingBeginNotify);
            }

            if (vcsPassThroughListener != null) {
                String message = unicodeFormat(meetingBeginNotify);
                // Pass-through events carry a numeric code and the message printed as JSON text.
                vcsPassThroughListener.onMsgEvent(2006, message);
            }
        } else if (cmd == Models.Command.CMD_REG_MEETING_END_NOTIFICATION) {
            if (vcsPassThroughListener != null) {
                Register.MeetingEndNotify meetingEndNotify = Register.MeetingEndNotify.parseFrom(packet.getData());
                String message = unicodeFormat(meetingEndNotify);
                vcsPassThroughListener.onMsgEvent(2007, message);
            }
        } else if (cmd == Models.Command.CMD_REG_INVITE_CONF_NOTICE) {
            if (vcsPassThroughListener != null) {
                Register.InviteConfNoticeNotify inviteConfNoticeNotify =
                        Register.InviteConfNoticeNotify.parseFrom(packet.getData());
                String message = unicodeFormat(inviteConfNoticeNotify);
                vcsPassThroughListener.onMsgEvent(2008, message);
            }
        } else if (cmd == Models.Command.CMD_REG_PushNotification) {
            if (vcsPassThroughListener != null) {
                Register.PushNotification pushNotification = Register.PushNotification.parseFrom(packet.getData());
                MessageBean messageBean = new MessageBean();
                // The message bytes are decoded as UTF-8 and repacked with the sender fields into
                // a MessageBean, which is sent on as JSON.
                messageBean.message = pushNotification.getMessage().toStringUtf8();
                messageBean.sender_id = pushNotification.getSenderId();
                messageBean.sender_name = pushNotification.getSenderName();
                messageBean.sender_nickname = pushNotification.getSenderNickname();
                messageBean.send_portrait = pushNotification.getSenderPortrait();
                vcsPassThroughListener.onMsgEvent(2009, JsonUtil.messageToJson(messageBean));
            }
        }
    }

    /**
     * Publishes an invite for targetId into roomNo, sent as this account with the stored token.
     */
    public void inviteAcc(String roomNo, String targetId) {
        Register.InviteRequest.Builder builder = Register.InviteRequest.newBuilder();
        builder.setAccountId(this.accountId);
        builder.setToken(token);
        builder.setRoomNo(roomNo);
        builder.setTargetId(targetId);
        Packet packet = new Packet(Models.Command.CMD_REG_INVITE, builder.build().toByteArray());
        MessageManager.getInstance().publishMessage(packet.toBytesArray());
    }


    /**
     * This account is the receiver answering initiatorId. Unlike the other requests, this one
     * carries no token.
     */
    public void inviteConfirm(String initiatorId, String roomNo, Models.InviteResponse inviteResponse) {
        Register.InviteConfirm.Builder builder = Register.InviteConfirm.newBuilder();
        builder.setInitiatorId(initiatorId);
        builder.setReceiverId(this.accountId);
        builder.setRoomNo(roomNo);
        builder.setResponse(inviteResponse);
        Packet packet = new Packet(Models.Command.CMD_REG_INVITE_CONFIRM, builder.build().toByteArray());
        MessageManager.getInstance().publishMessage(packet.toBytesArray());
    }

    /**
     * Sends a single-account call in one packet, with no batching.
     */
    public void call(String roomNo, boolean restart, Register.WaitingAccount waitingAccount) {
        Register.Call.Builder builder = Register.Call.newBuilder();
        builder.setAccountId(this.accountId);
        builder.setRoomNo(roomNo);
        builder.setToken(token);
        builder.addAccounts(waitingAccount);
        builder.setRestart(restart);
        Packet packet = new Packet(Models.Command.CMD_REG_Call, builder.build().toByteArray());
        MessageManager.getInstance().publishMessage(packet.toBytesArray());
    }

    /**
     * 呼叫人员列表，每批最多 PACKAGE_DIVIDER 人分批发送
     *
     * @param roomNo
     * @param restart
     * @param waitingAccounts
     */
    public void call(String roomNo, boolean restart, List<Register.WaitingAccount> waitingAccounts) {
        // The same builder is reused for every batch, so the account, room, token and restart
        // flags are set once.
        Register.Call.Builder builder = Register.Call.newBuilder();
        builder.setAccountId(accountId);
        builder.setRoomNo(roomNo);
        builder.setToken(token);
        builder.setRestart(restart);
        int size = waitingAccounts.size();
        int index = 0;
        // The loop splits the list into batches. For 250 accounts: k=0 sends [0,100), k=100 sends
        // [100,200), k=200 finds endIndex 300 > 250 and sends [200,250). An empty list publishes
        // nothing.
        for (int k = 0; k < size; k += PACKAGE_DIVIDER) {
            index++;
            // Clearing the accounts is required because the builder is reused; otherwise each
            // packet would repeat the accounts of earlier batches.
            builder.clearAccounts();
            int endIndex = index * PACKAGE_DIVIDER;
            if (endIndex > size) {
                builder.addAllAccounts(waitingAccounts.subList(k, size));
            } else {
                builder.addAllAccounts(waitingAccounts.subList(k, endIndex));
            }
            Packet packet = new Packet(Models.Command.CMD_REG_Call, builder.build().toByteArray());
            MessageManager.getInstance().publishMessage(packet.toBytesArray());
        }
    }

    /**
     * 取消呼叫，每批最多 PACKAGE_DIVIDER 人分批发送
     *
     * @param roomNo
     * @param waitingAccounts
     */
    public void callCancelAccounts(String roomNo, List<Register.WaitingAccount> waitingAccounts) {
        // Uses the same batching as call: batches of up to PACKAGE_DIVIDER accounts, one packet
        // each, and nothing sent for an empty list.
        Register.CallCancelNew.Builder builder = Register.CallCancelNew.newBuilder();
        builder.setAccountId(accountId);
        builder.setRoomNo(roomNo);
        builder.setToken(token);
        int size = waitingAccounts.size();
        int index = 0;
        for (int k = 0; k < size; k += PACKAGE_DIVIDER) {
            index++;
            // Without this clear, each cancel packet would also contain every earlier batch.
            builder.clearAccounts();
            int endIndex = index * PACKAGE_DIVIDER;
            if (endIndex > size) {
                builder.addAllAccounts(waitingAccounts.subList(k, size));
            } else {
                builder.addAllAccounts(waitingAccounts.subList(k, endIndex));
            }
            Packet packet = new Packet(Models.Command.CMD_REG_CallCancelNew, builder.build().toByteArray());
            MessageManager.getInstance().publishMessage(packet.toBytesArray());
        }
    }

    /**
     * 移除会中人员，每批最多 PACKAGE_DIVIDER 人分批发送
     *
     * @param roomNo         会议号
     * @param removeAccounts
     */
    public void callRemoveAccounts(String roomNo, List<Register.RemoveAccount> removeAccounts) {
        // Uses the same batching as call, applied to RemoveAccount entries under
        // CMD_REG_CallRemove.
        Register.CallRemove.Builder builder = Register.CallRemove.newBuilder();
        builder.setAccountId(accountId);
        builder.setRoomNo(roomNo);
        builder.setToken(token);
        int size = removeAccounts.size();
        int index = 0;
        for (int k = 0; k < size; k += PACKAGE_DIVIDER) {
            index++;
            // Reset per batch so that each packet carries only its own slice of the list.
            builder.clearAccounts();
            int endIndex = index * PACKAGE_DIVIDER;
            if (endIndex > size) {
                builder.addAllAccounts(removeAccounts.subList(k, size));
            } else {
                builder.addAllAccounts(removeAccounts.subList(k, endIndex));
            }
            Packet packet = new Packet(Models.Command.CMD_REG_CallRemove, builder.build().toByteArray());
            MessageManager.getInstance().publishMessage(packet.toBytesArray());
        }
    }

    /**
     * 用户状态修改
     */
    public void accountStatusUpdate(Register.WaitingAccount waitingAccount) {
        accountStatusUpdate(waitingAccount, null);
    }

    /**
     * Sends the caller's account unchanged and adds only the stored token. The listener, which may
     * be null, is passed on to publishMessage.
     */
    public void accountStatusUpdate(Register.WaitingAccount waitingAccount, IMqttActionListener listener) {
        Register.WaitingRoom.Builder builder = Register.WaitingRoom.newBuilder();
        builder.setAccount(waitingAccount);
        builder.setToken(token);
        Packet packet = new Packet(Models.Command.CMD_REG_Waiting, builder.build().toByteArray());
        MessageManager.getInstance().publishMessage(packet.toBytesArray(), listener);
    }

    public void accountStatusUpdate(String roomNo, Register.InviteStatus status) {
        accountStatusUpdate(roomNo, status, null);
    }

    /**
     * Builds the account from the stored fields. It therefore needs setUserInfo (for name,
     * nickname and portrait) and start or setUserInfo (for accountId) first; a null field makes
     * the protobuf builder throw.
     */
    public void accountStatusUpdate(String roomNo, Register.InviteStatus status, IMqttActionListener listener) {
        Register.WaitingRoom.Builder builder = Register.WaitingRoom.newBuilder();
        Register.WaitingAccount waitingAccount = Register.WaitingAccount.newBuilder()
                .setId(accountId)
                .setName(name)
                .setNickname(nickname)
                .setPortrait(portrait)
                .setStatus(status)
                .setRoomNo(roomNo)
                .build();
        builder.setAccount(waitingAccount);
        builder.setToken(token);
        Packet packet = new Packet(Models.Command.CMD_REG_Waiting, builder.build().toByteArray());
        MessageManager.getInstance().publishMessage(packet.toBytesArray(), listener);
    }

    /**
     * Returns the fixed version string held in VERSION.
     */
    public String getVersion() {
        return VERSION;
    }
}
