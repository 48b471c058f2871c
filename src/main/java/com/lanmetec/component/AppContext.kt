package com.lanmetec.component

import android.app.Application
import android.content.Context
import androidx.annotation.StringRes

object AppContext {
    /**
     * Resolved through ServiceLocator on first use, not when this object loads.
     */
    private val applicationHolder by ServiceLocator.getApplication()

    /**
     * get Global Application Context
     */
    fun getContext(): Context {
        return applicationHolder.applicationContext
    }

    /**
     * get Global Application
     */
    fun getApplication(): Application {
        return applicationHolder
    }

    /**
     * get string in @see res/strings.xml by id
     */
    fun getStringById(@StringRes id: Int): String {
        return getContext().getString(id)
    }
}
