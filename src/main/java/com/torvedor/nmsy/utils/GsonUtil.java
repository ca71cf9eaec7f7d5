/*
 * Parses JSON with one shared Gson, either straight into a class or element by element into a
 * list.
 */
package com.torvedor.nmsy.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Map;

/**
 * Gson 解析工具
 */
public class GsonUtil {

	private static final Gson gson = new Gson();

	public static <T> T fromJson2(Class<T> clazz, String json) {
		return gson.fromJson(json, clazz);
	}

	/** json 为数组，或包着一个数组的对象（如报文的 body） */
	public static <T> ArrayList<T> fromJsonList(String json, Class<T> clazz) {
		ArrayList<T> list = new ArrayList<T>();
		JsonElement tree = JsonParser.parseString(json);
		// When an object holds several arrays, the loop keeps the last one in entry order; an
		// object with none makes getAsJsonArray throw.
		if (tree.isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : tree.getAsJsonObject().entrySet()) {
				if (entry.getValue().isJsonArray()) {
					tree = entry.getValue();
				}
			}
		}
		for (JsonElement element : tree.getAsJsonArray()) {
			list.add(gson.fromJson(element, clazz));
		}
		return list;
	}
}
