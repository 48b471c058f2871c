/*
 * Names the list view contract of role screens as RoleContract.View.
 */
package com.velvono.ui.base

interface RoleContract {
    interface View : BaseFragmentHost.Listener
}
