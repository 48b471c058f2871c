/*
 * Helpers that drive the real MainActivity under Robolectric the way a user would: launching it,
 * tapping tabs and rows, sending text, going back, and reading what is on screen. Almost every
 * step ends in idle or await, which sleep in real time and advance the paused main looper
 * together, so background loads can finish and post their results back. launchViewApp must run
 * first; main, tab, shown and the RoleFragment helpers then walk the fragment tree it builds. The
 * FragmentRouter helpers act on whatever fragment is on top, so the order of calls decides which
 * screen is acted on.
 */
package com.galdaren.obrovio

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.galdaren.obrovio.fragment.obrovio.ObroVioFragment
import com.galdaren.obrovio.fragment.obrovio.ObroVioViewPagerFragment
import com.velvono.common.R
import com.velvono.data.info.base.IRole
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.fragment.BaseMainFragment
import com.velvono.ui.fragment.router.FragmentRouter
import com.velvono.ui.fragment.share.MarketFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The device's part of the market check: an app market that opens this app's page. */
fun giveTheDeviceAMarket() {
    val app = ApplicationProvider.getApplicationContext<Application>()
    // This has the shape of a market details link for this package; the package manager resolves a
    // startup check for such a link through the entry registered below.
    val page = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${app.packageName}"))
    // Registering a ResolveInfo for exactly this intent makes the shadow package manager report an
    // activity that can handle it.
    shadowOf(app.packageManager).addResolveInfoForIntent(page, ResolveInfo().apply {
        activityInfo = ActivityInfo().apply { packageName = "market.stand.in"; name = "market.stand.in.Details" }
    })
}

/** Lets the main looper and the clock run for [ms] (real time too: loads run on background threads). */
fun idle(ms: Long = 100) {
    // Each 10 ms round both sleeps and advances the looper clock by 10 ms, so the default of 100
    // gives about ten rounds; because of the do-while, even 0 or a negative value runs one round.
    val until = System.currentTimeMillis() + ms
    do {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    } while (System.currentTimeMillis() < until)
}

/** Runs the looper until [value] gives something (5 s at most). */
fun <T> await(value: () -> T?): T {
    // Polls about every 20 ms for at most 5000 ms; value is called many times, so it should only
    // read state.
    val until = System.currentTimeMillis() + 5000
    while (value() == null && System.currentTimeMillis() < until) idle(20)
    // value is read once more after the loop, so a result posted during the last idle still
    // counts; null at the deadline fails the test.
    return value() ?: throw AssertionError("waited in vain")
}

/** Starts the View program as a device does (with an app market unless [market] is false), past the splash wait. */
fun launchViewApp(market: Boolean = true): MainActivity {
    // Without the registration the launch ends on MarketFragment instead of the main screen, as
    // startsOnTheTutorialsTabAndWithoutAMarketShowsWhy checks.
    if (market) giveTheDeviceAMarket()
    // setup() takes the activity through create, start, resume and visible, as a real launch does.
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // Waits for either outcome of the launch, so the same call serves runs with and without a
    // market.
    await { activity.findFragment(BaseMainFragment::class.java) ?: activity.findFragment(MarketFragment::class.java) }
    // One more idle lets work posted right after the fragment appears also run before the test
    // acts.
    idle()
    return activity
}

/**
 * Throws if the main screen is not up, for example after a launch without a market.
 */
fun MainActivity.main() = findFragment(MainFragment::class.java)!!

/** Taps tab [index] of the bottom bar. */
fun MainActivity.tab(index: Int) {
    main().bottomBar!!.selectTab(index)
    // 300 ms gives the tab switch and the load it starts time to finish.
    idle(300)
}

