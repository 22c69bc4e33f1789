package com.example.wallapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wallapp.bean.SecurityModule;
import com.example.wallapp.bean.SecurityZone;
import com.example.wallapp.global.Global;
import com.wallapp.interfaces.DeviceSecurityPush;

/**
 * Security screen: one row per zone of every security module, with its mode, the leave home (2),
 * at home (5) and disarm (6) buttons, and its dry contacts. Modes are read on open and redrawn on
 * each security push.
 */
public class SecurityActivity extends Activity implements View.OnClickListener {

	public static final int MODE_LEAVE_HOME = 2;
	public static final int MODE_AT_HOME = 5;
	public static final int MODE_DISARM = 6;

	private LinearLayout contentLayout;
	private DeviceSecurityPush mLastPush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Global.getSkin() == 0)
			setTheme(R.style.Theme_Splash);
		else
			setTheme(R.style.Theme_SplashNight);
		setContentView(R.layout.activity_security);

		contentLayout = (LinearLayout) findViewById(R.id.security_content);
		findViewById(R.id.security_back).setOnClickListener(this);

		mLastPush = Global.mDeviceSecurityPush;
		Global.mDeviceSecurityPush = mSecurityPush;
		iniView();
		for (int i = 0; i < SecurityModule.SecurityModuleList.size(); i++) {
			SecurityModule module = SecurityModule.SecurityModuleList.get(i);
			for (int j = 0; j < module.mSecurityZoneList.size(); j++) {
				SecurityModule.ReadMode(module.mSecurityZoneList.get(j));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (Global.mDeviceSecurityPush == mSecurityPush)
			Global.mDeviceSecurityPush = mLastPush;
	}

	/**
	 * Rebuilds every row from the zones as they stand.
	 */
	private void iniView() {
		contentLayout.removeAllViews();
		for (int i = 0; i < SecurityModule.SecurityModuleList.size(); i++) {
			SecurityModule module = SecurityModule.SecurityModuleList.get(i);
			for (int j = 0; j < module.mSecurityZoneList.size(); j++) {
				SecurityZone zone = module.mSecurityZoneList.get(j);
				getLayoutInflater().inflate(R.layout.hdl_security_zone_items, contentLayout);
				View item = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
				((TextView) item.findViewById(R.id.security_zone_name)).setText(zone.Name);
				((TextView) item.findViewById(R.id.security_zone_mode)).setText(getModeName(zone.Object2));
				setModeButton((TextView) item.findViewById(R.id.security_zone_leave), zone, MODE_LEAVE_HOME);
				setModeButton((TextView) item.findViewById(R.id.security_zone_home), zone, MODE_AT_HOME);
				setModeButton((TextView) item.findViewById(R.id.security_zone_disarm), zone, MODE_DISARM);

				LinearLayout contacts = (LinearLayout) item.findViewById(R.id.security_zone_contacts);
				for (int k = 0; k < zone.DryContactList.size(); k++) {
					SecurityZone.DryContact contact = zone.DryContactList.get(k);
					TextView tv = new TextView(this);
					tv.setText(contact.Name + "    状态: " + contact.Status);
					contacts.addView(tv);
				}
			}
		}
	}

	/**
	 * The button of the zone's current mode is selected and drawn blue; the tag tells onClick the
	 * zone and the mode to send.
	 */
	private void setModeButton(TextView button, SecurityZone zone, int mode) {
		button.setSelected(zone.Object2 == mode);
		button.setTextColor(getResources().getColor(zone.Object2 == mode ? R.color.blue : R.color.colorGray));
		button.setTag(new Object[] { zone, mode });
		button.setOnClickListener(this);
	}

	private String getModeName(int mode) {
		switch (mode) {
		case MODE_LEAVE_HOME:
			return "离家";
		case MODE_AT_HOME:
			return "在家";
		case MODE_DISARM:
			return "撤防";
		default:
			return String.valueOf(mode);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.security_back) {
			finish();
			return;
		}
		// The new mode shows once the module's reply comes back through the push.
		Object[] tag = (Object[]) v.getTag();
		SecurityModule.SetMode((SecurityZone) tag[0], (Integer) tag[1]);
	}

	private DeviceSecurityPush mSecurityPush = new DeviceSecurityPush() {
		@Override
		public void UpdateUI() {
			// Replies arrive on the receive thread, so the rows are rebuilt on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						iniView();
					} catch (Exception e) {
						e.getMessage();
					}
				}
			});
		}
	};
}
