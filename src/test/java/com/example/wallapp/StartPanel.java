package com.example.wallapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Paths;

/**
 * Starts the panel with Robolectric as its host; not part of the test run (see README):
 * mvn -B -ntp test -Dtest=StartPanel -Dpanel.seconds=120
 * The host's part only: the device's network info (127.0.0.1 / 255.0.0.0), storage kept in
 * target/panel-storage between runs, the launcher starting SplashActivity, the user granting the
 * storage permission it asks for. The app then runs (UDP 6000, HTTP 6001, MQTT if set) for
 * panel.seconds seconds, and what its pages show is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPanel {

	@Test
	public void run() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/panel-storage").toAbsolutePath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007F;
		dhcp.netmask = 0x000000FF;
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		splash.onRequestPermissionsResult(1, asked, new int[] { PackageManager.PERMISSION_GRANTED });
		Intent main = shadowOf(splash).getNextStartedActivity();
		System.out.println("Splash started " + main.getComponent().getShortClassName()
				+ "; configuration folder " + Environment.getExternalStorageDirectory() + "/HDL/DB");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();

		long end = System.currentTimeMillis() + Long.getLong("panel.seconds", 30) * 1000;
		boolean printed = false;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!printed && MainActivity.mViewPager != null) {
				printed = true;
				for (int i = 0; i < MainActivity.mViewPager.getAdapter().getCount(); i++) {
					System.out.println("== page " + i);
					print(activity.getSupportFragmentManager().getFragments().get(i).getView(), "  ");
				}
				System.out.println("Running: UDP 6000, HTTP 6001, until " + new java.util.Date(end));
			}
			Thread.sleep(100);
		}
	}

	private static void print(View view, String indent) {
		if (view == null || view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
