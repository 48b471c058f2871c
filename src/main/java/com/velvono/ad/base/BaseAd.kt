/*
 * Abstract base for ad providers. Subclasses supply the name, setup, factory registration and the
 * native, splash, banner and interstitial requests; by default, video and app-wall requests report
 * failure to the callback. KEYINFO gates requests through available and noKeysInfo, and mDebug
 * switches getId to the debug id. Helpers hide the splash container after a delay and cycle
 * loading hints on a background thread, with UI changes posted through FragmentRouter.
 */
package com.velvono.ad.base

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvono.util.AdState
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.AdKeyInfo
import com.velvono.data.info.adapter.RoleFactory
import com.velvono.ui.fragment.router.FragmentRouter
import com.zyyoona7.extensions.logi
import org.jetbrains.anko.doAsync

abstract class BaseAd {
    var mDebug:Boolean = false
    var KEYINFO: AdKeyInfo? = null


    val FAIL_NO_ACTION = "no ad action"
    var priority: Int = 0




    /**
     * The default text is the class name plus a fixed note, which mlog puts into every log line
     * until a subclass overrides it.
     */
    open fun getAdName():String{
        return this.javaClass.simpleName + " 需要重写getAdName()"
    }
    open fun getId(deviceId:String?, debugId:String):String?{
        return if(mDebug) debugId else deviceId
    }

    abstract val NAME:String

    open fun releaseOnExist(){}

    abstract fun init(con: Context, keyInfo: AdKeyInfo)

    abstract fun registerInFactory(factory: RoleFactory)

    abstract fun getNativeADS(act: Activity, callback: OnAdCallback, count: Int)

    abstract fun showSplash(act: Activity, adContainer: ViewGroup, callback: OnAdCallback)

    fun removeSplash(adContainer: ViewGroup) {
        // Waits 500 ms through AdState.post, then posts the change to FragmentRouter; the
        // container is hidden, not removed.
        AdState.post(500) {
            FragmentRouter.post {
                adContainer.visibility = View.GONE
            }
        }

    }

    fun available():Boolean{
        // A null KEYINFO or null id gives null, and null == true is false.
        return (KEYINFO?.id?.isNotEmpty() == true)
    }
    /**
     * Returns true when the caller should stop. The failure message names the requested method,
     * and with a null callback it only returns true.
     */
    fun noKeysInfo(name: String, methon: String, callback: OnAdCallback?) : Boolean{
        if(!available()){
            if(callback != null)
                callback.Onfail(name, "request ${methon} no kesinfo")
            return true
        }
        return false
    }


    abstract fun showBanner(act: Activity, adContainer: ViewGroup, callback: OnAdCallback)

    abstract fun showInterstitial(act: Activity, callback: OnAdCallback)

    fun mlog(log: String, msg: String = "") {
        logi("MAd: " + getAdName() + " " + log + " " + msg)
    }

    fun setHint(view: View) {

        val hintTv = view.findViewById<TextView>(R.id.hint_loading)
        if (hintTv == null) return

        val hints = Res.array(R.array.hints_loading)
        // Shows one hint per second, so five hints take about five seconds. Once the view loses
        // its parent, the text updates stop, but the loop still sleeps through the whole array.
        doAsync {
            for (hint in hints) {
                FragmentRouter.post {
                    if (hintTv.parent != null) hintTv.text = hint
                }
                Thread.sleep(1000)
            }
        }
    }

    /**
     * Reports FAIL_NO_ACTION under NAME (not getAdName); a null callback means nothing happens.
     */
    open fun showVideo(act: Activity, callback: OnAdCallback?) {
        if(callback != null)
            callback.Onfail(NAME, FAIL_NO_ACTION)
    }

    open fun showAppWall(act: Activity, callback: OnAdCallback?) {
        if(callback != null)
            callback.Onfail(NAME, FAIL_NO_ACTION)
    }

}
