package com.velvono.ad

import android.content.Intent
import android.net.Uri
import com.lanmetec.component.AppContext

/** The market check: the app goes on only where an app market can open its page. */
object RegisterAD {
    /** Why the check failed, shown instead of the app. */
    var mErrorMsg = ""
        private set

    fun marketFair(): Boolean {
        val context = AppContext.getContext()
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
        val found = context.packageManager.queryIntentActivities(market, 0).isNotEmpty()
        mErrorMsg = if (found) "" else "本机没有应用市场，请先安装一个应用市场"
        return found
    }
}
