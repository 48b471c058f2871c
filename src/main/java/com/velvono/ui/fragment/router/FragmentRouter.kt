/*
 * Keeps weak references to the current activity and root fragment and uses them for three jobs:
 * pushing screens with fragment transactions, running code behind a runtime permission request,
 * and posting work to the main looper. runWithPermission and onPermissionsResult share a single
 * pending block, so a newer request replaces an earlier one still waiting for its answer.
 */
package com.velvono.ui.fragment.router

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.velvono.common.R
import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportFragment
import java.lang.ref.WeakReference

/**
 * Opens screens over the attached activity: each goes into its fl_container on the back stack, the
 * screen below is hidden until back pops it. Also the main-thread runner of the app.
 */
object FragmentRouter {
    private const val PERMISSION_REQUEST = 0x7e1
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Weak references mean the router never keeps a finished activity alive. attachActivity with
     * an activity that is not a FragmentActivity clears the reference instead.
     */
    private var activityRef = WeakReference<FragmentActivity>(null)
    private var rootRef = WeakReference<SupportFragment>(null)
    private var pending: (() -> Unit)? = null

    fun attachActivity(activity: Activity) {
        activityRef = WeakReference(activity as? FragmentActivity)
    }

    fun attachRootFragment(fragment: SupportFragment) {
        rootRef = WeakReference(fragment)
    }

    private fun activity(): FragmentActivity? = activityRef.get() ?: rootRef.get()?.activity

    fun topFragment(): Fragment? =
        activity()?.supportFragmentManager?.fragments?.lastOrNull { it is ISupportFragment && !it.isHidden } ?: rootRef.get()

    fun start(fragment: ISupportFragment) {
        val fm = activity()?.supportFragmentManager ?: return
        if (fm.isDestroyed) return
        val f = fragment as Fragment
        val tag = f.javaClass.name
        fm.beginTransaction().apply {
            // Hiding the topmost visible support fragment in the same transaction as the add lets
            // a back-stack pop undo both together.
            fm.fragments.lastOrNull { it is ISupportFragment && !it.isHidden }?.let { hide(it) }
            add(R.id.fl_container, f, tag)
            // The class name serves as both tag and back-stack name, so two screens of the same
            // class share a tag.
            addToBackStack(tag)
        }.commitAllowingStateLoss()
    }

    fun push(fragment: ISupportFragment) = start(fragment)

    fun present(fragment: ISupportFragment) = start(fragment)

    fun open(fragment: ISupportFragment) = start(fragment)

    // runs block once every permission is granted (asking first when needed)
    fun runWithPermission(block: () -> Unit, vararg perms: String) {
        val act = activity() ?: return
        // Keeps only the permissions still to be granted. WRITE_EXTERNAL_STORAGE is dropped on
        // Android 10 and later, so a request for only that permission runs block at once.
        val missing = perms.filter {
            // from Android 10 on, writing a file to share needs no storage permission
            !(it == Manifest.permission.WRITE_EXTERNAL_STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) &&
                ContextCompat.checkSelfPermission(act, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) return block()
        pending = block
        ActivityCompat.requestPermissions(act, missing.toTypedArray(), PERMISSION_REQUEST)
    }

    // BaseActivity hands over the answer of runWithPermission's request
    fun onPermissionsResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode != PERMISSION_REQUEST) return
        val block = pending
        pending = null
        // block runs only if every result is granted. A denial, or the empty result of a cancelled
        // request, discards it.
        if (block != null && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) block()
    }

    fun post(block: () -> Unit) {
        handler.post { block() }
    }

    fun postDelayed(ms: Long, block: () -> Unit) {
        handler.postDelayed({ block() }, ms)
    }

    fun delay(ms: Long, block: () -> Unit) = postDelayed(ms, block)

    fun runOnUi(block: () -> Unit) {
        // On the main thread the block runs at once; from any other thread it is queued behind
        // earlier posted work.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else post(block)
    }
}
