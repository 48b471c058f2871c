/*
 * Shows a list of IRole items in a grid recycler with pull-to-refresh and silent auto load-more,
 * and mixes native ads into each batch of items it receives. onCreateView builds the recycler, the
 * refresh view and the optional toolbar views. onActivityCreated then sets up the comment tab and
 * send bar, but only when the presenter is an ICommentAble. Refresh and load-more go to an
 * IPageAblePresenter, and new items arrive through appendItems or insertItems, which pull ads via
 * addNativeAds and pollAd. The ad pool and its loading flag live in the companion object, so every
 * instance shares them.
 */
package com.velvono.ui.base

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.andview.refreshview.XRefreshView
import com.velvono.util.AppGlobals
import com.velvono.util.LogTags
import com.velvono.util.SendHelper
import com.velvono.util.ShareHelper
import com.velvono.ad.base.AdMgr
import com.velvono.ad.base.OnAdCallback
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.data.info.AdInfo
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.adapter.RoleAdapter
import com.velvono.data.info.adapter.RoleFactory
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.mvp.BaseMvpFragment
import com.velvono.mvp.BasePresenter
import com.velvono.ui.fragment.SendMsgFragment
import com.velvono.ui.fragment.router.FragmentRouter
import com.velvono.ui.fragment.comment.ReplyFragment
import com.velvono.ui.fragment.share.ShareFragment
import com.velvono.ui.view.CoordinatorTabLayout
import com.velvono.ui.view.LoadingView
import com.velvono.ui.view.SWRefreshView
import com.velvono.ui.view.ToolbarTab
import com.velvono.ui.view.XRecycleView
import com.zyyoona7.extensions.px2dip
import com.zyyoona7.extensions.logd
import com.zyyoona7.extensions.logi
import com.zyyoona7.extensions.logw
import org.jetbrains.anko.doAsync
import java.util.Random

/**
 * Paging works only when the presenter is an IPageAblePresenter, and comment features only when it
 * is an ICommentAble; with any other presenter these paths do nothing.
 */
abstract class RoleFragment<V : BaseFragmentHost.Listener, P : BasePresenter<in BaseFragmentHost.Listener>> : BaseMvpFragment<BaseFragmentHost.Listener, P>(), BaseFragmentHost.Listener {

    /**
     * Assigned in initRecycle during onCreateView, so reading it before the view exists throws.
     */
    lateinit var mRecycleView: XRecycleView
    lateinit var mRefreshView: SWRefreshView
    /**
     * Created in initRecycle, so appendItems and insertItems must not run before onCreateView.
     */
    lateinit var mAdapter: RoleAdapter
    private var mLoading: LoadingView? = null
    private var mCommentCount: ToolbarTab? = null
    private var mCommentCountIcon: ImageView? = null
    private var mCreate: View? = null
    private var mEditContain: View? = null
    private var mShowSendButton: TextView? = null
    private var mSendingState: TextView? = null
    // set while a load-more is running; an empty page then gets no native ad
    private var pullUp = false
    private var mShare: ImageView? = null
    /**
     * Copied into the refresh view only once, in initRefresh, so subclasses must set it before
     * onCreateView.
     */
    open var mEnablePullRefresh = true

    private fun initRecycle(view: View) {
        mAdapter = RoleAdapter(ArrayList(), mFactory)
        // Replaces a "see all" row in place with its replies, each given the row's span size so it
        // is laid out at the same width; a row at index 4 with 3 replies becomes rows 4 to 6. The
        // row must still be in mElements when clicked.
        mFactory.registClick(IRole.TYPE.COMMENT_SEE_ALL) { role: IRole, context: Context, pos: Int ->
            if (role is CommentInfo) {
                val i = mAdapter.mElements.indexOf(role)
                mAdapter.mElements.remove(role)
                role.replays.forEach { info ->
                    info.layoutSpanSize = role.layoutSpanSize
                }
                mAdapter.mElements.addAll(i, role.replays)
                mAdapter.notifyDataSetChanged()
            }
        }
        // Opens the reply screen, whose callback reloads the whole list so a new reply shows up.
        mFactory.registClick(IRole.TYPE.COMMENT) { role: IRole, context: Context, pos: Int ->
            FragmentRouter.push(ReplyFragment.newInstance((role as CommentInfo)) {
                startRefresh()
            })
        }
        mRecycleView = view.findViewById<XRecycleView>(R.id.xrecyclerview)
        mRecycleView.apply {
            addDivider()
            disableAnimate()
            layoutManager = MyGridLayoutManager(context, getSpanCount())
            adapter = mAdapter
            // Runs each AbsViewHolder's destory when its view is recycled.
            setRecyclerListener { holder ->
                if (holder is AbsViewHolder<*>) {
                    holder.destory()
                }
            }
        }
    }

