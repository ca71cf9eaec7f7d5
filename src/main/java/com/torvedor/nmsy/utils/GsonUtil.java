package com.torvedor.nmsy.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Gson 解析工具
 */
public class GsonUtil {

	private static final Gson gson = new Gson();

	public static <T> T fromJson2(Class<T> clazz, String json) {
		return gson.fromJson(json, clazz);
	}

	public static <T> ArrayList<T> fromJsonList(String json, Class<T> clazz) {
		ArrayList<T> list = new ArrayList<T>();
		for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
			list.add(gson.fromJson(element, clazz));
		}
		return list;
	}
}
