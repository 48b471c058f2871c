/*
 * Wraps fastjson parsing so that a failure gives null or an empty JSONObject or JSONArray, with
 * several names delegating to one another. parseArrayByKeys walks the key path from the parsed
 * root; a step that is not an object, a missing key or a final value that is not an array gives an
 * empty array, and with no keys the root itself must be an array.
 */
package com.velvono.util

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

/** fastjson helpers of the View program (JsonUtil joined in); bad text gives null or an empty object/array. */
object JsonUtils {
    /** Null unless [text] is one well-formed JSON object. */
    fun parseValid(text: String): JSONObject? = if (JSON.isValidObject(text)) parseRaw(text) else null
    fun parseRaw(text: String): JSONObject? = runCatching { JSON.parseObject(text) }.getOrNull()
    fun parseObject(text: String) = parseRaw(text)
    fun obj(text: String) = parseRaw(text) ?: JSONObject()
    fun parseJsonObject(text: String) = obj(text)
    fun parseArray(text: String): JSONArray = runCatching { JSON.parseArray(text) }.getOrNull() ?: JSONArray()
    fun parseJsonArray(text: String) = parseArray(text)

    /** The array at the key path: ("data", "list") gives obj.data.list. */
    fun parseArrayByKeys(text: String, keys: ArrayList<String>): JSONArray =
        runCatching { keys.fold<String, Any?>(JSON.parse(text)) { v, k -> (v as JSONObject)[k] } as JSONArray }.getOrNull() ?: JSONArray()

    fun getArray(json: JSONObject?, key: String): JSONArray = runCatching { json?.getJSONArray(key) }.getOrNull() ?: JSONArray()
    fun optJSONObject(json: JSONObject?, key: String): JSONObject? = runCatching { json?.getJSONObject(key) }.getOrNull()
    /**
     * A null object or a missing key gives "".
     */
    fun optString(json: JSONObject?, key: String): String = json?.getString(key) ?: ""
    fun getStringValue(json: JSONObject, key: String) = optString(json, key)
}
