/*
 * Base fragment with the shared back-press chain, a pop-the-back-stack close for pickers and an
 * error toast.
 */
package com.velvono.ui.base

import android.os.Bundle
import android.view.View
import android.widget.Toast
import me.yokeyword.fragmentation.SupportFragment

open class BaseFragment : SupportFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // asked once here; the overrides attach their helpers when asked
        shouldLoadOnCreate()
    }

    open fun shouldLoadOnCreate(): Boolean = true

    // back press: onBackPressed, then handleBackPress; true consumes it
    override fun onBackPressedSupport(): Boolean = onBackPressed()

    open fun onBackPressed(): Boolean = handleBackPress()

    open fun handleBackPress(): Boolean = false

    open fun wrapView(view: View?): View? = view?.let { Q(it) }

    // closes a picker screen once its pick is delivered
    open fun finishPick() {
        // When the fragment is not added there is nothing to pop, so nothing happens.
        if (isAdded) parentFragmentManager.popBackStack()
    }

    open fun showError(msg: String) {
        // Runs on the UI thread, so it can be called from loading threads; with no activity or
        // context, the message is dropped.
        activity?.runOnUiThread { context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() } }
    }
}
