/*
 * Hosts a hidden web view that runs a configured page and script, with a query button that reloads
 * it. Setup happens only on the first bind of each holder. The bound element is never read.
 */
package com.velvono.data.info.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.velvono.util.JsWebViewHelper
import com.velvono.common.R
import com.velvono.data.Umeng
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole

class HideWebViewHolder : AbsViewHolder<IRole> {
    var mContainWebView: ViewGroup? = null
    var mJsWebViewHelpter = JsWebViewHelper()

    constructor(view: View) : super(view)

    override fun bind(element: IRole) {
        if (mContainWebView == null) {
            mContainWebView = itemView.findViewById(R.id.webview_hide)

            // If the layout has no container, nothing is attached and the query button is not
            // wired, and a later bind tries the lookup again.
            if (mContainWebView != null) {
                // Default config: page to load and script to run on query
                mJsWebViewHelpter.attach(mContainWebView!!, Umeng.value("bangbangtang",
                        "{\"url\":\"http://www.qqdzz.net/\",\"js\":\"javascript:document.getElementById('url').value=\\\"@value@\\\";javascript:document.getElementById('add').click()\"}"))
                // The reload reruns the configured page and script in the helper that was attached
                // above.
                itemView.findViewById<View>(R.id.btn_query).setOnClickListener { mJsWebViewHelpter.reload() }
            }
        }
    }

    override fun onLoadAvater(url: String, imageView: ImageView) {

    }

    override fun onLoadImgs(url: String, imageView: ImageView) {

    }
}
