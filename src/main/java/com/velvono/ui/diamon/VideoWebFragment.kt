/*
 * Plays one video entry inside a web view. The ParserInfo comes from the fragment arguments.
 * onViewCreated shows the cover and a loading view, attaches the JsWebViewHelper, picks the spider
 * by parser type and lets it open the play page; the spider's loaded callback then hides both.
 * Back steps through the web view's history first, and the helper is torn down with the view.
 */
package com.velvono.ui.diamon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.velvono.common.R
import com.velvono.data.info.ParserInfo
import com.velvono.data.spider.ISpiderVideo
import com.velvono.data.spider.SpiderTools
import com.velvono.data.spider.spiders.BilibiliSearchSpider
import com.velvono.data.spider.spiders.YoukuSearchVideo
import com.velvono.glide.ImageLoader
import com.velvono.ui.base.BaseFragment
import com.velvono.ui.view.LoadingView
import com.velvono.util.JsWebViewHelper
import me.yokeyword.fragmentation.ISupportFragment

/** Plays a BILIBILI or YOUKU video in the site's web player, started by the spider's playVideo; the cover shows until then. */
class VideoWebFragment : BaseFragment() {
    private val helper = JsWebViewHelper()
    private var parserInfo = ParserInfo()
    // Held here: the spider's background load hands back to the UI thread only while its spider lives.
    private var spider: ISpiderVideo? = null

    companion object {
        private const val argParserKey = "arg_parser"

        fun createFragment(parserInfo: ParserInfo): ISupportFragment =
            VideoWebFragment().apply { arguments = Bundle().apply { putSerializable(argParserKey, parserInfo) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments, or arguments of the wrong type, keep the empty default ParserInfo.
        parserInfo = arguments?.getSerializable(argParserKey) as? ParserInfo ?: parserInfo
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_video_web, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val cover = view.findViewById<ImageView>(R.id.video_cover)
        ImageLoader.loadImage(parserInfo.cover, cover)
        val loadingView = LoadingView.findLoadingView(view)
        loadingView?.showLoading()
        helper.attachTo(view.findViewById(R.id.contain_web_video))
        // Any type other than YOUKU, FENG included, is played by the bilibili spider.
        val spider: ISpiderVideo = if (parserInfo.parserType == SpiderTools.PARSER.YOUKU) YoukuSearchVideo() else BilibiliSearchSpider()
        this.spider = spider
        // A bilibili row's url is its video id, a youku row's its play page.
        spider.playVideo(helper, {
            // The loaded callback drops the loading view and the cover, uncovering the web player.
            loadingView?.hideLoading()
            cover.visibility = View.GONE
        }, parserInfo.topicUrl)
    }

    override fun onBackPressed(): Boolean {
        // The player page consumes back first, going back inside its own pages.
        helper.webView?.takeIf { it.canGoBack() }?.let {
            it.goBack()
            return true
        }
        return super.onBackPressed()
    }

    override fun onDestroyView() {
        // Released with the view, since it was attached to this view in onViewCreated.
        helper.destory()
        super.onDestroyView()
    }
}
