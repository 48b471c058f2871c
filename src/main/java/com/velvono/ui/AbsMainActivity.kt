/*
 * Abstract host activity that builds the screen, picks the root fragment and tears down on exit.
 * onCreate registers with FragmentRouter, sets the layout, starts CySdk and calls show. show sets
 * up RoleFragment, waits on a background thread, then posts the splash ad and the root fragment
 * choice to the UI thread. The root is MarketFragment when RegisterAD.marketFair() is false,
 * otherwise the subclass's main fragment or the safe fragment. On a destroy that is not a
 * configuration change, cleanupAndExit releases ads, adds a boot count and may kill the process
 * according to the companion flags.
 */
package com.velvono.ui

import android.os.Bundle
import android.os.Process.killProcess
import android.os.Process.myPid
import android.view.View
import android.view.ViewGroup
import com.velvono.common.R
import com.velvono.ad.RegisterAD
import com.velvono.ad.base.AdMgr
import com.velvono.data.GlobeSetting
import com.velvono.data.Umeng
import com.velvono.data.changyan.CySdk
import com.velvono.data.info.ReaderFactory
import com.velvono.ui.base.BaseActivity
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.fragment.BaseMainFragment
import com.velvono.ui.fragment.router.FragmentRouter
import com.velvono.ui.fragment.game.GameListFragment
import com.velvono.ui.fragment.share.MarketFragment
import me.yokeyword.fragmentation.SupportFragment
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * AD 相关由 [AdMgr] 实现
 */
abstract class AbsMainActivity : BaseActivity() {

    /**
     * Subclasses supply the main fragment; it is called only when no BaseMainFragment is already
     * present, so a restored one is not duplicated.
     */
    abstract fun createMainFragment(): SupportFragment

    companion object {

        // 退出时是否结束进程
        fun setKillOnExit(enable: Boolean) {
            killOnExit = enable
        }

        fun setClearCacheOnExit(enable: Boolean) {
            clearCacheOnExit = enable
        }

        /**
         * Process-wide flags shared by every instance, both false until set, and read only in
         * cleanupAndExit.
         */
        private var killOnExit = false
        private var clearCacheOnExit = false
    }

    private fun loadMainFragment() {
        findFragment(BaseMainFragment::class.java) ?: run {
            this.loadRootFragment(R.id.fl_container, createMainFragment())
        }
    }

    private fun cleanupAndExit() {

        AdMgr.createAdList().forEach {
            it.releaseOnExist()
        }

        GlobeSetting.addBootCount()

        // A reboot in progress consumes the flag and returns before the kill, so the process
        // survives; ads are already released and the boot count already added at this point.
        if (RebootActivity.isRebooting()) {
            RebootActivity.setRebooting(false)
            return
        }

        if (killOnExit) {
            if (AdMgr.isVip() || AdMgr.isSafeMode() || clearCacheOnExit) {
                Umeng.deleteUmengCache()
            }
            killProcess(myPid())
        }
    }

    // an empty readerKey loads the main fragment instead of the handbook list
    open fun loadSafeFragment(readerKey: String = "") {
        if (readerKey.isBlank()) {
            loadMainFragment()
        } else {
            findFragment(GameListFragment::class.java) ?: run {
                val fragment = GameListFragment.newInstance(ReaderFactory.createHandBookReader(readerKey))
                FragmentRouter.attachRootFragment(fragment)
                this.loadRootFragment(R.id.fl_container, fragment)
            }
        }
    }

    open fun showMarketOrMainFragment() {
        if (RegisterAD.marketFair()) {
            val isSafeMode = AdMgr.isSafeMode()
            // Safe mode calls loadSafeFragment with a blank key, which in this class also ends in
            // loadMainFragment; only an override makes the two branches differ.
            if (isSafeMode) {
                loadSafeFragment()
            } else {
                loadMainFragment()
            }
        } else {
            this.loadRootFragment(R.id.fl_container, MarketFragment.newInstance(RegisterAD.mErrorMsg))
        }
    }

    open fun showSplashAd() {
        findViewById<ViewGroup>(R.id.fl_splash)?.let {
            AdMgr.showSplash(this, it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FragmentRouter.attachActivity(this)
        setContentView(R.layout.activity_main)

        CySdk.init(this)

        show()
    }

    override fun onDestroy() {
        // Cleanup runs first, except when the activity is recreated for a configuration change, and
        // once killProcess fires super.onDestroy is never reached.
        if (!isChangingConfigurations) cleanupAndExit()
        super.onDestroy()
    }

    open fun show() {
        RoleFragment.setup(this)

        doAsync {
            // Sleeping on the background thread keeps the UI thread free; a first boot (count 0)
            // waits 1000 ms, later boots 100 ms.
            Thread.sleep(if (GlobeSetting.bootCount == 0) 1000L else 100L)

            uiThread {
                showSplashAd()
            }

            uiThread {
                showMarketOrMainFragment()
            }
        }
    }
}
