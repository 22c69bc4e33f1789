/*
 * Connects the panel to a remote broker and mirrors bus frames in both directions. Start reads the
 * project and an optional login from the settings, builds the client and leaves the connecting to
 * a background thread. LReceiveAndSend.Send calls Publish for each outgoing frame, which is sent
 * only while the client is connected. Incoming messages go straight to LReceiveAndSend.Receive.
 */
package com.example.wallapp.util;

import com.example.wallapp.global.Global;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * The remote link: when a remote project name is stored, the panel connects to the broker of
 * Global.getRemoteServer(), hands the frames of "<project>/bus/in" to LReceiveAndSend.Receive and
 * publishes every frame it sends to "<project>/bus/out".
 */
public class MqttSendAndReceiver {
	/** 第一次连接失败后隔多久重试(毫秒); 连上以后断线由客户端自动重连 */
	private static final int RETRY_TIME = 5000;

	private static MqttAsyncClient mClient;
	private static String mInTopic;
	private static String mOutTopic;

	public static synchronized void Start() {
		try {
			// Once a client exists, later calls return, even while it is still trying to make its
			// first connection.
			if (mClient != null) {
				return;
			}
			String project = SPDataSet.ReadSPData_String(Global.MYCONFIG_FILE_NAME, Global.REMOTE_PROJECT_NAME, "");
			// With no project no client is made, so a later Start reads the settings again.
			if (project == null || project.length() == 0) {
				return;
			}
			mInTopic = project + "/bus/in";
			mOutTopic = project + "/bus/out";
			final MqttConnectOptions options = new MqttConnectOptions();
			String user = SPDataSet.ReadSPData_String(Global.MYCONFIG_FILE_NAME, Global.REMOTE_USER_NAME, "");
			if (user != null && user.length() > 0) {
				options.setUserName(user);
				options.setPassword(SPDataSet.ReadSPData_String(Global.MYCONFIG_FILE_NAME, Global.REMOTE_PASSWORD, "").toCharArray());
			}
			options.setAutomaticReconnect(true);
			// A clean session drops the subscriptions, which is why connectComplete subscribes
			// after every connect.
			options.setCleanSession(true);
			final MqttAsyncClient client = new MqttAsyncClient(Global.getRemoteServer(), MqttAsyncClient.generateClientId(), new MemoryPersistence());
			client.setCallback(new MqttCallbackExtended() {
				@Override
				public void connectComplete(boolean reconnect, String serverURI) {
					try {
						// 每次(重新)连接后都要订阅
						client.subscribe(mInTopic, 0);
					} catch (Exception e) {
						e.getMessage();
					}
				}

				@Override
				public void connectionLost(Throwable cause) {
				}

				@Override
				public void messageArrived(String topic, MqttMessage message) {
					byte[] bytes = message.getPayload();
					// The whole payload is treated as one frame, header included.
					LReceiveAndSend.Receive(bytes, bytes.length);
				}

				@Override
				public void deliveryComplete(IMqttDeliveryToken token) {
				}
			});
			// Set before connecting, so Publish has to check isConnected.
			mClient = client;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Loops until the first connect succeeds; an interrupt during the wait ends
					// the thread.
					while (!client.isConnected()) {
						try {
							client.connect(options).waitForCompletion();
						} catch (Exception e) {
							e.getMessage();
							try {
								Thread.sleep(RETRY_TIME);
							} catch (InterruptedException ie) {
								return;
							}
						}
					}
				}
			}, "MqttConnect");
			thread.setDaemon(true);
			thread.start();
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/** 本机发出的帧, 连接时同时发到远程 (不等待发送完成) */
	public static void Publish(byte[] bytes) {
		try {
			// Read once, so the null check and the publish use the same client.
			MqttAsyncClient client = mClient;
			if (client != null && client.isConnected()) {
				// QoS 0 and not retained.
				client.publish(mOutTopic, bytes, 0, false);
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}
}
