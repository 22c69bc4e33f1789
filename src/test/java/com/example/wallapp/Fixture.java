package com.example.wallapp;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wallapp.bean.Commands;
import com.example.wallapp.bean.Common;
import com.example.wallapp.bean.Room;
import com.example.wallapp.bean.SecurityModule;
import com.example.wallapp.bean.SendDatas;
import com.example.wallapp.bean.SpecialScene;
import com.example.wallapp.bean.Storey;
import com.example.wallapp.buspro.BUS_AC;
import com.example.wallapp.buspro.BUS_Curtain;
import com.example.wallapp.buspro.BUS_Heat;
import com.example.wallapp.buspro.BUS_Light;
import com.example.wallapp.buspro.BUS_Music;
import com.example.wallapp.buspro.BUS_Room;
import com.example.wallapp.buspro.BUS_Scene;
import com.example.wallapp.buspro.BUS_SecurityModule;
import com.example.wallapp.buspro.BUS_Sensor;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.FileUtils;
import com.example.wallapp.util.MyJson;
import com.example.wallapp.util.Net;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared test set-up: the panel's network on 127.0.0.1/255.0.0.0, a sample configuration of two
 * rooms under DB/, and the main window started and loaded as SplashActivity hands over to it.
 *
 * 客厅 (floor 1F): dimmer 筒灯 (1/30 loop 1, favourite), relay 灯带 (1/31 loop 2), curtain 纱帘
 * (1/20 loop 1, favourite), AC panel 客厅空调 (1/40 loop 1), heating panel 客厅地热 (1/50 loop 1),
 * temperature (1/60 loop 1) and humidity (1/60 loop 2) sensors, music 背景音乐 (1/70), scenes
 * 回家 (favourite: scene 1 of area 1 on 1/10, then 筒灯 to 80%) and 离开.
 * 卧室 (floor 2F): relay 床头灯 (1/32 loop 1, favourite), percent curtain 卧室窗帘_左 (Trietex,
 * 1/21), AC module 卧室空调 (HVAC 1/41 loop 2), heating module 卧室地热 (1/51 loop 3), scene 睡眠.
 * Also SpecialScene_全关, a security module 1/80 with zone 1 (门磁 dry contact) and zone 2, and
 * GroupControl.
 */
public class Fixture {

	/** As SplashActivity does: the platform's address, then Net and the broadcast address. */
	public static void network() {
		Context app = RuntimeEnvironment.getApplication();
		DhcpInfo d = new DhcpInfo();
		d.ipAddress = 0x0100007F;
		d.netmask = 0x000000FF;
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(d);
		Net.CurrentNet = new Net(app);
		Global.BroadcastIP = Net.CurrentNet.GetBroadcastIP();
	}

	/** The sample configuration, file name to content, as a configuration tool uploads it. */
	public static Map<String, String> config() {
		Map<String, String> files = new LinkedHashMap<String, String>();
		BUS_Room living = busRoom("客厅", "1F", files, "Scene_客厅_回家", "Scene_客厅_离开");
		living.DeviceFilePathList.addAll(Arrays.asList(
				light(files, "Equipment_LightDimming_1_30_01", "筒灯", 30, 1, true),
				light(files, "Equipment_LightSwitch_1_31_02", "灯带", 31, 2, false),
				curtain(files, "Equipment_Curtain_1_20_01", "纱帘", 20, true),
				ac(files, "Equipment_ACPanel_1_40_01", "客厅空调", 40, 1),
				heat(files, "Equipment_HeatPanel_1_50_01", "客厅地热", 50, 1),
				sensor(files, "Equipment_SensorTemperature_1_60_01", 1),
				sensor(files, "Equipment_SensorHumidity_1_60_02", 2),
				music(files, "Equipment_MusicModel_1_70_01", "背景音乐")));
		BUS_Room bedroom = busRoom("卧室", "2F", files, "Scene_卧室_睡眠");
		bedroom.DeviceFilePathList.addAll(Arrays.asList(
				light(files, "Equipment_LightSwitch_1_32_01", "床头灯", 32, 1, true),
				curtain(files, "Equipment_CurtainTrietex_1_21_01", "卧室窗帘_左", 21, false),
				ac(files, "Equipment_HVAC_1_41_02", "卧室空调", 41, 2),
				heat(files, "Equipment_Heat_1_51_03", "卧室地热", 51, 3)));
		files.put("Room_客厅", MyJson.Serialization(living, BUS_Room.class));
		files.put("Room_卧室", MyJson.Serialization(bedroom, BUS_Room.class));
		files.put("Scene_客厅_回家", scene(true, new int[] { 85, 1, 10, 1, 1, 0 }, new int[] { 89, 1, 30, 1, 80, 0 }));
		files.put("Scene_客厅_离开", scene(false, new int[] { 89, 1, 30, 1, 0, 0 }));
		files.put("Scene_卧室_睡眠", scene(false, new int[] { 92, 1, 21, 17, 0, 0 }));
		files.put("SpecialScene_全关", scene(false, new int[] { 89, 1, 31, 2, 0, 0 }));
		files.put("Equipment_SecurityModule_1_80_1", security("前门", 1, "门磁"));
		files.put("Equipment_SecurityModule_1_80_2", security("后院", 2, null));
		files.put("GroupControl", "{\"groupContorlList\":[]}");
		return files;
	}

