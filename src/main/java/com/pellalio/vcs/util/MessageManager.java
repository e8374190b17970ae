/*
 * Keeps one Paho MQTT async client per process. It connects to a TCP broker, subscribes to an
 * invite topic and optional control topics, publishes chat requests, heartbeats and raw payloads,
 * and passes incoming packets to registered callbacks. initMqtt builds the topics, releases any
 * old client and creates a new one. The connect listener then reports the connect result,
 * connectComplete subscribes the topics, and the invite subscribe result completes the caller's
 * one-shot connect listener. Incoming messages become a Packet, go to the invite or control
 * callback by exact topic, and then go to onPacket for chat decoding. initMqtt clears the control
 * topics, so setCtrlInfo only takes effect when called after it.
 */
package com.pellalio.vcs.util;

import android.app.Application;

import com.pellalio.vcs.Models;
import com.pellalio.vcs.Packet;
import com.pellalio.vcs.Register;
import com.pellalio.vcs.impl.MqttConnectActionImpl;
import com.pellalio.vcs.impl.MqttConnectStatusImpl;
import com.pellalio.vcs.impl.MqttRegisterConnectStatusImpl;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Singleton whose fields are shared by callers and by the listeners Paho calls back, so every
 * setter changes behaviour for all users of getInstance.
 */
