// Stand-in for the app's MQTT broker start: a Moquette broker on 127.0.0.1 and MQTT_PORT of
// src/main/assets/wywy.properties, in memory only, accepting exactly the user and password ChatManager connects with.
package com.bellevex.stub;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Properties;

public final class StubBroker {

    /** The pair chat/obser/ChatManager sets on its MqttConnectOptions (placeholder password kept as is). */
    static final String USER = "admin";
    static final String PASSWORD = "MQTT_PASSWORD";

    private static Server server;
    private static Path dataDir;

    private StubBroker() {
    }

    /** Starts the broker; a second call does nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        Properties app = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream("src/main/assets/wywy.properties"), StandardCharsets.UTF_8)) {
            app.load(in);
        }
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", app.getProperty("MQTT_PORT").trim());
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "false");
        p.setProperty("persistence_enabled", "false");
        dataDir = Files.createTempDirectory("stub-broker");
        p.setProperty("data_path", dataDir.toString());
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("use_metrics", "false");
        p.setProperty("use_bugsnag", "false");
        Server s = new Server();
        s.startServer(new MemoryConfig(p), Collections.emptyList(), null,
                (clientId, user, password) -> USER.equals(user) && password != null
                        && PASSWORD.equals(new String(password, StandardCharsets.UTF_8)), null);
        server = s;
    }

    /** The ids of the clients connected now (the app connects with its user id). */
    public static synchronized java.util.List<String> clients() {
        java.util.List<String> ids = new java.util.ArrayList<>();
        if (server != null) server.listConnectedClients().forEach(c -> ids.add(c.getClientID()));
        return ids;
    }

    /** Sends one notice to the user as the backend pushes it: {"Response":{"notice_list":[notice]}} on notice/p_1/u_<id>. */
    static synchronized void push(String userId, com.google.gson.JsonObject notice) {
        if (server == null) return;
        com.google.gson.JsonObject response = new com.google.gson.JsonObject();
        response.addProperty("result_code", "0");
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        list.add(notice);
        response.add("notice_list", list);
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.add("Response", response);
        server.internalPublish(io.netty.handler.codec.mqtt.MqttMessageBuilders.publish().topicName("notice/p_1/u_" + userId)
                .qos(io.netty.handler.codec.mqtt.MqttQoS.AT_LEAST_ONCE).retained(false)
                .payload(io.netty.buffer.Unpooled.copiedBuffer(body.toString(), StandardCharsets.UTF_8)).build(), "stub-server");
    }

    public static synchronized void stop() {
        if (server != null) server.stopServer();
        server = null;
        try {
            if (dataDir != null) Files.deleteIfExists(dataDir);
        } catch (IOException ignored) {
            // not empty: left for the system's temp cleanup
        }
        dataDir = null;
    }
}
