/*
 * Reads and writes single settings through the current activity's SharedPreferences. Each call
 * looks up the named file again, and every save commits at once, blocking until the value is
 * written.
 */
package com.example.wallapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.wallapp.global.Global;

/**
 * Settings kept in SharedPreferences, one preferences file per name. Global.CurrentActivity must
 * be set, as every activity does first in onCreate.
 */
public class SPDataSet {

	private static SharedPreferences getSP(String fileName) {
		return Global.CurrentActivity.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static int ReadSPData_Int(String fileName, String key) {
		// A missing int key reads as 0.
		return ReadSPData_Int(fileName, key, 0);
	}

	public static int ReadSPData_Int(String fileName, String key, int defValue) {
		return getSP(fileName).getInt(key, defValue);
	}

	public static String ReadSPData_String(String fileName, String key, String defValue) {
		// A key stored with another type makes SharedPreferences throw ClassCastException.
		return getSP(fileName).getString(key, defValue);
	}

	public static boolean ReadSPData_boolean(String fileName, String key) {
		// A missing boolean key reads as false.
		return getSP(fileName).getBoolean(key, false);
	}

	public static void SaveSPData(String fileName, String key, int value) {
		// The result of commit is not checked.
		getSP(fileName).edit().putInt(key, value).commit();
	}

	public static void SaveSPData(String fileName, String key, String value) {
		getSP(fileName).edit().putString(key, value).commit();
	}

	public static void SaveSPData(String fileName, String key, boolean value) {
		getSP(fileName).edit().putBoolean(key, value).commit();
	}
}
