/*
 * Single entry point for the RequestManager that ImageLoader uses for every load, taken from the
 * target view.
 */
package com.velvono.glide

import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/** Glide's requests for a view, bound to the life of the fragment or activity that shows it. */
object GlideRequests {
    fun with(view: View): RequestManager = Glide.with(view)
}
