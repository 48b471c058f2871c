/*
 * Hosts a tabbed ViewPager under a CoordinatorTabLayout, with one page per title read from the
 * fragment arguments. In onActivityCreated it adds the header view, reads the titles and wires the
 * pager, its adapter and the page listener. It then links the tab layout, applies toolbar padding
 * and initialises the toolbar. Subclasses steer the pages by overriding fragmentFactory,
 * onPageSelected and defaultToolbarInit.
 */
package com.velvono.ui.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.velvono.common.R
import com.velvono.ui.fragment.comment.CommentFragment
import com.velvono.ui.view.CoordinatorTabLayout
import com.velvono.ui.view.ToolbarDelegate

import me.yokeyword.fragmentation.SupportFragment

/**
 * Both lookups run findViewById on every access, so they work only while the view exists;
 * requireView throws outside that window.
 */
private val ViewPagerFragment.coordinatortablayout get() = requireView().findViewById<CoordinatorTabLayout>(R.id.coordinatortablayout)
private val ViewPagerFragment.view_pager get() = requireView().findViewById<ViewPager>(R.id.view_pager)

/*
 * 所有都包含ViewPager的Fragment基类
 */
open class ViewPagerFragment: BaseFragment() {

  companion object {
    /**
     * Callers put the tab titles under this argument key; the number of titles sets the number of
     * pages.
     */
    val titlesKey = "titles"
  }

  open val defaultToolbarInit : (CoordinatorTabLayout) -> Unit = { tablayout ->
    ToolbarDelegate().bind(tablayout.mToolbar).initMainToolbar()
  }

  // The trailing Unit gives the lambda the type (CoordinatorTabLayout) -> Unit, and this is the
  // fragment, handed to the back-able toolbar.
  val fragmentToolbarInit = { tablayout : CoordinatorTabLayout ->
    ToolbarDelegate().bind(tablayout.mToolbar).initBackAbleToolbar(this)
    Unit
  }

  private val backToolbarInit : (CoordinatorTabLayout) -> Unit = { tablayout ->
    ToolbarDelegate()
            .bind(tablayout.mToolbar)
            .apply {
              setLeftDrawable(0)
              initToolBar()
            }
  }

  var fragmentTitles: ArrayList<String> = ArrayList()
    private set
  private var mEnablePullRefresh: Boolean = true
  private var mHeaderView: View? = null
  private var toolbarPaddingEnabled = true
  // The adapter calls this for a position that has no fragment yet; by default every position gets
  // a CommentFragment.
  open var fragmentFactory: (Int) -> SupportFragment = { CommentFragment() }

  abstract class FragmentTabAdapter(fm: FragmentManager): FragmentPagerAdapter(fm) {
  }

  open fun isToolbarPaddingEnabled(): Boolean {
    return toolbarPaddingEnabled
  }

  open fun onPageSelected(position: Int) {

  }

  open fun applyToolbarPadding() {
    if (isToolbarPaddingEnabled()) {
      coordinatortablayout.setToolbarPadding(_mActivity)
    }
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    //初始化带有头部布局的TabLayout
    coordinatortablayout.addHeaderView(mHeaderView)
    //初始化Fragment集合
    fragmentTitles = arguments?.getStringArrayList(titlesKey) ?: ArrayList()
    // Keeps three pages on each side of the current one alive.
    view_pager.offscreenPageLimit = 3
    view_pager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
      override fun onPageScrollStateChanged(state: Int) {

      }

      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

      }

      override fun onPageSelected(position: Int) {
        this@ViewPagerFragment.onPageSelected(position)
      }
    })
    // The adapter reads fragmentTitles on each call, so it follows the list assigned above, and
    // getPageTitle never sees an index at or past getCount.
    view_pager.adapter = object : FragmentTabAdapter(childFragmentManager) {
      override fun getCount(): Int {
        return fragmentTitles.size
      }

      override fun getItem(position: Int): Fragment {
        return fragmentFactory(position)
      }

      override fun getPageTitle(position: Int): CharSequence? {
        return fragmentTitles[position]
      }

    }

    coordinatortablayout.setupWithViewPager(view_pager)
    //设置TabLayout的padding
    applyToolbarPadding()

    // defaultToolbarInit is open, so an override replaces the main-toolbar setup at this final
    // step.
    defaultToolbarInit.invoke(coordinatortablayout)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_viewpager, container, false)
  }

}
