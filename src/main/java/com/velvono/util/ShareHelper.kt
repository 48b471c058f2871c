/*
 * Renders the share bar into a bound root: each render removes every child tagged TARGET, adds the
 * hint label and then, once an activity is set, one cell per app answering an image ACTION_SEND,
 * up to maxTargets. The favourite item is tagged ITEM, so renders leave it in place. bindRoot,
 * setActivity and configure each re-render, and since maxTargets starts at 0 no app appears before
 * configure. The companion finds which list's share dialog to open.
 */
package com.velvono.util

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.fragment.router.FragmentRouter
import java.io.Serializable

/**
 * The share bar (item_share_includer): an optional favourite button, a hint and the apps that take
 * an image; a click on an app goes to setOnTargetClick. The shared content is a picture of the screen.
 */
class ShareHelper {
    /** An app that takes a shared image. */
    class ShareTarget(val label: String, val packageName: String, val className: String) : Serializable

    private var root: ViewGroup? = null
    private var hint = ""
    private var activity: Activity? = null
    private var maxTargets = 0
    private var showLabels = false
    private var onTarget: (ShareTarget) -> Unit = {}

    // the favourite button, kept first in the bar across rebinds
    fun bindShareItem(view: View, drawableId: Int, listener: View.OnClickListener) {
        val bar = view as? ViewGroup ?: return
        // Reused by tag on a rebind, so only its drawable and listener change; a new one goes to
        // index 0.
        val item = bar.findViewWithTag<ImageView>(ITEM) ?: ImageView(bar.context).also {
            it.tag = ITEM
            bar.addView(it, 0, iconParams())
        }
        item.setImageDrawable(Res.drawable(drawableId, R.color.colorActionBar))
        item.setOnClickListener(listener)
    }

    fun bindRoot(view: View, hint: String) {
        root = view as? ViewGroup
        this.hint = hint
        render()
    }

    fun setActivity(act: Activity) {
        activity = act
        render()
    }

    // at most maxTargets apps, each with its name when showLabels
    fun configure(maxTargets: Int, showLabels: Boolean) {
        this.maxTargets = maxTargets
        this.showLabels = showLabels
        render()
    }

    fun setOnTargetClick(listener: (ShareTarget) -> Unit) {
        onTarget = listener
    }

    private fun render() {
        val bar = root ?: return
        (bar.childCount - 1 downTo 0).map { bar.getChildAt(it) }.filter { it.tag == TARGET }.forEach { bar.removeView(it) }
        // label() tags the hint TARGET too, so the next render replaces it instead of adding a
        // second hint.
        bar.addView(label(bar, hint), iconWrap())
        // Without an activity the bar shows only the hint.
        val pm = activity?.packageManager ?: return
        pm.queryIntentActivities(Intent(Intent.ACTION_SEND).setType("image/*"), 0).take(maxTargets).forEach { ri ->
            val target = ShareTarget(ri.loadLabel(pm).toString(), ri.activityInfo.packageName, ri.activityInfo.name)
            // Bounds are set by hand because setCompoundDrawables, used for labelled cells, draws
            // a drawable at its own bounds.
            val icon = ri.loadIcon(pm).apply { setBounds(0, 0, Res.dimen2px(R.dimen.icon_small), Res.dimen2px(R.dimen.icon_small)) }
            val cell: View = if (showLabels) label(bar, target.label).apply { setCompoundDrawables(null, icon, null, null) }
            else ImageView(bar.context).apply { tag = TARGET; setImageDrawable(icon) }
            cell.setOnClickListener { onTarget(target) }
            bar.addView(cell, if (showLabels) iconWrap() else iconParams())
        }
    }

    private fun label(bar: ViewGroup, text: String) = TextView(bar.context).apply {
        tag = TARGET
        this.text = text
        gravity = Gravity.CENTER
        setTextColor(Res.color(R.color.colorActive))
        setPadding(Res.corner(), 0, Res.corner(), 0)
    }

    private fun iconParams() = ViewGroup.LayoutParams(Res.dimen2px(R.dimen.icon_small), Res.dimen2px(R.dimen.icon_small))
    private fun iconWrap() = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    // a picture of the screen in the media store, so that other apps may read it; null when it has no size yet
    fun getShareUri(): Uri? {
        val act = activity ?: return null
        val v = act.window.decorView
        // createBitmap rejects a zero size, so a window not yet laid out gives null.
        if (v.width == 0 || v.height == 0) return null
        val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
        // insertImage gives null when the store refuses the image, and then so does this.
        return MediaStore.Images.Media.insertImage(act.contentResolver, bmp, shareTitle(), shareText())?.let { Uri.parse(it) }
    }

    fun shareTitle(): String = activity?.title?.toString() ?: Res.str(R.string.app_name)

    fun shareText(): String = Res.str(R.string.share_text)

    companion object {
        private const val ITEM = "share_item"
        private const val TARGET = "share_target"

        // the btn_share click: opens the share bar of the list on screen
        fun share() {
            shownList(FragmentRouter.topFragment())?.showShareDialog()
        }

        private fun shownList(f: Fragment?): RoleFragment<*, *>? {
            // A missing, unadded, hidden or not user-visible fragment cuts off its whole subtree.
            if (f == null || !f.isAdded || f.isHidden || !f.userVisibleHint) return null
            // Children are searched last-added first and depth first, so the deepest visible
            // RoleFragment wins over its parents.
            f.childFragmentManager.fragments.asReversed().forEach { c -> shownList(c)?.let { return it } }
            return f as? RoleFragment<*, *>
        }
    }
}
