/*
 * Sends bus frames both ways through an MQTT broker. With the panel's UDP layer and MQTT bridge
 * started under a project name, a separate Paho client publishes a device reply to the "in" topic
 * and waits for the lamp's brightness to follow. It then subscribes to the "out" topic and waits
 * for the panel's own dimmer frame to show up there. Frames are built and read with the helpers of
 * LReceiveAndSendTest, so both directions use the same layout.
 */
package com.example.wallapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.wallapp.Fixture;
import com.example.wallapp.bean.Commands;
import com.example.wallapp.bean.Lamp;
import com.example.wallapp.global.Global;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Needs a broker on 127.0.0.1:1883 (Debian's mosquitto, as .ci/run starts it). */
@RunWith(RobolectricTestRunner.class)
public class MqttSendAndReceiverTest {

	@Test
	public void framesGoBothWaysThroughTheBroker() throws Exception {
		Fixture.startMain();
		// The name is set before the bridge starts; the topics used below carry it as their
		// prefix.
		Global.setRemoteProjectName("wallapp-test");
		LReceiveAndSend.Start();
		MqttSendAndReceiver.Start();

		// The callback runs on the client's thread, and the test drains the queue with a timed
		// poll.
		final BlockingQueue<byte[]> out = new LinkedBlockingQueue<byte[]>();
		MqttClient remote = new MqttClient(Global.getRemoteServer(), MqttClient.generateClientId(), new MemoryPersistence());
		remote.setCallback(new MqttCallback() {
			public void connectionLost(Throwable cause) {
			}

			public void messageArrived(String topic, MqttMessage message) {
				out.add(message.getPayload());
			}

			public void deliveryComplete(IMqttDeliveryToken token) {
			}
		});
		remote.connect();
		try {
			remote.subscribe("wallapp-test/bus/out", 0);
			Lamp lamp = (Lamp) Fixture.device("筒灯");

			// in: a reply published by the remote side reaches the light
			byte[] reply = LReceiveAndSendTest.frame(Commands.调节读取反馈, 1, 30, 1, 66);
			// The reply is published again every 100 ms, up to 100 times, because with QoS 0 and
			// no retain a message sent before the bridge has subscribed is lost.
			for (int i = 0; i < 100 && lamp.GetBrightness() != 66; i++) {
				remote.publish("wallapp-test/bus/in", reply, 0, false);
				Fixture.sleep(100);
			}
			assertEquals(66, lamp.GetBrightness());

			// out: a frame the panel sends is published too
			boolean seen = false;
			for (int i = 0; i < 20 && !seen; i++) {
				lamp.SetBrightness(20);
				byte[] f;
				// Drains whatever has arrived, 500 ms at most per wait, skipping frames for other
				// commands, devices or values until the expected one is seen.
				while (!seen && (f = out.poll(500, TimeUnit.MILLISECONDS)) != null) {
					seen = LReceiveAndSendTest.command(f) == Commands.调节控制.getCommand() && f[24] == 30 && f[26] == 20;
				}
			}
			assertTrue(seen);
		} finally {
			remote.disconnect();
			remote.close();
		}
	}
}
