/*
 * A FILTER row; RoleFactory gives it the filter layout and holder.
 */
package com.velvono.data.info

import com.velvono.data.info.base.IRole

/** A filter or sort choice of a list; [select] marks the current one. */
class FilterInfo : SimpleRoleInfo() {
    var select = false

    init {
        type = IRole.TYPE.FILTER
    }
}
