/*
 * Keeps the activity that ads show in behind a weak reference, and holds the process-wide debug
 * switch that AdLog.trace reads.
 */
package adsupport

import android.app.Activity
import java.lang.ref.WeakReference

typealias ConfigFileReader = app.ad.AssetReader

/**
 * The activity the ads show in; held weakly so a finished activity can go.
 */
class ActivityHolder {
    /**
     * Empty until attach is called, so get gives null before then.
     */
    private var ref = WeakReference<Activity>(null)

    fun attach(activity: Activity) {
        ref = WeakReference(activity)
    }

    fun get(): Activity? = ref.get()
}

object DebugFlags {
    var debug = false

    fun isDebug() = debug
}
