/*
 * Pages whatever list was put in roles before the refresh.
 */
package com.velvono.ui.fragment.comment

import com.velvono.data.info.base.IRole

/** Shows the roles it is given. */
class SelectPresenter : ListPresenter() {
    var roles = ArrayList<IRole>()

    override fun read() = roles
}
