/*
 * Password-gated settings screen built from seven fragments. They share one container and are
 * switched by showing and hiding them. onCreate adds them all hidden and then posts
 * SHOW_PASSWORD_FRAGMENT to mHandler, which shows each requested page and records its code in
 * currentFragment. The back button in onClick reads that code to either return to the settings
 * menu or close the activity. A separate timer finishes the activity after one minute without
 * touch or key input, and onDestroy restarts the main screen's idle countdown.
 */
package com.example.wallapp;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wallapp.fragment.PasswordFragment;
import com.example.wallapp.fragment.SettingDeviceFragment;
import com.example.wallapp.fragment.SettingFragment;
import com.example.wallapp.fragment.SettingGeneralFragment;
import com.example.wallapp.fragment.SettingPasswordFragment;
import com.example.wallapp.fragment.SettingSkinFragment;
import com.example.wallapp.fragment.SettingUpdateFragment;
import com.example.wallapp.global.Global;

import java.util.Calendar;

public class SettingActivity extends FragmentActivity implements
		View.OnClickListener {
	public static final int SHOW_SETTING_FRAGMENT = 0;
	public static final int SHOW_SETTING_NETWORK = 1;
	public static final int SHOW_SETTING_DEVICE_FRAGMENT = 2;
	public static final int SHOW_SETTING_GENERAL_FRAGMENT = 3;
	public static final int SHOW_SETTING_UPDATE_FRAGMENT = 4;
	public static final int SHOW_SETTING_PASSWORD_FRAGMENT = 5;
	public static final int SHOW_SETTING_SKIN_FRAGMENT = 6;
	public static final int SHOW_PASSWORD_FRAGMENT = 7;

	/**
	 * When it is non-null, mHandler hides it before showing the requested page.
	 */
	public static Fragment mLastFragment;
	/**
	 * Holds the code of the page last requested through mHandler. It is -1 before any request, and
	 * onClick ignores that value. Because the field is static, it outlives any single instance of
	 * this activity.
	 */
	private static int currentFragment = -1;

	private TextView mTitleTextView;
	private ImageView mBackBtn;

	/**
	 * Holds the time of the last touch or key press. Setting it to null stops the idle timer loop.
	 */
	private static Calendar calendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Global.getSkin() == 0)
			setTheme(R.style.Theme_Splash);
		else
			setTheme(R.style.Theme_SplashNight);

		setContentView(R.layout.activity_setting);
		mBackBtn = (ImageView) findViewById(R.id.setting_img_back);
		mTitleTextView = (TextView) findViewById(R.id.setting_tv_title);
		mBackBtn.setOnClickListener(this);
		Global.CurrentActivity = this;

		calendar = Calendar.getInstance();
		// On recreation the fragment manager restores the fragments it already had, so adding them
		// again would create duplicates.
		if (savedInstanceState == null)
			initFragment();

		// sendEmptyMessage leaves arg1 at 0, and that value becomes the mode passed to
		// PasswordFragment.getInstance.
		mHandler.sendEmptyMessage(SHOW_PASSWORD_FRAGMENT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume posts one message, and that message re-posts itself every second until
		// calendar is null.
		timer.sendEmptyMessage(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With calendar null, the next timer tick returns without re-posting, which ends the loop.
		calendar = null;
		// Restarts the main screen's idle period, so its backlight countdown begins fresh once
		// settings close.
		MainActivity.mCalendar = Calendar.getInstance();
		setResult(1);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		hideVirtualButtons();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key presses count as activity, just like touches in dispatchTouchEvent.
		calendar = Calendar.getInstance();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * All seven fragments go into R.id.setting_content and start hidden, and mHandler later shows
	 * one at a time. The code elsewhere reaches them through getInstance, so those show and hide
	 * calls act on these objects only if getInstance returns the same instances.
	 */
	private void initFragment() {
		PasswordFragment passwordFragment = PasswordFragment.getInstance(
				mHandler, PasswordFragment.LOGIN_PASSWORD);
		SettingFragment settingFragment = SettingFragment.getInstance(mHandler);
		SettingDeviceFragment settingDeviceFragment = SettingDeviceFragment
				.getInstance();
		SettingGeneralFragment settingGeneralFragment = SettingGeneralFragment.getInstance();
		SettingUpdateFragment settingUpdateFragment = SettingUpdateFragment
				.getInstance();
		SettingPasswordFragment settingPasswordFragment = SettingPasswordFragment
				.getInstance(mHandler);
		SettingSkinFragment skinFragment = SettingSkinFragment
				.getInstance(mHandler);

		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.add(R.id.setting_content, passwordFragment);
		fragmentTransaction.add(R.id.setting_content, settingFragment);
		fragmentTransaction.add(R.id.setting_content, settingDeviceFragment);
		fragmentTransaction.add(R.id.setting_content, settingGeneralFragment);
		fragmentTransaction.add(R.id.setting_content, settingUpdateFragment);
		fragmentTransaction.add(R.id.setting_content, settingPasswordFragment);
		fragmentTransaction.add(R.id.setting_content, skinFragment);

		fragmentTransaction.hide(passwordFragment);
		fragmentTransaction.hide(settingFragment);
		fragmentTransaction.hide(settingDeviceFragment);
		fragmentTransaction.hide(settingGeneralFragment);
		fragmentTransaction.hide(settingUpdateFragment);
		fragmentTransaction.hide(settingPasswordFragment);
		fragmentTransaction.hide(skinFragment);
		fragmentTransaction.commit();
	}

	public static void hideVirtualButtons() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Works through Global.CurrentActivity, which onCreate sets to this activity before
			// the first focus change.
			Global.CurrentActivity.getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	private final Handler timer = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (calendar == null) {
				return;
			}
			Calendar curCalendar = Calendar.getInstance();
			// Example: with a touch at t ms and a tick at t+60500, 60500 > 60000, so the activity
			// finishes. calendar is set to null first, so the following tick returns and the loop
			// stops.
			if (curCalendar.getTimeInMillis() - calendar.getTimeInMillis() > 60 * 1000) {
				calendar = null;
				finish();
			}
			timer.sendEmptyMessageDelayed(0, 1000);
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();

			// The code is stored before the switch, so even SHOW_SETTING_NETWORK or an unknown
			// code becomes the current page for onClick, although nothing is shown for it.
			currentFragment = msg.what;
			switch (msg.what) {
			case SHOW_SETTING_FRAGMENT:
				mTitleTextView.setText(getResources().getString(
						R.string.setting));
				// Each case hides the previous page only through mLastFragment and then shows the
				// target page, all in the single transaction committed below.
				if (mLastFragment != null)
					fragmentTransaction.hide(mLastFragment);
				fragmentTransaction.show(SettingFragment.getInstance(mHandler));
				break;
			case SHOW_SETTING_NETWORK:
				break;
			case SHOW_SETTING_DEVICE_FRAGMENT:
				mTitleTextView.setText(getResources().getString(
						R.string.device_set));
				if (mLastFragment != null)
					fragmentTransaction.hide(mLastFragment);
				fragmentTransaction.show(SettingDeviceFragment.getInstance());
				break;
			case SHOW_SETTING_GENERAL_FRAGMENT:
				mTitleTextView.setText(getResources()
						.getString(R.string.general_set));
				if (mLastFragment != null)
					fragmentTransaction.hide(mLastFragment);
				fragmentTransaction.show(SettingGeneralFragment.getInstance());
				break;
			case SHOW_SETTING_UPDATE_FRAGMENT:
				mTitleTextView.setText(getResources().getString(
						R.string.update_and_backup));
				if (mLastFragment != null)
					fragmentTransaction.hide(mLastFragment);
				fragmentTransaction.show(SettingUpdateFragment.getInstance());
				break;
			case SHOW_SETTING_PASSWORD_FRAGMENT:
				mTitleTextView.setText(getResources().getString(
						R.string.set_pwd));
				if (mLastFragment != null)
					fragmentTransaction.hide(mLastFragment);
				fragmentTransaction.show(SettingPasswordFragment
						.getInstance(mHandler));

				break;
			case SHOW_SETTING_SKIN_FRAGMENT:
				mTitleTextView.setText(getResources()
						.getString(R.string.hdl_theme));
				if (mLastFragment != null)
					fragmentTransaction.hide(mLastFragment);
				fragmentTransaction.show(SettingSkinFragment
						.getInstance(mHandler));
				break;
			case SHOW_PASSWORD_FRAGMENT:
				mTitleTextView.setText("");
				if (mLastFragment != null)
					fragmentTransaction.hide(mLastFragment);
				fragmentTransaction.show(PasswordFragment.getInstance(mHandler,
						msg.arg1));
				break;
			default:
				break;
			}

			fragmentTransaction.commit();
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		calendar = Calendar.getInstance();
		return super.dispatchTouchEvent(ev);// 事件分发
	}

	@Override
	public void onClick(View v) {
		try {
			// From the settings menu, the back button closes the activity. From a sub page, it
			// hides that page and posts SHOW_SETTING_FRAGMENT, which is committed in a later
			// transaction.
			switch (currentFragment) {
			case SHOW_SETTING_FRAGMENT:
				finish();
				break;
			case SHOW_SETTING_NETWORK:
				break;
			case SHOW_SETTING_DEVICE_FRAGMENT:
				getSupportFragmentManager().beginTransaction()
						.hide(SettingDeviceFragment.getInstance()).commit();
				mHandler.sendEmptyMessage(SHOW_SETTING_FRAGMENT);
				break;
			case SHOW_SETTING_GENERAL_FRAGMENT:
				getSupportFragmentManager().beginTransaction()
						.hide(SettingGeneralFragment.getInstance()).commit();
				mHandler.sendEmptyMessage(SHOW_SETTING_FRAGMENT);
				break;
			case SHOW_SETTING_UPDATE_FRAGMENT:
				getSupportFragmentManager().beginTransaction()
						.hide(SettingUpdateFragment.getInstance()).commit();
				mHandler.sendEmptyMessage(SHOW_SETTING_FRAGMENT);
				break;
			case SHOW_SETTING_PASSWORD_FRAGMENT:
				getSupportFragmentManager()
						.beginTransaction()
						.hide(SettingPasswordFragment.getInstance(mHandler))
						.commit();
				mHandler.sendEmptyMessage(SHOW_SETTING_FRAGMENT);
				break;
			case SHOW_SETTING_SKIN_FRAGMENT:
				getSupportFragmentManager().beginTransaction()
						.hide(SettingSkinFragment.getInstance(mHandler))
						.commit();
				mHandler.sendEmptyMessage(SHOW_SETTING_FRAGMENT);
				break;
			case SHOW_PASSWORD_FRAGMENT:
				// If mFlags equals LOGIN_PASSWORD, back closes the activity. Any other flag hides
				// the SETTING_PASSWORD instance and returns to the settings menu.
				if (PasswordFragment.mFlags == PasswordFragment.LOGIN_PASSWORD)
					finish();
				else {
					getSupportFragmentManager()
							.beginTransaction()
							.hide(PasswordFragment.getInstance(mHandler, PasswordFragment.SETTING_PASSWORD))
							.commit();
					mHandler.sendEmptyMessage(SHOW_SETTING_FRAGMENT);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}
}
