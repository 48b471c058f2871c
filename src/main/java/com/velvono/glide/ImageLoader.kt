/*
 * Every load goes through request. The URL is rewritten by BG.toUrl, and the given options or the
 * centre-crop defaults are applied. The load, display and avatar wrappers then pick the transition
 * and target.
 */
package com.velvono.glide

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

/** Image loads of the lists and players, through Glide. A null options means [defaultOptions]. */
object ImageLoader {
    fun baseOptions() = RequestOptions()

    fun defaultOptions(): RequestOptions = RequestOptions().centerCrop()

    fun getDefaultRequest() = defaultOptions()

    /** Centre-cropped, decoded at [w] x [h] when both are positive. */
    fun createOptions(w: Int, h: Int): RequestOptions = if (w > 0 && h > 0) defaultOptions().override(w, h) else defaultOptions()

    fun load(url: String?, view: ImageView, options: RequestOptions?) {
        request(url, view, options).into(view)
    }

    /** Like [load], fading the image in. */
    fun display(url: String?, view: ImageView, options: RequestOptions?) {
        request(url, view, options).transition(DrawableTransitionOptions.withCrossFade()).into(view)
    }

    /**
     * The circle-crop options replace the defaults, so avatars are not centre-cropped first.
     */
    fun displayAvatar(url: String?, view: ImageView) = load(url, view, RequestOptions.circleCropTransform())

    fun loadImage(url: String?, view: ImageView) = load(url, view, null)

    /**
     * Options are applied whole, not merged: passing any options drops the default centre crop.
     */
    private fun request(url: String?, view: ImageView, options: RequestOptions?) =
        GlideRequests.with(view).load(BG.toUrl(url)).apply(options ?: defaultOptions())

    /** The loads with the default options, and the address that Glide fetches. */
    object BG {
        fun load(url: String?, view: ImageView) = ImageLoader.load(url, view, null)

        fun display(url: String?, view: ImageView) = ImageLoader.display(url, view, null)

        fun loadImage(url: String?, view: ImageView) = ImageLoader.loadImage(url, view)

        /** With the system property `obrovio.site` set, scheme://host/path?query is read as $obrovio.site/host/path?query. */
        fun toUrl(url: String?): String? {
            val site = System.getProperty("obrovio.site")
            // Null addresses, non-http addresses such as local files, and a blank or missing
            // property all pass through unchanged.
            if (site.isNullOrBlank() || url == null || !url.startsWith("http")) return url
            val uri = Uri.parse(url)
            return "${site.trimEnd('/')}/${uri.host}${uri.encodedPath ?: ""}${uri.encodedQuery?.let { "?$it" } ?: ""}"
        }
    }
}
