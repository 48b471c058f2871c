/*
 * Base activity that, after the library's own handling, forwards every permission result to
 * FragmentRouter with its request code and grants.
 */
package com.velvono.ui.base

import com.velvono.ui.fragment.router.FragmentRouter
import me.yokeyword.fragmentation.SupportActivity

open class BaseActivity : SupportActivity() {

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        FragmentRouter.onPermissionsResult(requestCode, grantResults)
    }
}
