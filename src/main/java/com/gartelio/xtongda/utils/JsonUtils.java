/*
 * Shares one Gson instance for converting objects to JSON and back, returning null instead of
 * throwing when Gson reports a syntax error.
 */
package com.gartelio.xtongda.utils;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * json 序列化/反序列化工具
 */
public class JsonUtils {
	
	private static Gson gson = new Gson();
	private JsonUtils() {}

	public static String toJson(Object src) {
		if (null == src) {
			// A null source becomes the JSON text "null", not a Java null.
			return gson.toJson(JsonNull.INSTANCE);
		}
		try {
			return gson.toJson(src);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static Object fromJson(String json, Type type) {
		try {
			return gson.fromJson(json, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}
}
