package com.pellalio.vcs.impl;

import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * Result of VcsServer.start: success once connected and the invite topic is subscribed.
 */
public interface MqttConnectActionImpl {
    void onSuccess();

    void onFailure(IMqttToken token, Throwable exception);

    void onSubscribeTopicFailure(Throwable exception);
}
