/*
 * Shows a cover with a loading view and then plays a video for the ParserInfo passed in the
 * arguments. onViewCreated binds the views, loads the cover and calls loadVideo. loadVideo finds a
 * playable URL from one of three sources: an already-parsed URL, a regex run over the fetched
 * page, or JavaScript capture in a WebView. Each source ends in playUrl, which tears down the
 * capture helper, hides the loading view and starts the player. onStop releases all players and
 * the capture helper.
 */
package com.velvono.ui.diamon

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerStandard

import com.velvono.common.R
import com.velvono.data.info.ParserInfo
import com.velvono.data.spider.SpiderTools
import com.velvono.data.spider.spiders.ToutiaoAuthorSpider
import com.velvono.glide.ImageLoader
import com.velvono.ui.base.BaseFragment
import com.velvono.ui.view.LoadingView
import com.velvono.util.JsWebViewHelper
import com.velvono.util.UserAgentProvider

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DiamondFragment : BaseFragment() {


    private lateinit var mPlayer: JZVideoPlayerStandard
    private var loadingView: LoadingView? = null
    private lateinit var mContainDiamon : ViewGroup
    private var captureIgnore: String = ""
    private var capturePattern: String = ""


    private var parserInfo = ParserInfo()
    private var captureHelper = JsWebViewHelper()

    companion object {
        private val argParserKey = "arg_parser"

        // Stores parserInfo under argParserKey, where onCreate reads it.
        fun newInstance(parserInfo: ParserInfo): DiamondFragment {

            val args = Bundle()
            args.putSerializable(argParserKey, parserInfo)

            val fragment = DiamondFragment()
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Destroying the capture helper first means a captured URL ends the WebView work before
     * playback begins.
     */
    fun playUrl(url: String) {
        captureHelper.destory()
        loadingView?.hideLoading()
        // These orientation values are static on JZVideoPlayer, so they apply to every player, not
        // just this one.
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        mPlayer.visibility = View.VISIBLE
        mPlayer.setUp(url, 0, parserInfo.topicName)
        mPlayer.updateStartImage()
        // A bare View with the thumb id is passed to the player's click handler as if its
        // thumbnail were tapped, which starts playback with no user tap.
        val thumb = View(context)
        thumb.id = R.id.thumb
        mPlayer.onClick(thumb)
    }

    override fun onBackPressed(): Boolean {
        // When the player consumes the back press, the fragment stops here.
        if (JZVideoPlayer.backPress()) {
            return true
        }
        return super.onBackPressed()
    }

    fun loadVideo() {
        // The sources are tried in this order and only one is used per call.
        if (parserInfo.parsedVideoUrl.isNotBlank()) {
            return playUrl(parserInfo.parsedVideoUrl)
        }

        val videoUrlPattern = SpiderTools.readVideoUrlPattern(parserInfo)
        if (!videoUrlPattern.isNullOrBlank()) {
            // A failure or a page without a match hides the loading view, so the cover takes touches.
            doAsync({ loadingView?.hideLoading() }) {
                // The page is fetched on the background thread with the user agent from
                // UserAgentProvider.
                val content = SpiderTools.load(parserInfo.topicUrl, true, UserAgentProvider.userAgent())
                // Only the first match counts; its capture group 1 holds the URL, and a group that
                // did not take part becomes an empty string.
                val matchResults = Regex(videoUrlPattern).findAll(content).toList()
                if (matchResults.isNotEmpty()) {
                    uiThread {
                        playUrl(matchResults[0].groups[1]?.value ?: "")
                    }

                } else {
                    loadingView?.hideLoading()
                }
            }
        } else {
            //正常解析，先显示webView,再执行JavaScript.
            captureHelper.attachTo(mContainDiamon)
            captureHelper.setMUrl(parserInfo.topicUrl)
            val js = SpiderTools.readVideoPlayJs(parserInfo)
            captureHelper.setScript(JsWebViewHelper.buildScript(js))
            captureHelper.setCaptureFilter {
                // A request passes the filter when it contains the capture pattern for parserInfo.
                it.contains(SpiderTools.readVideoCapturePattern(this.parserInfo))
            }
            captureHelper.setOnCaptureListener(object : JsWebViewHelper.OnCaptureListener {
                override fun onCapture(content: String) {
                    // Playback is posted to the UI thread; with no activity attached the captured
                    // URL is dropped.
                    activity?.runOnUiThread {
                        playUrl(content)
                    }
                }
            })
            captureHelper.start()

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments must come from newInstance; a missing entry makes this cast fail.
        parserInfo = arguments?.getSerializable(argParserKey) as ParserInfo

        capturePattern = SpiderTools.readVideoCapturePattern(parserInfo)
        captureIgnore = SpiderTools.readVideoCaptureIgnore(parserInfo)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_dp, container, false)
    }

    override fun onStop() {
        super.onStop()
        // Stops every player and tears down the capture helper when the fragment stops.
        JZVideoPlayer.releaseAllVideos()
        captureHelper.destory()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPlayer = view.findViewById<JZVideoPlayerStandard>(R.id.videoplayer)
        // The player stays hidden until playUrl shows it, so the cover and loading view are
        // visible while the URL is being resolved.
        mPlayer.visibility = View.GONE

        mContainDiamon = view.findViewById<ViewGroup>(R.id.contain_diamond)

        //提升图片的分辨率
        parserInfo.cover = ToutiaoAuthorSpider.toLargeCover(parserInfo.cover)

        ImageLoader.loadImage(parserInfo.cover, mPlayer.thumbImageView)
        loadingView = LoadingView.findLoadingView(view)

        //为LoadingView的目标View增加鼠标事件屏蔽
        var videoBg = view?.findViewById<ImageView?>(R.id.video_cover)
        // Touches on the cover are blocked only when the layout has a video_cover view.
        if (videoBg!=null) {
            ImageLoader.loadImage(parserInfo.cover, videoBg)
            loadingView?.addBingdingView(videoBg)
            loadingView?.forbidTouch()
        }
        loadingView?.showLoading()

         // Runs last because both paths of loadVideo rely on mPlayer and mContainDiamon, which are
         // assigned above.
         loadVideo()
    }
}
