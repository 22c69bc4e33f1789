/*
 * Drives the configuration beans loaded by Fixture.startMain and checks the frames they queue and
 * the state they take from replies. Each bean call under test adds SendDatas entries to the shared
 * static SendDatas.sendDataArrayList, which take() and one() drain so each assertion sees only the
 * frames from the step before it. Replies are fed straight into the static ReadACK handlers with a
 * subnet, device and payload, and the Global push hooks are swapped for counters so tests can
 * check how often a page refresh would run. Every test relies on setUp having cleared the queue
 * and reset the counters.
 */
package com.example.wallapp.bean;

import static com.example.wallapp.Fixture.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.wallapp.Fixture;
import com.example.wallapp.buspro.BUS_Light;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.FileUtils;
import com.example.wallapp.util.MyJson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The beans as ConfigManager loads them from the fixture's configuration. */
@RunWith(RobolectricTestRunner.class)
public class BeansTest {
	/**
	 * Call counters for the six Global push hooks, in the order setUp assigns them: device light,
	 * favourite light, device scene, favourite scene, device music, device security.
	 */
	private final int[] pushes = new int[6];

	@Before
	public void setUp() {
		Fixture.startMain();
		// Each hook only bumps its slot, so a count tells how many refreshes were asked for since
		// setUp, whatever caused them.
		Global.mDeviceLightPush = () -> pushes[0]++;
		Global.mFavoriteLightPush = () -> pushes[1]++;
		Global.mDeviceScenePush = () -> pushes[2]++;
		Global.mFavoriteScenePush = () -> pushes[3]++;
		Global.mDeviceMusicPush = () -> pushes[4]++;
		Global.mDeviceSecurityPush = () -> pushes[5]++;
		// Frames queued while the main activity started would otherwise be counted by the first
		// take() or one().
		SendDatas.sendDataArrayList.clear();
	}

	/** The frames queued since the last call; the queue is then emptied. */
	private static List<SendDatas> take() {
		// Copies before clearing, so the returned list still holds the frames after the shared
		// queue is emptied.
		List<SendDatas> list = new ArrayList<SendDatas>(SendDatas.sendDataArrayList);
		SendDatas.sendDataArrayList.clear();
		return list;
	}

	/** The one frame queued since the last call. */
	private static SendDatas one() {
		List<SendDatas> list = take();
		assertEquals(1, list.size());
		return list.get(0);
	}

