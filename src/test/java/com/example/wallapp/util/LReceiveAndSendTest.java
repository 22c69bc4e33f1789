/*
 * Tests the panel's bus protocol layer against frames built here byte by byte. A local
 * CRC-16/XMODEM routine and frame builder give an independent copy of the wire format, used both
 * to check what the panel sends and to forge what bus devices send back. Outgoing frames are
 * caught on the bus port itself, replies go in either as UDP datagrams or straight through
 * LReceiveAndSend.Receive, and each case then reads the resulting device state.
 */
package com.example.wallapp.util;

import static com.example.wallapp.Fixture.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.wallapp.Fixture;
import com.example.wallapp.bean.AC;
import com.example.wallapp.bean.CRC;
import com.example.wallapp.bean.Commands;
import com.example.wallapp.bean.Common;
import com.example.wallapp.bean.Curtain;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Energy;
import com.example.wallapp.bean.Heat;
import com.example.wallapp.bean.Lamp;
import com.example.wallapp.bean.Music;
import com.example.wallapp.bean.Room;
import com.example.wallapp.bean.SecurityModule;
import com.example.wallapp.bean.SecurityZone;
import com.example.wallapp.bean.Sensor;
import com.example.wallapp.bean.Storey;
import com.example.wallapp.global.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LReceiveAndSendTest {

	@Before
	public void setUp() {
		Fixture.startMain();
		LReceiveAndSend.Start();
	}

	/** CRC-16/XMODEM by its definition: MSB first, polynomial 0x1021, initial 0, no final xor. */
	static int xmodem(byte[] b, int from, int to) {
		// Starting from 0, each data bit is taken most significant first and compared with the
		// register's top bit; when they differ the polynomial is xored in after the shift, and the
		// mask keeps the int to 16 bits. For "123456789" this gives 0x31C3.
		int crc = 0;
		for (int i = from; i < to; i++) {
			for (int bit = 7; bit >= 0; bit--) {
				boolean top = ((crc >> 15) & 1) != ((b[i] >> bit) & 1);
				crc = (crc << 1) & 0xFFFF;
				if (top) {
					crc ^= 0x1021;
				}
			}
		}
		return crc;
	}

	static final byte[] HEAD = {72, 68, 76, 77, 73, 82, 65, 67, 76, 69};

	/** A frame as a bus device sends it to the panel. */
	static byte[] frame(Commands command, int subnet, int device, int... data) {
		// len counts from byte 16 to the end, the two CRC bytes included: two data bytes give len
		// 13, a 29-byte frame, a CRC over bytes 16 to 26, and the CRC in bytes 27 and 28.
		int len = 11 + data.length;
		byte[] f = new byte[16 + len];
		// The first four bytes are 127, 0, 0, 1, the same prefix the outgoing-frame test expects.
		f[0] = 127;
		f[3] = 1;
		System.arraycopy(HEAD, 0, f, 4, 10);
		f[14] = f[15] = (byte) 0xAA;
		f[16] = (byte) len;
		// Bytes 17 and 18 name the sender; the panel's own frames carry its subnet and device ID
		// here.
		f[17] = (byte) subnet;
		f[18] = (byte) device;
		f[19] = 0x01;
		f[20] = 0x02;
		// The 16-bit command goes high byte first, matching command() below.
		f[21] = (byte) (command.getCommand() >> 8);
		f[22] = (byte) command.getCommand();
		// Bytes 23 and 24 hold the addressed subnet and device, as the retransmission test reads
		// them; replies built here always fill both with 0xFF.
		f[23] = f[24] = (byte) 0xFF;
		for (int i = 0; i < data.length; i++) {
			f[25 + i] = (byte) data[i];
		}
		int crc = xmodem(f, 16, 16 + len - 2);
		f[f.length - 2] = (byte) (crc >> 8);
		f[f.length - 1] = (byte) crc;
		return f;
	}

	static void receive(Commands command, int subnet, int device, int... data) {
		byte[] f = frame(command, subnet, device, data);
		// Receive runs on the calling thread, so a test can check device state on the very next
		// line.
		LReceiveAndSend.Receive(f, f.length);
	}

	static Common ofType(DeviceTypes type) {
		for (Room room : Storey.AllRoom) {
			if (room.GetCommonByTypes(type).size() > 0) {
				return room.GetCommonByTypes(type).get(0);
			}
		}
		// Fails the test when no room holds a device of the requested type.
		throw new AssertionError("no " + type);
	}

	static int command(byte[] f) {
		// Both bytes are masked so a high byte of 0x80 or above doesn't sign-extend.
		return ((f[21] & 0xFF) << 8) | (f[22] & 0xFF);
	}

	@Test
	public void crcIsXmodem() {
		// Two spare bytes are left after the nine data bytes because ConCRC writes the CRC there,
		// high byte first.
		byte[] b = Arrays.copyOf("123456789".getBytes(), 11);
		CRC.ConCRC(b, 9);
		assertEquals(0x31C3, xmodem("123456789".getBytes(), 0, 9));
		assertEquals((byte) 0x31, b[9]);
		assertEquals((byte) 0xC3, b[10]);
		assertTrue(CRC.CheckCRC(b, 9));
		b[0] = '0';
		assertFalse(CRC.CheckCRC(b, 9));
	}

	/**
	 * A dimmer set from the app goes out as one broadcast frame (header, body, CRC) and, with no
	 * answer, twice more; a light that answers goes out once.
	 */
	@Test
	public void framesGoOutAndUnansweredOnesAreRetransmitted() throws Exception {
		Lamp unanswered = (Lamp) device("筒灯");
		Lamp answered = (Lamp) device("灯带");
		int unansweredCount = 0, answeredCount = 0;
		byte[] first = null;
		DatagramSocket bus = new DatagramSocket(null);
		try {
			// Reuse lets this socket bind the bus port alongside the panel's own listener, so it
			// sees the broadcasts the panel sends.
			bus.setReuseAddress(true);
			bus.setBroadcast(true);
			bus.bind(new InetSocketAddress(LReceiveAndSend.PORT));
			// The short timeout lets the loop recheck its three-second deadline instead of
			// blocking in receive.
			bus.setSoTimeout(100);
			assertTrue(unanswered.SetBrightness(50));
			assertTrue(answered.SetBrightness(100));
			long end = System.currentTimeMillis() + 3000;
			while (System.currentTimeMillis() < end) {
				DatagramPacket p = new DatagramPacket(new byte[512], 512);
				try {
					bus.receive(p);
				} catch (SocketTimeoutException e) {
					continue;
				}
				byte[] f = Arrays.copyOf(p.getData(), p.getLength());
				// Frames too short to hold the data bytes, frames with other commands and frames
				// for other subnets are skipped.
				if (f.length < 27 || command(f) != Commands.调节控制.getCommand() || f[23] != 1) {
					continue;
				}
				if (f[24] == 30 && f[26] == 50) {
					unansweredCount++;
					first = first == null ? f : first;
				} else if (f[24] == 31 && f[26] == 100 && answeredCount++ == 0) {
					// The reply is built with 1 and 31 as sender, the same subnet and device the
					// frame was addressed to.
					byte[] reply = frame(Commands.调节控制反馈, 1, 31, 2, 100);
					// The reply also reaches this socket, but its feedback command is skipped by
					// the filter above.
					bus.send(new DatagramPacket(reply, reply.length, Global.BroadcastIP, LReceiveAndSend.PORT));
				}
			}
		} finally {
			bus.close();
		}
		assertEquals(3, unansweredCount);
		assertEquals(1, answeredCount);

		assertNotNull(first);
		assertArrayEquals(new byte[] { 127, 0, 0, 1 }, Arrays.copyOf(first, 4));
		assertArrayEquals(HEAD, Arrays.copyOfRange(first, 4, 14));
		assertEquals((byte) 0xAA, first[14]);
		assertEquals((byte) 0xAA, first[15]);
		// Byte 16 equals the frame length minus 16, the same rule frame() uses.
		assertEquals(first.length - 16, first[16]);
		assertEquals(Global.getSubnetID(), first[17] & 0xFF);
		assertEquals(Global.getDeviceID(), first[18] & 0xFF);
		assertEquals(1, first[25]);
		assertEquals(50, first[26]);
		int crc = xmodem(first, 16, first.length - 2);
		assertEquals((byte) (crc >> 8), first[first.length - 2]);
		assertEquals((byte) crc, first[first.length - 1]);
	}

	/**
	 * A reply sent to the panel's port updates the device; the same frame with a bad CRC does not.
	 * Sent as bus devices do, by broadcast (127.255.255.255), so other programs on port 6000 can't
	 * take it.
	 */
	@Test
	public void udpReplyChangesStateAndBadCrcIsDropped() throws Exception {
		Curtain curtain = (Curtain) device("纱帘");
		byte[] good = frame(Commands.窗帘开关读取回复, 1, 20, 1, Curtain.STATE_CLOSE);
		byte[] bad = good.clone();
		// Flipping the lowest bit of the last CRC byte is enough for the check to fail.
		bad[bad.length - 1] ^= 1;
		DatagramSocket socket = new DatagramSocket();
		try {
			socket.setBroadcast(true);
			InetAddress panel = Global.BroadcastIP;
			assertEquals("127.255.255.255", panel.getHostAddress());
			socket.send(new DatagramPacket(bad, bad.length, panel, LReceiveAndSend.PORT));
			Fixture.sleep(500);
			// After half a second the bad frame must still have left Progress at 0.
			assertEquals(0, curtain.Progress);
			socket.send(new DatagramPacket(good, good.length, panel, LReceiveAndSend.PORT));
			// Polls for up to two seconds, 100 rounds of 20 ms, since the datagram is handled off
			// the test thread.
			for (int i = 0; i < 100 && curtain.Progress == 0; i++) {
				Fixture.sleep(20);
			}
		} finally {
			socket.close();
		}
		// A closed state maps to a Progress of 10000.
		assertEquals(10000, curtain.Progress);
	}

	@Test
	public void eachReplyReachesItsHandler() {
		AC panelAC = (AC) device("客厅空调");
		// Here a feedback frame alone sets mode and power.
		receive(Commands.面板读取反馈, 1, 40, 0x06, AC.MODE_HEAT);
		assertEquals(AC.MODE_HEAT, panelAC.Mode);
		assertEquals(AC.POWER_OFF, panelAC.Power);
		// One control reply changes mode, set temperature and power together.
		receive(Commands.面板控制反馈, 1, 40, 0x04, 26);
		assertEquals(AC.MODE_COOL, panelAC.Mode);
		assertEquals(26, panelAC.Temperature);
		assertEquals(AC.POWER_ON, panelAC.Power);

		AC moduleAC = (AC) device("卧室空调");
		receive(Commands.模块空调读取反馈, 1, 41, 2, 0, 22, 24, 26, 25, 23, 0, 1, 1, 3, 26, 0);
		assertEquals(AC.MODE_HEAT, moduleAC.Mode);
		assertEquals(26, moduleAC.Temperature);
		receive(Commands.模块空调控制状态反馈, 1, 41, 2, 0, 22, 24, 26, 25, 23, 0, 1, 0, 2, 24, 0);
		assertEquals(AC.MODE_COOL, moduleAC.Mode);
		assertEquals(24, moduleAC.Temperature);

		Curtain curtain = (Curtain) device("纱帘");
		receive(Commands.窗帘开关读取回复, 1, 20, 1, Curtain.STATE_CLOSE);
		// A read reply sets Progress directly and starts no thread, while the switch reply below
		// starts one.
		assertEquals(10000, curtain.Progress);
		assertNull(curtain.mThread);
		receive(Commands.窗帘开关回复, 1, 20, 1, Curtain.STATE_OPEN);
		assertNotNull(curtain.mThread);
		Curtain percent = (Curtain) device("卧室窗帘");
		receive(Commands.窗帘开关回复, 1, 21, 0x11, 30);
		// A percentage of 30 gives a Progress of 7000, that is (100 - 30) * 100.
		assertEquals(7000, percent.Progress);
		assertNull(percent.mThread);

		Heat panelHeat = (Heat) device("客厅地热");
		receive(Commands.地热面板读取反馈, 1, 50, 0, 25, 1, Heat.MODE_DAY, 20, 21, 22, 23, 0, 0x11);
		assertEquals(25, panelHeat.CurrentTemperature);
		assertEquals(21, panelHeat.WorkTemperature);
		receive(Commands.地热面板控制反馈, 1, 50, 1, 0, 0, Heat.MODE_NIGHT, 20, 21, 22, 23);
		// The work temperature follows the mode from the four set points 20, 21, 22 and 23: day
		// gives 21, night 22, leave 23 and normal 20, as these asserts show.
		assertEquals(22, panelHeat.WorkTemperature);
		// The control reply leaves the current temperature read earlier unchanged.
		assertEquals(25, panelHeat.CurrentTemperature);
		Heat moduleHeat = (Heat) device("卧室地热");
		receive(Commands.地热模块读取反馈, 1, 51, 3, 0x21, 0, Heat.MODE_LEAVE, 20, 21, 22, 23, 0, 26, 0, 0, 0, 0);
		assertEquals(23, moduleHeat.WorkTemperature);
		assertEquals(26, moduleHeat.CurrentTemperature);
		receive(Commands.地热模块控制反馈, 1, 51, 3, 0x21, 0, Heat.MODE_NORMAL, 20, 21, 22, 23, 0, 26, 0, 0, 0, 0);
		assertEquals(20, moduleHeat.WorkTemperature);

		Sensor temperature = null;
		for (Room room : Storey.AllRoom) {
			for (Common c : room.GetCommonByTypes(DeviceTypes.传感器)) {
				// Keeps the last temperature sensor found over all rooms.
				temperature = ((Sensor) c).Type == Sensor.TYPE_TEMPERATURE ? (Sensor) c : temperature;
			}
		}
		receive(Commands.空气质量回复, 1, 60, Sensor.TYPE_TEMPERATURE, 1, 0x00, 0xFA);
		// The value 0x00FA is 250 in tenths of a degree, so it reads as 25.
		assertEquals(25, temperature.Temperature);

		Lamp lamp = (Lamp) device("筒灯");
		receive(Commands.调节控制反馈, 1, 30, 1, 40);
		assertEquals(40, lamp.GetBrightness());
		receive(Commands.调节读取反馈, 1, 30, 1, 60);
		assertEquals(60, lamp.GetBrightness());

		Music music = (Music) ofType(DeviceTypes.音乐);
		receive(Commands.背景音乐反馈, 1, 70, 7, 33);
		assertEquals(33, music.GetVolume());

		SecurityZone zone = null;
		for (SecurityZone z : SecurityModule.SecurityZoneList) {
			// Takes the zone whose Object1 is 1, the first data byte of both replies below.
			zone = z.Object1 == 1 ? z : zone;
		}
		receive(Commands.安防区模式控制反馈, 1, 80, 1, 5);
		assertEquals(5, zone.Object2);
		receive(Commands.安防读取区模式状态反馈, 1, 80, 1, 6);
		assertEquals(6, zone.Object2);

		Energy energy = new Energy();
		energy.SubnetID = 1;
		energy.DeviceID = 90;
		// Meter replies from subnet 1, device 90 land on this object only because it is made the
		// current meter with that address.
		Global.CurrentEnergy = energy;
		// Each meter value is four bytes, high first: 0,0,1,0 gives 256, 0,0,3,0xE8 gives 1000,
		// and 0,1,0xE2,0x40 gives 123456.
		receive(Commands.读电表电压反馈, 1, 90, 0, 0, 0, 220);
		receive(Commands.读电表电流反馈, 1, 90, 0, 0, 1, 0);
		receive(Commands.读电表功率反馈, 1, 90, 0, 0, 3, 0xE8);
		receive(Commands.读电表用电量反馈, 1, 90, 0, 1, 0xE2, 0x40);
		assertEquals(220, energy.Voltage);
		assertEquals(256, energy.Current);
		assertEquals(1000, energy.Power);
		assertEquals(123456, energy.Electricity);
	}
}
