/*
 * Checks the JsonUtils helpers in plain JUnit, with no Android runner: every bad input, whether
 * null, unparsable text, a missing key or a value of the wrong kind, gives an empty result or the
 * caller's default instead of throwing.
 */
package com.lanmetec.component

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class JsonUtilsTest {
    @Test
    fun parseNestedObjectFallsBackToAnEmptyObject() {
        val text = """{"a":{"b":{"c":1}}}"""
        // The path a then b leads to the innermost object, which holds c.
        assertEquals(1, JsonUtils.parseNestedObject(text, "a", "b").getInt("c"))
        // Unparsable text gives an empty object instead of an exception.
        assertEquals(0, JsonUtils.parseNestedObject("not json", "a").length())
        assertEquals(0, JsonUtils.parseNestedObject(null).length())
        // A missing step anywhere on the path, here x, gives an empty object.
        assertEquals(0, JsonUtils.parseNestedObject(text, "a", "x", "c").length())
        // A top-level array is not an object, so parseObject also gives an empty object.
        assertEquals(0, JsonUtils.parseObject("[1]").length())
    }

    @Test
    fun getJsonListGivesTheObjectsOrNothing() {
        val obj = JSONObject("""{"list":[{"n":"x"},{"n":"y"}],"text":"no list"}""")
        assertEquals(listOf("x", "y"), JsonUtils.getJsonList(obj, "list").map { it.getString("n") })
        // A key whose value is not an array gives an empty list, the same as a missing key or a
        // null object.
        assertTrue(JsonUtils.getJsonList(obj, "text").isEmpty())
        assertTrue(JsonUtils.getJsonList(obj, "missing").isEmpty())
        assertTrue(JsonUtils.getJsonList(null, "list").isEmpty())
    }

    @Test
    fun getStringOrDefaultGivesTheDefaultForANullObjectOrAMissingKey() {
        val obj = JSONObject("""{"name":"plane","size":3}""")
        assertEquals("plane", JsonUtils.getStringOrDefault(obj, "name", "def"))
        // A number is given back as its text, so 3 becomes "3", not the default.
        assertEquals("3", JsonUtils.getStringOrDefault(obj, "size", "def"))
        assertEquals("def", JsonUtils.getStringOrDefault(obj, "missing", "def"))
        assertEquals("def", JsonUtils.getStringOrDefault(null, "name", "def"))
    }
}
