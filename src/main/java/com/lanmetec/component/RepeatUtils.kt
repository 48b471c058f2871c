/*
 * An index loop under three names: repeatTimes and loop both pass through to RepeatUtils.repeat,
 * and zero or negative times run nothing.
 */
package com.lanmetec.component

object RepeatUtils {
    /**
     * Runs block with the indices 0 until times.
     */
    fun repeat(times: Int, block: (Int) -> Unit) {
        for (i in 0 until times) block(i)
    }
}

fun repeatTimes(times: Int, block: (Int) -> Unit) = RepeatUtils.repeat(times, block)

fun loop(times: Int, block: (Int) -> Unit) = RepeatUtils.repeat(times, block)
