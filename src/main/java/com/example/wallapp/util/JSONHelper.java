/*
 * Turns any object into JSON, building a new Gson each call.
 */
package com.example.wallapp.util;

import com.google.gson.Gson;

public class JSONHelper {

	public static String toJSON(Object object) {
		return new Gson().toJson(object);
	}
}
