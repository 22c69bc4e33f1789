/*
 * Startup screen. onCreate creates the Net helper, stores its broadcast address in Global and
 * starts LReceiveAndSend, MqttSendAndReceiver and a FileSocket. onResume then checks the storage
 * permission. If the permission is already granted, or is granted when asked, MainActivity is
 * started and this activity finishes. A denial finishes it without opening MainActivity.
 */
package com.example.wallapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.example.wallapp.global.Global;
import com.example.wallapp.util.FileSocket;
import com.example.wallapp.util.LReceiveAndSend;
import com.example.wallapp.util.MqttSendAndReceiver;
import com.example.wallapp.util.Net;

public class SplashActivity extends Activity {

	private static final String[] permission = {
			Manifest.permission.READ_EXTERNAL_STORAGE };
	private final String TAG = "SplashActivity";

	private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any startup failure is swallowed, so if one step throws, the steps after it are skipped
		// without notice.
		try {
			setContentView(R.layout.activity_splash);

			Global.CurrentActivity = this;

			Net.CurrentNet = new Net(this);

			Global.BroadcastIP = Net.CurrentNet.GetBroadcastIP();

			LReceiveAndSend.Start();

			MqttSendAndReceiver.Start();
			/////////////文件传输///////////
			// The file transfer socket listens on port 6001.
			new FileSocket(6001).start();
		} catch (Exception e) {
			e.getMessage();
		}

	}


	/**
	 * Runs on every resume until this activity finishes. Only the first entry in permission can
	 * start MainActivity directly; a missing permission goes through onRequestPermissionsResult.
	 */
	private void requestPermission() {
		for (int i = 0; i < permission.length; i++) {
			if (ContextCompat.checkSelfPermission(this, permission[i]) != PackageManager.PERMISSION_GRANTED) {
				// The result of the request arrives later, in onRequestPermissionsResult.
				ActivityCompat.requestPermissions(this, new String[]{permission[i]}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
			} else if (permission[i] == permission[0]) {
				startActivity(new Intent(this, MainActivity.class));
				finish();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
				// Each call requests one permission, so only grantResults[0] is read. An empty
				// array, as when the request is cancelled, counts as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startActivity(new Intent(this, MainActivity.class));
				}
				finish();
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a grant the result handler has started MainActivity and finished this one.
		if (!isFinishing())
			requestPermission();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