	/** Writes the sample configuration under DB/, as the upload server does. */
	public static void writeConfig() {
		FileUtils fileUtils = new FileUtils();
		fileUtils.CleanDirectory(Global.MYFILE_PATH + "DB/");
		for (Map.Entry<String, String> file : config().entrySet()) {
			fileUtils.writeToFileFromInputStream(Global.MYFILE_PATH + "DB/" + file.getKey(),
					new ByteArrayInputStream(file.getValue().getBytes()));
		}
	}

	/**
	 * Clears what a previous test left in the app's static lists, writes the configuration and
	 * starts MainActivity; returns once the configuration is loaded and both pages are built.
	 */
	public static ActivityController<MainActivity> startMain() {
		network();
		reset();
		writeConfig();
		return load(Robolectric.buildActivity(MainActivity.class));
	}

	/** Empties the app's static lists and queues, as a fresh process has them. */
	public static void reset() {
		Storey.mStoreyList.clear();
		Storey.AllRoom.clear();
		SpecialScene.mSpecialScene.clear();
		SecurityModule.SecurityModuleList.clear();
		SendDatas.sendDataArrayList.clear();
		SendDatas.GetSendDataList().clear();
		MainActivity.mViewPager = null;
	}

	/** Starts MainActivity and returns once its configuration is loaded and both pages are built. */
	public static ActivityController<MainActivity> load(ActivityController<MainActivity> controller) {
		MainActivity.mViewPager = null;
		controller.setup();
		for (int i = 0; i < 200 && MainActivity.mViewPager == null; i++) {
			idle();
			sleep(25);
		}
		idle();
		return controller;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** The loaded device of that name, in any room. */
	public static Common device(String name) {
		for (Room room : Storey.AllRoom) {
			for (Common c : room.deviceArrayList) {
				if (name.equals(c.Name)) return c;
			}
		}
		throw new AssertionError("no device " + name);
	}

	public static Room room(String name) {
		for (Room room : Storey.AllRoom) {
			if (name.equals(room.Name)) return room;
		}
		throw new AssertionError("no room " + name);
	}

	/** Data of the frames queued (or already sent and awaiting a reply) for one command and target. */
	public static List<byte[]> sent(Commands command, int subnet, int device) {
		List<SendDatas> all = new ArrayList<SendDatas>(SendDatas.GetSendDataList());
		all.addAll(SendDatas.sendDataArrayList);
		List<byte[]> out = new ArrayList<byte[]>();
		for (SendDatas d : all) {
			if (d.Command == command.getCommand() && d.DesSubnetID == subnet && d.DesDeviceID == device) out.add(d.AddBytes);
		}
		return out;
	}

	public static byte[] last(Commands command, int subnet, int device) {
		List<byte[]> list = sent(command, subnet, device);
		assertFalse("no " + command + " to " + subnet + "/" + device, list.isEmpty());
		return list.get(list.size() - 1);
	}

	/** Every view with that id below v. */
	public static void collect(View v, int id, List<View> out) {
		if (v.getId() == id) out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
		}
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The drawable resource an ImageView shows. */
	public static int icon(View root, int id) {
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static BUS_Room busRoom(String name, String floor, Map<String, String> files, String... scenes) {
		BUS_Room room = new BUS_Room();
		room.Name = name;
		room.Floor = floor;
		room.SceneFilePathList.addAll(Arrays.asList(scenes));
		return room;
	}

	private static String light(Map<String, String> files, String file, String name, int device, int loop, boolean favorite) {
		BUS_Light light = new BUS_Light();
		light.Name = name;
		light.SubnetID = 1;
		light.DeviceID = device;
		light.LoopID = loop;
		light.Favorite = favorite;
		files.put(file, MyJson.Serialization(light, BUS_Light.class));
		return file;
	}

	private static String curtain(Map<String, String> files, String file, String name, int device, boolean favorite) {
		BUS_Curtain curtain = new BUS_Curtain();
		curtain.Name = name;
		curtain.DeviceID = device;
		curtain.Favorite = favorite;
		files.put(file, MyJson.Serialization(curtain, BUS_Curtain.class));
		return file;
	}

	private static String ac(Map<String, String> files, String file, String name, int device, int loop) {
		BUS_AC ac = new BUS_AC();
		ac.Name = name;
		ac.SubnetID = 1;
		ac.DeviceID = device;
		ac.LoopID = loop;
		files.put(file, MyJson.Serialization(ac, BUS_AC.class));
		return file;
	}

	private static String heat(Map<String, String> files, String file, String name, int device, int loop) {
		BUS_Heat heat = new BUS_Heat();
		heat.Name = name;
		heat.SubnetID = 1;
		heat.DeviceID = device;
		heat.LoopID = loop;
		files.put(file, MyJson.Serialization(heat, BUS_Heat.class));
		return file;
	}

	private static String sensor(Map<String, String> files, String file, int loop) {
		BUS_Sensor sensor = new BUS_Sensor();
		sensor.SubnetID = 1;
		sensor.DeviceID = 60;
		sensor.LoopID = loop;
		files.put(file, MyJson.Serialization(sensor, BUS_Sensor.class));
		return file;
	}

	private static String music(Map<String, String> files, String file, String name) {
		BUS_Music music = new BUS_Music();
		music.Name = name;
		music.SubnetID = 1;
		music.DeviceID = 70;
		files.put(file, MyJson.Serialization(music, BUS_Music.class));
		return file;
	}

	/** Each device is {switch type, subnet, device, obj2, obj3, obj4}. */
	private static String scene(boolean favorite, int[]... devices) {
		BUS_Scene scene = new BUS_Scene();
		scene.Favorite = favorite;
		for (int[] d : devices) {
			BUS_Scene.SceneDevice device = new BUS_Scene.SceneDevice();
			device.obj1 = d[0];
			device.SubnetID = d[1];
			device.DeviceID = d[2];
			device.obj2 = d[3];
			device.obj3 = d[4];
			device.obj4 = d[5];
			scene.GlobalSceneDeviceList.add(device);
		}
		return MyJson.Serialization(scene, BUS_Scene.class);
	}

	private static String security(String name, int zone, String dryContact) {
		BUS_SecurityModule module = new BUS_SecurityModule();
		module.Name = name;
		module.SubnetID = 1;
		module.DeviceID = 80;
		module.LoopID = zone;
		if (dryContact != null) {
			BUS_SecurityModule.Sensor sensor = module.new Sensor();
			sensor.Name = dryContact;
			sensor.SubnetID = 1;
			sensor.DeviceID = 80;
			sensor.LoopID = 1;
			sensor.Status = 1;
			module.SensorList.add(sensor);
		}
		return MyJson.Serialization(module, BUS_SecurityModule.class);
	}
}
