/*
 * Exercises the control page and the per-room device pages through real clicks, touches and
 * replies on the fixture's rooms. setUp starts the main activity with Fixture.startMain and picks
 * out its ControlPageFragment. From there, showRoom clicks a room row and returns the
 * RoomDeviceFragment in the page's container, and devicePage picks one device list out of that
 * fragment's children. card then walks up from a name label to the item view whose buttons the
 * tests click. Clicks are checked through the frames queued in SendDatas.sendDataArrayList, and
 * replies go into the static bean handlers. Fixture.idle runs the main looper before the views are
 * read back.
 */
package com.example.wallapp.fragment;

import static com.example.wallapp.Fixture.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.wallapp.Fixture;
import com.example.wallapp.MainActivity;
import com.example.wallapp.R;
import com.example.wallapp.bean.AC;
import com.example.wallapp.bean.Commands;
import com.example.wallapp.bean.Curtain;
import com.example.wallapp.bean.Heat;
import com.example.wallapp.bean.Lamp;
import com.example.wallapp.bean.SendDatas;
import com.example.wallapp.global.Global;
import com.example.wallapp.widget.MyProgress_1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The control page and the room device pages on the fixture's two rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPagesTest {

	/**
	 * The controller is kept so one test can recreate the activity and fetch the new instance.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	/**
	 * Set by setUp, and again after recreation. Every helper that finds rows or room pages goes
	 * through this fragment.
	 */
	private ControlPageFragment page;

	@Before
	public void setUp() {
		controller = Fixture.startMain();
		activity = controller.get();
		// The last ControlPageFragment in the manager's list wins, and page stays null if there is
		// none.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof ControlPageFragment) page = (ControlPageFragment) f;
		}
	}

	@Test
	public void controlPageListsRoomsAndEachRoomShowsItsDeviceTypes() {
		ViewGroup rooms = (ViewGroup) page.getView().findViewById(R.id.control_room_layout);
		// Room order is not checked here, only the set of names. Order matters just for the next
		// check, where the first row must be the one already selected.
		assertEquals(new HashSet<String>(Arrays.asList("客厅", "卧室")), new HashSet<String>(texts(rooms)));
		// The first room is shown without a choice.
		TextView first = (TextView) rooms.getChildAt(0);
		assertEquals(first.getText().toString(), shownRoomName());

		assertEquals(Arrays.asList(s(R.string.scene), s(R.string.light), s(R.string.curtain), s(R.string.ac),
				s(R.string.floor_heating), s(R.string.music)), typeButtons(showRoom("客厅")));
		assertEquals(Arrays.asList(s(R.string.scene), s(R.string.light), s(R.string.curtain), s(R.string.ac),
				s(R.string.floor_heating)), typeButtons(showRoom("卧室")));
		assertEquals("卧室", shownRoomName());
		// Blue marks the selected row and colorGray the others. shownRoomName relies on the same
		// colours.
		assertEquals(activity.getResources().getColor(R.color.blue), row("卧室").getCurrentTextColor());
		assertEquals(activity.getResources().getColor(R.color.colorGray), row("客厅").getCurrentTextColor());

		RoomDeviceFragment bedroom = showRoom("卧室");
		assertEquals(Arrays.asList("睡眠"), names(devicePage(bedroom, DeviceSceneFragment.class), R.id.scene_item_name_txt));
		assertEquals(Arrays.asList("床头灯"), names(devicePage(bedroom, DeviceLampFragment.class), R.id.lamp_item_name_txt));
		assertEquals(Arrays.asList("卧室空调"), names(devicePage(bedroom, DeviceACFragment.class), R.id.ac_item_name_txt));
		assertEquals(Arrays.asList("卧室地热"), names(devicePage(bedroom, DeviceHeatFragment.class), R.id.heat_item_name_txt));
		RoomDeviceFragment living = showRoom("客厅");
		assertEquals(Arrays.asList("回家", "离开"), names(devicePage(living, DeviceSceneFragment.class), R.id.scene_item_name_txt));
		assertEquals(Arrays.asList("筒灯", "灯带"), names(devicePage(living, DeviceLampFragment.class), R.id.lamp_item_name_txt));

		// Swiping to this page refreshes the device pages.
		final int[] refreshed = { 0 };
		Global.mDeviceLightPush = () -> refreshed[0]++;
		// Only the count of light-hook calls is checked. The light hook firing once stands for the
		// device pages being refreshed when page 1 is shown.
		MainActivity.mViewPager.setCurrentItem(1);
		Fixture.idle();
		assertEquals(1, refreshed[0]);
	}

	@Test
	public void recreatedWindowRestoresTheRoomPageAndItsDevicePages() {
		showRoom("卧室");
		// Cleared first, so the wait below stops only once the new activity has set the static
		// pager again.
		MainActivity.mViewPager = null;
		controller.recreate();
		// At most 200 rounds of idle and a 25 ms sleep, about five seconds in all. After that, the
		// assertions run on whatever state has been reached.
		for (int i = 0; i < 200 && MainActivity.mViewPager == null; i++) {
			Fixture.idle();
			Fixture.sleep(25);
		}
		Fixture.idle();
		assertTrue(controller.get() != activity);
		// The old page belongs to the destroyed activity, so the control page is looked up again
		// in the new activity's fragments.
		for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
			if (f instanceof ControlPageFragment) page = (ControlPageFragment) f;
		}
		assertEquals(Arrays.asList(s(R.string.scene), s(R.string.light), s(R.string.curtain), s(R.string.ac),
				s(R.string.floor_heating)), typeButtons(showRoom("卧室")));
	}

	@Test
	public void sceneTapRunsItAndStarTogglesFavourite() {
		View scenes = devicePage(showRoom("客厅"), DeviceSceneFragment.class).getView();
		View home = card(scenes, R.id.scene_item_name_txt, "回家");
		SendDatas.sendDataArrayList.clear();
		home.performClick();
		// A tap runs the scene: its 场景控制 frame and its lamp level of 80 to 1/30 are both queued.
		// The card name then turns blue.
		assertArrayEquals(new byte[] { 1, 1 }, last(Commands.场景控制, 1, 10));
		assertArrayEquals(new byte[] { 1, 80, 0, 0 }, last(Commands.调节控制, 1, 30));
		assertEquals(activity.getResources().getColor(R.color.blue),
				((TextView) home.findViewById(R.id.scene_item_name_txt)).getCurrentTextColor());

		View leave = card(scenes, R.id.scene_item_name_txt, "离开");
		assertEquals(R.drawable.hdl_collect_def, icon(leave, R.id.scene_item_col));
		leave.findViewById(R.id.scene_item_collect_layout).performClick();
		Fixture.idle();
		// The star icon only shows the new state after the looper is idled.
		assertEquals(R.drawable.hdl_collect_sel, icon(leave, R.id.scene_item_col));
	}

	@Test
	public void lampSwitchLevelAndReplies() {
		SendDatas.sendDataArrayList.clear();
		View lamps = devicePage(showRoom("客厅"), DeviceLampFragment.class).getView();
		// Every lamp is read when the page is built.
		assertArrayEquals(new byte[] { 1 }, last(Commands.调节读取, 1, 30));
		assertArrayEquals(new byte[] { 2 }, last(Commands.调节读取, 1, 31));
		View dimmer = card(lamps, R.id.lamp_item_name_txt, "筒灯");
		View relay = card(lamps, R.id.lamp_item_name_txt, "灯带");
		// A relay has no level; dimmers have one.
		assertEquals(View.GONE, relay.findViewById(R.id.lamp_item_seekbar).getVisibility());
		assertEquals(View.VISIBLE, dimmer.findViewById(R.id.lamp_item_seekbar).getVisibility());

		dimmer.findViewById(R.id.lamp_item_switch).performClick();
		// The dimmer starts off, so its first tap sends level 100 and the card shows 100%.
		assertArrayEquals(new byte[] { 1, 100, 0, 0 }, last(Commands.调节控制, 1, 30));
		assertEquals(R.drawable.hdl_icon_device_light_sel, icon(dimmer, R.id.lamp_item_switch));
		assertEquals("100%", text(dimmer, R.id.lamp_item_pro_txt));

		SeekBar bar = (SeekBar) dimmer.findViewById(R.id.lamp_item_seekbar);
		bar.setProgress(40);
		// setProgress alone sends nothing. The frame for 40 is queued only when the listener's
		// onStopTrackingTouch runs, as it would when a finger lifts.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertArrayEquals(new byte[] { 1, 40, 0, 0 }, last(Commands.调节控制, 1, 30));
		dimmer.findViewById(R.id.lamp_item_switch).performClick();
		assertArrayEquals(new byte[] { 1, 0, 0, 0 }, last(Commands.调节控制, 1, 30));
		assertEquals(R.drawable.hdl_icon_device_light_def, icon(dimmer, R.id.lamp_item_switch));
		// Back on at the last level, not at 100.
		dimmer.findViewById(R.id.lamp_item_switch).performClick();
		assertArrayEquals(new byte[] { 1, 40, 0, 0 }, last(Commands.调节控制, 1, 30));

		relay.findViewById(R.id.lamp_item_switch).performClick();
		// The relay lamp on loop 2 switches on at 100.
		assertArrayEquals(new byte[] { 2, 100, 0, 0 }, last(Commands.调节控制, 1, 31));

		Lamp.ReadACK(1, 30, new byte[] { 1, 25 });
		Fixture.idle();
		assertEquals("25%", text(dimmer, R.id.lamp_item_pro_txt));
		// A reply of 25 for loop 1 moves both the percentage text and the seek bar once the looper
		// has run.
		assertEquals(25, bar.getProgress());
	}

	@Test
	public void acPanelSendsPanelSubCodesAndFollowsReplies() {
		SendDatas.sendDataArrayList.clear();
		View card = card(devicePage(showRoom("客厅"), DeviceACFragment.class).getView(), R.id.ac_item_name_txt, "客厅空调");
		// Building the AC page queues three 面板读取 frames to 1/40.
		assertEquals(3, sent(Commands.面板读取, 1, 40).size());

		card.findViewById(R.id.ac_item_power).performClick();
		// Panel AC frames carry a sub-code and a value. The tests use 3 for power, 6 for mode, 5
		// for fan and 7 for the setpoint.
		assertArrayEquals(new byte[] { 3, 1 }, last(Commands.面板控制, 1, 40));
		assertEquals(R.drawable.hdl_icon_device_ac_sel, icon(card, R.id.ac_item_power));
		card.findViewById(R.id.ac_item_mode_layout).performClick();
		assertArrayEquals(new byte[] { 6, AC.MODE_HEAT }, last(Commands.面板控制, 1, 40));
		assertEquals("制热", text(card, R.id.ac_item_mode_txt));
		card.findViewById(R.id.ac_item_fan_layout).performClick();
		assertArrayEquals(new byte[] { 5, AC.FAN_HIGH }, last(Commands.面板控制, 1, 40));
		assertEquals(s(R.string.high_speed), text(card, R.id.ac_item_fan_txt));
		// The setpoint starts at 16, the lowest: down sends nothing, up sends the heat setpoint.
		int before = sent(Commands.面板控制, 1, 40).size();
		card.findViewById(R.id.ac_item_down).performClick();
		assertEquals(before, sent(Commands.面板控制, 1, 40).size());
		card.findViewById(R.id.ac_item_up).performClick();
		// One mode click gives heat, and the up button sends the setpoint 17 under sub-code 7.
		assertArrayEquals(new byte[] { 7, 17 }, last(Commands.面板控制, 1, 40));
		assertEquals("17℃", text(card, R.id.ac_item_temp_txt));

		// The replies use sub-code 6 for mode, 8 for the temperature shown and 3 for power. Power
		// 0 turns the icon back to its default.
		AC.PanelACReadACK(1, 40, new byte[] { 6, AC.MODE_AUTO });
		AC.PanelACReadACK(1, 40, new byte[] { 8, 25 });
		AC.PanelACReadACK(1, 40, new byte[] { 3, 0 });
		Fixture.idle();
		assertEquals(s(R.string.auto), text(card, R.id.ac_item_mode_txt));
		assertEquals("25℃", text(card, R.id.ac_item_temp_txt));
		assertEquals(R.drawable.hdl_icon_device_ac_def, icon(card, R.id.ac_item_power));
	}

	@Test
	public void acModuleSendsWholeStateAndFollowsReplies() {
		SendDatas.sendDataArrayList.clear();
		View card = card(devicePage(showRoom("卧室"), DeviceACFragment.class).getView(), R.id.ac_item_name_txt, "卧室空调");
		assertArrayEquals(new byte[] { 2 }, last(Commands.模块空调读取, 1, 41));
		card.findViewById(R.id.ac_item_power).performClick();
		card.findViewById(R.id.ac_item_up).performClick();
		// A module AC is driven by sending its whole 13-byte state in one 模块空调控制状态 frame, not one
		// value per frame. After power on and up, the 17s are the new setpoint.
		assertArrayEquals(new byte[] { 2, 0, 17, 17, 17, 17, 17, 0, 1, 0, 0, 17, 0 }, last(Commands.模块空调控制状态, 1, 41));

		// From this state the card shows 26, the byte at index 4, along with heat mode and low fan
		// speed.
		AC.Update(1, 41, new byte[] { 2, 0, 22, 20, 26, 24, 23, 0, 1, AC.MODE_HEAT, AC.FAN_LOW, 0, 0 });
		Fixture.idle();
		assertEquals("26℃", text(card, R.id.ac_item_temp_txt));
		assertEquals("制热", text(card, R.id.ac_item_mode_txt));
		assertEquals(s(R.string.low_speed), text(card, R.id.ac_item_fan_txt));
	}

	@Test
	public void heatPanelAndModulePayloadsAndReplies() {
		SendDatas.sendDataArrayList.clear();
		View panel = card(devicePage(showRoom("客厅"), DeviceHeatFragment.class).getView(), R.id.heat_item_name_txt, "客厅地热");
		panel.findViewById(R.id.heat_item_power).performClick();
		// The panel heat frame is eight bytes. After the power click, byte 1 and the last byte are
		// 1 and byte 2 is 1.
		assertArrayEquals(new byte[] { 0, 1, 1, 0, 0, 0, 0, 1 }, last(Commands.地热面板控制, 1, 50));
		assertEquals(R.drawable.hdl_icon_device_hot_sel, icon(panel, R.id.heat_item_power));
		panel.findViewById(R.id.heat_item_mode_txt).performClick();
		assertEquals("白天", text(panel, R.id.heat_item_mode_txt));
		// Day mode: the setpoint goes into the day slot (the lowest allowed is 5).
		panel.findViewById(R.id.heat_item_up).performClick();
		// In day mode byte 2 becomes 2 and the setpoint goes into byte 4. Up from the bottom sends
		// 5.
		assertArrayEquals(new byte[] { 0, 1, 2, 0, 5, 0, 0, 1 }, last(Commands.地热面板控制, 1, 50));
		assertEquals("5℃", text(panel, R.id.heat_item_work_temp_txt));

		Heat.HotPanelReadACK(1, 50, new byte[] { 0, (byte) 0x83, 1, 3, 20, 22, 18, 15, 0, 1, 1 });
		Fixture.idle();
		assertEquals("夜间", text(panel, R.id.heat_item_mode_txt));
		assertEquals("18℃", text(panel, R.id.heat_item_work_temp_txt));
		// The current temperature byte 0x83 is shown as -3. Mode byte 3 shows 夜间 with the setpoint
		// 18 taken from index 6.
		assertEquals("室温 -3℃", text(panel, R.id.heat_item_current_temp_txt));

		SendDatas.sendDataArrayList.clear();
		View module = card(devicePage(showRoom("卧室"), DeviceHeatFragment.class).getView(), R.id.heat_item_name_txt, "卧室地热");
		module.findViewById(R.id.heat_item_power).performClick();
		assertArrayEquals(new byte[] { 3, 1, 0, 1, 0, 0, 0, 0, 0, 0 }, last(Commands.地热模块控制, 1, 51));
		// Auto mode follows the night setpoint (selector 1) and hides up and down.
		Heat.HotModuleReadACK(1, 51, new byte[] { 3, 1, 0, 5, 20, 21, 19, 16, 1, (byte) 0x85, 0, 0, 0, 0 });
		Fixture.idle();
		assertEquals("自动", text(module, R.id.heat_item_mode_txt));
		assertEquals("19℃", text(module, R.id.heat_item_work_temp_txt));
		assertEquals("室温 -5℃", text(module, R.id.heat_item_current_temp_txt));
		assertEquals(View.INVISIBLE, module.findViewById(R.id.heat_item_up).getVisibility());
		int before = sent(Commands.地热模块控制, 1, 51).size();
		module.findViewById(R.id.heat_item_up).performClick();
		// With the buttons hidden in auto mode, a click on up still queues nothing.
		assertEquals(before, sent(Commands.地热模块控制, 1, 51).size());
	}

	@Test
	public void longPressOpensAllOnAllOffForLightAcAndCurtain() {
		RoomDeviceFragment living = showRoom("客厅");
		PopupWindow pop = longPress(living, s(R.string.light));
		pop.getContentView().findViewById(R.id.device_all_on_layout).performClick();
		// All on for lights sends level 100 to both living-room lamps, and all off sends 0 to
		// both.
		assertEquals(100, last(Commands.调节控制, 1, 30)[1]);
		assertEquals(100, last(Commands.调节控制, 1, 31)[1]);
		longPress(living, s(R.string.light)).getContentView().findViewById(R.id.device_all_off_layout).performClick();
		assertEquals(0, last(Commands.调节控制, 1, 30)[1]);
		assertEquals(0, last(Commands.调节控制, 1, 31)[1]);

		longPress(living, s(R.string.ac)).getContentView().findViewById(R.id.device_all_on_layout).performClick();
		assertArrayEquals(new byte[] { 3, 1 }, last(Commands.面板控制, 1, 40));
		longPress(living, s(R.string.ac)).getContentView().findViewById(R.id.device_all_off_layout).performClick();
		assertArrayEquals(new byte[] { 3, 0 }, last(Commands.面板控制, 1, 40));

		SendDatas.sendDataArrayList.clear();
		longPress(living, s(R.string.curtain)).getContentView().findViewById(R.id.device_all_on_layout).performClick();
		assertEquals(Curtain.STATE_OPEN, last(Commands.窗帘开关, 1, 20)[1]);
		longPress(living, s(R.string.curtain)).getContentView().findViewById(R.id.device_all_off_layout).performClick();
		assertEquals(Curtain.STATE_CLOSE, last(Commands.窗帘开关, 1, 20)[1]);
		// Exactly two curtain frames were queued since the clear, one for open and one for close.
		assertEquals(2, sent(Commands.窗帘开关, 1, 20).size());
		// The first popup is closed after its button acts, even though each later press opens a
		// new one.
		assertFalse(pop.isShowing());
	}

	@Test
	public void progressMapsTouchAlongItsDirection() {
		final List<String> calls = new ArrayList<String>();
		MyProgress_1 bar = new MyProgress_1(activity);
		// A 200 by 100 bar, so progress is x divided by 200, times 10000. For example, x 50 gives
		// 2500.
		bar.layout(0, 0, 200, 100);
		bar.setSeekBarChangeListener(new MyProgress_1.OnSeekChangeListener() {
			public void onTouch_Down(MyProgress_1 p, int pro) { calls.add("down " + pro); }
			public void onProgressChange(MyProgress_1 p, int pro) { calls.add("move " + pro); }
			public void onTouch_Up(MyProgress_1 p, int pro) { calls.add("up " + pro); }
		});
		touch(bar, MotionEvent.ACTION_DOWN, 50, 25);
		// x 300 lies past the right edge, so the value is clamped to 10000.
		touch(bar, MotionEvent.ACTION_MOVE, 300, 25);
		bar.setDirection(1);
		touch(bar, MotionEvent.ACTION_UP, 50, 25);
		bar.setDirection(2);
		// Direction 2 counts from the other end, so x 50 gives 10000 minus 2500, which is 7500.
		touch(bar, MotionEvent.ACTION_DOWN, 50, 25);
		assertEquals(Arrays.asList("down 2500", "move 10000", "up 2500", "down 7500"), calls);
		assertEquals(7500, bar.getProgress());

		// With touch disabled, a down at x 150 neither calls the listener nor changes the progress
		// from 7500.
		bar.setEnabledTouch(false);
		touch(bar, MotionEvent.ACTION_DOWN, 150, 25);
		assertEquals(4, calls.size());
		assertEquals(7500, bar.getProgress());
	}

	// ---- helpers ----

	private RoomDeviceFragment showRoom(String name) {
		row(name).performClick();
		Fixture.idle();
		// The room page is read from the control page's child manager after idling, since the
		// click's fragment change only takes effect then.
		return (RoomDeviceFragment) page.getChildFragmentManager().findFragmentById(R.id.control_room_content);
	}

	private String shownRoomName() {
		for (String name : Arrays.asList("客厅", "卧室")) {
			// Only the two fixture room names are checked. It returns null if neither row is blue.
			if (row(name).getCurrentTextColor() == activity.getResources().getColor(R.color.blue)) return name;
		}
		return null;
	}

	private TextView row(String name) {
		ViewGroup rooms = (ViewGroup) page.getView().findViewById(R.id.control_room_layout);
		for (int i = 0; i < rooms.getChildCount(); i++) {
			// The text must match exactly. A missing room fails the test with an AssertionError
			// instead of returning null.
			if (((TextView) rooms.getChildAt(i)).getText().toString().equals(name)) return (TextView) rooms.getChildAt(i);
		}
		throw new AssertionError("no room row " + name);
	}

	private static List<String> typeButtons(RoomDeviceFragment room) {
		ViewGroup buttons = (ViewGroup) room.getView().findViewById(R.id.room_device_layout);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < buttons.getChildCount(); i++) {
			// Each button's label is read from its device_name_tv, in layout order.
			out.add(((TextView) buttons.getChildAt(i).findViewById(R.id.device_name_tv)).getText().toString());
		}
		return out;
	}

	private static <T extends Fragment> T devicePage(RoomDeviceFragment room, Class<T> type) {
		for (Fragment f : room.getChildFragmentManager().getFragments()) {
			// Returns the first child fragment of the given class. The room must already be built,
			// or the lookup fails.
			if (type.isInstance(f)) return type.cast(f);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Opens the all on/all off popup the way a finger does: held still for over a second. */
	private PopupWindow longPress(RoomDeviceFragment room, String label) {
		ViewGroup buttons = (ViewGroup) room.getView().findViewById(R.id.room_device_layout);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			View button = buttons.getChildAt(i).findViewById(R.id.device_layout);
			if (text(button, R.id.device_name_tv).equals(label)) {
				// Only a down is sent. The 1.3 s of real sleep followed by an idle lets the long
				// press fire before the latest popup is read.
				touch(button, MotionEvent.ACTION_DOWN, 5, 5);
				Fixture.sleep(1300);
				Fixture.idle();
				PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				assertTrue(pop.isShowing());
				return pop;
			}
		}
		throw new AssertionError("no button " + label);
	}

	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and meta state is 0. The event is not recycled
		// after dispatch.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** The card holding a text view with the given text: the child of a row of the content list. */
	private static View card(View root, int nameId, String name) {
		List<View> found = new ArrayList<View>();
		collect(root, nameId, found);
		for (View v : found) {
			if (((TextView) v).getText().toString().equals(name)) {
				View card = v;
				// Climbs until the parent has no id and the grandparent has one, so the view
				// returned is the item inside an id-less row of an id-bearing list.
				while (!(((View) card.getParent()).getId() == View.NO_ID && ((View) card.getParent().getParent()).getId() != View.NO_ID)) {
					card = (View) card.getParent();
				}
				return card;
			}
		}
		throw new AssertionError("no card " + name);
	}

	private static List<String> names(Fragment page, int nameId) {
		List<View> found = new ArrayList<View>();
		// The labels come back in view-tree order, which is the order the assertions compare.
		collect(page.getView(), nameId, found);
		List<String> out = new ArrayList<String>();
		for (View v : found) out.add(((TextView) v).getText().toString());
		return out;
	}

	private static List<String> texts(ViewGroup group) {
		List<String> out = new ArrayList<String>();
		// Every child must be a TextView, or the cast fails.
		for (int i = 0; i < group.getChildCount(); i++) out.add(((TextView) group.getChildAt(i)).getText().toString());
		return out;
	}

	private String s(int id) {
		// Resolves the string against the activity, so the expected labels match what the views
		// show.
		return activity.getString(id);
	}

}
