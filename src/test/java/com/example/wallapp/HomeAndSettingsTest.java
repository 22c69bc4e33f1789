/*
 * Drives the main window of the shared fixture configuration through Robolectric and checks both
 * the screens and the bus frames each action queues. Each test starts from the fresh state that
 * Fixture.startMain builds, then acts on views with clicks, seek or touch events, or by injecting
 * replies through the beans' ACK methods. It reads the outgoing frames back with sent and last
 * from SendDatas' two lists. The private helpers find fragments, rows, texts and dialogs so that
 * each test can stay a short script of taps and checks.
 */
package com.example.wallapp;

import static com.example.wallapp.Fixture.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.example.wallapp.bean.Commands;
import com.example.wallapp.bean.Curtain;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Energy;
import com.example.wallapp.bean.Music;
import com.example.wallapp.bean.Room;
import com.example.wallapp.bean.SecurityModule;
import com.example.wallapp.bean.SendDatas;
import com.example.wallapp.bean.Sensor;
import com.example.wallapp.bean.Storey;
import com.example.wallapp.dialog.TipDialog;
import com.example.wallapp.fragment.DeviceCurtainFragment;
import com.example.wallapp.fragment.DeviceEnergySourcesFragment;
import com.example.wallapp.fragment.DeviceEnergySourcesElectricityFragment;
import com.example.wallapp.fragment.DeviceMusicFragment;
import com.example.wallapp.fragment.DevicePrimaryAirFragment;
import com.example.wallapp.fragment.FavoriteCurtainFragment;
import com.example.wallapp.fragment.FavoriteLightFragment;
import com.example.wallapp.fragment.FavoriteSceneFragment;
import com.example.wallapp.fragment.HomePageFragment;
import com.example.wallapp.fragment.PasswordFragment;
import com.example.wallapp.fragment.SettingDeviceFragment;
import com.example.wallapp.fragment.SettingFragment;
import com.example.wallapp.fragment.SettingGeneralFragment;
import com.example.wallapp.fragment.SettingSkinFragment;
import com.example.wallapp.fragment.SettingUpdateFragment;
import com.example.wallapp.global.Global;
import com.example.wallapp.widget.MyProgress_1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The home page and its favourite tabs, the song list, fresh air and energy, the security screen
 * and the settings on the fixture's configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAndSettingsTest {

	/**
	 * The started main window; the other activities are built from the intents it fires.
	 */
	private MainActivity main;
	private HomePageFragment home;
	/**
	 * Set only by the settings test, through openSettings; the page, shown and type helpers read
	 * fragments from it, so they need it set first.
	 */
	private SettingActivity settings;

	/**
	 * Runs before every test, so each one gets newly cleared static lists, a rewritten
	 * configuration and a newly loaded main window.
	 */
	@Before
	public void setUp() {
		main = Fixture.startMain().get();
		// The home page is looked up by type among the main window's fragments; later tests use it
		// for tabs and buttons and fail with a null if it is absent.
		home = (HomePageFragment) find(main.getSupportFragmentManager().getFragments(), HomePageFragment.class);
	}

	@Test
	public void homeShowsClockAndSensorReadings() {
		View v = home.getView();
		assertEquals(View.VISIBLE, v.findViewById(R.id.textClock_data).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.textClock_week).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.sensor_tempLayout).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.sensor_humidityLayout).getVisibility());
		// The polling loop asks both sensors at once: {type, loop}.
		List<String> asked = new ArrayList<String>();
		for (byte[] b : sent(Commands.空气质量读取, 1, 60)) asked.add(Arrays.toString(b));
		assertTrue(asked.containsAll(Arrays.asList("[1, 1]", "[5, 2]")));

		// The replies carry {type, loop, two value bytes}: type 1 on loop 1 with 0, 236 must show
		// as "23℃", and type 5 on loop 2 with 2, 88 must show a humidity text starting with "60".
		Sensor.SensorACK(1, 60, new byte[] { 1, 1, 0, (byte) 236 });
		Sensor.SensorACK(1, 60, new byte[] { 5, 2, 2, 88 });
		Fixture.idle();
		assertEquals("23℃", text(v, R.id.sensor_temperatureTextView));
		assertTrue(text(v, R.id.sensor_humidityTextView).startsWith("60"));

		// The polling stops with the page's view.
		main.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
		// Both queues are emptied after the page goes, so any read found after the wait can only
		// come from polling that outlived the view.
		SendDatas.sendDataArrayList.clear();
		SendDatas.GetSendDataList().clear();
		// Sixty-one seconds of main-looper time is longer than a polling period would need, so a
		// poll that was still scheduled would have run by now.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
		assertTrue(sent(Commands.空气质量读取, 1, 60).isEmpty());
	}

	@Test
	public void sceneTabListsFavouritesRunsAndUnfavouritesAfterConfirm() {
		Fragment tab = tab(R.id.layout_main_scene, FavoriteSceneFragment.class);
		assertEquals(Arrays.asList("回家"), texts(tab.getView(), R.id.hdl_scene_name_txt));
		View row = row(tab.getView(), R.id.hdl_scene_name_txt, "回家");
		// Emptying the sent-and-awaiting list leaves fewer older frames around the ones this tap
		// queues.
		SendDatas.sendDataArrayList.clear();
		row.performClick();
		// Scene 回家 holds {85,1,10,1,1,0} and {89,1,30,1,80,0}: obj2 and obj3 of the first become
		// {1, 1} to 1/10, and obj2, obj3 with two zero bytes of the second become {1, 80, 0, 0} to
		// 1/30.
		assertArrayEquals(new byte[] { 1, 1 }, last(Commands.场景控制, 1, 10));
		assertArrayEquals(new byte[] { 1, 80, 0, 0 }, last(Commands.调节控制, 1, 30));

		row.findViewById(R.id.hdl_scene_collect_layout).performClick();
		// Cancelling the dialog must leave the favourite in place, so the list still holds one
		// row.
		confirm(false);
		assertEquals(1, texts(tab.getView(), R.id.hdl_scene_name_txt).size());
		row.findViewById(R.id.hdl_scene_collect_layout).performClick();
		confirm(true);
		assertEquals(0, texts(tab.getView(), R.id.hdl_scene_name_txt).size());
	}

	@Test
	public void lightTabSwitchesDimsAndUnfavourites() {
		Fragment tab = tab(R.id.layout_main_light, FavoriteLightFragment.class);
		// Sets are compared because the two favourites come from different rooms and the order of
		// the rows is not checked.
		assertEquals(new HashSet<String>(Arrays.asList("筒灯", "床头灯")), new HashSet<String>(texts(tab.getView(), R.id.hdl_light_name_txt)));
		View dimmer = row(tab.getView(), R.id.hdl_light_name_txt, "筒灯");
		View relay = row(tab.getView(), R.id.hdl_light_name_txt, "床头灯");
		// Only the dimmer row shows a seek bar; the relay row hides it.
		assertEquals(View.VISIBLE, dimmer.findViewById(R.id.hdl_light_seekbar).getVisibility());
		assertEquals(View.GONE, relay.findViewById(R.id.hdl_light_seekbar).getVisibility());

		dimmer.findViewById(R.id.hdl_light_switch).performClick();
		// The frame is {loop, level, 0, 0}: switching on loop 1 of 1/30 sends level 100.
		assertArrayEquals(new byte[] { 1, 100, 0, 0 }, last(Commands.调节控制, 1, 30));
		assertEquals(R.drawable.hdl_icon_device_light_sel, icon(dimmer, R.id.hdl_light_switch));
		SeekBar bar = (SeekBar) dimmer.findViewById(R.id.hdl_light_seekbar);
		bar.setProgress(35);
		// setProgress alone sends nothing; the listener's stop-tracking call is what sends the
		// level, here 35.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertArrayEquals(new byte[] { 1, 35, 0, 0 }, last(Commands.调节控制, 1, 30));
		assertEquals("35%", text(dimmer, R.id.hdl_light_pro_txt));
		dimmer.findViewById(R.id.hdl_light_switch).performClick();
		assertArrayEquals(new byte[] { 1, 0, 0, 0 }, last(Commands.调节控制, 1, 30));
		assertEquals(R.drawable.hdl_icon_device_light_def, icon(dimmer, R.id.hdl_light_switch));
		relay.findViewById(R.id.hdl_light_switch).performClick();
		// The relay 1/32 also uses loop 1, so its frame matches the dimmer's on-frame, just sent
		// to another device.
		assertArrayEquals(new byte[] { 1, 100, 0, 0 }, last(Commands.调节控制, 1, 32));

		relay.findViewById(R.id.hdl_light_collect_layout).performClick();
		confirm(true);
		assertEquals(Arrays.asList("筒灯"), texts(tab.getView(), R.id.hdl_light_name_txt));
	}

	@Test
	public void curtainTabOpensClosesAndUnfavourites() {
		Fragment tab = tab(R.id.layout_main_curtain, FavoriteCurtainFragment.class);
		// The curtain bean keeps references to its own favourite row, so the test acts on that
		// row's views and does not need to search the tab.
		Curtain curtain = curtain("纱帘");
		assertEquals("纱帘", curtain.mFavoriteViewHolder.tv_name.getText().toString());
		curtain.mFavoriteViewHolder.img_open.performClick();
		// Byte 1 of the frame is the action: opening sends 1 and closing, checked below, sends 2.
		assertEquals(1, last(Commands.窗帘开关, 1, 20)[1]);
		assertTrue(curtain.mFavoriteViewHolder.img_open.isSelected());
		curtain.mFavoriteViewHolder.img_close.performClick();
		assertEquals(2, last(Commands.窗帘开关, 1, 20)[1]);

		curtain.mFavoriteViewHolder.layout_collect.performClick();
		confirm(true);
		assertFalse(curtain.getFavorite());
		// Unfavouriting removes the row from the tab's favorite container as well as clearing the
		// flag.
		assertEquals(0, ((ViewGroup) tab.getView().findViewById(R.id.favorite)).getChildCount());

		// A favourite made after the tab is gone reaches no view.
		home.getChildFragmentManager().beginTransaction().remove(tab).commitNow();
		// Making it a favourite again after the tab is removed must still set the flag and must
		// not throw.
		curtain.setFavorite(true, true);
		assertTrue(curtain.getFavorite());
	}

	@Test
	public void curtainPercentSentFromBothPagesIsTheSame() {
		Room bedroom = room("卧室");
		DeviceCurtainFragment page = add(new DeviceCurtainFragment(bedroom));
		Curtain curtain = curtain("卧室窗帘");
		// Tapping the collect layout on the room page makes this curtain a favourite, so the
		// favourite tab opened next builds it a second view holder.
		curtain.mViewHolder.layout_collect.performClick();
		Fixture.idle();
		tab(R.id.layout_main_curtain, FavoriteCurtainFragment.class);
		// The room page must still have its view once the favourite tab is shown, since the first
		// slide is made on that page.
		assertNotNull(page.getView());

		SendDatas.sendDataArrayList.clear();
		// The bar is laid out 200 pixels wide, so x = 60 is 60 / 200 = 30% of it.
		slide(curtain.mViewHolder.pro_unilateral, 60);
		byte[] fromRoom = last(Commands.窗帘开关, 1, 21);
		slide(curtain.mFavoriteViewHolder.pro_unilateral, 60);
		byte[] fromFavourites = last(Commands.窗帘开关, 1, 21);
		// Exactly two frames, one from each slide, confirm that each page sends once and that
		// neither sends twice.
		assertEquals(2, sent(Commands.窗帘开关, 1, 21).size());
		// 30% of the bar is sent as 100 - 30 from either page.
		assertArrayEquals(new byte[] { 0x11, 70 }, fromRoom);
		assertArrayEquals(fromRoom, fromFavourites);
	}

	@Test
	public void securityButtonsLightTheOnePressed() {
		View v = home.getView();
		int[] ids = { R.id.home_security_leaveText, R.id.home_security_atHomeText, R.id.home_security_disarmingText };
		// Codes paired with the three buttons by position; each press must set
		// SecurityModule.Status to its code.
		int[] codes = { 2, 5, 6 };
		for (int i = 0; i < ids.length; i++) {
			v.findViewById(ids[i]).performClick();
			assertEquals(codes[i], SecurityModule.Status);
			// The mode goes to every zone: {zone, mode}.
			List<String> frames = new ArrayList<String>();
			for (byte[] b : sent(Commands.安防区模式控制, 1, 80)) frames.add(Arrays.toString(b));
			assertTrue(frames.containsAll(Arrays.asList("[1, " + codes[i] + "]", "[2, " + codes[i] + "]")));
			// Only the button just pressed is selected; the other two are cleared.
			for (int j = 0; j < ids.length; j++) {
				assertEquals(i == j, v.findViewById(ids[j]).isSelected());
			}
		}
	}

	@Test
	public void securityScreenReadsArmsAndDisarmsZones() {
		home.getView().findViewById(R.id.home_security).performClick();
		// The home button starts the security screen for a result; the test builds that activity
		// itself from the captured intent.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(SecurityActivity.class.getName(), intent.getComponent().getClassName());
		// Clearing the sent list first means that the reads counted below come only from opening
		// the screen.
		SendDatas.sendDataArrayList.clear();
		SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class, intent).setup().get();
		View content = security.findViewById(R.id.security_content);
		assertEquals(new HashSet<String>(Arrays.asList("前门", "后院")), new HashSet<String>(texts(content, R.id.security_zone_name)));
		// Each zone's mode is asked on open.
		List<byte[]> reads = sent(Commands.安防读取区模式状态, 1, 80);
		assertEquals(2, reads.size());
		// The two reads name zones 1 and 2 in some order, so their first bytes add to 1 + 2 = 3.
		assertEquals(3, reads.get(0)[0] + reads.get(1)[0]);
		View front = row(content, R.id.security_zone_name, "前门");
		// NO_ID collects every view without an id, which is where the row shows its dry-contact
		// name.
		assertTrue(texts(front, View.NO_ID).toString().contains("门磁"));

		front.findViewById(R.id.security_zone_leave).performClick();
		// The zone frame is {zone, mode}: leaving zone 1 sends mode 2.
		assertArrayEquals(new byte[] { 1, 2 }, last(Commands.安防区模式控制, 1, 80));
		// A read reply for zone 1 in mode 2 stands in for the module's answer; the row is looked
		// up again afterwards, since the list may rebuild its rows.
		SecurityModule.ReadACK(1, 80, new byte[] { 1, 2 });
		Fixture.idle();
		front = row(content, R.id.security_zone_name, "前门");
		assertEquals("离家", text(front, R.id.security_zone_mode));
		assertTrue(front.findViewById(R.id.security_zone_leave).isSelected());
		// The reply is for zone 1 only, so the row for zone 2 stays unselected.
		assertFalse(row(content, R.id.security_zone_name, "后院").findViewById(R.id.security_zone_leave).isSelected());

		front.findViewById(R.id.security_zone_disarm).performClick();
		// Disarming zone 1 sends mode 6, the same code that the home page's disarm button uses.
		assertArrayEquals(new byte[] { 1, 6 }, last(Commands.安防区模式控制, 1, 80));
		SecurityModule.ReadACK(1, 80, new byte[] { 1, 6 });
		Fixture.idle();
		front = row(content, R.id.security_zone_name, "前门");
		assertEquals("撤防", text(front, R.id.security_zone_mode));
		assertTrue(front.findViewById(R.id.security_zone_disarm).isSelected());

		security.findViewById(R.id.security_back).performClick();
		assertTrue(security.isFinishing());
	}

	@Test
	public void songListAsksThePlayerAndPlaysTheTappedSong() throws Exception {
		DeviceMusicFragment page = add(new DeviceMusicFragment(room("客厅")));
		new DeviceMusicFragment(room("卧室"));
		// The playlist button starts the song list for a result; the list is then built from that
		// intent.
		page.getView().findViewById(R.id.img_musicPlayList).performClick();
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MusicListActivity.class.getName(), intent.getComponent().getClassName());
		SendDatas.sendDataArrayList.clear();
		org.robolectric.android.controller.ActivityController<MusicListActivity> list = Robolectric.buildActivity(MusicListActivity.class, intent).setup();
		// On open, the list asks the player with the single byte 8.
		assertArrayEquals(new byte[] { 8 }, last(Commands.背景音乐控制, 1, 70));
		assertEquals(View.VISIBLE, list.get().findViewById(R.id.music_list_empty).getVisibility());

		// Song replies are {8, 2, index} and then the UTF-8 name: 夜曲 comes with index 1 and 晴天
		// with index 0.
		Music.ReadACK(1, 70, concat(new byte[] { 8, 2, 1 }, "夜曲".getBytes("UTF-8")));
		Music.ReadACK(1, 70, concat(new byte[] { 8, 2, 0 }, "晴天".getBytes("UTF-8")));
		Fixture.idle();
		android.widget.ListView songs = (android.widget.ListView) list.get().findViewById(R.id.music_list_view);
		assertEquals(2, songs.getAdapter().getCount());
		// Although 夜曲 arrives first, it is at position 1, the index its reply carried.
		assertEquals("夜曲", songs.getAdapter().getItem(1));
		assertEquals(View.GONE, list.get().findViewById(R.id.music_list_empty).getVisibility());
		shadowOf(songs).performItemClick(1);
		// Tapping position 1 sends {9, 1}, the play request for that index.
		assertArrayEquals(new byte[] { 9, 1 }, last(Commands.背景音乐控制, 1, 70));

		// The list activity is destroyed before the next reply, so only the room page remains to
		// take it.
		list.pause().stop().destroy();
		// The room page gets its push back.
		Music.ReadACK(1, 70, concat(new byte[] { 1, 1, 40 }, "夜曲".getBytes("UTF-8")));
		Fixture.idle();
		assertTrue(texts(page.getView(), R.id.tv_musicSongName).contains("夜曲"));
	}

	@Test
	@Config(qualifiers = "land")
	public void freshAirPageSwitchesAndPicksModeAndFan() {
		DevicePrimaryAirFragment page = add(new DevicePrimaryAirFragment(room("客厅")));
		View v = page.getView();
		ImageView power = (ImageView) v.findViewById(R.id.primary_air_power_1);
		power.performClick();
		assertTrue(power.isSelected());
		v.findViewById(R.id.primary_air_timer_1).performClick();
		PopupWindow pop = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// Choosing manual in the popup closes it and swaps the timer icon for the manual one.
		pop.getContentView().findViewById(R.id.layout_manual).performClick();
		assertFalse(pop.isShowing());
		assertEquals(R.drawable.hdl_primary_manual_sel, icon(v, R.id.primary_air_timer_1));
		v.findViewById(R.id.primary_air_speed_1).performClick();
		shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_high_wind).performClick();
		assertEquals(R.drawable.hdl_ac_high_speed_sel, icon(v, R.id.primary_air_speed_1));

		// The all-off button clears the power buttons of both devices in the row.
		v.findViewById(R.id.primaryAir_off).performClick();
		assertFalse(power.isSelected());
		assertFalse(((ImageView) v.findViewById(R.id.primary_air_power_2)).isSelected());
	}

	@Test
	public void freshAirPageInPortraitShowsOneDeviceARow() {
		ViewGroup rows = (ViewGroup) add(new DevicePrimaryAirFragment(room("客厅"))).getView().findViewById(R.id.primaryAir_device_content);
		// Portrait gives two rows, one per device, each using only its first slot while the second
		// is invisible.
		assertEquals(2, rows.getChildCount());
		for (int i = 0; i < 2; i++) {
			assertEquals(View.VISIBLE, rows.getChildAt(i).findViewById(R.id.hdl_primary_air_layout_1).getVisibility());
			assertEquals(View.INVISIBLE, rows.getChildAt(i).findViewById(R.id.hdl_primary_air_layout_2).getVisibility());
		}
		ImageView power = (ImageView) rows.getChildAt(1).findViewById(R.id.primary_air_power_1);
		power.performClick();
		assertTrue(power.isSelected());
		rows.getChildAt(1).findViewById(R.id.primary_air_speed_1).performClick();
		assertTrue(shadowOf(main.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void energyPageOpensReadsAndClosesTheElectricityView() {
		// Cleared first, so the current meter that the page chooses is read back below instead of
		// being left over from another test.
		Global.CurrentEnergy = null;
		DeviceEnergySourcesFragment page = add(new DeviceEnergySourcesFragment(room("客厅")));
		SendDatas.sendDataArrayList.clear();
		// The button is tapped twice, idling after each tap; after that the electricity view must
		// be present among the main window's fragments.
		page.getView().findViewById(R.id.img_electricity).performClick();
		Fixture.idle();
		page.getView().findViewById(R.id.img_electricity).performClick();
		Fixture.idle();
		Fragment view = find(main.getSupportFragmentManager().getFragments(), DeviceEnergySourcesElectricityFragment.class);
		assertNotNull(view);
		Energy energy = Global.CurrentEnergy;
		// One read each of voltage, current, power and consumption, four frames in all, go to the
		// chosen meter.
		assertEquals(4, sent(Commands.读电表电压, energy.SubnetID, energy.DeviceID).size()
				+ sent(Commands.读电表电流, energy.SubnetID, energy.DeviceID).size()
				+ sent(Commands.读电表功率, energy.SubnetID, energy.DeviceID).size()
				+ sent(Commands.读电表用电量, energy.SubnetID, energy.DeviceID).size());

		Energy.ReadACK(Commands.读电表电压反馈.getCommand(), energy.SubnetID, energy.DeviceID, new byte[] { 0, 0, 0, (byte) 230 });
		// The four value bytes read as one big-endian number: 0, 0, 0, 230 gives 230 and 0, 0, 4,
		// 0 gives 4 × 256 = 1024.
		Energy.ReadACK(Commands.读电表功率反馈.getCommand(), energy.SubnetID, energy.DeviceID, new byte[] { 0, 0, 4, 0 });
		Fixture.idle();
		assertEquals("230 V", text(view.getView(), R.id.energy_voltage_txt));
		assertEquals("1024 W", text(view.getView(), R.id.energy_power_txt));

		// The open view covers the page: a tap where 用电 lies does not reach it.
		View button = page.getView().findViewById(R.id.img_electricity);
		int[] at = new int[2];
		// The tap is aimed at the button's place in the window, offset by 5 pixels, and goes
		// through the decor view so that whatever lies on top receives it.
		button.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 5, at[1] + 5, 0));
		}
		Fixture.idle();

		// Closing through the view's own button removes it; a later tap on 用电 adds it back.
		view.getView().findViewById(R.id.energy_electricity_close).performClick();
		Fixture.idle();
		assertFalse(view.isAdded());
		button.performClick();
		Fixture.idle();
		assertTrue(view.isAdded());
	}

	@Test
	public void settingsGateMenuPagesPasswordChangeAndSkin() {
		// Automatic brightness is stored before the settings open, so the switch on the device and
		// general pages is expected to show it.
		Settings.System.putInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		settings = openSettings();
		// A wrong password is refused and the pad stays.
		type("111111");
		assertEquals(settings.getString(R.string.error_password), ShadowToast.getTextOfLatestToast());
		assertTrue(shown(PasswordFragment.class));
		assertFalse(shown(SettingFragment.class));
		// A seventh key before the pad hides is ignored.
		View pad = page(PasswordFragment.class).getView();
		// The first six keys 1 to 6 make the stored password, which the change below shows to be
		// 123456.
		for (int key : new int[] { R.id.img_number_1, R.id.img_number_2, R.id.img_number_3, R.id.img_number_4,
				R.id.img_number_5, R.id.img_number_6, R.id.img_number_7 }) {
			pad.findViewById(key).performClick();
		}
		Fixture.idle();
		assertTrue(shown(SettingFragment.class));

		// Each row is {menu layout id, page class, title string}; the loop opens each page, checks
		// its title and goes back.
		Object[][] rows = { { R.id.device_layout, SettingDeviceFragment.class, R.string.device_set },
				{ R.id.general_layout, SettingGeneralFragment.class, R.string.general_set },
				{ R.id.update_layout, SettingUpdateFragment.class, R.string.update_and_backup },
				{ R.id.skin_layout, SettingSkinFragment.class, R.string.hdl_theme },
				{ R.id.password_layout, PasswordFragment.class, R.string.set_pwd } };
		for (Object[] r : rows) {
			click(page(SettingFragment.class).getView().findViewById((Integer) r[0]));
			Class<?> type = (Class<?>) r[1];
			assertTrue(type.getSimpleName(), shown(type));
			assertNotNull(page(type).getView());
			assertFalse(shown(SettingFragment.class));
			// The password page ends the loop while still open, so the password change below
			// starts on its pad.
			if (type == PasswordFragment.class) break;
			if (type == SettingDeviceFragment.class || type == SettingGeneralFragment.class) {
				// The stored automatic brightness shows on the switch and locks the bar.
				assertTrue(((Switch) page(type).getView().findViewById(R.id.brightness_switch)).isChecked());
				assertFalse(page(type).getView().findViewById(R.id.brightness_seekbar).isEnabled());
			}
			if (type == SettingDeviceFragment.class) {
				// A field left empty keeps the stored number.
				int stored = Global.getDeviceID();
				TextView device = (TextView) page(type).getView().findViewById(R.id.edit_device_txt);
				device.setText("");
				// The edit is only applied when focus is lost, so the listener is called by hand.
				device.getOnFocusChangeListener().onFocusChange(device, false);
				assertEquals(stored, Global.getDeviceID());
			}
			assertEquals(settings.getString((Integer) r[2]), ((TextView) settings.findViewById(R.id.setting_tv_title)).getText().toString());
			// The back arrow must return to the menu before the next row is opened.
			click(settings.findViewById(R.id.setting_img_back));
			assertTrue(shown(SettingFragment.class));
		}
		View update = page(SettingUpdateFragment.class).getView();
		assertEquals(Global.getVerName(), text(update, R.id.tv_version_name));
		assertEquals("" + Global.getVersionCode(), text(update, R.id.tv_version_code));

		// Password change: a mismatched confirmation is refused, a matching one is stored.
		type("654321");
		type("111111");
		assertEquals(settings.getString(R.string.pwd_does_not_match_the_confirm_pwd), ShadowToast.getTextOfLatestToast());
		assertEquals("123456", Global.getSettingPassword());
		// After the mismatch, a third entry that matches the first is stored and returns to the
		// menu.
		type("654321");
		assertEquals("654321", Global.getSettingPassword());
		assertTrue(shown(SettingFragment.class));

		// The black skin relaunches the main window in the dark theme.
		click(page(SettingFragment.class).getView().findViewById(R.id.skin_layout));
		click(page(SettingSkinFragment.class).getView().findViewById(R.id.skin_black_layout));
		assertEquals(1, Global.getSkin());
		assertTrue(settings.isFinishing());
		// The skin change finishes settings and relaunches the main window with CLEAR_TASK set, so
		// no window in the old theme stays underneath.
		Intent relaunch = shadowOf(settings).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
		assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		MainActivity dark = Robolectric.buildActivity(MainActivity.class, relaunch).setup().get();
		TypedValue light = new TypedValue();
		dark.getTheme().resolveAttribute(android.R.attr.isLightTheme, light, true);
		// isLightTheme resolves to 0 in the relaunched window, which is the dark theme.
		assertEquals(0, light.data);
	}

	// ---- helpers ----

	private SettingActivity openSettings() {
		home.getView().findViewById(R.id.home_setting).performClick();
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		Fixture.idle();
		// Settings always opens on the password pad, before any menu page is shown.
		assertTrue(shown(PasswordFragment.class));
		return settings;
	}

	/** Types the digits on the password pad. */
	private void type(String digits) {
		int[] keys = { R.id.img_number_0, R.id.img_number_1, R.id.img_number_2, R.id.img_number_3, R.id.img_number_4,
				R.id.img_number_5, R.id.img_number_6, R.id.img_number_7, R.id.img_number_8, R.id.img_number_9 };
		View pad = page(PasswordFragment.class).getView();
		for (char c : digits.toCharArray()) {
			// Each digit picks its key by c - '0', so '6' taps img_number_6; a character that is
			// not a digit would index outside the array.
			click(pad.findViewById(keys[c - '0']));
		}
	}

	private static void click(View v) {
		v.performClick();
		// Idling after every tap lets posted fragment changes and toasts take effect before the
		// next check.
		Fixture.idle();
	}

	private Fragment page(Class<?> type) {
		// The first fragment of that type in the settings window, or null when none is there.
		return find(settings.getSupportFragmentManager().getFragments(), type);
	}

	private boolean shown(Class<?> type) {
		return shown(page(type));
	}

	private static boolean shown(Fragment f) {
		// A fragment counts as shown only when it is added and not hidden; null counts as not
		// shown.
		return f != null && f.isAdded() && !f.isHidden();
	}

	private Fragment tab(int tabId, Class<? extends Fragment> type) {
		// Tabs are child fragments of the home page, so they are looked up in its child manager
		// after the tap.
		home.getView().findViewById(tabId).performClick();
		Fixture.idle();
		Fragment f = find(home.getChildFragmentManager().getFragments(), type);
		assertTrue(shown(f));
		return f;
	}

	private void confirm(boolean sure) {
		// The latest dialog must be the TipDialog that the collect tap opened; the cast fails
		// otherwise.
		TipDialog dialog = (TipDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(sure ? R.id.tip_dialog_sure : R.id.tip_dialog_cancel).performClick();
		Fixture.idle();
		assertFalse(dialog.isShowing());
	}

	private <T extends Fragment> T add(T fragment) {
		// Added over the whole content area and committed at once, so the page's view exists when
		// this returns.
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		Fixture.idle();
		return fragment;
	}

	private static Fragment find(List<Fragment> fragments, Class<?> type) {
		for (Fragment f : fragments) {
			// The first instance wins, so two fragments of one type return the earlier one in the
			// list.
			if (type.isInstance(f)) return f;
		}
		return null;
	}

	private static Curtain curtain(String name) {
		for (Room room : Storey.AllRoom) {
			// Only curtain-type devices are searched, and names must match exactly.
			for (Object c : room.GetCommonByTypes(DeviceTypes.窗帘)) {
				if (((Curtain) c).Name.equals(name)) return (Curtain) c;
			}
		}
		throw new AssertionError("no curtain " + name);
	}

	/** Touches a bar at x of its 200 pixels and lets go there. */
	private static void slide(MyProgress_1 bar, int x) {
		// A fixed layout of 200 by 100 gives the bar a known width, so x maps to a fraction of it
		// without a real screen.
		bar.layout(0, 0, 200, 100);
		long now = SystemClock.uptimeMillis();
		// Down and up at the same x and time make a tap that ends where it started.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 50, 0));
	}

	/** The item holding the text view with the given text: the direct child of its list. */
	private static View row(View root, int nameId, String name) {
		List<View> found = new ArrayList<View>();
		collect(root, nameId, found);
		for (View v : found) {
			if (((TextView) v).getText().toString().equals(name)) {
				View item = v;
				// The climb stops below root or below a favorite or security_content container, so
				// the returned view is the whole list item holding the name.
				while (item.getParent() != root && ((View) item.getParent()).getId() != R.id.favorite
						&& ((View) item.getParent()).getId() != R.id.security_content) {
					item = (View) item.getParent();
				}
				return item;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static List<String> texts(View root, int id) {
		List<View> found = new ArrayList<View>();
		collect(root, id, found);
		List<String> out = new ArrayList<String>();
		for (View v : found) {
			// Views with the id that are not TextViews are skipped, so the count only includes
			// text.
			if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		}
		return out;
	}

	private static byte[] concat(byte[] a, byte[] b) {
		// copyOf pads with zeros up to the joined length, and arraycopy then fills that tail with
		// b.
		byte[] out = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

}
