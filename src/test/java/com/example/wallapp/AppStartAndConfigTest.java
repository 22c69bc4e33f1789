package com.example.wallapp;

import static com.example.wallapp.Fixture.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.serialport.api.SerialPort;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.wallapp.bean.*;
import com.example.wallapp.buspro.BUS_Curtain;
import com.example.wallapp.buspro.BUS_Room;
import com.example.wallapp.fragment.ControlPageFragment;
import com.example.wallapp.fragment.DeviceCurtainFragment;
import com.example.wallapp.fragment.RoomDeviceFragment;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.FileUtils;
import com.example.wallapp.util.MyJson;
import com.example.wallapp.util.Net;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.*;

/**
 * Start from the launcher, configuration upload over HTTP and its load, the backlight timer and
 * the room curtain page.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartAndConfigTest {

	/**
	 * The folder MainActivity loads configuration files from, which the upload server clears and
	 * fills.
	 */
	private static final String DB = Global.MYFILE_PATH + "DB/";

	@Test
	public void splashStartsServicesAndTheUploadedConfigurationLoads() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		network(); // the platform's address; Net and the broadcast address are SplashActivity's
		// Cleared so that the asserts below prove SplashActivity sets both.
		Net.CurrentNet = null;
		Global.BroadcastIP = null;
		reset();
		ActivityController<SplashActivity> start = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = start.get();
		assertEquals("127.0.0.1", Net.CurrentNet.getPsdnIp());
		assertEquals("/127.255.255.255", Global.BroadcastIP.toString());
		String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
		assertArrayEquals(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, asked);
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// Granting the one requested permission makes the splash start MainActivity and finish.
		splash.onRequestPermissionsResult(1, asked, new int[] { PackageManager.PERMISSION_GRANTED });
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Back from the permission dialog: no second main window.
		shadowOf(splash).clearNextStartedActivities();
		start.pause().resume();
		assertNull(shadowOf(splash).getNextStartedActivity());

		// The upload server SplashActivity started.
		assertEquals("404 use post", http("GET", "GetAllFiles", null));
		write(DB + "Old_file", "x");
		write(Global.MYFILE_PATH + "Log/old.txt", "x");
		// StartUpload deletes the old files in DB and in Log.
		assertEquals("200 succeed", http("POST", "StartUpload", ""));
		assertFalse(new File(DB + "Old_file").exists());
		assertFalse(new File(Global.MYFILE_PATH + "Log/old.txt").exists());
		Map<String, String> config = config();
		for (Map.Entry<String, String> f : config.entrySet()) {
			// Each file is uploaded under its name prefixed with Upload.
			assertEquals("200 succeed", http("POST", "Upload" + f.getKey(), f.getValue()));
		}
		// A name that climbs out of the folder must not create a file under MYFILE_PATH; the reply
		// is not checked.
		http("POST", "Upload../evil", "x");
		assertFalse(new File(Global.MYFILE_PATH + "evil").exists());
		// A request with no body still gets status 200, with failed as the text.
		assertEquals("200 failed", http("POST", "UploadNoBody", null));
		assertEquals("200 succeed", http("POST", "UploadNotes", "line one\r\nline two\n"));
		// Get returns the bytes as stored, line endings included.
		assertEquals("200 line one\r\nline two\n", http("POST", "GetNotes", ""));
		assertEquals("200 " + config.get("Room_客厅"), http("POST", "GetRoom_客厅", ""));
		// substring(4) drops the "200 " prefix before the JSON array of names is parsed.
		String[] listed = (String[]) MyJson.Deserialization(http("POST", "GetAllFiles", "").substring(4), String[].class);
		// Notes was uploaded as well, so the list can hold more than the configuration.
		assertTrue(new HashSet<String>(Arrays.asList(listed)).containsAll(config.keySet()));

		// MainActivity loads what came over HTTP.
		load(Robolectric.buildActivity(MainActivity.class, main));
		assertEquals(2, MainActivity.mViewPager.getAdapter().getCount());
		// The first storey is the all-rooms one and holds every room.
		Storey all = Storey.mStoreyList.get(0);
		assertEquals(DeviceTypes.所有房间, all.Types);
		assertEquals(set("客厅", "卧室"), new HashSet<String>(names(all.RoomList)));
		// Three storeys: all rooms, 1F, and the bedroom's own storey.
		assertEquals(3, Storey.mStoreyList.size());
		assertEquals("1F", room("客厅").MyStorey.Name);
		assertEquals(Arrays.asList("客厅"), names(room("客厅").MyStorey.RoomList));
		assertEquals(Arrays.asList("卧室"), names(room("卧室").MyStorey.RoomList));
		assertEquals(set("客厅", "卧室"), new HashSet<String>(names(Room.mLightRoomList)));

		Lamp dimmer = (Lamp) device("筒灯");
		assertEquals(1, dimmer.LightType);
		// assertControl checks the subnet, device and Object1 of the first control entry.
		assertControl(dimmer, 1, 30, 1);
		assertEquals(0, ((Lamp) device("灯带")).LightType);
		assertEquals(1, ((AC) device("客厅空调")).ACType);
		assertEquals(4, ((AC) device("卧室空调")).ACType);
		assertControl(device("卧室空调"), 1, 41, 2);
		assertEquals(1, ((Heat) device("客厅地热")).Type);
		assertEquals(0, ((Heat) device("卧室地热")).Type);
		assertControl(device("卧室地热"), 1, 51, 3);
		assertEquals(2, room("客厅").GetCommonByTypes(DeviceTypes.传感器).size());
		assertEquals("背景音乐", ((Music) room("客厅").GetCommonByTypes(DeviceTypes.音乐).get(0)).Remark);
		assertEquals(Arrays.asList("回家", "离开"), names(room("客厅").GetCommonByTypes(DeviceTypes.场景)));
		List<ControlData> home = device("回家").ControlDataList;
		// A scene keeps each step's own command and values, in order.
		assertEquals(Commands.场景控制, home.get(0).Commmand);
		assertEquals(Commands.调节控制, home.get(1).Commmand);
		assertEquals(80, home.get(1).Object2);
		assertEquals(Arrays.asList("全关"), names(SpecialScene.mSpecialScene));
		assertControl(SpecialScene.mSpecialScene.get(0), 1, 31, 2);

		assertEquals(Arrays.asList("纱帘"), names(Favorite.getInstance().mCurtainList));
		assertEquals(set("筒灯", "床头灯"), new HashSet<String>(names(Favorite.getInstance().mLampList)));
		assertEquals(Arrays.asList("回家"), names(Favorite.getInstance().mSceneList));
		assertEquals(1, SecurityModule.SecurityModuleList.size());
		SecurityModule module = SecurityModule.SecurityModuleList.get(0);
		assertEquals(80, module.DeviceID);
		Map<String, SecurityZone> zones = new HashMap<String, SecurityZone>();
		for (SecurityZone z : module.mSecurityZoneList) zones.put(z.Name, z);
		assertEquals(set("前门", "后院"), zones.keySet());
		assertEquals(2, zones.get("后院").Object1);
		assertEquals("门磁", zones.get("前门").DryContactList.get(0).Name);
		// A zone without dry contacts still loads, with an empty list.
		assertTrue(zones.get("后院").DryContactList.isEmpty());
	}

	@Test
	public void curtainKindFollowsFileNameSuffixAndIconAndABadFileSkipsOnlyItself() {
		Map<String, String> files = config();
		BUS_Room bedroom = (BUS_Room) MyJson.Deserialization(files.get("Room_卧室"), BUS_Room.class);
		// Three device files go to the front of the bedroom's list, one of them with cut-off JSON.
		bedroom.DeviceFilePathList.addAll(0, Arrays.asList("Equipment_CurtainRoller_1_22_01", "Equipment_Curtain_1_23_02",
				"Equipment_LightSwitch_1_33_01"));
		files.put("Room_卧室", MyJson.Serialization(bedroom, BUS_Room.class));
		// curtain(name, device, loop, icon): the roller has loop 1 and icon -1, the cloth curtain
		// loop 2 and icon 1.
		files.put("Equipment_CurtainRoller_1_22_01", curtain("卷帘", 22, 1, -1));
		files.put("Equipment_Curtain_1_23_02", curtain("布帘", 23, 2, 1));
		// Cut-off JSON: this device file and this room file must each fail on their own.
		files.put("Equipment_LightSwitch_1_33_01", "{\"Name\": \"坏灯\", ");
		files.put("Room_坏", "{\"Name\": ");
		// Files some tools upload under their command's name.
		files.put("UploadSpecialScene_全关", files.remove("SpecialScene_全关"));
		files.put("UploadEquipment_SecurityModule_1_80_2", files.remove("Equipment_SecurityModule_1_80_2"));
		loadFiles(files);
		// The broken room file adds no room.
		assertEquals(set("客厅", "卧室"), new HashSet<String>(names(Storey.mStoreyList.get(0).RoomList)));
		assertEquals(3, Storey.mStoreyList.size());
		assertEquals(Arrays.asList("全关"), names(SpecialScene.mSpecialScene));
		assertEquals(2, SecurityModule.SecurityZoneList.size());

		Curtain roller = (Curtain) device("卷帘");
		assertEquals(1, roller.CurtainType);
		// The roller's loop 1 comes out as Object1 17, which is 0x11, the loop from which Dispatch
		// sends curtain replies to ProgressControlACK.
		assertControl(roller, 1, 22, 17);
		Curtain trietex = (Curtain) device("卧室窗帘");
		assertEquals(2, trietex.CurtainType);
		// Type 2 also ends up with Object1 17.
		assertEquals(17, trietex.ControlDataList.get(0).Object1);
		Curtain right = (Curtain) device("布帘");
		assertEquals(3, right.CurtainType);
		// A plain Curtain file with icon 1 gives type 3 and keeps loop 2.
		assertControl(right, 1, 23, 2);
		Curtain plain = (Curtain) device("纱帘");
		assertEquals(0, plain.CurtainType);
		assertControl(plain, 1, 20, 1);
		// The order follows the room's file list: the two new curtains first, the broken lamp left
		// out, then the original devices.
		assertEquals(Arrays.asList("卷帘", "布帘", "床头灯", "卧室窗帘", "卧室空调", "卧室地热", "睡眠"), names(room("卧室").deviceArrayList));
	}

	@Test
	public void missingDbFolderGivesAnEmptyPanel() {
		// null writes nothing and leaves no DB folder.
		loadFiles(null);
		assertFalse(new File(DB).exists());
		// Only the empty all-rooms storey remains, and the pager still has two pages.
		assertEquals(1, Storey.mStoreyList.size());
		assertEquals(DeviceTypes.所有房间, Storey.mStoreyList.get(0).Types);
		assertTrue(Storey.mStoreyList.get(0).RoomList.isEmpty());
		assertEquals(2, MainActivity.mViewPager.getAdapter().getCount());
	}

	@Test
	public void loadingTwiceKeepsOneSecurityModuleWithItsTwoZones() {
		loadFiles(config());
		// Relaunched, as a skin change does: the configuration is loaded again.
		load(Robolectric.buildActivity(MainActivity.class));
		// Reloading must not add a second module or repeat its zones.
		assertEquals(1, SecurityModule.SecurityModuleList.size());
		assertEquals(2, SecurityModule.SecurityModuleList.get(0).mSecurityZoneList.size());
		assertEquals(2, SecurityModule.SecurityZoneList.size());
	}

	@Test
	public void backlightGoesOffAfterSleepTimeAndOnAtATouch() {
		// The qualifier applies to activities started after it.
		RuntimeEnvironment.setQualifiers("+land");
		ActivityController<MainActivity> controller = startMain();
		Global.setAutoLock(5);
		// Back from the settings: the stored time applies.
		controller.pause().resume();
		assertTrue(SerialPort.isBackLightOn());
		// Idling the main looper for 2 s runs any pending timer work; the light stays on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(SerialPort.isBackLightOn());

		// Moving MainActivity.mCalendar back 6 s ages the last touch past the set time instead of
		// waiting.
		MainActivity.mCalendar.add(Calendar.SECOND, -6);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(SerialPort.isBackLightOn());

		long now = SystemClock.uptimeMillis();
		// A touch turns the light back on, and it stays on for the next 2 s.
		controller.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(SerialPort.isBackLightOn());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(SerialPort.isBackLightOn());
	}

	@Test
	public void roomCurtainPageSendsAndFollowsReplies() throws Exception {
		MainActivity activity = startMain().get();
		ControlPageFragment page = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof ControlPageFragment) page = (ControlPageFragment) f;
		}
		ViewGroup rooms = (ViewGroup) page.getView().findViewById(R.id.control_room_layout);
		for (int i = 0; i < rooms.getChildCount(); i++) {
			// Opens the room whose tab text is 客厅.
			if (((TextView) rooms.getChildAt(i)).getText().toString().equals("客厅")) rooms.getChildAt(i).performClick();
		}
		idle();
		RoomDeviceFragment living = (RoomDeviceFragment) page.getChildFragmentManager().findFragmentById(R.id.control_room_content);
		List<View> buttons = new ArrayList<View>();
		collect(living.getView(), R.id.device_layout, buttons);
		for (View b : buttons) {
			// Opens the room's curtain page by its button label.
			if (text(b, R.id.device_name_tv).equals(activity.getString(R.string.curtain))) b.performClick();
		}
		idle();
		View curtains = null;
		for (Fragment f : living.getChildFragmentManager().getFragments()) {
			if (f instanceof DeviceCurtainFragment && f.isVisible()) curtains = f.getView();
		}
		Curtain c = (Curtain) device("纱帘");
		View card = c.mViewHolder.layout_main;
		assertEquals("纱帘", text(card, R.id.hdl_curtain_name_txt));

		c.mViewHolder.img_open.performClick();
		// Frames to subnet 1, device 20 carry loop 1 and then the action: 1 for open, 0 for pause,
		// 2 for close.
		assertArrayEquals(new byte[] { 1, 1 }, last(Commands.窗帘开关, 1, 20));
		c.mViewHolder.img_pause.performClick();
		assertArrayEquals(new byte[] { 1, 0 }, last(Commands.窗帘开关, 1, 20));
		c.mViewHolder.img_close.performClick();
		assertArrayEquals(new byte[] { 1, 2 }, last(Commands.窗帘开关, 1, 20));
		assertTrue(c.mViewHolder.img_close.isSelected());
		// The page's own open and close buttons send the same frames to this curtain.
		curtains.findViewById(R.id.curtain_on).performClick();
		assertArrayEquals(new byte[] { 1, 1 }, last(Commands.窗帘开关, 1, 20));
		curtains.findViewById(R.id.curtain_off).performClick();
		assertArrayEquals(new byte[] { 1, 2 }, last(Commands.窗帘开关, 1, 20));

		// The device answers: close runs the bar to 10000, open back to 0.
		c.MaxRunTime = 1;
		// MaxRunTime 1 keeps each run short; join waits for the run thread.
		Curtain.ControlACK(1, 20, new byte[] { 1, 2 });
		c.mThread.join(5000);
		assertEquals(10000, c.Progress);
		idle();
		assertEquals("100%", text(card, R.id.hdl_curtain_pro_txt));
		Curtain.ControlACK(1, 20, new byte[] { 1, 1 });
		c.mThread.join(5000);
		assertEquals(0, c.Progress);
		idle();
		assertEquals("0%", text(card, R.id.hdl_curtain_pro_txt));
		// A read reply moves the shown value to 100% with no run to wait for.
		Curtain.ReadACK(1, 20, new byte[] { 1, 2 });
		idle();
		assertEquals("100%", text(card, R.id.hdl_curtain_pro_txt));

		// A second answer while the bar runs: the new run goes on to its end. A slow page keeps
		// the first run busy when the second one starts.
		Global.mFavoriteCurtainUpdate = null;
		// The lambda spins for 0.2 s on every call, so each step of a run is slow.
		Global.mDeviceCurtainPush = () -> {
			for (long busy = System.nanoTime() + 200000000L; System.nanoTime() < busy;) { }
		};
		c.MaxRunTime = 1;
		Curtain.ControlACK(1, 20, new byte[] { 1, 1 });
		// The second reply comes 100 ms into the first run; the final 0 shows the later run
		// finished.
		Thread.sleep(100);
		Curtain.ControlACK(1, 20, new byte[] { 1, 1 });
		c.mThread.join(10000);
		assertEquals(0, c.Progress);
	}

	// ---- helpers ----

	/** Writes the files under DB/ (null: no DB/ folder at all) and starts MainActivity on them. */
	private static void loadFiles(Map<String, String> files) {
		network();
		reset();
		// CleanDirectory removes files only, so the folder can then be deleted if it holds no
		// subfolders.
		new FileUtils().CleanDirectory(DB);
		new File(DB).delete();
		// null means no DB folder, as missingDbFolderGivesAnEmptyPanel needs.
		if (files != null) {
			for (Map.Entry<String, String> f : files.entrySet()) write(DB + f.getKey(), f.getValue());
		}
		load(Robolectric.buildActivity(MainActivity.class));
	}

	private static void write(String path, String content) {
		new FileUtils().writeToFileFromInputStream(path, new ByteArrayInputStream(content.getBytes()));
	}

	private static String curtain(String name, int device, int loop, int icon) {
		BUS_Curtain curtain = new BUS_Curtain();
		curtain.Name = name;
		curtain.DeviceID = device;
		curtain.LoopID = loop;
		curtain.CurtainIcon = icon;
		return MyJson.Serialization(curtain, BUS_Curtain.class);
	}

	/** "code body" of one request to the upload server; the command is URL-encoded. */
	private static String http(String method, String command, String body) throws Exception {
		// Commands are URL-encoded because the file names carry Chinese text.
		URL url = new URL("http://127.0.0.1:6001/?Command=" + URLEncoder.encode(command, "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes("UTF-8"));
		}
		int code = c.getResponseCode();
		// HttpURLConnection throws from getInputStream for status 400 and above, so those
		// responses are read from the error stream.
		InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
		// A missing stream reads as an empty body.
		return code + " " + (in == null ? "" : new String(in.readAllBytes(), "UTF-8"));
	}

	private static void assertControl(Common c, int subnet, int device, int object1) {
		ControlData d = c.ControlDataList.get(0);
		// The device name is the message, so a failure shows which device it was.
		assertEquals(c.Name, Arrays.asList(subnet, device, object1), Arrays.asList(d.SubnetID, d.DeviceID, d.Object1));
	}

	private static List<String> names(List<?> list) {
		List<String> out = new ArrayList<String>();
		// Only Rooms and Commons; any other element throws ClassCastException.
		for (Object o : list) out.add(o instanceof Room ? ((Room) o).Name : ((Common) o).Name);
		return out;
	}

	private static Set<String> set(String... s) {
		return new HashSet<String>(Arrays.asList(s));
	}
}