    // ignores outside span size lookups; only setSpanSizeLookupDirect applies one
    class MyGridLayoutManager : GridLayoutManager {

        constructor(context: Context, spanCount: Int) : super(context, spanCount)

        override fun setSpanSizeLookup(spanSizeLookup: GridLayoutManager.SpanSizeLookup) {
        }

        /**
         * Goes past the no-op override above, so this is the one way to change span sizes.
         */
        fun setSpanSizeLookupDirect(spanSizeLookup: GridLayoutManager.SpanSizeLookup) {
            super.setSpanSizeLookup(spanSizeLookup)
        }
    }

    private fun initRefresh(view: View) {
        mRefreshView = view.findViewById<SWRefreshView>(R.id.xrefreshview)
        mRefreshView.apply {
            // Inside apply the unqualified name is the refresh view's property, so the labeled
            // this is needed to copy the fragment's setting.
            mEnablePullRefresh = this@RoleFragment.mEnablePullRefresh
            // Load-more fires silently as the list nears its end, with no release gesture, and
            // pull-up stays enabled after a load completes so later pages can still be asked for.
            setPullLoadEnable(true)
            setSilenceLoadMore(true)
            setAutoLoadMore(true)
            enableReleaseToLoadMore(false)
            enableRecyclerViewPullUp(true)
            enablePullUpWhenLoadCompleted(true)
            setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
                // Both callbacks go through the open refreshData and loadMore, so subclass
                // overrides apply to gestures as well.
                override fun onRefresh(isPullDown: Boolean) {
                    super.onRefresh(isPullDown)
                    refreshData()
                }

                override fun onLoadMore(isSilence: Boolean) {
                    super.onLoadMore(isSilence)
                    loadMore()
                }
            })
        }
    }

    private fun showCommentTab() {
        mCommentCountIcon?.visibility = View.VISIBLE
        mCommentCount?.visibility = View.VISIBLE
        // The comment icon is tinted with the action bar colour each time the tab is shown.
        mCommentCountIcon?.setImageDrawable(Res.drawable(R.drawable.ic_comment, R.color.colorActionBar))
    }

    private fun hideCommentTab() {
        mCommentCountIcon?.visibility = View.GONE
        mCommentCount?.visibility = View.GONE
    }

    fun logMsg(msg: String) {
    }

    /**
     * Every view here is optional: ids missing from the layout leave the field null, and each
     * later use skips it through a safe call. Overrides should call super to keep these bindings.
     */
    open fun bindViews(view: View) {
        mCommentCount = view.findViewById<ToolbarTab>(R.id.comment_count)
        mCommentCountIcon = view.findViewById<View>(R.id.comment_count_icon) as? ImageView
        mShare = view.findViewById<View>(R.id.btn_share) as? ImageView
        mShare?.apply {
            this.setImageDrawable(Res.drawable(R.drawable.icon_share, R.color.colorActionBar))
            this.setOnClickListener {
                ShareHelper.share()
            }
        }
        mEditContain = view.findViewById<View>(R.id.contain_edit)
        mCreate = view.findViewById<View>(R.id.btn_create)
        mSendingState = view.findViewById<View>(R.id.sending_state) as? TextView
        mShowSendButton = view.findViewById<TextView>(R.id.btn_show_send)
    }

    /**
     * Read only in onCreateView, so it must be set before the view is created.
     */
    open var enabledBanner: Boolean = false

    /**
     * Hook run by pollAd for each ad handed out, after its span size is set.
     */
    open fun onAdShown(info: AdInfo) {

    }

    override fun appendItems(arrayList: ArrayList<IRole>) {
        addNativeAds(arrayList)
        // The index is read before adding. With 10 items and 5 new ones, including any ad, the
        // range notified starts at 10 with count 5.
        val i = mAdapter.itemCount
        mAdapter.addItems(arrayList)
        notifyRangeChanged(i, arrayList.size)
    }

    override fun insertItems(arrayList: ArrayList<IRole>, index: Int) {
        addNativeAds(arrayList)
        mAdapter.addItems(arrayList, index)
        // A full refresh is used because inserting at an index shifts every later row.
        mAdapter.notifyDataSetChanged()
    }

    // shows the share bar now and again whenever the activity is (re)created
    private var mShareAction: () -> Unit = {}
    /**
     * The closure is stored so onActivityCreated can run it again; if the view does not exist yet,
     * this first call does nothing and the later run shows the bar.
     */
    fun bindShareLayout(drawableId: Int) {
        mShareAction = {
            val fragView = view
            if (fragView != null) {
                val view = fragView.findViewById<View>(R.id.item_share_includer)
                if (view != null) {
                    view.visibility = View.VISIBLE
                    mShareHelper.bindShareItem(view, drawableId, View.OnClickListener { v ->
                        clickHandler(v)
                    })
                }
            }
        }
        mShareAction()
    }

    /**
     * pullUp is reset on every call, so only the first batch after loadMore is affected: an empty
     * load-more batch gets no ad, while an empty refresh batch still polls one.
     */
    fun addNativeAds(arrayList: ArrayList<IRole>) {
        if (!pullUp || arrayList.size != 0) {
            AdMgr.addNativeToIRole(arrayList, pollAd())
        }
        pullUp = false
    }

    /**
     * Swaps the edit bar for the create button and attaches the given click handler to it.
     */
    fun setCreateClickListener(click: (View) -> Unit) {
        mEditContain?.visibility = View.GONE
        mCreate?.visibility = View.VISIBLE
        mCreate?.setOnClickListener(click)
    }

    open fun getSpanCount(): Int {
        return mSpanCount
    }

    /**
     * The adapter is cleared before the presenter is asked, so the first page replaces the old
     * rows; the callback then stops the refresh indicator and reloads the comment count. With a
     * non-paged presenter only the loading view is shown.
     */
    open fun refreshData() {
        logd("onXRefresh")
        mLoading?.showLoading()
        val p = getPresenter()
        if (p is IPageAblePresenter<*>) {
            clearAdapter()
            p.refreshPage {
                stopRefresh()
                updateCommentCount()
            }
        }
    }

    /**
     * No-op by default; the share items bound in bindShareLayout forward their clicks here.
     */
    var clickHandler: (View) -> Unit = {}

    open fun onCommentPosted() {
        refreshData()
    }

    /**
     * The tab shows the presenter's count, and tapping it scrolls to the first comment row; a
     * negative firstCommentPos means there is none and nothing happens.
     */
    open fun updateCommentCount() {
        val p = getPresenter()
        if (p is ICommentAble) {
            mCommentCount?.initActive(R.drawable.ic_null, p.commentCount().toString())
            mCommentCount?.setOnClickListener {
                if (mAdapter.firstCommentPos >= 0) {
                    mRecycleView.smoothScrollToPosition(mAdapter.firstCommentPos)
                }
            }
        }
    }

    /**
     * The ad pool is topped up first so ads may be ready when the page arrives, and pullUp is set
     * before the request so addNativeAds can tell this batch apart.
     */
    open fun loadMore() {
        loadAds()
        mLoading?.showLoading()
        pullUp = true
        val p = getPresenter()
        when (p) {
            is IPageAblePresenter<*> -> {
                p.loadNextPage {
                    // The presenter's flag is passed straight to the refresh view's stopLoadMore.
                    stopLoadMore(it)
                }
            }
            else -> {

            }
        }
    }

    protected open fun clearAdapter() {
        mAdapter.removeAll()
    }

    /**
     * Requests more ads only when the pool holds 5 or fewer and the flag from startLoading is
     * clear. With no activity, no request is made, but startLoading has already begun its three
     * second block.
     */
    fun loadAds() {
        if (ads.size <= 5) {
            if (!loading) {
                startLoading()
                activity?.let {
                    requestNativeAds(it)
                }
            }
        }
    }

    /**
     * Takes a random ad out of the shared pool and keeps it in mShownAds so onDetach can destroy
     * it. An empty pool returns null and starts a load. A reload also starts when 1 to
     * NATIVE_COUNT*0.4 ads remain: if NATIVE_COUNT were 10, the limit is 4, so taking one from 5
     * leaves 4 and calls loadAds.
     */
    @Synchronized
    fun pollAd(): AdInfo? {
        if (ads.size == 0) {
            loadAds()
            return null
        } else {
            val index = Random().nextInt(ads.size)
            val ad = ads[index]
            mShownAds.add(ad)
            ads.remove(ad)
            var size = ads.size
            if (size > 0 && size <= (AdMgr.NATIVE_COUNT * 0.4).toInt()) {
                loadAds()
            }
            logi("getAD all ad = ${ads.size} showed = ${mShownAds.size}", LogTags.adTag())
            // Setting the span to the full span count makes the ad fill a whole grid row.
            ad.layoutSpanSize = getSpanCount()
            onAdShown(ad)
            return ad
        }
    }

    private val mSendHelper: SendHelper = SendHelper()
    private val mShareHelper = ShareHelper()

    val shareHelper: ShareHelper
        get() = mShareHelper

    /**
     * Needs both the top fragment's activity and the share includer in this view. A tapped target
     * asks for storage permission first, then presents ShareFragment only when the helper has a
     * share uri.
     */
    fun showShareDialog() {
        val topActivity = FragmentRouter.topFragment()?.activity
        val root = view?.findViewById<View>(R.id.item_share_includer)
        if (topActivity == null) return
        if (root == null) return
        root.visibility = View.VISIBLE
        mShareHelper.bindRoot(root, Res.str(R.string.hint_share_to))
        mShareHelper.setActivity(topActivity)
        mShareHelper.configure(12, true)
        mShareHelper.setOnTargetClick { info ->
            FragmentRouter.runWithPermission({
                val uri = mShareHelper.getShareUri()
                if (uri != null) {
                    FragmentRouter.present(ShareFragment.newInstance(uri,
                            mShareHelper.shareTitle(),
                            mShareHelper.shareText(),
                            info))
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    /**
     * MESSAGE shows the comment tab in onActivityCreated, while FILTER and SEARCH hide it.
     */
    open fun getSendType(): SendMsgFragment.SendType {
        return SendMsgFragment.SendType.MESSAGE
    }

    /**
     * Built when the fragment is constructed, so initRecycle can register clicks on it and hand it
     * to the adapter.
     */
    val mFactory: RoleFactory = RoleFactory()

    val sendHelper: SendHelper
        get() = mSendHelper

    open fun addDivider() {
        mRecycleView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
            setDrawable(Res.drawable(R.drawable.ic_divider, R.color.colorDivider))
        })
    }

    open fun getLayoutId(): Int {
        return R.layout.fragment_role
    }

    /**
     * Default grid width; ads and expanded replies take their span sizes from this value through
     * getSpanCount.
     */
    private var mSpanCount = 6;

    /**
     * Ads this instance has taken from the shared pool, destroyed together in onDetach.
     */
    private val mShownAds: ArrayList<AdInfo> = ArrayList()

    /**
     * Comment and send setup runs only for an ICommentAble presenter; any other presenter gets the
     * edit bar hidden. mShareAction runs last, so a share bar bound before the view existed
     * appears now.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (getPresenter() is ICommentAble) {
            when (getSendType()) {
                SendMsgFragment.SendType.FILTER, SendMsgFragment.SendType.SEARCH -> hideCommentTab()
                SendMsgFragment.SendType.MESSAGE -> {
                    showCommentTab()
                    updateCommentCount()
                }
            }
            mSendHelper.bindStateView(mSendingState);
            mSendHelper.bindSendButton(mShowSendButton, getSendType(), Res.str(R.string.hint_chat))
            val size = Res.fontMiddle()
            val icon = Res.drawable(R.drawable.icon_write, R.color.colorActionBar, size, size);
            mShowSendButton?.setCompoundDrawables(icon, null, null, null)
            // The helper's prefix is put before the typed text. Success reloads the list through
            // onCommentPosted, and failure shows the message; either way finishSending ends the
            // sending state, and upload progress goes to updateProgress.
            mSendHelper.setOnSend { content, urls ->
                mSendHelper.setImageCount(urls.size)
                logd(content + " " + urls)
                val p = getPresenter()
                if (p is ICommentAble) {
                    mSendHelper.startSending()
                    CommentAPI.postCommentWithLocalImg(p.topicSourceId(),
                            p.topicTitle(),
                            p.topicUrl(),
                            mSendHelper.replyId(),
                            mSendHelper.contentPrefix().toString() + content,
                            urls,
                            object : OnSocialCallBack {
                                override fun OnFail(msg: String) {
                                    showError(msg)
                                    mSendHelper.finishSending()
                                }

                                override fun OnSucceed() {
                                    onCommentPosted()
                                    mSendHelper.finishSending()
                                }
                            },
                            { mSendHelper.updateProgress(it) })
                }
            }
        } else {
            mEditContain?.visibility = View.GONE
        }
        mShareAction()
    }

    /**
     * Starting the ad load on attach gives the pool time to fill before the first page arrives.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        loadAds()
        logMsg("attach")
    }

    /**
     * The layout is inflated without a parent. The recycler and refresh view are set up before
     * bindViews, so overrides of bindViews can already use them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutId(), null, false);
        initRecycle(view);
        initRefresh(view);
        if (AppGlobals.isDebug()) {
            val height = CoordinatorTabLayout.SystemView.getStatusBarHeight(activity)
            logd("statusBarHeight px ${height} dp=${requireContext().px2dip(height)}", LogTags.layoutTag())
        }
        val frame = view.findViewById<ViewGroup>(R.id.sub_toolbar)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From API 19 on, the sub toolbar gets top padding equal to the status bar height.
            frame.setPadding(0, CoordinatorTabLayout.SystemView.getStatusBarHeight(activity), 0, 0)
        }
        bindViews(view)
        mLoading = LoadingView.findLoadingView(view)
        //ad
        if (enabledBanner) {
            val container = view.findViewById<ViewGroup?>(R.id.contain_ad)
            if (container != null) {
                AdMgr.showBanner(_mActivity, container)
            }
        }

        return view
    }

    /**
     * Only ads this instance took are destroyed; ads still in the shared pool stay for other
     * fragments.
     */
    override fun onDetach() {
        super.onDetach()
        logMsg("onDetach")
        AdMgr.destoryNativeAds(mShownAds)
        logi("clear ad ${mShownAds.size}", LogTags.adTag())
    }

    open fun startRefresh() {
        refreshData()
    }

    open fun stopLoadMore(flag: Boolean = true) {
        mRefreshView.stopLoadMore(flag)
        mLoading?.hideLoading()
    }

    open fun stopRefresh() {
        mRefreshView.stopRefresh()
        mLoading?.hideLoading()
    }

    fun notifyRangeChanged(start: Int, count: Int) {
        mAdapter.notifyItemRangeChanged(start, count)
    }

    /**
     * Ad state here is shared by every RoleFragment and outlives any single fragment.
     */
    companion object {
        private var loading: Boolean = false
        private var ads = ArrayList<AdInfo>()
        /**
         * Registers the spider manager and starts the first ad request; meant to be called once
         * with an activity before any fragment loads.
         */
        fun setup(act: Activity) { com.velvono.data.spider.SpiderMgr.Companion.register(); requestNativeAds(act) }

        /**
         * Success appends the callback's mNaviteAds to the pool, and failure only logs. Neither
         * clears the loading flag, which only the three second timer in startLoading resets.
         */
        fun requestNativeAds(activity: Activity) {
            if (isLoading()) {
                return
            }
            startLoading()
            AdMgr.getNativeAds(activity, object : OnAdCallback() {
                override fun OnSucceed() {
                    getAds().addAll(mNaviteAds)
                    logi("load succeed all ad = ${getAds().size} ", LogTags.adTag())
                }

                override fun Onfail(adname: String, msg: String) {
                    logw("load fail = ${getAds().size} ", LogTags.adTag())
                }
            })
        }

        fun isLoading(): Boolean {
            return loading
        }

        fun getAds(): ArrayList<AdInfo> {
            return ads
        }

        fun setLoading(loading: Boolean) {
            RoleFragment.loading = loading
        }

        // blocks new ad requests for three seconds
        fun startLoading() {
            // The flag is set on a background thread, so it may still be false right after this
            // returns.
            doAsync {
                setLoading(true)
                Thread.sleep(3000)
                setLoading(false)
            }
        }
    }
}
