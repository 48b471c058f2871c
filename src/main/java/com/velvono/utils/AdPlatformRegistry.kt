/*
 * Builds an object by class name through its no-argument constructor and calls one named
 * one-argument setter by reflection.
 */
package com.velvono.utils

object AdPlatformRegistry {
    /** A new [className] with its one-argument [setter] called with [arg]; null when the class or the setter is missing. */
    fun createByName(className: String, setter: String, arg: Any): Any? = try {
        Class.forName(className).getDeclaredConstructor().newInstance().also { o ->
            o.javaClass.methods.first { it.name == setter && it.parameterTypes.size == 1 }.invoke(o, arg)
        }
    } catch (e: Exception) {
        // Also reached when the constructor or the setter throws.
        null
    }
}
