/*
 * Converts between JSON and objects with one shared Gson; the three-argument fromJson then
 * overwrites chosen Object fields with the raw JSON.
 */
package com.torvedor.nmsy.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * JSON 与对象互转（Gson，按字段）
 */
public class JsonUtils {

	private static final Gson gson = new Gson();

	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	/**
	 * classMap 为 属性名 -> 类。调用方都把类型为 Object 的属性（如 JsonProtocol.body）再 toJson
	 * 后按需解析，所以 classMap 中这种属性保留收到的 JSON 原样，类中未声明的字段也不丢。
	 */
	public static Object fromJson(String json, Class clazz, Map classMap) {
		JsonObject tree = JsonParser.parseString(json).getAsJsonObject();
		Object result = gson.fromJson(tree, clazz);
		for (Object name : classMap.keySet()) {
			// Keys whose JSON value is missing or null, or whose map value is not a Class, are
			// skipped.
			JsonElement value = tree.get(String.valueOf(name));
			if (value == null || value.isJsonNull() || !(classMap.get(name) instanceof Class)) {
				continue;
			}
			try {
				// Only fields declared on clazz itself are found, not inherited ones, and only
				// fields typed Object are replaced.
				Field field = clazz.getDeclaredField(String.valueOf(name));
				if (field.getType() == Object.class) {
					field.setAccessible(true);
					// For classMap {"body": X.class} and JSON {"body":{"a":1}}, body now holds the
					// JsonObject {"a":1} instead of what Gson built for it.
					field.set(result, value);
				}
			} catch (NoSuchFieldException e) {
				// 列表属性名：由泛型字段解析
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static String serialize(Object object) {
		return toJson(object);
	}

	public static Object parse(String json, Class clazz, Map classMap) {
		return fromJson(json, clazz, classMap);
	}
}