public class MessageManager {

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static MessageManager instance;
    /**
     * Built by initMqtt as "vcs/" plus the token. It is matched exactly against incoming topics
     * and by substring against subscribe results.
     */
    public String inviteRecvTopic;
    String addr;
    int port;
    String token;
    MqttAsyncClient mqttClient;
    Application context;
    /**
     * An empty string means no control topic. connectComplete skips empty topics, and the
     * subscribe listener tests isEmpty first because any string contains "".
     */
    String ctrlRecvTopic = "";
	String ctrlRecvRoomTopic = "";
	/**
	 * Built by initMqtt as "vcs/reg/" + regToken + "/" + token. All publishMessage overloads
	 * without a topic argument and the register heartbeat send here.
	 */
	String inviteSendRegTopic;
    String ctrlSendTopic = "";
    /**
     * Filled by connectComplete and passed to the connect-success listeners.
     */
    String serverURI = "";
    boolean log = false;
    /**
     * Subscriptions use QoS 2, chat publishes use QoS 1, and both heartbeat kinds use QoS 0.
     */
    int subscribeQos = 2;
    int sendMsgQos = 1;
    int heartBeatQos = 0;
    /**
     * Used as the sender id of outgoing chat and to drop this account's own chat notifications in
     * onPacket.
     */
    private String mAccountId;
    private String name;
    private String nickname;
	private String portrait;
    MessageArrivedListener globalMessageCallback;
    MsgResCallback msgResCallback;
    MsgRevokeCallback msgRevokeCallback;
    InviteCallback inviteCallback;
    CtrlCallback ctrlCallback;
    MqttConnectStatusImpl mqttConnectStatus;
    MqttRegisterConnectStatusImpl mqttRegisterConnectListener;
	/**
	 * Counts consecutive failed register heartbeats and is reset by a success. Example: three
	 * failures then a success report (false,1), (false,2), (false,3), then (true,0).
	 */
	private int heartBeatErrorTimes = 0;
    /**
     * Copy-on-write, so listeners can be added or removed from inside a messageArrived call
     * without disturbing the loop in onPacket.
     */
    List<MessageArrivedListener> messageCallbacks = new CopyOnWriteArrayList<>();
    /**
     * One-shot outside listener set by initMqtt. It is cleared after a connect failure, an invite
     * subscribe success, or an invite subscribe failure, whichever comes first.
     */
    MqttConnectActionImpl outConnectListener;
    /**
     * Result listener for publishRegisterHeartMessage. It updates heartBeatErrorTimes and forwards
     * the count to the register connect listener.
     */
    private final IMqttActionListener registerHeartActionListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            VcsLogUtil.getInstance().log("publishRegisterHeart onSuccess topic:" + Arrays.toString(asyncActionToken.getTopics()));
            heartBeatErrorTimes = 0;
            if (mqttRegisterConnectListener != null) {
				mqttRegisterConnectListener.onHeartBeat(true, heartBeatErrorTimes);
            }
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            if (exception != null) {
                VcsLogUtil.getInstance().log("publishRegisterHeart onFailure:" + exception.getMessage());
            } else {
                VcsLogUtil.getInstance().log("publishRegisterHeart onFailure");
            }
			heartBeatErrorTimes++;
            if (mqttRegisterConnectListener != null) {
				mqttRegisterConnectListener.onHeartBeat(false, heartBeatErrorTimes);
            }
        }
    };
    /**
     * Result of the connect issued in createClient. Both branches clear connecting first, so a
     * reConnect issued afterwards is not blocked.
     */
    private final IMqttActionListener mConnectListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            connecting = false;
            // reconnect is true here only when connectionLost ran since the last successful
            // connect.
            VcsLogUtil.getInstance().log("connectComplete:" + serverURI + "   reconnect:" + reconnect);
            if (mqttConnectStatus != null) {
                mqttConnectStatus.connectComplete(reconnect, serverURI);
            }
            if (mqttRegisterConnectListener != null) {
                mqttRegisterConnectListener.onConnectComplete(reconnect, serverURI);
            }
            // The reconnect listener is one-shot and is dropped after it is told of this result.
            if (mReConnectListener != null) {
                mReConnectListener.onSuccess(asyncActionToken);
                mReConnectListener = null;
            }
            // Reset after reporting so the next fresh connect reports reconnect as false.
            reconnect = false;
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            // Kept when the exception or its message is null.
            String errorMsg = "unknow error";
            if (exception != null) {
                exception.printStackTrace();
                if (exception.getMessage() != null) {
                    errorMsg = exception.getMessage();
                }
            }
            connecting = false;
            VcsLogUtil.getInstance().log("connect failure:" + errorMsg);
            // A connect failure goes only to the one-shot listeners; mqttConnectStatus and the
            // register listener hear nothing here.
            if (outConnectListener != null) {
                outConnectListener.onFailure(asyncActionToken, exception);
                outConnectListener = null;
            }
            if (mReConnectListener != null) {
                mReConnectListener.onFailure(asyncActionToken, exception);
                mReConnectListener = null;
            }
        }
    };
    /**
     * Routes subscribe results by the first topic of the token. It uses contains, and tests invite
     * first, so a topic that contains the invite topic text takes the invite branch.
     */
    private final IMqttActionListener subscribeListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {

            if (asyncActionToken.getTopics().length > 0) {
                if (asyncActionToken.getTopics()[0].contains(inviteRecvTopic)) {
                    if (subscribeInviteSuc != null) {
                        subscribeInviteSuc.onSubscribeSuc();
                    }
                    // Connecting alone does not complete the outside listener; the invite
                    // subscription succeeding is what reports success.
                    if (outConnectListener != null) {
                        outConnectListener.onSuccess();
                        outConnectListener = null;
                    }
                } else {
                    // The isEmpty test is needed because contains("") is true for every topic,
                    // which would report control success for unrelated topics.
                    if (!ctrlRecvTopic.isEmpty() && asyncActionToken.getTopics()[0].contains(ctrlRecvTopic)) {
                        if (mqttConnectStatus != null) {
                            mqttConnectStatus.subscribeCtrlTopicSuccess();
                        }
                    }
                }
            }
            VcsLogUtil.getInstance().log("subscribe successful:" + Arrays.toString(asyncActionToken.getTopics()));
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            VcsLogUtil.getInstance().log("subscribe failure");
            if (exception != null) {
                exception.printStackTrace();
            }
            // Mirrors onSuccess. An invite failure ends the one-shot outside listener, and a
            // control failure goes to mqttConnectStatus.
            if (asyncActionToken.getTopics().length > 0) {
                if (asyncActionToken.getTopics()[0].contains(inviteRecvTopic)) {
                    if (outConnectListener != null) {
                        outConnectListener.onSubscribeTopicFailure(exception);
                        outConnectListener = null;
                    }
                } else {
                    if (!ctrlRecvTopic.isEmpty() && asyncActionToken.getTopics()[0].contains(ctrlRecvTopic)) {
                        if (mqttConnectStatus != null) {
                            mqttConnectStatus.subscribeCtrlTopicFailure();
                        }
                    }
                }
            }

        }
    };
    /**
     * Only logs; no unsubscribe result reaches any caller.
     */
    private final IMqttActionListener unSubscribeListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {

            VcsLogUtil.getInstance().log("unsubscribe successful:" + Arrays.toString(asyncActionToken.getTopics()));
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            VcsLogUtil.getInstance().log("unsubscribe failure");
            if (exception != null) {
                exception.printStackTrace();
            }
        }
    };
    /**
     * Unlike outConnectListener it is kept, so it hears every invite subscribe success, including
     * those after reconnects.
     */
    SubscribeSuc subscribeInviteSuc;
    /**
     * Set by reConnect and cleared by mConnectListener after one success or failure.
     */
    IMqttActionListener mReConnectListener;
    /**
     * Logging listener wrapped around every publish to inviteSendRegTopic except heartbeats.
     */
    private final IMqttActionListener publishInviteMsgListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            VcsLogUtil.getInstance().log("publishInviteMsg successful topic:" + Arrays.toString(asyncActionToken.getTopics()));
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            VcsLogUtil.getInstance().log("publishInviteMsg failure");
            if (exception != null) {
                exception.printStackTrace();
            }
        }
    };
    /**
     * Set by connectionLost and cleared after the next connect success has been reported.
     */
    private boolean reconnect = false;
    /**
     * True from just before connect until mConnectListener gets a result, or until connect throws.
     * reConnect checks it to avoid starting a second client.
     */
    private volatile boolean connecting = false;

    private MessageManager() {

    }

    /**
     * The lock is taken only while instance is still null. The second null check stops two threads
     * that both saw null from each creating an instance.
     */
    public static MessageManager getInstance() {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the Application. It logs only when log is true.
     */
    public void init(Application context) {
        this.context = context;
        if (log) {
            VcsLogUtil.getInstance().log("mqttClient init");
        }
    }

    /**
     * Supplies the sender fields that sendMessage writes into every ImBody. Protobuf string
     * setters reject null, so this must be called before any send.
     */
    public void setUserInfo(String accountId, String name, String nickname, String portrait) {
        this.mAccountId = accountId;
		this.name = name;
		this.nickname = nickname;
		this.portrait = portrait;
    }

    /**
     * Sets both control receive topics. Call it after initMqtt, which blanks them; if the client
     * is already connected, subscribe them explicitly.
     */
    public void setCtrlInfo(String ctrlSendTopic, String ctrlRecvTopic, String ctrlRecvRoomTopic) {
        this.ctrlSendTopic = ctrlSendTopic;
        this.ctrlRecvTopic = ctrlRecvTopic;
		this.ctrlRecvRoomTopic = ctrlRecvRoomTopic;
    }

    /**
     * Leaves ctrlRecvRoomTopic as it was, so a room topic set earlier stays subscribed on the next
     * connect.
     */
    public void setCtrlInfo(String ctrlSendTopic, String ctrlRecvTopic) {
        this.ctrlSendTopic = ctrlSendTopic;
        this.ctrlRecvTopic = ctrlRecvTopic;
    }

    //初始化设置
    private MqttConnectOptions generateConnectOptions() {
        // Automatic reconnect is off, so after connectionLost nothing reconnects until reConnect
        // is called. A persistent session (clean session false) with the token as client id lets
        // the broker keep state across connects. The connect timeout is 60 s and the keep-alive 30
        // s.
        MqttConnectOptions options = new MqttConnectOptions();
        options.setAutomaticReconnect(false);
        options.setCleanSession(false);
        options.setConnectionTimeout(60);
        options.setKeepAliveInterval(30);
        return options;
    }

    //外部调用此方法设置topic并连接
    public void initMqtt(String addr, int port, String token, String regToken, MqttConnectActionImpl connectListener) {
        // Example: token "t1" and regToken "r9" give send topic "vcs/reg/r9/t1" and receive topic
        // "vcs/t1".
        this.outConnectListener = connectListener;
		inviteSendRegTopic = "vcs/reg/" + regToken + "/" + token;
        inviteRecvTopic = "vcs/" + token;
        // Control topics from a previous session are blanked, so connectComplete subscribes only
        // the invite topic unless setCtrlInfo runs before it fires.
        ctrlRecvTopic = "";
		ctrlRecvRoomTopic = "";
		VcsLogUtil.getInstance().log("sendTopic:" + inviteSendRegTopic + "   recvTopic:" + inviteRecvTopic);
        this.addr = addr;
        this.port = port;
        this.token = token;
        // The old client is released before a new one is made, so it can no longer deliver
        // messages or events into the shared fields.
        release();
        createClient();
    }

    //创建mqttClient,连接服务器
    private void createClient() {
        try {
            mqttClient = new MqttAsyncClient("tcp://" + addr + ":" + port, token, new MemoryPersistence());

            // The callback is installed before connect so that no arrival or connectComplete event
            // is missed.
            mqttClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectionLost(Throwable cause) {
                    // Marks the next successful connect as a reconnect for the status listeners.
                    reconnect = true;
                    if (mqttConnectStatus != null) {
                        mqttConnectStatus.connectionLost(cause);
                    }
                    if (mqttRegisterConnectListener != null) {
						mqttRegisterConnectListener.onConnectionLost(cause);
                    }
                    VcsLogUtil.getInstance().log("connectionLost:" + mqttClient.getClientId());
                    cause.printStackTrace();
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    // Payloads that Packet.parse rejects with null are dropped without any
                    // callback.
                    Packet packet = Packet.parse(message.getPayload());
                    if (packet != null) {
                        VcsLogUtil.getInstance().log("messageArrived:   topic:" + topic + "\nthread:" + Thread.currentThread().getName() + "\nhashCode:" + instance.hashCode() + "\ncmd:" + packet.getCommand() + "\nresult:" + packet.getResult());
                        // Routing here uses exact topic equality. Both control topics share
                        // ctrlCallback, and packets on other topics reach only onPacket.
                        if (topic.equals(inviteRecvTopic)) {
                            if (inviteCallback != null) {
                                inviteCallback.messageArrived(packet);
                            }
                        } else {
                        
                            if (topic.equals(ctrlRecvTopic)) {
                                if (ctrlCallback != null) {
                                    ctrlCallback.messageArrived(packet);
                                }
                            } else if (topic.equals(ctrlRecvRoomTopic)){
                                if (ctrlCallback != null) {
                                    ctrlCallback.messageArrived(packet);
                                }
                            }
                        }
                        try {
                            // Every parsed packet also goes to onPacket whatever its topic. A body
                            // that fails to decode is only printed, so one bad message does not
                            // stop delivery.
                            MessageManager.this.onPacket(packet);
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {

                }

                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    // Runs after each connect. It stores the URI and subscribes the invite topic
                    // plus whichever control topics are non-empty at that moment.
                    MessageManager.this.serverURI = serverURI;
                    subscribeTopic(inviteRecvTopic);
                    if (!ctrlRecvTopic.isEmpty()) {
                        subscribeTopic(ctrlRecvTopic);
                    }
                    if (!ctrlRecvRoomTopic.isEmpty()) {
                        subscribeTopic(ctrlRecvRoomTopic);
                    }
                }
            });
            // Set before connect so reConnect cannot start another client while this one is
            // pending. It is reset below if connect throws synchronously.
            connecting = true;
            mqttClient.connect(generateConnectOptions(), null, mConnectListener);
        } catch (MqttException e) {
            connecting = false;
            e.printStackTrace();
        }
    }

    //重连
    public void reConnect(IMqttActionListener connectListener) {
        this.mReConnectListener = connectListener;
        // The client is rebuilt only when one exists, is down and is not still connecting.
        // Otherwise the listener is just stored and fires on the next connect result, or never if
        // no client exists.
        if (mqttClient != null && !isConnect() && !connecting) {
            // The old client is closed first so that only one client is connected at a time.
            release();
            createClient();
        }
    }

    /**
     * Receives connect, connection-lost and heartbeat events.
     */
    public void setMqttRegisterConnectListener(MqttRegisterConnectStatusImpl mqttRegisterConnectListener) {
        this.mqttRegisterConnectListener = mqttRegisterConnectListener;
    }

    //设置全部消息的回调
    public void setGlobalMessageCallback(MessageArrivedListener defaultCallback) {
        this.globalMessageCallback = defaultCallback;
    }

    //设置消息回执的回调
    public void setMsgResCallback(MsgResCallback msgResCallback) {
        this.msgResCallback = msgResCallback;
    }

	//设置消息撤回通知的回调
	public void setMsgRevokeCallback(MsgRevokeCallback msgRevokeCallback) {
		this.msgRevokeCallback = msgRevokeCallback;
	}

    //添加消息的回调
    public void addMessageCallback(MessageArrivedListener callback) {
        // Duplicates are allowed, and a listener added twice is called twice. remove drops only
        // the first match.
        this.messageCallbacks.add(callback);
    }

    //删除消息回调
    public void removeMessageCallback(MessageArrivedListener callback) {
        this.messageCallbacks.remove(callback);
    }

    //清空消息回调
    public void removeAllMessageCallback() {
        this.messageCallbacks.clear();
    }

    //设置invite消息的回调
    public void setInviteCallback(InviteCallback inviteCallback) {
        this.inviteCallback = inviteCallback;
    }

    //设置ctrl消息的回调
    public void setCtrlCallback(CtrlCallback ctrlCallback) {
        this.ctrlCallback = ctrlCallback;
    }

    //设置mqtt连接状态回调
    public void setMqttConnectStatusCallback(MqttConnectStatusImpl mqttConnectStatusImpl) {
        this.mqttConnectStatus = mqttConnectStatusImpl;
    }

    //订阅ctrl topic
    public void subscribeCtrlTopic() {
        // Subscribes only ctrlRecvTopic, not the room topic. When disconnected with an empty
        // ctrlRecvTopic, nothing is reported.
        subscribeTopic(ctrlRecvTopic);
    }

    //订阅invite监听
    public void setSubscribeInviteSuc(SubscribeSuc subscribeInviteSuc) {
        this.subscribeInviteSuc = subscribeInviteSuc;
    }

    //把消息分发到各个回调
    private void onPacket(Packet packet) throws InvalidProtocolBufferException {
        // Decodes the packet body according to its command. Commands other than chat notify, chat
        // response and revoke notify are ignored here.
        Models.Command command = packet.getCommand();
        if (command == Models.Command.CMD_REG_Chat_Notify) {
            Register.RegChatNotify notice = Register.RegChatNotify.parseFrom(packet.getData());
            // Drops notifications whose sender is this account, for example the server echoing a
            // message this client sent.
            if (notice.getImBody().getSrcId().equals(mAccountId)) {
                return;
            }
            // The global callback runs before the listener list. A listener that throws stops the
            // rest and escapes to Paho's message handling.
            if (globalMessageCallback != null) {
                globalMessageCallback.messageArrived(notice.getImBody());
            }
            // The list is copy-on-write, so callbacks may be added or removed while this loop
            // runs.
            for (MessageArrivedListener callback : messageCallbacks) {
                callback.messageArrived(notice.getImBody());
            }

        } else if (command == Models.Command.CMD_REG_Chat_Rsp) {
            Register.RegChatResponse notice = Register.RegChatResponse.parseFrom(packet.getData());
            if(msgResCallback!=null){
                msgResCallback.msgRes(notice);
            }
        } else if (command == Models.Command.CMD_Reg_Chat_Revoke_Notify) {
            Register.RegChatRevokeNotify notice = Register.RegChatRevokeNotify.parseFrom(packet.getData());
			if(msgRevokeCallback!=null){
                msgRevokeCallback.msgRevoke(notice);
            }
        }
    }

    //订阅消息
    public void subscribeTopic(String topic) {
        // When connected the request is sent asynchronously, and subscribeListener reports the
        // result.
        if (isConnect()) {
            if (mqttClient != null && topic != null) {
                try {
                    mqttClient.subscribe(topic, subscribeQos, null, subscribeListener);
                } catch (MqttException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            // When disconnected, failure is reported synchronously through the same channels
            // subscribeListener would use, matching by substring.
            if (topic != null && !topic.isEmpty()) {
                if (ctrlRecvTopic != null && !ctrlRecvTopic.isEmpty() && topic.contains(ctrlRecvTopic)) {
                    if (mqttConnectStatus != null) {
                        mqttConnectStatus.subscribeCtrlTopicFailure();
                    }
                } else if (inviteRecvTopic != null && topic.contains(inviteRecvTopic)) {
                    if (outConnectListener != null) {
                        // The exception carries no message, so a listener cannot tell this case
                        // apart by its text.
                        outConnectListener.onSubscribeTopicFailure(new Exception());
                        outConnectListener = null;
                    }
                }
                VcsLogUtil.getInstance().log("mqtt disconnect, subscribe failure, topic:" + topic);
            }
        }
    }

    //取消订阅
    public void unSubscribeTopic(String topic) {
        // Silently does nothing when the topic is null; when disconnected it only logs.
        if (isConnect()) {
            if (mqttClient != null && topic != null) {
                try {
                    mqttClient.unsubscribe(topic, null, unSubscribeListener);
                } catch (MqttException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            VcsLogUtil.getInstance().log("mqtt disconnect, unsubscribe failure, topic:" + topic);
        }
    }

    //判断是否连接
    public boolean isConnect() {
        // False when no client exists, for example before initMqtt or after close.
        if (mqttClient == null) {
            return false;
        } else {
            return mqttClient.isConnected();
        }
    }

    //发消息
    public void publishMessage(String message) {
        publishMessage(message, null);
    }

    //发消息
    public void publishMessage(String message, final IMqttActionListener publishListener) {
        // The string is encoded with the platform default charset. When disconnected or when
        // publish throws, the caller's listener is never called.
        if (isConnect()) {
            MqttMessage mqttMessage = new MqttMessage();
            mqttMessage.setPayload(message.getBytes());
            mqttMessage.setQos(sendMsgQos);
            try {
                // The logging listener runs first, then the caller's listener, on both success and
                // failure.
                mqttClient.publish(inviteSendRegTopic, mqttMessage, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        publishInviteMsgListener.onSuccess(asyncActionToken);
                        if (publishListener != null) {
                            publishListener.onSuccess(asyncActionToken);
                        }
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        publishInviteMsgListener.onFailure(asyncActionToken, exception);
                        if (publishListener != null) {
                            publishListener.onFailure(asyncActionToken, exception);
                        }
                    }
                });

            } catch (MqttException e) {
                e.printStackTrace();
            }
        } else {
            VcsLogUtil.getInstance().log("publishMessage failure:disconnect:连接断开");
        }
    }

    //发消息,byte[]
    public void publishMessage(byte[] message) {
        publishMessage(message, null);
    }

    //发消息,byte[]
    public void publishMessage(byte[] message, final IMqttActionListener publishListener) {
        // Same as the String overload, but the bytes are sent unchanged.
        if (isConnect()) {
            MqttMessage mqttMessage = new MqttMessage();
            mqttMessage.setPayload(message);
            mqttMessage.setQos(sendMsgQos);
            try {
                mqttClient.publish(inviteSendRegTopic, mqttMessage, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        publishInviteMsgListener.onSuccess(asyncActionToken);
                        if (publishListener != null) {
                            publishListener.onSuccess(asyncActionToken);
                        }
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        publishInviteMsgListener.onFailure(asyncActionToken, exception);
                        if (publishListener != null) {
                            publishListener.onFailure(asyncActionToken, exception);
                        }
                    }
                });

            } catch (MqttException e) {
                e.printStackTrace();
            }
        } else {
            VcsLogUtil.getInstance().log("publishMessage failure:disconnect:连接断开");
        }
    }

    //发心跳
    public void publishRegisterHeartMessage(byte[] message) {
        // When disconnected, the heartbeat listener is not called, so heartBeatErrorTimes does not
        // grow and only a log line records the miss.
        if (isConnect()) {
            MqttMessage mqttMessage = new MqttMessage();
            mqttMessage.setPayload(message);
            mqttMessage.setQos(heartBeatQos);
            try {
                mqttClient.publish(inviteSendRegTopic, mqttMessage, null, registerHeartActionListener);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        } else {
            VcsLogUtil.getInstance().log("publishRegisterHeart onFailure:连接断开");
        }
    }

    //发心跳roomheart
    public boolean publishRoomHeartBeatMessage(byte[] message, String topic, IMqttActionListener actionListener) {
        // Returns true once the publish is queued, not when it is delivered. The caller's listener
        // gets the delivery result.
        if (isConnect()) {
            MqttMessage mqttMessage = new MqttMessage();
            mqttMessage.setPayload(message);
            mqttMessage.setQos(heartBeatQos);
            try {
                mqttClient.publish(topic, mqttMessage, null, actionListener);
                return true;
            } catch (MqttException e) {
                e.printStackTrace();
            }
        } else {
            VcsLogUtil.getInstance().log("publishMessage failure:disconnect");
        }
        return false;
    }

    //发消息给指定topic
    public boolean publishMessage(byte[] message, String topic, IMqttActionListener actionListener) {
        // Like publishRoomHeartBeatMessage but at sendMsgQos, to any topic.
        if (isConnect()) {
            MqttMessage mqttMessage = new MqttMessage();
            mqttMessage.setPayload(message);
            mqttMessage.setQos(sendMsgQos);
            try {
                mqttClient.publish(topic, mqttMessage, null, actionListener);
                return true;
            } catch (MqttException e) {
                e.printStackTrace();
            }
        } else {
            VcsLogUtil.getInstance().log("publishMessage failure:disconnect");
        }
        return false;
    }

    //发个人消息(dstID = accountId)
    public Models.ImBody sendMessage(String dstId, String message) {
        // This and the helpers below only fix the message type and destination type. Media helpers
        // put the URL into the message field.
        return sendMessage(dstId, message, null);
    }

    //发个人消息(dstID = accountId)
    public Models.ImBody sendMessage(String dstId, String message, String keyword) {
        return sendMessage(Models.MessageType.MT_Text, Models.ImDstType.IDT_Account, dstId, message, keyword);
    }

    //发群消息(dstID = groupId)
    public Models.ImBody sendGroupMessage(String dstId, String message) {
        return sendGroupMessage(dstId, message, null);
    }

    //发群消息(dstID = groupId)
    public Models.ImBody sendGroupMessage(String dstId, String message, String keyword) {
        return sendMessage(Models.MessageType.MT_Text, Models.ImDstType.IDT_Group, dstId, message, keyword);
    }

    //发个人图片(dstID = accountId)
    public Models.ImBody sendImage(String dstId, String url) {
        return sendImage(dstId, url, null);
    }

    //发个人图片(dstID = accountId)
    public Models.ImBody sendImage(String dstId, String url, String keyword) {
        return sendMessage(Models.MessageType.MT_Picture, Models.ImDstType.IDT_Account, dstId, url, keyword);
    }

    //发群图片(dstID = groupId)
    public Models.ImBody sendGroupImage(String dstId, String url) {
        return sendGroupImage(dstId, url, null);
    }

    //发群图片(dstID = groupId)
    public Models.ImBody sendGroupImage(String dstId, String url, String keyword) {
        return sendMessage(Models.MessageType.MT_Picture, Models.ImDstType.IDT_Group, dstId, url, keyword);
    }

    //发个人音频(dstID = accountId)
    public Models.ImBody sendAudio(String dstId, String url) {
        return sendAudio(dstId, url, null);
    }

    //发个人音频(dstID = accountId)
    public Models.ImBody sendAudio(String dstId, String url, String keyword) {
        return sendMessage(Models.MessageType.MT_Audio, Models.ImDstType.IDT_Account, dstId, url, keyword);
    }

    //发群音频(dstID = groupId)
    public Models.ImBody sendGroupAudio(String dstId, String url) {
        return sendGroupAudio(dstId, url, null);
    }

    //发群音频(dstID = groupId)
    public Models.ImBody sendGroupAudio(String dstId, String url, String keyword) {
        return sendMessage(Models.MessageType.MT_Audio, Models.ImDstType.IDT_Group, dstId, url, keyword);
    }

    //发个人视频(dstID = accountId)
    public Models.ImBody sendVideo(String dstId, String url) {
        return sendVideo(dstId, url, null);
    }

    //发个人视频(dstID = accountId)
    public Models.ImBody sendVideo(String dstId, String url, String keyword) {
        return sendMessage(Models.MessageType.MT_Video, Models.ImDstType.IDT_Account, dstId, url, keyword);
    }

    //发群视频(dstID = groupId)
    public Models.ImBody sendGroupVideo(String dstId, String url) {
        return sendGroupVideo(dstId, url, null);
    }

    //发群视频(dstID = groupId)
    public Models.ImBody sendGroupVideo(String dstId, String url, String keyword) {
        return sendMessage(Models.MessageType.MT_Video, Models.ImDstType.IDT_Group, dstId, url, keyword);
    }

    //发个人文件(dstID = accountId)
    public Models.ImBody sendFile(String dstId, String url) {
        return sendFile(dstId, url, null);
    }

    //发个人文件(dstID = accountId)
    public Models.ImBody sendFile(String dstId, String url, String keyword) {
        return sendMessage(Models.MessageType.MT_File, Models.ImDstType.IDT_Account, dstId, url, keyword);
    }

    //发群文件(dstID = groupId)
    public Models.ImBody sendGroupFile(String dstId, String url) {
        return sendGroupFile(dstId, url, null);
    }

    //发群文件(dstID = groupId)
    public Models.ImBody sendGroupFile(String dstId, String url, String keyword) {
        return sendMessage(Models.MessageType.MT_File, Models.ImDstType.IDT_Group, dstId, url, keyword);
    }

    //根据传入的参数发消息
    public Models.ImBody sendMessage(Models.MessageType messageType, Models.ImDstType dstType, String dstId, String message, String keyword) {
        // Builds an ImBody with a random UUID id and the sender fields from setUserInfo, wraps it
        // in a RegChatRequest with the token, and sends it as a CMD_REG_Chat packet on
        // inviteSendRegTopic.
        Register.RegChatRequest.Builder builder = Register.RegChatRequest.newBuilder();
        Models.ImBody.Builder bodyBuilder = Models.ImBody.newBuilder();
        bodyBuilder.setId(UUID.randomUUID().toString());
        bodyBuilder.setSrcId(mAccountId);
        bodyBuilder.setSrcName(name);
        bodyBuilder.setSrcNickname(nickname);
        bodyBuilder.setSrcPortrait(portrait);
        bodyBuilder.setDstType(dstType);
        bodyBuilder.setDstId(dstId);
        bodyBuilder.setType(messageType);
        bodyBuilder.setMessage(message);
        builder.setToken(token);
        builder.setImBody(bodyBuilder);
        Packet packet = new Packet(Models.Command.CMD_REG_Chat, builder.build().toByteArray());
        // The body is returned whether or not the publish happened, since publishMessage reports
        // disconnection only in the log.
        publishMessage(packet.toBytesArray());
        // The builder is unchanged since it was sent, so the returned body carries the same id as
        // the sent one.
        return bodyBuilder.build();
    }

    //关闭连接并释放
    public void close() {
        // Unsubscribes before release, because release nulls the client and isConnect would then
        // be false.
        unSubscribeTopic(inviteRecvTopic);
        // ctrlCallback, the register connect listener and mReConnectListener are not cleared here
        // and stay set.
        mqttConnectStatus = null;
        outConnectListener = null;
        inviteCallback = null;
        globalMessageCallback = null;
        msgResCallback = null;
		msgRevokeCallback = null;
        if (messageCallbacks != null) {
            messageCallbacks.clear();
        }
        subscribeInviteSuc = null;
        release();
        VcsLogUtil.getInstance().log("mqttClient close");
    }

    //释放mqtt
    private void release() {
        // The callback is detached first, so the old client sends no more messages or connect
        // events to this manager.
        if (mqttClient != null) {
            mqttClient.setCallback(null);
            try {
                // Disconnect is called only when connected, and close is called either way.
                if (mqttClient.isConnected()) {
                    mqttClient.disconnect();
                }
                mqttClient.close();
            } catch (MqttException e) {
                e.printStackTrace();
            }
            // The client is nulled even when disconnect or close threw, so isConnect reports false
            // afterwards.
            mqttClient = null;
        }
    }

    /**
     * Receives decoded CMD_REG_Chat_Rsp bodies.
     */
    public interface MsgResCallback {
        void msgRes(Register.RegChatResponse message);
    }

	/**
	 * Receives decoded CMD_Reg_Chat_Revoke_Notify bodies.
	 */
	public interface MsgRevokeCallback {
		void msgRevoke(Register.RegChatRevokeNotify message);
	}

    /**
     * Receives raw packets that arrive exactly on inviteRecvTopic, before onPacket handles them.
     */
    public interface InviteCallback {
        void messageArrived(Packet packet);
    }

    /**
     * Receives the ImBody of chat notifications from other accounts.
     */
    public interface MessageArrivedListener {
        void messageArrived(Models.ImBody message);
    }

    /**
     * Receives raw packets from either control receive topic.
     */
    public interface CtrlCallback {
        void messageArrived(Packet packet);
    }

    /**
     * Called on each successful invite-topic subscription.
     */
    public interface SubscribeSuc {
        void onSubscribeSuc();
    }
}
