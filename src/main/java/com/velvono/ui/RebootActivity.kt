/*
 * Keeps a process-wide reboot flag in memory; it is false until set and is lost when the process
 * ends.
 */
package com.velvono.ui

// Only its flag is used: a pending reboot keeps AbsMainActivity from ending the process.
object RebootActivity {
    private var rebooting = false

    fun isRebooting(): Boolean = rebooting

    fun setRebooting(value: Boolean) {
        rebooting = value
    }
}
