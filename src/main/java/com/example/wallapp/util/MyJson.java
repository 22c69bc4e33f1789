package com.example.wallapp.util;

import com.google.gson.Gson;

/**
 * JSON of the configuration files, with the fields' own names.
 */
public class MyJson {
	private static Gson gson = new Gson();

	public static String Serialization(Object object, Class<?> cls) {
		return gson.toJson(object, cls);
	}

	/** 解析失败或内容为空时返回null */
	public static Object Deserialization(String json, Class<?> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
	}
}
