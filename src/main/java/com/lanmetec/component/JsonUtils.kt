/*
 * Wraps org.json lookups so that a missing key, a wrong type or malformed text yields an empty
 * object, array or list, or a default string, instead of an exception. The JsonUtils object
 * exposes the same helpers for call sites that use a plain function form.
 */
package com.lanmetec.component

import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.getJsonArray(key: String): JSONArray {
    return try {
        getJSONArray(key)
    } catch (e: Exception) {
        JSONArray()
    }
}

/**
 * Elements are added under an unchecked cast, so a wrong element type surfaces only when the
 * caller uses it. A missing key or a non-array value gives an empty list.
 */
fun <T> JSONObject.getJsonList(key: String): ArrayList<T> {
    val list = ArrayList<T>()
    runCatching {
        getJsonArray(key).forEachItem {
            list.add(it as T)
        }
    }
    return list
}

/**
 * An exception from get or run ends the walk quietly, and items already handed to run stay
 * processed.
 */
fun <R> JSONArray.forEachItem(run: (Any) -> R) {
    try {
        loop(length()) { i ->
            run(get(i))
        }
    } catch (e: Exception) {
    }
}

fun JSONArray.getJsonObjectAt(index: Int): JSONObject {
    return try {
        getJSONObject(index)
    } catch (e: Exception) {
        JSONObject()
    }
}

/**
 * Descends one object per key: ("{"a":{"b":{"c":1}}}", "a", "b") returns {"c":1}. With no keys it
 * returns the parsed root, and bad text or any missing step gives an empty object.
 */
fun parseNestedObject(jsonStr: String?, vararg keys: String): JSONObject {
    return try {
        keys.fold(JSONObject(jsonStr)) { obj, field ->
            obj.getJSONObject(field)
        }
    } catch (e: Exception) {
        JSONObject()
    }
}

fun JSONObject?.getJsonObjectOrEmpty(key: String): JSONObject {
    if (this == null) {
        return JSONObject()
    }
    return try {
        this.getJSONObject(key)
    } catch (e: Exception) {
        JSONObject()
    }
}

// A null object, like a missing key, yields the default
fun JSONObject?.getStringOrDefault(key: String, default: String = ""): String {
    if (this == null) {
        return default
    }
    return try {
        getString(key)
    } catch (e: Exception) {
        default
    }
}

/**
 * The same helpers for callers that write JsonUtils.x(obj, ...), plus a few more.
 */
object JsonUtils {
    fun parseNestedObject(jsonStr: String?, vararg keys: String) = com.lanmetec.component.parseNestedObject(jsonStr, *keys)
    fun parseObject(text: String) = parseNestedObject(text)
    fun getStringOrDefault(obj: JSONObject?, key: String, def: String = "") = obj.getStringOrDefault(key, def)
    fun asString(obj: JSONObject, key: String, def: String) = obj.getStringOrDefault(key, def)
    fun <R> forEachItem(arr: JSONArray, run: (Any) -> R) = arr.forEachItem(run)
    fun getJsonList(obj: JSONObject?, key: String): List<JSONObject> = obj?.getJsonList(key) ?: emptyList()
    fun getObject(obj: JSONObject, key: String) = obj.getJsonObjectOrEmpty(key)
    fun getObjectList(obj: JSONObject, key: String) = getJsonList(obj, key)

    // Each entry must be an object: a bad one throws, and the entries handed on before it stay.
    fun forEachObject(arr: JSONArray, each: (JSONObject) -> Unit) = loop(arr.length()) { each(arr.getJSONObject(it)) }
}
