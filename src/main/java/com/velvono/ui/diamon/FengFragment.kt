/*
 * Maps a FENG ParserInfo to a DiamondFragment instance, passing the info through unchanged.
 */
package com.velvono.ui.diamon

import com.velvono.data.info.ParserInfo
import me.yokeyword.fragmentation.ISupportFragment

/** FENG videos play in DiamondFragment: the FENG rules read the <video> address from the video page. */
object FengFragment {
    fun createFragment(parserInfo: ParserInfo): ISupportFragment = DiamondFragment.newInstance(parserInfo)
}
