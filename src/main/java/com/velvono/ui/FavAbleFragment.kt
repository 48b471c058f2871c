/*
 * Shows one parsed item inside a child WebViewFragment with a favorite toggle, and for video items
 * also hosts a video fragment and may trigger an interstitial ad. newInstance packs the
 * ParserInfo, a title list and the topic key into the arguments. onViewCreated reads them back,
 * sets isVideo, then calls loadContent and showInterstitialAd in that order. loadContent reuses
 * child fragments that already exist and creates only the missing ones. Back presses go to the
 * video fragment first.
 */
package com.velvono.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.velvono.util.AdState
import com.velvono.ad.base.AdMgr
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.FavoriteMgr
import com.velvono.data.info.ParserInfo
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.SpiderMandi
import com.velvono.data.spider.SpiderTools
import com.velvono.ui.base.BaseFragment
import com.velvono.ui.base.ViewPagerFragment
import com.velvono.ui.fragment.news.WebViewFragment
import com.zyyoona7.extensions.logi
import me.yokeyword.fragmentation.ISupportFragment

class FavAbleFragment : BaseFragment() {

    private lateinit var webViewFragment: WebViewFragment
    private var favButton: ImageView? = null
    /**
     * Stays null for non-video items, so back presses then go straight to super.
     */
    private var videoFragment: ISupportFragment? = null

    /**
     * Set in onViewCreated before loadContent and showInterstitialAd run, since both branch on it.
     */
    private var isVideo: Boolean = false

    companion object {

        fun getParserArgKey() = parserArgKey

        /**
         * Shared by newInstance and onViewCreated so the ParserInfo is written and read under one
         * key.
         */
        private var parserArgKey = "arg_parser"

        fun newInstance(parserInfo: ParserInfo, topicKey: String = ""): FavAbleFragment {
            val bundle = Bundle()
            bundle.putSerializable(parserArgKey, parserInfo)

            val titles = ArrayList<String>()
            titles.add(Res.str(R.string.comment_new))

            // A one-entry title list under ViewPagerFragment's key; the web child later receives
            // this same bundle in loadContent.
            bundle.putStringArrayList(ViewPagerFragment.titlesKey, titles)
            bundle.putString(WebViewFragment.getTopicKeyArg(), topicKey)

            val fragment = FavAbleFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return Q(inflater.inflate(R.layout.activity_fav_able, container, false))
    }

    override fun onPause() {
        super.onPause()
        logi("ftest! FavAbleFragment onPause")
    }

    override fun onResume() {
        super.onResume()
        logi("ftest! FavAbleFragment onResume")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bundle = arguments
        favButton = view.findViewById<ImageView>(R.id.btn_fav)

        // The fragment must come from newInstance, because without the ParserInfo argument this
        // cast of null fails.
        val info = bundle?.getSerializable(parserArgKey) as ParserInfo

        isVideo = info.type == IRole.TYPE.VIDEO

        loadContent(info)

        showInterstitialAd(info)
    }

    fun showInterstitialAd(parserInfo: ParserInfo) {
        // Interstitials show only for video items whose parser is not YOUTUBE, and then only if
        // either ad kind is enabled.
        if (parserInfo.parserType == SpiderTools.PARSER.YOUTUBE) return

        if (!isVideo) return

        if (AdState.isInterstitialEnabled() || AdState.isVideoAdEnabled()) {
            AdMgr.showInterstitial(_mActivity)
        }
    }

    fun loadContent(parserInfo: ParserInfo) {

        var webViewFragment: WebViewFragment? = findChildFragment(WebViewFragment::class.java)

        if (null == webViewFragment) {
            // create WebViewFragment
            val topicKey: String = arguments?.getString(WebViewFragment.getTopicKeyArg()) ?: ""
            val fragment = WebViewFragment.newInstance(parserInfo, topicKey)
            // Giving the child this fragment's own bundle passes it the parser info, title list
            // and topic key together.
            fragment.arguments = arguments
            this.loadRootFragment(R.id.fl_container, fragment)

            webViewFragment = fragment
        }
        // A web fragment that the fragment manager restored is bound like a new one.
        val fragment: WebViewFragment = webViewFragment
        this.webViewFragment = fragment

        fragment.bindShareLayout(FavoriteMgr.getFavoritedDrawableID(parserInfo))

        // Each tap toggles the favorite state and rebinds the drawable, so the icon follows the
        // new state.
        fragment.clickHandler = {
            FavoriteMgr.onClickFav(parserInfo)
            fragment.bindShareLayout(FavoriteMgr.getFavoritedDrawableID(parserInfo))
        }

        if (isVideo) {
            // The video container is shown and the status bar spacer hidden only for video items;
            // other items keep the layout as inflated.
            view?.findViewById<View>(R.id.fl_video_container)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.status_bar_pos)?.visibility = View.GONE
            // A restored video fragment is kept; otherwise one is created.
            videoFragment = childFragmentManager.findFragmentById(R.id.fl_video_container) as ISupportFragment?
            if (videoFragment == null) {
                videoFragment = SpiderMandi.createVideoFragment(parserInfo)
                videoFragment?.let {
                    this.loadRootFragment(R.id.fl_video_container, it, false, false)
                }
            }
        }

    }

    override fun onBackPressedSupport(): Boolean {
        // When videoFragment's onBackPressedSupport returns true the call stops here; otherwise it
        // falls through to super.
        if (videoFragment?.onBackPressedSupport() == true) {
            return true
        }

        return super.onBackPressedSupport()
    }

}
