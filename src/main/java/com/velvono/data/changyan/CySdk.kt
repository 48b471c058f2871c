/*
 * Only opens the comment store, using the application context rather than the activity.
 */
package com.velvono.data.changyan

import android.app.Activity
import commentstub.CommentStore

object CySdk {
    // starts the comment service (the in-process comment store loads its topics)
    fun init(activity: Activity) {
        CommentStore.open(activity.applicationContext)
    }
}
