package com.pellalio.vcs.impl;

/**
 * State of the register MQTT link: connects, drops and heartbeat results.
 */
public interface MqttRegisterConnectStatusImpl {
    void onConnectComplete(boolean reconnect, String serverURI);

    void onConnectionLost(Throwable cause);

    /**
     * @param errorTimes consecutive failed heartbeats, 0 after a success
     */
    void onHeartBeat(boolean success, int errorTimes);
}
