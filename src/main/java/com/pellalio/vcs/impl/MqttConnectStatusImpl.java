package com.pellalio.vcs.impl;

/**
 * State of the MQTT link as seen by the room (ctrl topic) user.
 */
public interface MqttConnectStatusImpl {
    void connectComplete(boolean reconnect, String serverURI);

    void connectionLost(Throwable cause);

    void subscribeCtrlTopicSuccess();

    void subscribeCtrlTopicFailure();
}
