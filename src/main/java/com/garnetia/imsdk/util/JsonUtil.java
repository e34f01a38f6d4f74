/*
 * Reads values out of org.json objects and arrays, returning null instead of throwing when a
 * lookup, cast or parse fails, and builds JSON text by reflection from plain objects. On the
 * reflective path, simpleListToJsonStr and simpleObjectToJsonStr call each other: a list renders
 * each item as an object, and an object renders its List fields as lists and its fields whose type
 * is in clazz as nested objects. simpleObjectToJsonStr2 walks fields the same way but writes each
 * value as a quoted string. Its nested lists and objects still come from the two unquoted methods.
 */
package com.garnetia.imsdk.util;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil
{

	/**
	 * jsonArray装化为 jsonObj
	 * 
	 * @param jsonArr
	 * @param objKey
	 * @return
	 */
	public static JSONObject convertJsonObj(JSONArray jsonArr, int objKey) {
		JSONObject jsonObj = null;
		try {
			// opt gives null for an index out of range, and the catch turns a failed cast or a
			// null jsonArr into null too.
			jsonObj = (JSONObject) jsonArr.opt(objKey);
		} catch (Exception e) {

		}
		return jsonObj;
	}
	
	/**
	 * jsonArray装化为 jsonArray
	 * 
	 * @param jsonArr
	 * @param objKey
	 * @return
	 */
	public static JSONArray convertJsonArr2(JSONArray jsonArr, int objKey) {
		JSONArray jsonObj = null;
		try {
			// A non-array element fails the cast, and that exception is swallowed, so the caller
			// sees only null.
			jsonObj = (JSONArray) jsonArr.opt(objKey);
		} catch (Exception e) {

		}
		return jsonObj;
	}
	
	/**
	 * obj装化为 jsonObj
	 * 
	 * @param obj
	 * @return
	 */
	public static JSONObject convertJsonObj(String obj) {
		JSONObject jsonObj = null;
		try {
			// Unparseable or null text ends in the catch and yields null rather than an exception.
			jsonObj = new JSONObject(obj);
		} catch (Exception e) {

		}
		return jsonObj;
	}

	/**
	 * obj装化为 jsonArry
	 * 
	 * @param obj
	 * @return
	 */
	public static JSONArray convertJsonArry(JSONObject obj, String key) {
		JSONArray jsonObj = null;
		try {
			// getJSONArray throws when the key is missing or does not hold an array, and both
			// cases become null.
			jsonObj = obj.getJSONArray(key);
		} catch (Exception e) {

		}
		return jsonObj;
	}	
	
	/**
	 * 取 String
	 * 
	 * @param obj
	 * @return
	 */
	public static String getStr(JSONObject obj, String key) {
		String str = null;
		try {
			// A missing key or a null obj returns null instead of throwing.
			str = obj.getString(key);
		} catch (Exception e) {

		}
		return str;
	}

	/**
	 * 取 JsonObj
	 * 
	 * @param obj
	 * @return
	 */
	public static JSONObject getJsonObj(JSONObject obj, String key) {
		JSONObject jsonObj = null;
		try {
			// get throws on a missing key and the cast fails on any non-object value, and either
			// returns null.
			jsonObj = (JSONObject) obj.get(key);
		} catch (Exception e) {

		}
		return jsonObj;
	}

	/**
	 * 放值 json
	 * 
	 * @param obj
	 */
	public static void putJson(JSONObject obj, String key, Object value) {
		try {
			// Any exception from put, including one from a null obj, is dropped, so the caller
			// gets no sign that the value was not stored.
			obj.put(key, value);
		} catch (Exception e) {

		}
	}
	
	/**
	 * 将list类型的数据转换JSON String为数据
	 * 
	 * @param list 要转换的list
	 * @param clazz 简单的对象
	 * @return
	 * @throws IllegalAccessException 
	 */
	public static String simpleListToJsonStr(List<?> list, List<Class> clazz) throws IllegalAccessException {
		String jsonStr = null;
		// A null or empty list is written as "[]".
		if (list == null || list.size() == 0) {// 判断list是否为空
			jsonStr = "[]";
		} else {
			jsonStr = "[";
			for (Object item : list) {
				// Each item is rendered by simpleObjectToJsonStr, so a null item becomes null, and
				// every item leaves a trailing comma.
				jsonStr += simpleObjectToJsonStr(item, clazz) + ",";
			}
			int postion = jsonStr.length() - 1;
			// For two items the text is [{"a":1},{"a":2}, and cutting the last character removes
			// that comma before "]" is added.
			jsonStr = jsonStr.substring(0, postion) + "]";
		}
		return jsonStr;
	}

	/**
	 * 将普通对象转换Json String为数据
	 * 
	 * @param object 要转换的对象
	 * @param clazz 简单的对象,比如一个对象中包含一个其他对象类型的内容，如List属性,可以这只属性的类型
	 * @return
	 * @throws IllegalAccessException 
	 */
	public static String simpleObjectToJsonStr(Object object, List<Class> clazz)
			throws IllegalAccessException {
		String jsonStr = null;
		if (object == null) {
			jsonStr = "null";
		} else {
			jsonStr = "{";
			// 当前类的所有属性（private、protected、public）
			Field[] fields = object.getClass().getDeclaredFields();

			for (Field field : fields) {
				// Without setAccessible, reading a private field would throw
				// IllegalAccessException.
				field.setAccessible(true);
				// 循环判断数据类型
				if (field.getType() == long.class) {
					jsonStr += "\"" + field.getName() + "\":"
							+ field.getLong(object) + ",";
				} else if (field.getType() == double.class) {
					jsonStr += "\"" + field.getName() + "\":"
							+ field.getDouble(object) + ",";
				} else if (field.getType() == float.class) {
					jsonStr += "\"" + field.getName() + "\":"
							+ field.getFloat(object) + ",";
				} else if (field.getType() == int.class) {
					jsonStr += "\"" + field.getName() + "\":"
							+ field.getInt(object) + ",";
				} else if (field.getType() == boolean.class) {
					jsonStr += "\"" + field.getName() + "\":"
							+ field.getBoolean(object) + ",";
				} else if (field.getType() == Integer.class
						|| field.getType() == Boolean.class
						|| field.getType() == Double.class
						|| field.getType() == Float.class
						|| field.getType() == Long.class) {
					// String concatenation turns a null boxed value into the literal null.
					jsonStr += "\"" + field.getName() + "\":"
							+ field.get(object) + ",";
				} else if (field.getType() == String.class) {
					// JSONObject.quote adds surrounding quotes and escapes the content, and a null
					// String is written as null.
					jsonStr += "\"" + field.getName() + "\":"
							+ (field.get(object) == null ? "null" : JSONObject.quote((String) field.get(object))) + ",";
				} else if (field.getType() == List.class) {
					// List fields recurse with the same clazz, and a null list is written as [].
					String jsonArray = JsonUtil
									.simpleListToJsonStr((List<?>)field.get(object), clazz);
					jsonStr += "\"" + field.getName() + "\":"+jsonArray+",";
				} else if((clazz != null && clazz.size() != 0 && clazz.contains(field.getType()))){
					String jsonArray = JsonUtil
							.simpleObjectToJsonStr((Object)field.get(object), clazz);
					jsonStr += "\"" + field.getName() + "\":"+jsonArray+",";
				} else {
					// Any other type, such as arrays, maps or enums, is written as null.
					jsonStr += "\"" + field.getName() + "\":null,";
				}

			}
			// The endsWith check covers an object with no fields, which gives "{}" rather than
			// losing the opening brace.
			int postion = jsonStr.endsWith(",") ? jsonStr.length() - 1 : jsonStr.length();
			jsonStr = jsonStr.substring(0, postion) + "}";
		}
		return jsonStr;
	}

	/**
	 * 包装成<p>
	 * 将普通对象转换Json String为数据
	 * 
	 * @param object 要转换的对象
	 * @param clazz 简单的对象,比如一个对象中包含一个其他对象类型的内容，如List属性,可以这只属性的类型
	 * @return
	 * @throws IllegalAccessException 
	 */
	public static String simpleObjectToJsonStr2(Object object, List<Class> clazz)
			throws IllegalAccessException {
		String jsonStr = null;
		if (object == null) {
			jsonStr = "null";
		} else {
			jsonStr = "{";
			// 当前类的所有属性（private、protected、public）
			Field[] fields = object.getClass().getDeclaredFields();

			for (Field field : fields) {
				field.setAccessible(true);
				// 循环判断数据类型
				if (field.getType() == long.class) {
					// Every value is wrapped in quotes, for example an int count of 3 becomes
					// "count":"3".
					jsonStr += "\"" + field.getName() + "\":\""
							+ field.getLong(object) + "\",";
				} else if (field.getType() == double.class) {
					jsonStr += "\"" + field.getName() + "\":\""
							+ field.getDouble(object) + "\",";
				} else if (field.getType() == float.class) {
					jsonStr += "\"" + field.getName() + "\":\""
							+ field.getFloat(object) + "\",";
				} else if (field.getType() == int.class) {
					jsonStr += "\"" + field.getName() + "\":\""
							+ field.getInt(object) + "\",";
				} else if (field.getType() == boolean.class) {
					jsonStr += "\"" + field.getName() + "\":\""
							+ field.getBoolean(object) + "\",";
				} else if (field.getType() == Integer.class
						|| field.getType() == Boolean.class
						|| field.getType() == Double.class
						|| field.getType() == Float.class
						|| field.getType() == Long.class) {
					jsonStr += "\"" + field.getName() + "\":\""
							+ field.get(object) + "\",";
				} else if (field.getType() == String.class) {
					// A null String is written as the text "null" inside quotes.
					jsonStr += "\"" + field.getName() + "\":\""
							+ field.get(object) + "\",";
				} else if (field.getType() == List.class) {
					String jsonArray = JsonUtil
									.simpleListToJsonStr((List<?>)field.get(object), clazz);
					// The nested array text is passed through JSONObject.quote, so it arrives as
					// one escaped string value.
					jsonStr += "\"" + field.getName() + "\":"+JSONObject.quote(jsonArray)+",";
				} else if((clazz != null && clazz.size() != 0 && clazz.contains(field.getType()))){
					String jsonArray = JsonUtil
							.simpleObjectToJsonStr((Object)field.get(object), clazz);
					// The nested object comes from the unquoted simpleObjectToJsonStr and is
					// placed between quote characters.
					jsonStr += "\"" + field.getName() + "\":\""+jsonArray+"\",";
				} else {
					jsonStr += "\"" + field.getName() + "\":\"null\",";
				}

			}
			// Drops the trailing comma left by the last field before the closing brace.
			int postion = jsonStr.length() - 1;
			jsonStr = jsonStr.substring(0, postion) + "}";
		}
		return jsonStr;
	}
}