	/**
	 * The data ints are cast to byte one by one, so a value above 127 wraps as Java's byte
	 * conversion does. Every frame checked here must go to Global.BroadcastIP on port 6000.
	 */
	private static void assertFrame(SendDatas s, Commands command, int subnet, int device, int... data) {
		assertEquals(command.getCommand(), s.Command);
		assertEquals(subnet, s.DesSubnetID);
		assertEquals(device, s.DesDeviceID);
		byte[] expected = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			expected[i] = (byte) data[i];
		}
		assertArrayEquals(expected, s.AddBytes);
		assertEquals(Global.BroadcastIP, s.InetAddress);
		assertEquals(6000, s.Port);
	}

	@Test
	public void lampDimsSwitchesAndFollowsReplies() {
		Lamp lamp = (Lamp) device("筒灯");
		assertEquals(1, lamp.LightType);
		assertTrue(Favorite.getInstance().mLampList.contains(lamp));

		assertTrue(lamp.SetBrightness(55));
		// The payload is loop 1, level 55, then two zero bytes. SwitchOff sends level 0, and
		// SwitchOn later sends 55 again.
		assertFrame(one(), Commands.调节控制, 1, 30, 1, 55, 0, 0);
		assertTrue(lamp.SwitchOff());
		assertFrame(one(), Commands.调节控制, 1, 30, 1, 0, 0, 0);
		assertEquals(0, lamp.GetBrightness());
		lamp.SwitchOn();
		assertFrame(one(), Commands.调节控制, 1, 30, 1, 55, 0, 0);
		lamp.Read();
		assertFrame(one(), Commands.调节读取, 1, 30, 1);

		// a reply for another loop of the same module leaves this lamp alone
		Lamp.ReadACK(1, 30, new byte[] { 2, 70 });
		// The first reply byte picks the loop. A reply for loop 2 of module 1/30 leaves this
		// loop-1 lamp at 55.
		assertEquals(55, lamp.GetBrightness());
		// a level reply is shown and remembered for the next switch-on
		Lamp.ReadACK(1, 30, new byte[] { 1, 35 });
		assertEquals(35, lamp.GetBrightness());
		Lamp.ReadACK(1, 30, new byte[] { 1, 0 });
		assertEquals(0, lamp.GetBrightness());
		assertEquals(3, pushes[0]);
		assertEquals(3, pushes[1]);
		lamp.SwitchOn();
		// The last non-zero reply (35) is reused on switch-on. The zero reply set the shown level
		// to 0 but did not replace 35.
		assertFrame(one(), Commands.调节控制, 1, 30, 1, 35, 0, 0);
	}

	@Test
	public void neverDimmedLampSwitchesOnFull() {
		Lamp relay = (Lamp) device("灯带");
		assertEquals(0, relay.LightType);
		relay.SwitchOn();
		// This lamp has LightType 0 and was never given a level, so switch-on sends 100 on its
		// loop 2.
		assertFrame(one(), Commands.调节控制, 1, 31, 2, 100, 0, 0);
	}

	@Test
	public void allOnAndAllOffActOnEveryLampOfTheRoom() {
		Lamp.AllOFF(room("客厅"));
		List<SendDatas> off = take();
		// One frame per lamp of the room, in the order 1/30 then 1/31, each with level 0. AllON
		// then sends 100 to both, and together the two calls push the light hook twice.
		assertEquals(2, off.size());
		assertFrame(off.get(0), Commands.调节控制, 1, 30, 1, 0, 0, 0);
		assertFrame(off.get(1), Commands.调节控制, 1, 31, 2, 0, 0, 0);
		Lamp.AllON(room("客厅"));
		List<SendDatas> on = take();
		assertFrame(on.get(0), Commands.调节控制, 1, 30, 1, 100, 0, 0);
		assertFrame(on.get(1), Commands.调节控制, 1, 31, 2, 100, 0, 0);
		assertEquals(2, pushes[0]);
	}

	@Test
	public void favouriteToggleWritesTheDeviceFile() {
		Lamp relay = (Lamp) device("灯带");
		assertFalse(Favorite.getInstance().mLampList.contains(relay));
		relay.setFavorite(true, true);
		assertTrue(Favorite.getInstance().mLampList.contains(relay));
		assertEquals(1, pushes[0]);
		assertEquals(1, pushes[1]);
		// storedFavorite polls, so the file may be written after setFavorite returns.
		assertTrue(storedFavorite(relay.mPath, true));

		relay.setFavorite(false, true);
		assertFalse(Favorite.getInstance().mLampList.contains(relay));
		assertTrue(storedFavorite(relay.mPath, false));
	}

	private static boolean storedFavorite(String path, boolean favorite) {
		// Up to 200 reads 10 ms apart (about two seconds). It returns false if the file never
		// holds the wanted flag, or never parses.
		for (int i = 0; i < 200; i++) {
			BUS_Light stored = (BUS_Light) MyJson.Deserialization(FileUtils.ReadTxtFile(path), BUS_Light.class);
			if (stored != null && stored.Favorite == favorite) {
				return true;
			}
			Fixture.sleep(10);
		}
		return false;
	}

	@Test
	public void sceneRunsItsCommandsAndTogglesFavourite() {
		Scene home = (Scene) device("回家");
		assertTrue(Favorite.getInstance().mSceneList.contains(home));
		assertTrue(home.Run());
		List<SendDatas> all = take();
		assertEquals(2, all.size());
		// The scene's commands go out in list order. A 场景控制 frame gets two data bytes and a 调节控制
		// frame gets four.
		assertFrame(all.get(0), Commands.场景控制, 1, 10, 1, 1);
		assertFrame(all.get(1), Commands.调节控制, 1, 30, 1, 80, 0, 0);

		home.setFavorite(false, true);
		assertFalse(Favorite.getInstance().mSceneList.contains(home));
		assertEquals(1, pushes[2]);
		assertEquals(1, pushes[3]);
	}

	@Test
	public void sceneRunSkipsInvalidCommands() {
		Scene scene = new Scene();
		Commands[] commands = { Commands.序列开关, Commands.无效指令, Commands.通用开关, Commands.窗帘开关, Commands.调节控制 };
		for (int i = 0; i < commands.length; i++) {
			ControlData d = new ControlData();
			d.Commmand = commands[i];
			d.SubnetID = 2;
			d.DeviceID = 10 + i;
			d.Object1 = i;
			d.Object2 = 50;
			d.Object3 = 7;
			d.Object4 = 8;
			scene.ControlDataList.add(d);
		}
		// Five commands are listed and four frames are expected. The 无效指令 entry (device 11) is
		// skipped without ending the run, and the rest keep their order.
		assertTrue(scene.Run());
		List<SendDatas> all = take();
		assertEquals(4, all.size());
		// The switch and curtain commands carry only Object1 and Object2. 调节控制 also carries
		// Object3 and Object4, giving 4, 50, 7, 8.
		assertFrame(all.get(0), Commands.序列开关, 2, 10, 0, 50);
		assertFrame(all.get(1), Commands.通用开关, 2, 12, 2, 50);
		assertFrame(all.get(2), Commands.窗帘开关, 2, 13, 3, 50);
		assertFrame(all.get(3), Commands.调节控制, 2, 14, 4, 50, 7, 8);
	}

	@Test
	public void musicControlsGoOverTheBusAndRepliesUpdateIt() throws Exception {
		Music music = (Music) room("客厅").GetCommonByTypes(DeviceTypes.音乐).get(0);
		assertEquals("背景音乐", music.Remark);

		music.SetVolume(40);
		// Music frames start with a sub-code: 7 is volume, 6 is play or pause (1 to play, 2 after
		// toggling back), 3 is play mode and 9 is a song index.
		assertFrame(one(), Commands.背景音乐控制, 1, 70, 7, 40);
		assertEquals(Music.PlayStatuses.Stop, music.PlayStatus);
		music.SendPlayOrPauseControl();
		assertEquals(Music.PlayStatuses.Play, music.PlayStatus);
		assertFrame(one(), Commands.背景音乐控制, 1, 70, 6, 1);
		music.SendPlayOrPauseControl();
		assertFrame(one(), Commands.背景音乐控制, 1, 70, 6, 2);
		music.PlayMode = 4;
		music.SendSetPlayMode();
		// The test sets PlayMode to 4 just before this, yet the frame carries 0.
		assertFrame(one(), Commands.背景音乐控制, 1, 70, 3, 0);

		byte[] name = "夜曲".getBytes("UTF-8");
		// Payload layout used here: status 1 (Play), then 1, then volume 60, then the song name as
		// UTF-8 bytes from index 3 on.
		byte[] state = new byte[3 + name.length];
		state[0] = 1;
		state[1] = 1;
		state[2] = 60;
		System.arraycopy(name, 0, state, 3, name.length);
		Music.ReadACK(1, 70, state);
		assertEquals(Music.PlayStatuses.Play, music.PlayStatus);
		assertEquals(60, music.GetVolume());
		assertEquals("夜曲", music.SongName);
		Music.ReadACK(1, 70, new byte[] { 2, 3 });
		assertEquals(3, music.PlayMode);

		// the song list comes one song per reply, in any order
		Music.ReadACK(1, 70, new byte[] { 8, 2, 1, 'B' });
		Music.ReadACK(1, 70, new byte[] { 8, 2, 0, 'A' });
		assertEquals(Arrays.asList("A", "B"), music.SongList);
		// Four state replies so far (status, mode and two songs) each pushed the music hook once.
		assertEquals(4, pushes[4]);
		music.SendPlaySong(1);
		assertEquals("B", music.SongName);
		assertFrame(one(), Commands.背景音乐控制, 1, 70, 9, 1);

		// A reply from device 71 is ignored, so the volume stays at 60.
		Music.ReadACK(1, 71, new byte[] { 7, 10 });
		assertEquals(60, music.GetVolume());
	}

	@Test
	public void groupListHandedBackKeepsItsGroups() {
		GroupControl.setGroupArrayList(new ArrayList<GroupControl>());
		GroupControl.add(new GroupControl());
		// Handing the list back to setGroupArrayList must not empty it, even though it is the very
		// list the setter receives.
		GroupControl.setGroupArrayList(GroupControl.getGroupArrayList());
		assertEquals(1, GroupControl.getGroupArrayList().size());
	}

	@Test
	public void securityModeIsSentAndOnlyTheRepliedZoneChanges() {
		assertEquals(1, SecurityModule.SecurityModuleList.size());
		SecurityModule module = SecurityModule.SecurityModuleList.get(0);
		assertEquals(2, module.mSecurityZoneList.size());
		// The zone order in the list is not relied on. front is whichever zone has Object1 1, and
		// back is the other one.
		SecurityZone front = module.mSecurityZoneList.get(0).Object1 == 1 ? module.mSecurityZoneList.get(0) : module.mSecurityZoneList.get(1);
		SecurityZone back = front == module.mSecurityZoneList.get(0) ? module.mSecurityZoneList.get(1) : module.mSecurityZoneList.get(0);
		assertEquals("门磁", front.DryContactList.get(0).Name);

		assertTrue(SecurityModule.SetMode(back, 2));
		// The data is the zone number, then the mode. ReadMode sends only the zone number.
		assertFrame(one(), Commands.安防区模式控制, 1, 80, 2, 2);
		SecurityModule.ReadMode(back);
		assertFrame(one(), Commands.安防读取区模式状态, 1, 80, 2);

		// 6 marks the front zone, so the test can show that a reply for zone 2 leaves it alone. A
		// reply from device 81 later leaves it alone too.
		front.Object2 = 6;
		SecurityModule.ReadACK(1, 80, new byte[] { 2, 2 });
		assertEquals(2, back.Object2);
		assertEquals(6, front.Object2);
		SecurityModule.ReadACK(1, 81, new byte[] { 1, 5 });
		assertEquals(6, front.Object2);
		assertEquals(2, pushes[5]);
	}

	@Test
	public void energyReadsItsMeterAndIgnoresOthers() {
		Energy energy = new Energy();
		energy.SubnetID = 1;
		energy.DeviceID = 90;
		Global.CurrentEnergy = energy;
		int[] energyPushes = new int[1];
		Global.mDeviceEnergyPush = () -> energyPushes[0]++;
		energy.Read();
		List<SendDatas> all = take();
		// Read queues four meter reads with empty payloads, in the order voltage, current, power,
		// energy.
		assertEquals(4, all.size());
		assertFrame(all.get(0), Commands.读电表电压, 1, 90);
		assertFrame(all.get(1), Commands.读电表电流, 1, 90);
		assertFrame(all.get(2), Commands.读电表功率, 1, 90);
		assertFrame(all.get(3), Commands.读电表用电量, 1, 90);

		// Neither reply changes Power or pushes the hook: the first has the 反馈 command but comes
		// from device 91, and the second comes from 1/90 but has the request command.
		Energy.ReadACK(Commands.读电表功率反馈.getCommand(), 1, 91, new byte[] { 0, 0, 1, 0 });
		Energy.ReadACK(Commands.读电表功率.getCommand(), 1, 90, new byte[] { 0, 0, 1, 0 });
		assertEquals(0, energy.Power);
		assertEquals(0, energyPushes[0]);
	}
}
