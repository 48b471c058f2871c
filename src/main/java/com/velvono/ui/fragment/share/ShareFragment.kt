/*
 * Builds a confirmation screen for one share. newInstance packs the image uri, title, text and
 * chosen target into the arguments. onCreateView either shows the disabled message, or shows the
 * image, title and text with a send button. The button fires an ACTION_SEND intent aimed straight
 * at the target's component.
 */
package com.velvono.ui.fragment.share

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.velvono.common.R
import com.velvono.ui.base.BaseFragment
import com.velvono.ui.view.CoordinatorTabLayout
import com.velvono.ui.view.ToolbarDelegate
import com.velvono.ui.view.ToolbarHint
import com.velvono.util.ShareHelper

/** Shares the page image and text to the chosen app; while sharing is off it shares nothing and says so. */
class ShareFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_share, container, false)
        val toolbar = view.findViewById<ToolbarHint>(R.id.sub_toolbar)
        // Pads the toolbar by the status bar height so its content sits below the status bar.
        toolbar.setPadding(0, CoordinatorTabLayout.SystemView.getStatusBarHeight(activity), 0, 0)
        ToolbarDelegate().bind(toolbar).title(getString(R.string.share_title)).initBackAbleToolbar(this)
        val msg = view.findViewById<TextView>(R.id.share_msg)
        // When shareEnabled is false the arguments are never read, and the image and send views
        // keep whatever visibility the layout gives them.
        if (!shareEnabled) {
            msg.setText(R.string.share_disabled)
            return view
        }
        val args = requireArguments()
        val uri = args.getParcelable<Uri>(URI)
        val target = args.getSerializable(TARGET) as ShareHelper.ShareTarget
        msg.text = args.getString(TITLE) + "\n" + args.getString(TEXT)
        view.findViewById<ImageView>(R.id.share_image).apply { visibility = View.VISIBLE; setImageURI(uri) }
        view.findViewById<TextView>(R.id.share_send).apply {
            visibility = View.VISIBLE
            text = getString(R.string.share_to, target.label)
            setOnClickListener {
                // The explicit component skips the system chooser. FLAG_GRANT_READ_URI_PERMISSION
                // lets the target app read the image uri for this intent. If that component is not
                // installed, startActivity throws ActivityNotFoundException.
                startActivity(Intent(Intent.ACTION_SEND).setType("image/*")
                    .setComponent(ComponentName(target.packageName, target.className))
                    .putExtra(Intent.EXTRA_STREAM, uri)
                    .putExtra(Intent.EXTRA_SUBJECT, args.getString(TITLE))
                    .putExtra(Intent.EXTRA_TEXT, args.getString(TEXT))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
            }
        }
        return view
    }

    companion object {
        private const val URI = "share_uri"
        private const val TITLE = "share_title"
        private const val TEXT = "share_text"
        private const val TARGET = "share_target"

        /**
         * Read when the view is created, so a change reaches only screens opened afterwards.
         */
        var shareEnabled = true

        fun newInstance(uri: Uri, title: String, text: String, info: ShareHelper.ShareTarget) = ShareFragment().apply {
            arguments = Bundle().apply {
                putParcelable(URI, uri)
                putString(TITLE, title)
                putString(TEXT, text)
                putSerializable(TARGET, info)
            }
        }
    }
}
