/*
 * Runs the panel's UDP bus link and routes incoming frames to the device handlers. Start opens the
 * socket once and starts a sender and a receiver thread. The sender moves each queued frame into
 * the pending list before sending it and retries pending frames; the receiver checks each datagram
 * in Receive, which MqttSendAndReceiver also calls for remote frames. Both the retry pass and
 * SendDatas.ReceiveBytes hold the pending list's lock, so a reply and a retry never run at the
 * same time.
 */
package com.example.wallapp.util;

import com.example.wallapp.bean.AC;
import com.example.wallapp.bean.CRC;
import com.example.wallapp.bean.Commands;
import com.example.wallapp.bean.Curtain;
import com.example.wallapp.bean.Energy;
import com.example.wallapp.bean.Heat;
import com.example.wallapp.bean.Lamp;
import com.example.wallapp.bean.Music;
import com.example.wallapp.bean.SecurityModule;
import com.example.wallapp.bean.SendDatas;
import com.example.wallapp.bean.Sensor;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * The bus link: one UDP socket on port 6000. The sender thread sends the queued frames of
 * SendDatas.sendDataArrayList and retransmits the unanswered ones; the receiver thread checks each
 * frame and hands it to SendDatas.ReceiveBytes and to the reply handler of its command.
 */
public class LReceiveAndSend {
	public static final int PORT = 6000;
	/** 一帧最多发送三次 */
	public static final int MAX_SEND_COUNT = 3;
	/** 未收到回复时, 隔多久重发(毫秒) */
	public static final int RETRY_TIME = 500;

	/** 帧头第4到13字节, 与 SendDatas.GetSendBytes 写的相同 */
	private static final byte[] HEAD = {72, 68, 76, 77, 73, 82, 65, 67, 76, 69};
	private static DatagramSocket mSocket;

	public static synchronized void Start() {
		// Once the socket is open, later calls do nothing; a failed Start leaves it null, so Start
		// can be called again.
		if (mSocket != null) {
			return;
		}
		try {
			// Created unbound, because address reuse has to be set before binding.
			DatagramSocket socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			socket.setBroadcast(true);
			socket.bind(new InetSocketAddress(PORT));
			mSocket = socket;
			Thread sender = new Thread(new Runnable() {
				@Override
				public void run() {
					SendLoop();
				}
			}, "LSend");
			Thread receiver = new Thread(new Runnable() {
				@Override
				public void run() {
					ReceiveLoop();
				}
			}, "LReceive");
			// Daemon threads do not keep the process alive by themselves.
			sender.setDaemon(true);
			receiver.setDaemon(true);
			sender.start();
			receiver.start();
		} catch (Exception e) {
			e.getMessage();
		}
	}

