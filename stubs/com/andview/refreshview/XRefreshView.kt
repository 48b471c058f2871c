// Stand-in for com.andview.refreshview.XRefreshView: a frame around a list; pull down to refresh, load more at the list end.
package com.andview.refreshview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

open class XRefreshView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    open class SimpleXRefreshListener {
        open fun onRefresh(isPullDown: Boolean) {}
        open fun onLoadMore(isSilence: Boolean) {}
    }

    private var listener: SimpleXRefreshListener? = null
    private var pullRefresh = true
    private var pullLoad = false
    private var silence = false
    private var autoLoad = true
    private var recyclerPullUp = true
    private var refreshing = false
    private var loading = false
    private var list: View? = null
    private var downY = 0f
    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    private val pullDistance = 64 * resources.displayMetrics.density

    fun setPullRefreshEnable(enable: Boolean) { pullRefresh = enable }
    fun setPullLoadEnable(enable: Boolean) { pullLoad = enable }
    fun setSilenceLoadMore(silence: Boolean) { this.silence = silence }
    fun setAutoLoadMore(auto: Boolean) { autoLoad = auto }
    fun enableReleaseToLoadMore(enable: Boolean) {} // no release gesture here: load-more starts at the list end
    fun enableRecyclerViewPullUp(enable: Boolean) { recyclerPullUp = enable }
    fun enablePullUpWhenLoadCompleted(enable: Boolean) {} // a load is never marked complete here
    fun setXRefreshViewListener(l: SimpleXRefreshListener) { listener = l }

    private fun startRefresh() {
        if (refreshing) return
        refreshing = true
        listener?.onRefresh(true)
    }

    private fun startLoadMore() {
        if (loading || refreshing || !pullLoad) return
        loading = true
        listener?.onLoadMore(silence)
    }

    fun stopRefresh() { refreshing = false }
    /**
     * hideFooter is ignored because this stub draws no footer, whereas the library's XRefreshView
     * uses it to decide whether to hide its footer.
     */
    fun stopLoadMore(hideFooter: Boolean) { loading = false }

    // the first child is the list; a list scrolled down to its end loads more
    override fun onFinishInflate() {
        super.onFinishInflate()
        list = getChildAt(0)?.apply {
            setOnScrollChangeListener { v, _, y, _, oldY ->
                if (y > oldY && autoLoad && recyclerPullUp && !v.canScrollVertically(1)) startLoadMore()
            }
        }
    }

    private fun canPull(ev: MotionEvent) =
        pullRefresh && !refreshing && ev.y - downY > slop && list?.canScrollVertically(-1) != true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) downY = ev.y
        return ev.actionMasked == MotionEvent.ACTION_MOVE && canPull(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downY = ev.y; return pullRefresh }
            // Pulling only shifts the list, by half the finger's travel up to 64 dp. No refresh
            // header is drawn, unlike the library's view, which shows one.
            MotionEvent.ACTION_MOVE -> list?.translationY = ((ev.y - downY) / 2).coerceIn(0f, pullDistance)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                list?.translationY = 0f
                if (ev.actionMasked == MotionEvent.ACTION_UP && ev.y - downY > pullDistance) startRefresh()
            }
        }
        return true
    }
}
