package com.bellevex.wywy.chat.service;

import java.util.Iterator;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Implements a persistant store of MQTT messages that have arrived from the server.
 */
interface MessageStore {

    /**
     * Used to store the details of a message
     */
    public interface StoredMessage {
        /**
         * Handle of the client the message arrived for.
         */
        public String getClientHandle();

        /**
         * Store id returned by storeArrived; pass it to discardArrived to delete the message.
         */
        public String getMessageId();

        /**
         * Topic the message arrived on.
         */
        public String getTopic();

        /**
         * The message as received, payload and flags included.
         */
        public MqttMessage getMessage();
    }

    /**
     * Called when a Mqtt message arrives from the server
     * 
     * @param clientHandle
     *            the handle used to identify an the Mqtt Client
     * @param topic
     *            the topic on which the Mqtt message arrived
     * @param message
     *            the Mqtt message
     * @return an identifier that uniquely identifies the message in the store
     */
    String storeArrived(String clientHandle, String topic, MqttMessage message);

    /**
     * Deletes an arrived message from the store
     * 
     * @param clientHandle
     *            the handle used to identify an the Mqtt Client
     * @param id
     *            the identifier returned when the message was stored
     */
    boolean discardArrived(String clientHandle, String id);

    /**
     * Returns an iterator that can be used to iterate through all the stored arrived messages
     * 
     * @param clientHandle
     *            the handle used to identify an the Mqtt Client
     * @return an Iterator
     */
    Iterator<StoredMessage> getAllArrivedMessages(String clientHandle);

    /**
     * Called when we want to empty the store
     * 
     * @param clientHandle
     *            the handle used to identify an the Mqtt Client
     */
    void clearArrivedMessages(String clientHandle);

    /**
     * Called when a client closes the store... maybe tidy up any resources if necessary.
     */
    void close();
}