/** The fragment of [cls] shown now, searched through the nested fragments. */
fun <T : Fragment> Activity.shown(cls: Class<T>): T? {
    // Only fragments that are added, not hidden and have userVisibleHint set are searched, so in a
    // pager only the current page is seen; a match is returned, otherwise its children are
    // searched, and the lazy sequence stops at the first hit in fragment-manager order.
    fun find(fragments: List<Fragment>): T? = fragments.asSequence().filter { it.isAdded && !it.isHidden && it.userVisibleHint }
        .mapNotNull { if (cls.isInstance(it)) cls.cast(it) else find(it.childFragmentManager.fragments) }.firstOrNull()
    // The cast throws for an activity that is not a FragmentActivity.
    return find((this as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments)
}

/** Taps the 视频 tab of the tutorials; gives its list. */
fun MainActivity.videoTab(): ObroVioFragment {
    // The tab is found by its label text inside the visible pager, then tapped.
    withText(shown(ObroVioViewPagerFragment::class.java)!!.requireView(), "视频").performClick()
    idle(300)
    // After the switch the visible ObroVioFragment is the video list, since the article page is no
    // longer the current one.
    return shown(ObroVioFragment::class.java)!!
}

/** The first TextView under [root] that shows [text]. */
fun withText(root: View, text: String): View =
    if (root is TextView && root.text == text) root
    else (0 until ((root as? ViewGroup)?.childCount ?: 0)).firstNotNullOf { i -> runCatching { withText((root as ViewGroup).getChildAt(i), text) }.getOrNull() }

/** The favourite button of an opened item: the first in its share bar. */
fun RoleFragment<*, *>.favouriteButton(): View = requireView().findViewById<ViewGroup>(R.id.item_share_includer).getChildAt(0)

/**
 * Read fresh on each call, so after a click or send it shows the adapter's current elements.
 */
fun RoleFragment<*, *>.rows() = mAdapter.mElements

/** The row view of the first element that [match]es, scrolled into view. */
fun RoleFragment<*, *>.row(match: (IRole) -> Boolean): View {
    // The first element that matches wins; -1 means none matched, and the check message then lists
    // every row name.
    val i = rows().indexOfFirst(match)
    check(i >= 0) { "no such row in ${rows().map { it.name }}" }
    val list = requireView().findViewById<RecyclerView>(R.id.xrecyclerview)
    // A RecyclerView binds a holder only for positions that are laid out, so the scroll is what
    // makes findViewHolderForAdapterPosition find one; without it, a row far down the list would
    // give null here.
    list.scrollToPosition(i)
    idle(50)
    return list.findViewHolderForAdapterPosition(i)!!.itemView
}

/**
 * Taps the matching row and waits 300 ms for whatever screen or reload it starts.
 */
fun RoleFragment<*, *>.click(match: (IRole) -> Boolean) {
    row(match).performClick()
    idle(300)
}

/** Writes [text] in the send bar of this list and sends it. */
fun RoleFragment<*, *>.send(text: String) {
    // The send button opens a compose fragment through the router, so after the idle that fragment
    // is the router's top.
    requireView().findViewById<View>(R.id.btn_show_send).performClick(); idle()
    val compose = FragmentRouter.topFragment()!!.requireView()
    compose.findViewById<EditText>(R.id.send_edit).setText(text)
    // After submit the compose fragment either closes or, for blank text, stays on top.
    compose.findViewById<View>(R.id.send_submit).performClick(); idle(300)
}

/**
 * Goes through the back dispatcher, so registered back callbacks such as the router's run as on a
 * real key press.
 */
fun Activity.back() {
    (this as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
    idle(300)
}

/** The texts on screen, in view order; a web page gives its text. */
fun Activity.screenTexts(): List<String> {
    // One Rect is reused by every getGlobalVisibleRect call in the walk.
    val texts = ArrayList<String>()
    val rect = Rect()
    fun walk(view: View) {
        // isShown is false for a view that is gone or sits under a hidden parent, so the whole
        // subtree is skipped.
        if (!view.isShown) return
        // a web page has no height here: Robolectric lays out no html
        if (view is WebView) shadowOf(view).lastLoadDataWithBaseURL?.let {
            // Style blocks are removed first, with (?s) so they may span lines, so that CSS does
            // not end up in the text; the rest is turned into plain text by Html.fromHtml.
            texts.add(Html.fromHtml(it.data.replace(Regex("(?s)<style.*?</style>"), ""), 0).toString().trim())
        }
        // getGlobalVisibleRect is false for a view clipped fully out of sight, so only text that
        // can actually be seen is collected, in depth-first order.
        if (view is TextView && view.text.isNotBlank() && view.getGlobalVisibleRect(rect)) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    // The walk starts at this window's decor view, so it sees only this window.
    walk(window.decorView)
    return texts
}
