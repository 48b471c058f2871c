package com.velvono.ui

import android.app.Activity

// Only its flag is used: a pending reboot keeps AbsMainActivity from ending the process.
class RebootActivity : Activity() {
    companion object {
        private var rebooting = false

        fun isRebooting(): Boolean = rebooting

        fun setRebooting(value: Boolean) {
            rebooting = value
        }
    }
}
