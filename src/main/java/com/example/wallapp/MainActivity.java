/*
 * Main wall-panel screen. onCreate applies the theme, stores this activity in static fields,
 * passes a string resource to ConfigManager.iniHDLData and starts a one-second timer. A
 * LOADING_MAIN_VIEW message on mHandler makes IniView build a two-page ViewPager, and IniView then
 * posts LOADING_CONFIG_DATA so that iniData fills Room.mLightRoomList. mCalendar holds the start
 * of the current idle period. The timer compares it with Global.SleepTime to turn the backlight
 * off, and touches and resumes turn it back on.
 */
package com.example.wallapp;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.example.wallapp.adapter.HDLFragmentPagerAdapter;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Room;
import com.example.wallapp.bean.Storey;
import com.example.wallapp.fragment.ControlPageFragment;
import com.example.wallapp.fragment.HomePageFragment;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.ConfigManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends FragmentActivity {

	// 主Activity的实例
	public static MainActivity mCurrentActivity;

	public static final int LOADING_MAIN_VIEW = 0x2;
	public static final int LOADING_CONFIG_DATA = 0x1;

	public static ViewPager mViewPager;

	public static Calendar mCalendar;

	private final String TAG = "MainActivity";

	private List<Fragment> mFragmentList = new ArrayList<Fragment>();

	/**
	 * Runs on the main thread. Any exception from building the view or the room list is printed
	 * and swallowed, so a failure leaves the screen partly set up instead of crashing.
	 */
	public final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case LOADING_MAIN_VIEW:
					IniView();
					break;
				case LOADING_CONFIG_DATA:
					iniData();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			mCurrentActivity = this;

			Global.CurrentActivity = this;

			if (Global.getSkin() == 0)
				setTheme(R.style.Theme_Splash);
			else
				setTheme(R.style.Theme_SplashNight);

			setContentView(R.layout.activity_main);


			IniAll();

			// SleepTime is the idle time in seconds before the backlight is turned off, and 0 or
			// less disables it. The first message here starts the self-repeating timer loop.
			Global.SleepTime = Global.getAutoLock();
			timer.sendEmptyMessage(0);
		} catch (Exception e) {
			e.getMessage();
		}
	}
	private void IniAll() {
		mCalendar = Calendar.getInstance();

		ConfigManager.iniHDLData(getResources().getString(R.string.all_room));
	}

	private void IniView() {
		setContentView(R.layout.activity_main);

		mFragmentList.clear();
		mFragmentList.add(new HomePageFragment());
		mFragmentList.add(new ControlPageFragment());

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		// The pager has only two pages, so a limit of 4 keeps both fragments and their views alive
		// while swiping.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setAdapter(new HDLFragmentPagerAdapter(
				getSupportFragmentManager(), mFragmentList));
		mViewPager.addOnPageChangeListener(onChangeListener);
		mViewPager.setCurrentItem(0);

		// The message is posted instead of calling iniData directly, so iniData runs after this
		// handler call returns and the pager is in place.
		mHandler.sendEmptyMessage(LOADING_CONFIG_DATA);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "onResume");
		Global.SleepTime = Global.getAutoLock();
		// While Sleep is true the timer may dim the screen. onStop clears it, so no dimming
		// happens while this activity is not visible.
		Global.Sleep = true;
		mCalendar = Calendar.getInstance();
		hideVirtualButtons();
		Global.BackLightState(1);
	}


	@Override
	protected void onStop() {
		super.onStop();
		Global.Sleep = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Global.BackLightState(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		hideVirtualButtons();
	}

	/**
	 * Works through mCurrentActivity, so onCreate must have run first. Sticky immersive mode lets
	 * a swipe show the bars briefly, and onResume and onWindowFocusChanged reapply the flags.
	 */
	public static void hideVirtualButtons() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mCurrentActivity.getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							|  View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	private ViewPager.OnPageChangeListener onChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Refreshes only the push objects of the page now shown. Each one may be null, and a
			// null one is skipped.
			switch (position) {
			case 0:
				if (Global.mFavoriteLightPush != null)
					Global.mFavoriteLightPush.UpdateUI();
				if (Global.mFavoriteCurtainPush != null)
					Global.mFavoriteCurtainPush.UpdateUI();
				if (Global.mFavoriteScenePush != null)
					Global.mFavoriteScenePush.UpdateUI();
				break;
			case 1:
				if (Global.mDeviceLightPush != null)
					Global.mDeviceLightPush.UpdateUI();
				if (Global.mDeviceCurtainPush != null)
					Global.mDeviceCurtainPush.UpdateUI();
				if (Global.mDeviceACPush != null)
					Global.mDeviceACPush.UpdateUI();
				if (Global.mDeviceScenePush != null)
					Global.mDeviceScenePush.UpdateUI();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Every message re-posts itself, so the timer ticks once a second without end. Example: with
	 * SleepTime 30 and the idle period started 31000 ms ago, 31000 > 30000, so BackLightState(0)
	 * is called, and it is called again on each tick until a touch resets mCalendar.
	 */
	private static final Handler timer = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (Global.SleepTime > 0 && Global.Sleep) {
				Calendar calendar = Calendar.getInstance();
				if (calendar.getTimeInMillis()
						- MainActivity.mCalendar.getTimeInMillis() > Global.SleepTime * 1000) {
					Global.BackLightState(0);
				}
			}
			timer.sendEmptyMessageDelayed(0, 1000);
		}
	};

	/**
	 * The list is cleared first so that repeated calls don't duplicate rooms. A room is added only
	 * if its storey's Types differs from DeviceTypes.所有房间 and GetCommonByTypes(DeviceTypes.灯光)
	 * returns a non-empty list. An exception stops the loop and leaves the list partly filled.
	 */
	private void iniData() {
		try {
			Room.mLightRoomList.clear();
			for (int i = 0; i < Storey.mStoreyList.size(); i++) {
				Storey storey = Storey.mStoreyList.get(i);
				if (!storey.Types.equals(DeviceTypes.所有房间)) {
					for (int j = 0; j < storey.RoomList.size(); j++) {
						Room room = storey.RoomList.get(j);
						if (room.GetCommonByTypes(DeviceTypes.灯光).size() != 0)
							Room.mLightRoomList.add(room);
					}
				}
			}
		} catch (Exception e) {
			Log.e("eeeeeeee",
					"Room.mLightRoomList error =" + e.getMessage());
			e.getMessage();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			// This runs before any child view receives the event, so every touch restarts the idle
			// period and turns the backlight on, even when a child consumes the touch.
			mCalendar = Calendar.getInstance();
			Global.BackLightState(1);
		} catch (Exception e) {
			e.getMessage();
		}

		return super.dispatchTouchEvent(ev);// 事件分发
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