	private static void SendLoop() {
		while (true) {
			try {
				SendDatas frame = null;
				// Takes one frame per pass, under the queue's own lock.
				synchronized (SendDatas.sendDataArrayList) {
					if (!SendDatas.sendDataArrayList.isEmpty()) {
						frame = SendDatas.sendDataArrayList.remove(0);
					}
				}
				if (frame != null) {
					// 先放进等待回复的列表再发, 回复来得再快也对得上
					synchronized (SendDatas.GetSendDataList()) {
						SendDatas.AddSendDataList(frame);
						Send(frame);
					}
				} else {
					// Retries are checked only while the queue is empty, and then the loop pauses
					// 10 ms.
					Retransmission();
					Thread.sleep(10);
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}
	}

	/** 已回复(FINISH)或已发满三次的帧移出列表, 其余的超时后重发 */
	private static void Retransmission() {
		ArrayList<SendDatas> list = SendDatas.GetSendDataList();
		long now = Calendar.getInstance().getTimeInMillis();
		synchronized (list) {
			// Walks backwards so that removing an entry does not shift the ones still to visit.
			// Example: a frame sent at 0 ms has SendCount 1; if unanswered it is resent from 500
			// ms (2) and from 1000 ms (3), and the next pass removes it without waiting for a
			// reply.
			for (int i = list.size() - 1; i >= 0; i--) {
				SendDatas frame = list.get(i);
				if (frame.SendCount == SendDatas.FINISH || frame.SendCount >= MAX_SEND_COUNT) {
					list.remove(i);
				} else if (now - frame.StartCalendar.getTimeInMillis() >= RETRY_TIME) {
					Send(frame);
				}
			}
		}
	}

	private static void Send(SendDatas frame) {
		try {
			// The count and time change before sending, so a failed send still uses up an attempt.
			frame.SendCount++;
			frame.StartCalendar = Calendar.getInstance();
			byte[] bytes = frame.GetSendBytes();
			mSocket.send(new DatagramPacket(bytes, bytes.length, frame.InetAddress, frame.Port));
			// Every send, retries included, also goes to the remote link when it is connected.
			MqttSendAndReceiver.Publish(bytes);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	private static void ReceiveLoop() {
		// A datagram longer than 2048 bytes is cut to the buffer's size.
		byte[] buffer = new byte[2048];
		while (true) {
			try {
				// A new packet each time, because receive shrinks a packet's length to the
				// datagram it got; copyOf then gives Receive its own array.
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				mSocket.receive(packet);
				Receive(Arrays.copyOf(packet.getData(), packet.getLength()), packet.getLength());
			} catch (Exception e) {
				e.getMessage();
			}
		}
	}

	/**
	 * A frame as GetSendBytes writes it: 16-byte header (IP, the ten bytes of HEAD, 0xAA 0xAA), then the
	 * body: length (CRC included), source subnet and device, device type, command, target subnet
	 * and device, data, CRC. Frames with a bad header, length or CRC are dropped. UDP and MQTT
	 * frames are handled one at a time.
	 */
	public static synchronized void Receive(byte[] buffer, int length) {
		try {
			// 27 bytes: the 16-byte header plus the smallest body of 11.
			if (length < 16 + 11) {
				return;
			}
			// The four IP bytes at 0 to 3 are not checked.
			for (int i = 0; i < HEAD.length; i++) {
				if (buffer[4 + i] != HEAD[i]) {
					return;
				}
			}
			if ((buffer[14] & 0xFF) != 0xAA || (buffer[15] & 0xFF) != 0xAA) {
				return;
			}
			// len counts from the length byte itself through the CRC. Example: with len 13 the
			// data is body[9] and body[10] and the CRC is body[11] and body[12]; with len 11 there
			// is no data. Bytes past 16 + len are ignored.
			int len = buffer[16] & 0xFF;
			if (len < 11 || 16 + len > length) {
				return;
			}
			byte[] body = Arrays.copyOfRange(buffer, 16, 16 + len);
			// len - 2 is the body without its two CRC bytes.
			if (!CRC.CheckCRC(body, len - 2)) {
				return;
			}
			int SubnetID = body[1] & 0xFF;
			int DeviceID = body[2] & 0xFF;
			// The command is big-endian in body[5] and body[6]; the device type and the target are
			// not read.
			int Command = ((body[5] & 0xFF) << 8) | (body[6] & 0xFF);
			byte[] data = Arrays.copyOfRange(body, 9, len - 2);

			// 与重发线程用同一把锁
			synchronized (SendDatas.GetSendDataList()) {
				SendDatas.ReceiveBytes(Command, SubnetID, DeviceID, data);
			}
			// Runs after the pending list has been updated, and outside its lock.
			Dispatch(Command, SubnetID, DeviceID, data);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/** 按回复指令交给对应设备; 其它指令(包括本机自己发出的请求)不处理 */
	private static void Dispatch(int Command, int SubnetID, int DeviceID, byte[] data) {
		// Only the first matching branch runs; the energy branch passes Command on because one
		// handler serves four replies.
		if (Command == Commands.面板读取反馈.getCommand()) {
			AC.PanelACReadACK(SubnetID, DeviceID, data);
		} else if (Command == Commands.面板控制反馈.getCommand()
				|| Command == Commands.模块空调读取反馈.getCommand()
				|| Command == Commands.模块空调控制状态反馈.getCommand()) {
			AC.Update(SubnetID, DeviceID, data);
		} else if (Command == Commands.窗帘开关读取回复.getCommand()) {
			Curtain.ReadACK(SubnetID, DeviceID, data);
		} else if (Command == Commands.窗帘开关回复.getCommand()) {
			// 回路 0x11 起为百分比(进度)控制, 其下为开关控制
			if (data.length > 0 && (data[0] & 0xFF) >= 0x11) {
				Curtain.ProgressControlACK(SubnetID, DeviceID, data);
			} else {
				// Empty data also ends up here.
				Curtain.ControlACK(SubnetID, DeviceID, data);
			}
		} else if (Command == Commands.地热面板读取反馈.getCommand()) {
			Heat.HotPanelReadACK(SubnetID, DeviceID, data);
		} else if (Command == Commands.地热面板控制反馈.getCommand()) {
			Heat.HotPanelControlACK(SubnetID, DeviceID, data);
		} else if (Command == Commands.地热模块读取反馈.getCommand()
				|| Command == Commands.地热模块控制反馈.getCommand()) {
			Heat.HotModuleReadACK(SubnetID, DeviceID, data);
		} else if (Command == Commands.空气质量回复.getCommand()) {
			Sensor.SensorACK(SubnetID, DeviceID, data);
		} else if (Command == Commands.调节控制反馈.getCommand()
				|| Command == Commands.调节读取反馈.getCommand()) {
			Lamp.ReadACK(SubnetID, DeviceID, data);
		} else if (Command == Commands.背景音乐反馈.getCommand()) {
			Music.ReadACK(SubnetID, DeviceID, data);
		} else if (Command == Commands.安防区模式控制反馈.getCommand()
				|| Command == Commands.安防读取区模式状态反馈.getCommand()) {
			SecurityModule.ReadACK(SubnetID, DeviceID, data);
		} else if (Command == Commands.读电表电压反馈.getCommand()
				|| Command == Commands.读电表电流反馈.getCommand()
				|| Command == Commands.读电表功率反馈.getCommand()
				|| Command == Commands.读电表用电量反馈.getCommand()) {
			Energy.ReadACK(Command, SubnetID, DeviceID, data);
		}
	}
}
