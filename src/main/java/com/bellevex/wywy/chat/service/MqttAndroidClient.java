/*
 * Wraps one Paho MqttAsyncClient for the chat code. setCallback should come before connect, or the
 * first connectComplete is not heard. connect returns at once and only logs its outcome, so
 * callers learn of the connection through connectComplete. Every Paho callback is reposted to the
 * main looper, so handlers may touch views but must not block, and they run after Paho's own
 * callback has returned. As a broadcast receiver it triggers a reconnect when asked.
 */
package com.bellevex.wywy.chat.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

/**
 * The app's MQTT client, on Paho's MqttAsyncClient. Its callback runs on the main thread.
 * Unfinished QoS 1/2 messages are kept under the app's "mqtt" folder, so a session that is not
 * clean survives a restart. As a receiver it reconnects on a "MqttService.reconnect" intent.
 */
public class MqttAndroidClient extends BroadcastReceiver {

	private static final String TAG = "MqttAndroidClient";
	/**
	 * One client for the object's whole life, so serverURI and clientId cannot change after
	 * construction.
	 */
	private final MqttAsyncClient client;
	/**
	 * Bound to the main looper, whatever thread builds this object.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public MqttAndroidClient(Context context, String serverURI, String clientId) throws MqttException {
		// context.getDir creates the directory when it does not exist yet.
		client = new MqttAsyncClient(serverURI, clientId,
				new MqttDefaultFilePersistence(context.getDir("mqtt", Context.MODE_PRIVATE).getPath()));
	}

	public boolean isConnected() {
		return client.isConnected();
	}

	public void connect(MqttConnectOptions options) throws MqttException {
		// Asynchronous: it returns before the connection exists, and it throws only for errors
		// Paho sees at once, such as a connect already in progress.
		client.connect(options, null, new IMqttActionListener() {
			@Override
			public void onSuccess(IMqttToken token) {
				Log.i(TAG, "connected to " + client.getServerURI());
			}

			@Override
			public void onFailure(IMqttToken token, Throwable e) {
				// Failures are only logged, so another attempt rests on the options' automatic
				// reconnect or on the reconnect broadcast.
				Log.e(TAG, "connect to " + client.getServerURI() + " failed", e);
			}
		});
	}

	public void disconnect() throws MqttException {
		// Starts the disconnect without waiting for it to finish.
		client.disconnect();
	}

	public void subscribe(String[] topics, int[] qos, Object userContext, IMqttActionListener listener) throws MqttException {
		client.subscribe(topics, qos, userContext, listener);
	}

	/** Throws when not connected. */
	public void publish(String topic, MqttMessage message) throws MqttException {
		// The returned token is dropped, so a finished delivery is reported only through
		// deliveryComplete.
		client.publish(topic, message);
	}

	public void setCallback(final MqttCallbackExtended callback) {
		// Replaces any callback set before; only the most recent wrapper receives events.
		client.setCallback(new MqttCallbackExtended() {
			@Override
			public void connectComplete(final boolean reconnect, final String serverURI) {
				// Posted rather than called, so the app's callback runs on the main thread, in the
				// order Paho raised the events.
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.connectComplete(reconnect, serverURI);
					}
				});
			}

			@Override
			public void connectionLost(final Throwable cause) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.connectionLost(cause);
					}
				});
			}

			@Override
			public void messageArrived(final String topic, final MqttMessage message) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							// By the time this runs, Paho has already treated the message as
							// handled, so an exception here is only logged; only this callback is
							// guarded.
							callback.messageArrived(topic, message);
						} catch (Exception e) {
							Log.e(TAG, "message on " + topic + " not handled", e);
						}
					}
				});
			}

			@Override
			public void deliveryComplete(final IMqttDeliveryToken token) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.deliveryComplete(token);
					}
				});
			}
		});
	}

	/** Reconnects at once when the intent asks for it and the client is down. */
	@Override
	public void onReceive(Context context, Intent intent) {
		// The extra defaults to false, so intents without it do nothing, and a reconnect is tried
		// only while the client is down.
		if (intent.getBooleanExtra("MqttService.reconnect", false) && !client.isConnected()) {
			try {
				// Reuses the options of the last connect call.
				client.reconnect();
			} catch (MqttException e) {
				// already connecting, or never connected
				Log.i(TAG, "reconnect: " + e.getMessage());
			}
		}
	}
}
